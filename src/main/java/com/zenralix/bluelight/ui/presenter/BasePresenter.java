package com.zenralix.bluelight.ui.presenter;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.zenralix.bluelight.utility.NullChecks;

import java.lang.ref.WeakReference;

/**
 * Holds a view of type T plus optional loader manager and context references. All are cleared by
 * detachView.
 */
public abstract class BasePresenter<T> {

    public T view;

    public LoaderManager loaderManager;

    /**
     * Weak, so the presenter does not keep the context alive.
     */
    public WeakReference<Context> contextRef;

    public final void attachView(T view) {
        // A null view is rejected here instead of failing later.
        this.view = NullChecks.checkNotNull(view, "A view can not be null");
    }

    /**
     * After this, view is null; code running later must check for that.
     */
    public final void detachView() {
        this.view = null;
        this.loaderManager = null;
        this.contextRef = null;
    }
}
