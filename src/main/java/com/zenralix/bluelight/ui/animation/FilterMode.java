package com.zenralix.bluelight.ui.animation;

/**
 * Mutable holder for one filter preset. The setters store values unchecked, so ranges for
 * temperature are left to callers; iconResId is a drawable resource id.
 */
public final class FilterMode {
	private String title;
	private int id;
	private int iconResId;
	private int temperature;
	private boolean enabled;

	public final int getId() {
		return this.id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final boolean getEnabled() {
		return this.enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final int getTemperature() {
		return this.temperature;
	}

	public final void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public final int getIconResId() {
		return this.iconResId;
	}

	public final void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
}
