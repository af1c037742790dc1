/*
 * Runs one feedback submission off the main thread: loadInBackground builds a FeedbackRequest from
 * the captured content and contact and blocks on send, returning true only for a success reply.
 */
package com.zenralix.bluelight.ui.feedback;

import android.content.Context;

public final class FeedbackLoader extends android.support.v4.content.AsyncTaskLoader<Boolean> {

    private String content;
    private String contact;

    public FeedbackLoader(final Context context, final String content, final String contact) {
        super(context);
        this.content = content;
        this.contact = contact;
    }

    @Override
    public final Boolean loadInBackground() {
        return new FeedbackRequest(getContext(), this.content, this.contact).send();
    }
}
