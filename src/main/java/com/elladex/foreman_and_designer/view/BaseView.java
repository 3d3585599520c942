/*
 * Abstract base fragment for pages held in a ViewPager. It gives subclasses two 500 ms horizontal
 * slide-in animations and a user id holder. It also declares the hooks a pager host calls:
 * pageState, loadingData and setParent.
 */
package com.elladex.foreman_and_designer.view;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lanbelia.view.BaseFragment;

public abstract  class BaseView extends BaseFragment {
	/**
	 * 可见
	 */
	public static int PAGE_VISIBLE = 0;
	/**
	 * 不可见
	 */
	public static int PAGE_INVISIBLE = 1;
	
	
	/**
	 * Starts the view one full width of itself to the left (-1) and slides it to its own place;
	 * the right variant starts one width to the right.
	 */
	public Animation getLeftTranslateAnimation(){
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(500);
		return translateAnimation;
	}
	
	public Animation getRightTranslateAnimation(){
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setDuration(500);
		return translateAnimation;
	}
	
	
	private String uId;

	public void setUid(String uid){
		this.uId = uid;
	}
	public String getUid() {
		return uId;
	}
	/**
	 * page状态回调
	 * @param state PAGE_VISIBLE表示当前页可是；PAGE_INVISIBLE表示当前页不可见
	 */
	public abstract void pageState(int state);
	protected abstract void foremanOrDesignerView(int type);
	public abstract void loadingData();
	public abstract void setParent(ViewPager parent);
}
