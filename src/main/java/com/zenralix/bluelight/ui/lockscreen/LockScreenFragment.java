/*
 * Hosts a LockScreenMainPage inside a fragment, passing the ScreenHost through the argument
 * bundle. It forwards the create, view creation, activity-created, resume and destroy calls to
 * that page.
 */
package com.zenralix.bluelight.ui.lockscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class LockScreenFragment extends Fragment {

    private LockScreenMainPage content;

    /**
     * ScreenHost is Serializable so the host fits in the Bundle; onCreate reads it back under the
     * same key.
     */
    public static Fragment newInstance(ScreenHost host) {
        final Bundle arguments = new Bundle(1);
        arguments.putSerializable("extra_container", host);
        return instantiate(host.getContext(), LockScreenFragment.class.getName(), arguments);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        final ScreenHost host = (ScreenHost) arguments.getSerializable("extra_container");
        // The page is built in onCreate, so it exists before onCreateView and every later callback
        // uses it.
        content = new LockScreenMainPage(host);
        content.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return content.createView(inflater, container);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        content.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        content.onResume();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public final void onDestroy() {
        // The page is torn down before the fragment's own destroy work.
        content.onDestroy();
        super.onDestroy();
    }
}
