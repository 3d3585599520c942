/*
 * Wraps universal-image-loader's display options. Builder forwards each setting to the library's
 * builder, and build() wraps the result in the options field, which ImageLoader in this package
 * reads and passes to the library.
 */
package com.iss.imageloader.core;

import android.graphics.BitmapFactory;

import com.iss.imageloader.core.assist.ImageScaleType;

/**
 * Options for {@link ImageLoader#displayImage}; built with {@link Builder}.
 */
public final class DisplayImageOptions {

	final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	public static class Builder {
		/**
		 * Each Builder owns its own library builder, and every build() returns a new wrapper
		 * around a fresh call to that builder's build().
		 */
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		/** Image shown in the view while the real image loads. */
		public Builder showStubImage(int stubImageRes) {
			builder.showImageOnLoading(stubImageRes);
			return this;
		}

		public Builder cacheInMemory() {
			builder.cacheInMemory(true);
			return this;
		}

		public Builder cacheOnDisc() {
			builder.cacheOnDisk(true);
			return this;
		}

		public Builder decodingOptions(BitmapFactory.Options decodingOptions) {
			builder.decodingOptions(decodingOptions);
			return this;
		}

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			// The value is converted by constant name, so every value of this enum needs a
			// same-named value in the library's enum; otherwise valueOf throws
			// IllegalArgumentException.
			builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType
					.valueOf(imageScaleType.name()));
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(builder.build());
		}
	}
}
