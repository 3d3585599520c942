/*
 * Turns a level type and level into rating icons: types 1, 2 and 3 map to heart, diamond and crown
 * drawables, and any other type maps to 0.
 */
package com.elladex.foreman_and_designer.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elladex.R;

public class LevelHandler {

	/**
	 * Returns only the drawable id, 0 for an unknown type.
	 */
	public static int levelHandler(int levelType) {
		int drawableId = 0;
		switch (levelType) {
		case 1:
			drawableId = R.drawable.rating_checked_heart_icon;
			break;
		case 2:
			drawableId = R.drawable.rating_checked_diamond_icon;
			break;
		case 3:
			drawableId = R.drawable.rating_checked_imperial_crown_icon;
			break;
		default:

			break;
		}
		return drawableId;
	}

	public static void levelHandler(Context ctx, LinearLayout parent,
			int levelType, int level) {
		int drawableId = 0;
		switch (levelType) {
		case 1:
			drawableId = R.drawable.rating_checked_heart_icon;
			break;
		case 2:
			drawableId = R.drawable.rating_checked_diamond_icon;
			break;
		case 3:
			drawableId = R.drawable.rating_checked_imperial_crown_icon;
			break;
		default:

			break;
		}

		// Old icons are removed first, so repeated calls redraw instead of stacking; a level of 0
		// or less leaves the layout empty.
		parent.removeAllViews();
		for (int i = 0; i < level; i++) {
			ImageView image = new ImageView(ctx);
			image.setBackgroundResource(drawableId);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Left margin of 3 pixels between icons.
			params.leftMargin = 3;
			parent.addView(image, params);
		}
	}
}
