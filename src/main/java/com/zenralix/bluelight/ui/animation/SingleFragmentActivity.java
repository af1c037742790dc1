/*
 * Hosts one fragment under a toolbar, with the fragment and title supplied by subclasses. onCreate
 * runs initLayout, inflates the layout, installs the toolbar as the action bar with an Up arrow,
 * then creates and adds the fragment. After a recreation it looks up the existing fragment by its
 * tag instead.
 */
package com.zenralix.bluelight.ui.animation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.zenralix.bluelight.R;

public abstract class SingleFragmentActivity extends BaseActivity {
	private Toolbar toolbar;
	private Fragment contentFragment;

	protected abstract Fragment createFragment();

	protected abstract String getToolbarTitle();

	/**
	 * Null before onCreate runs, and after a restore if no fragment with the tag is found.
	 */
	public final Fragment getContentFragment() {
		return this.contentFragment;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		setContentView(R.layout.activity_fragment);
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(this.toolbar);
		String title = getToolbarTitle();
		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.setTitle(title);
			actionbar.show();
			actionbar.setDisplayHomeAsUpEnabled(true);
		}
		// A restored activity already holds its fragment under the tag
		if (savedInstanceState == null) {
			this.contentFragment = createFragment();
			// The tag "single_fragment" must match the lookup in the else branch, or
			// contentFragment would be null after a restore.
			getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, this.contentFragment, "single_fragment").commit();
		} else {
			this.contentFragment = getSupportFragmentManager().findFragmentByTag("single_fragment");
		}
	}

	// Hook run before the content view is set
	protected void initLayout() {
	}
}
