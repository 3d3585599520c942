/*
 * Activity base that wraps its content in a SlidingMenu. onCreate builds the menu and puts a
 * LeftView fragment in a FrameLayout as its left side, and setContentView then attaches the menu
 * around the content. super.onCreate must therefore run before setContentView, because the latter
 * uses mSlidingMenu.
 */
package com.elladex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lanbelia.view.LeftView;
import com.elladex.app.OrmLiteBaseSlideFragmentActivity;
import com.elladex.db.DatabaseOpenHelper;

/**
 * Screen with sliding menus: the content slides aside for the left (personal) menu, LeftView,
 * which this class puts in, and for the secondary (right) menu that the subclass sets.
 */
public abstract class BaseSildeActivity extends OrmLiteBaseSlideFragmentActivity<DatabaseOpenHelper> {

	private final int mTitleRes;
	private SlidingMenu mSlidingMenu;

	/**
	 * The resource id is applied as the window title in onCreate.
	 */
	public BaseSildeActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		mSlidingMenu = new SlidingMenu(this);
		FrameLayout menu = new FrameLayout(this);
		// The fragment transaction below finds its container by id, so the FrameLayout needs a
		// unique id before replace is called.
		menu.setId(View.generateViewId());
		mSlidingMenu.setMenu(menu);
		getSupportFragmentManager().beginTransaction().replace(menu.getId(), new LeftView()).commit();
	}

	/** The menus slide the content view, so they are put around it once it is set. */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}
}
