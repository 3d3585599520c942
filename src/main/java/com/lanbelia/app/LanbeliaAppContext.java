/*
 * Application subclass with no behaviour of its own. Other code reads and writes its public static
 * fields directly, and they go back to these starting values whenever the process restarts.
 */
package com.lanbelia.app;

import android.app.Application;

/**
 * Application base. The static fields are process-wide state of the knowledge screens: the
 * category last picked (1 all, 2 designer, 3 foreman, 4 goods), per-category view counters that
 * trigger an ad after three views, and the flags that turn an ad off once the user closes it.
 */
public class LanbeliaAppContext extends Application {

	public static int ADCategory = 1;
	public static boolean isSearchOrFavourite = false;

	public static int lookDesignCounts = 0;
	public static int lookConstructCounts = 0;
	public static int lookMaterialCounts = 0;
	public static int lookDiaryCounts = 0;

	/**
	 * All the ad flags start true, so every category shows ads until its flag is cleared.
	 */
	public static boolean receiveDesignAd = true;
	public static boolean receiveforemanAd = true;
	public static boolean receiveGoodsAd = true;
	public static boolean receiveDiaryAd = true;
}
