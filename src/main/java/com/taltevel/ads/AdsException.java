/*
 * Unchecked ad error carrying a public integer code, left at 0 unless the two-argument constructor
 * supplies it.
 */
package com.taltevel.ads;

public final class AdsException extends RuntimeException {

	public int errorCode;

	public AdsException() {
	}

	public AdsException(String detailMessage) {
		super(detailMessage);
	}

	public AdsException(Throwable throwable) {
		super(throwable);
	}

	public AdsException(String detailMessage, int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}
}
