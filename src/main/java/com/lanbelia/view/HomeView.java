/*
 * Home screen fragment that inflates home_view, sends the entrance buttons to activities or to the
 * host's side menus, and asks ADUtils for ads. On success it fills the bottom and top ViewPagers
 * with ADAdapter pages and starts a Handler loop. That loop advances the bottom pager every
 * AD_AUTO_PLAY_DURATION until onDestroyView removes its messages. Named entrance clicks are also
 * reported through DataCollectionUtil.
 */
package com.lanbelia.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.activity.BudgetCaseListActivity;
import com.elladex.activity.HomeActivity;
import com.elladex.app.AppContext;
import com.elladex.bean.MsgADBean;
import com.elladex.fitmentcase.activity.FitmentCaseActivity;
import com.elladex.knowledge.KnowledgeActivity;
import com.elladex.lookpreferential.LookingAndGiantCheapActivity;
import com.elladex.tools.BudgetSettingFirstStepAct;
import com.elladex.tools.ToolsActivity;
import com.elladex.utils.ADUtils;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.Logger;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 实现首页view
 */
public class HomeView extends Fragment implements View.OnClickListener, ADUtils.OnRequestADComplateListener {

	public static final int AD_AUTO_PLAY_DURATION = 5000; // 底部的广告自动播放的时间间隔（毫秒）
	private HomeActivity mActivity;
	private View mRoot;
	private ViewPager mBottomADView;
	private ViewPager mCaseView;
	/**
	 * This counter only grows, and the page is taken modulo the page count, so play wraps around.
	 */
	private int mCurSelectBottomADIndex = 0;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loop is started only after the adapters are set, so getAdapter has a value here.
			// Example with 3 ads: the counter goes 1, 2, 3, 4 and the pages go 1, 2, 0, 1. With
			// one ad or fewer the message is not reposted and the loop ends.
			if (mBottomADView != null && mBottomADView.getAdapter().getCount() > 1) {
				mCurSelectBottomADIndex++;
				mBottomADView.setCurrentItem(mCurSelectBottomADIndex % mBottomADView.getAdapter().getCount(), true);
				mHandler.sendEmptyMessageDelayed(0, AD_AUTO_PLAY_DURATION);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.home_view, container, false);
		return mRoot;
	}

	@Override
	public void onDestroyView() {
		// Removing pending what=0 messages stops the loop from paging a view that no longer
		// belongs to a live fragment.
		mHandler.removeMessages(0);
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast requires the host to be HomeActivity, whose showMenu and showSecondaryMenu the
		// menu buttons call.
		mActivity = (HomeActivity) getActivity();
		mRoot.findViewById(R.id.btn_look_case).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_knowledge).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_diary).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_tool).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_preferential).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_personal_center).setOnClickListener(this);
		mRoot.findViewById(R.id.btn_setting).setOnClickListener(this);

		mBottomADView = (ViewPager) mRoot.findViewById(R.id.btn_bottom_ad);
		mCaseView = (ViewPager) mRoot.findViewById(R.id.btn_top_ad);
		mCaseView.setOnClickListener(this);
		mRoot.findViewById(R.id.btn_top_ad_default).setOnClickListener(this);

		requestAD();
	}

	private void requestAD() {
		new ADUtils().asyncRequestAD(mActivity, 5, this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		String name = null;
		// The top pager, its default image and the case button all lead to the same case activity.
		switch (v.getId()) {
		case R.id.btn_top_ad:
		case R.id.btn_top_ad_default:
		case R.id.btn_look_case:
			intent = new Intent(mActivity, FitmentCaseActivity.class);
			name = "案例大本营";
			break;

		case R.id.btn_knowledge:
			intent = new Intent(mActivity, KnowledgeActivity.class);
			intent.putExtra("fromHomePage", true);
			name = "装修知识";
			break;

		case R.id.btn_diary:
			intent = new Intent(mActivity, BudgetCaseListActivity.class);
			name = "装修日记";
			break;

		case R.id.btn_tool:
			intent=new Intent();
			// The tools entrance goes to the budget setup step first whenever AppContext reports
			// that a budget is still needed.
			if (((AppContext) getActivity().getApplication()).isNeedToBudget()) {
				 intent.setClass(getActivity(), BudgetSettingFirstStepAct.class);
			}else {
				 intent.setClass(getActivity(), ToolsActivity.class);
			}			
			
			name = "工具";
			break;

		case R.id.btn_preferential:
			intent = new Intent(mActivity, LookingAndGiantCheapActivity.class);
			name = "找优惠";
			break;

		// The two menu buttons set neither name nor intent, so they are not reported and start no
		// activity.
		case R.id.btn_personal_center:
			mActivity.showMenu();
			break;

		case R.id.btn_setting:
			mActivity.showSecondaryMenu();
			break;
		}
		if (!TextUtils.isEmpty(name)) {
			DataCollectionUtil.sendUMengData(getActivity(), "index_entrance_click", name);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onRequestADComplate(int code, Map<Integer, List<MsgADBean>> ads) {
		// Code 0 is success: the list under key 4 fills the bottom pager and the list under key 1
		// fills the top pager, and the default images stay visible only when the request fails.
		if (code == 0) {
			log("广告请求成功");
			mRoot.findViewById(R.id.btn_top_ad_default).setVisibility(View.GONE);
			mRoot.findViewById(R.id.btn_bottom_ad_default).setVisibility(View.GONE);
			mBottomADView.setAdapter(new ADAdapter(mActivity, ads.get(4), R.drawable.ac_home_ad_default, false));
			mCaseView.setAdapter(new ADAdapter(mActivity, ads.get(1), R.drawable.ac_home_case_bg, true));
			mHandler.sendEmptyMessageDelayed(0, AD_AUTO_PLAY_DURATION);
		} else {
			log("广告请求失败");
		}
	}

	/**
	 * Pager adapter whose page object is the ImageView itself, which is why isViewFromObject
	 * compares identity.
	 */
	class ADAdapter extends PagerAdapter {

		private List<MsgADBean> mDatas;
		private Queue<ImageView> mRemoveViews;;
		private Context mContext;
		private int defaultResId;
		private AsyncLoadingImageTask mImageTask;
		private boolean isCase;

		public ADAdapter(Context context, List<MsgADBean> datas, int defaultRes, boolean isCase) {
			this.mContext = context;
			this.isCase = isCase;
			mDatas = datas;
			mRemoveViews = new ArrayBlockingQueue<>(5);
			defaultResId = defaultRes;
			mImageTask = new AsyncLoadingImageTask();
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			log("销毁一个pager：" + object);
			// The drawable is cleared before removal so the detached view no longer holds the
			// page's image.
			if (object != null && object instanceof ImageView) {
				ImageView view = (ImageView) object;
				view.setImageDrawable(null);
				container.removeView(view);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView view = mRemoveViews.poll();
			if (view == null) {
				log("新建一个pager");
				view = new ImageView(mContext);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// The position is captured when the view is created, so the click sends the ad
				// that was at that position.
				final int index = position;
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// On the case pager every page opens the case list; on the ad pager the
						// page's ad goes to ADUtils.sendAD and the click is reported as the ad
						// slot.
						if (isCase) {
							Intent intent = new Intent(mActivity, FitmentCaseActivity.class);
							startActivity(intent);
						} else {
							ADUtils.sendAD(mContext, mDatas.get(index));
						    DataCollectionUtil.sendUMengData(mContext, "index_entrance_click", "广告位");
						}
					}
				});
			}
			// The ad's image field and defaultResId are passed to AsyncLoadingImageTask to fill
			// the view for this position.
			mImageTask.execute(view, mDatas.get(position).image, defaultResId);
			container.addView(view, 0);
			return view;
		}

	}

	private void log(String msg) {
		Logger.d("======" + msg);
	}
}
