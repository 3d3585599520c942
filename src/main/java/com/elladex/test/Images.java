/*
 * Empty array, so any loop over imageThumbUrls does nothing.
 */
package com.elladex.test;

/**
 * 测试用图片地址。DesignImageGridActivity 收到设计案例时改用案例自己的图片，所以这里为空。
 */
public class Images {

	public static final String[] imageThumbUrls = new String[0];
}
