/*
 * Builds DisplayImageOptions for the image loader. Both factories turn on memory and disc caching,
 * and getOptions also shows the given stub drawable while an image loads.
 */
package com.elladex;

import com.iss.imageloader.core.DisplayImageOptions;

/**
 * 图片加载的常用显示选项
 */
public class Images {

	public static class SimpleImageLoaderOptions {

		/**
		 * 加载中显示 stubResId，缓存到内存和磁盘
		 */
		public static DisplayImageOptions getOptions(int stubResId) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showStubImage(stubResId);
			builder.cacheInMemory();
			builder.cacheOnDisc();
			return builder.build();
		}

		/**
		 * 无占位图，缓存到内存和磁盘
		 */
		public static DisplayImageOptions newInstance() {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory();
			builder.cacheOnDisc();
			return builder.build();
		}
	}
}
