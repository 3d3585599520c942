/*
 * Holds the Throwable that ended a failed image load, as passed to
 * ImageLoadingListener.onLoadingFailed.
 */
package com.iss.imageloader.core.assist;

/**
 * Why an image load failed.
 */
public class FailReason {

	private final Throwable cause;

	public FailReason(Throwable cause) {
		this.cause = cause;
	}

	/** The error that stopped the load; may be null. */
	public Throwable getCause() {
		return cause;
	}
}
