/*
 * Drives a two-wheel picker whose left wheel lists the OnePageBean objects returned by queryForAll
 * and whose right wheel lists the TwoPageBean children of whichever left row is current.
 * initWheels must run before setAdapters and addOnChangeListeners, because both read the wheel
 * fields it assigns. Moving the left wheel rebuilds the right adapter and returns it to its first
 * row. Confirming writes the chosen pair into the target view's tag and text and hands both beans
 * to the dialog's actor. The other button opens AddNewTwoPageActivity for the current left bean.
 */
package com.elladex.view.wheelView.setters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lanbelia.picker.OnWheelChangedListener;
import com.lanbelia.picker.WheelView;
import com.lanbelia.utils.ViewUtil;
import com.j256.ormlite.dao.Dao;
import com.elladex.activity.AddNewTwoPageActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.AbstractBaseBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.WheelAdapter;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelItem;
import com.elladex.view.wheelView.WheelViewSetter;

import java.sql.SQLException;
import java.util.List;

/**
 * 初始化、更新账务对象的类<br/>
 * 
 */
public class D_OneAndTwoPageBean implements WheelViewSetter {

	private Context context;
	private DatabaseOpenHelper helper;

	/**
	 * 负责生成轮子适配器、组织轮子视图搜有显示的文字等,还有Dialog的类
	 */
	private DoubleWheel dw;

	/**
	 * Read only by setAdapters, together with helper, to load the left wheel's beans and names.
	 */
	private Dao<OnePageBean, Integer> dao;

	/**外层数据列表*/
	private WheelView leftWheel;
	/**
	 * Kept as a field so the change listener, the add button and createOrUpdateRightAdapter can
	 * read the left items' tags.
	 */
	private WheelAdapter leftAdapter;
	/**内层数据列表*/
	private WheelView rightWheel;

	/**用户点击确定后,最终显示在这个View上*/
	private View targetView;

	/**
	 * Only stores collaborators; the wheel fields stay null until initWheels is called.
	 */
	public D_OneAndTwoPageBean(Context context, DoubleWheel dw, Dao<OnePageBean, Integer> dao, DatabaseOpenHelper helper,
			View targetView) {
		super();
		this.context = context;
		this.dw = dw;
		this.helper = helper;
		this.dao = dao;
		this.targetView = targetView;
	}

	@Override
	public void initWheels(WheelView... wvs) {
		// wvs[0] is taken as the left wheel and wvs[1] as the right; passing fewer than two wheels
		// throws ArrayIndexOutOfBoundsException.
		leftWheel = wvs[0];
		rightWheel = wvs[1];
	}

	@Override
	public void setAdapters() {
		List<OnePageBean> ones = null;
		String[] oneAllNames = null;
		// On SQLException the trace is printed and ones and oneAllNames keep whatever they held
		// when it was thrown, which may be null, before they are passed on.
		try {
			ones = OnePageBean.queryForAll(dao, helper);
			oneAllNames = OnePageBean.queryForAllWithName(dao);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		// The later casts of getTag to OnePageBean depend on these items carrying the beans from
		// ones as their tags.
		List<WheelItem> leftItems = WheelItem.makeItemsFromObjects(ones, oneAllNames);
		leftAdapter = new WheelAdapter(context, leftItems);
		leftWheel.setViewAdapter(leftAdapter);

		// The right list depends on the left wheel's current row, so it can only be built after
		// the left adapter is set.
		WheelAdapter rightAdapter = createOrUpdateRightAdapter(context, leftAdapter, leftWheel);
		rightWheel.setViewAdapter(rightAdapter);
	}

	@Override
	public void addOnChangeListeners() {
		leftWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				WheelAdapter rightAdapter1 = createOrUpdateRightAdapter(context, leftAdapter, leftWheel);
				rightWheel.setViewAdapter(rightAdapter1);
				// The old right index may be past the end of the new list (for example row 4 after
				// switching to a bean with 2 children), so it is reset to 0.
				rightWheel.setCurrentItem(0);
			}
		});
	}

	@Override
	public void setOnClickListeners(View rootView, Button left, Button right) {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dw.dismiss();

				// 点击添加档次按钮,那么传递档次ID给添加新分录,方便直接跳到对应的档次
				OnePageBean onePageBean = (OnePageBean) leftAdapter.getItem(leftWheel.getCurrentItem()).getTag();
				Intent intent = new Intent();
				intent.setClass(context, AddNewTwoPageActivity.class);
				// Passes the id of the bean under the left wheel's current row under the key
				// ONE_PAGE_BEAN_ID.
				intent.putExtra("ONE_PAGE_BEAN_ID", onePageBean.getId());
				context.startActivity(intent);
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dw.dismiss();

				// These locals shadow the leftAdapter field and are read back from the wheels, so
				// the text matches what is actually shown.
				WheelAdapter leftAdapter = (WheelAdapter) leftWheel.getViewAdapter();
				WheelAdapter rightAdapter = (WheelAdapter)rightWheel.getViewAdapter();
				String leftStr = leftAdapter.getItemText(leftWheel.getCurrentItem()).toString();
				String rightStr = rightAdapter.getItemText(rightWheel.getCurrentItem()).toString();

				// 目标
				WheelItem item = rightAdapter.getItem(rightWheel.getCurrentItem());
				// An outer bean without inner beans gives no item, and nothing is picked.
				if (item == null) {
					return;
				}
				targetView.setTag(item.getTag());
				// Shows both names joined by a hyphen, e.g. left "Food" and right "Lunch" give
				// "Food-Lunch".
				ViewUtil.textSetter(targetView, leftStr + "-" + rightStr);

				// 这里处理其它及联动辅助功能
				WheelDialog.WheelActor actor = dw.getWheelActor();
				// The actor is optional; when present it receives the outer bean first and the
				// inner bean second.
				if (actor != null) {
					OnePageBean onePageBean = (OnePageBean) leftAdapter.getItem(leftWheel.getCurrentItem()).getTag();
					WheelAdapter rightAdapter1 = (WheelAdapter)rightWheel.getViewAdapter();
					TwoPageBean twoPageBean = (TwoPageBean) rightAdapter1.getItem(rightWheel.getCurrentItem()).getTag();
					actor.doActionWhenConfirm(new AbstractBaseBean[]{onePageBean, twoPageBean});
				}
			}
		});
	}
	
	/**
	 * 根据左边选择的ONE生成右边的TWOS列表
	 * 
	 * @param context
	 * @param leftAdapter
	 * @param left
	 * @return
	 */
	private WheelAdapter createOrUpdateRightAdapter(Context context, WheelAdapter leftAdapter, WheelView left) {
		// The parent bean is the tag of the left wheel's current row, so this must run after the
		// left adapter is in place.
		OnePageBean tb = (OnePageBean) leftAdapter.getItem(left.getCurrentItem()).getTag();
		List<TwoPageBean> twos = null;
		try {
			// If this throws, twos stays null while the names below are still fetched.
			twos = tb.getAllTwoPageBeanList();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String[] names = tb.getTwoPageBeanChildsNames();
		List<WheelItem> rightItems = WheelItem.makeItemsFromObjects(twos, names);
		WheelAdapter rightAdapter = new WheelAdapter(context, rightItems);
		return rightAdapter;
	}
}
