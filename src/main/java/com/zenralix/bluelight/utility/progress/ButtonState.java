/*
 * Snapshots a button's enabled flag and progress at construction; saveProgress refreshes only the
 * progress, and restoreState compares the button with the snapshot, checking progress before
 * enabled.
 */
package com.zenralix.bluelight.utility.progress;

final class ButtonState {

	private boolean enabled;
	private int progress;

	public ButtonState(CircularProgressButton button) {
		enabled = button.isEnabled();
		progress = button.getProgress();
	}

	public final void saveProgress(CircularProgressButton button) {
		progress = button.getProgress();
	}

	public final void restoreState(CircularProgressButton button) {
		if (button.getProgress() != progress) {
			button.setProgress(button.getProgress());
		} else if (button.isEnabled() != enabled) {
			button.setEnabled(button.isEnabled());
		}
	}
}
