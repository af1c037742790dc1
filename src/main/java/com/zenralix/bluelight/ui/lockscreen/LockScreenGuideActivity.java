/*
 * Shows a dialog with a toggle that decides whether the lock screen is turned on, stored as the
 * is_open_lock preference. Every way out ends in finish, which writes the toggle value and, when
 * it is on, shows a tip toast. Closing the dialog also finishes the activity through its dismiss
 * listener.
 */
package com.zenralix.bluelight.ui.lockscreen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenralix.bluelight.R;
import com.zenralix.bluelight.analytics.AnalyticsEvents;
import com.zenralix.bluelight.utility.ConfigPreferences;

public class LockScreenGuideActivity extends AppCompatActivity {

	private AlertDialog dialog;
	/**
	 * Starts true to match the toggle, which is checked before its listener is set, so no change
	 * event fires for the initial value.
	 */
	boolean lockEnabled = true;

	private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

		@Override
		public final void onDismiss(DialogInterface dialog) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_lockscreen_guide, null);
		ToggleButton toggleButton = (ToggleButton) view.findViewById(R.id.checkBox_lock);
		toggleButton.setChecked(true);
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				lockEnabled = isChecked;
				AnalyticsEvents.trackLockGuideToggle(lockEnabled ? "on" : "off");
			}
		});

		Button buttonOK = (Button) view.findViewById(R.id.btnOk);
		buttonOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// Written here and again inside finish; both writes store the same toggle value.
				ConfigPreferences.getInstance().setBoolean("is_open_lock", LockScreenGuideActivity.this.lockEnabled);
				AnalyticsEvents.trackLockGuideExit();
				finish();
			}
		});

		dialog = new AlertDialog.Builder(this).setView(view).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public final void onShow(DialogInterface dialog) {
				View dialogView = view.getRootView();
				if (dialogView != null) {
					dialogView.setBackgroundResource(android.R.color.transparent);
				}
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					AnalyticsEvents.trackLockGuideBack();
				}
				// Returning false lets the dialog still handle back and dismiss itself, which
				// finishes the activity.
				return false;
			}
		});

		dialog.setOnDismissListener(dismissListener);

		// A BadTokenException, thrown when the dialog window cannot be added, is swallowed, and
		// the activity stays open with no dialog.
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException ignored) {

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			// The activity is going away, so the dismissal must not run finish again.
			dialog.setOnDismissListener(null);
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void finish() {
		// Written on every finish path, so closing the dialog by back or an outside touch still
		// saves the toggle.
		ConfigPreferences.getInstance().setBoolean("is_open_lock", LockScreenGuideActivity.this.lockEnabled);

		if (lockEnabled) {
			Toast.makeText(this, R.string.guide_lock_tip, Toast.LENGTH_LONG).show();
		}
		super.finish();
		// Called after super.finish so the fade pair replaces the default exit animation.
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}
}
