/*
 * Pairs the presenter calls the fragment makes (submit, cancel, detach) with the view callbacks
 * the presenter uses to report results; isActive lets it skip removed views.
 */
package com.zenralix.bluelight.ui.feedback;

import com.zenralix.bluelight.ui.presenter.ViewLifecycle;

final class FeedbackContract {
    interface Presenter {
        void submit(final String content, final String contact);

        void detach();

        void cancel();
    }

    interface FeedbackView extends ViewLifecycle {
        void showEmptyContentError();

        void showNetworkError();

        void showSubmitSuccess();

        void showSubmitFailure();

        boolean isActive();
    }
}
