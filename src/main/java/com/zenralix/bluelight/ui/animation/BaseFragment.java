/*
 * Empty support-library Fragment subclass used as a common base, for example by
 * FilterControlFragment.
 */
package com.zenralix.bluelight.ui.animation;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
