package com.iss.imageloader.core.assist;

/**
 * How a loaded image is scaled down while decoding.
 */
public enum ImageScaleType {
	/** Scaled down by a power of two until it fits the view. */
	IN_SAMPLE_POWER_OF_2
}
