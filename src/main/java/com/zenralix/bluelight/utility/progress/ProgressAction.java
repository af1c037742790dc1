/*
 * Single-method callback, with no arguments or result, run through perform.
 */
package com.zenralix.bluelight.utility.progress;

interface ProgressAction {
	void perform();
}
