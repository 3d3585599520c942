/*
 * Restricts the two-wheel picker to a single OnePageBean. The left wheel holds only the bean found
 * by onePageId, and the right wheel lists that bean's TwoPageBean children, labelled by the
 * visible-names query. initWheels must run before setAdapters and addOnChangeListeners. Confirming
 * writes the chosen pair into the target view and gives both beans to the dialog's actor. The
 * other button opens AddNewTwoPageActivity with the bean's id.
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
import java.util.ArrayList;
import java.util.List;

/**
 * 初始化、更新账务对象的类<br/>
 * 
 */
public class D_OneAndTwoPageBeanForTally implements WheelViewSetter {

	private Context context;
	private DatabaseOpenHelper helper;

	/**
	 * 负责生成轮子适配器、组织轮子视图搜有显示的文字等,还有Dialog的类
	 */
	private DoubleWheel dw;

	private Dao<OnePageBean, Integer> dao;

	/** 外层数据列表 */
	private WheelView leftWheel;
	private WheelAdapter leftAdapter;
	/** 内层数据列表 */
	private WheelView rightWheel;
	/**
	 * Id of the only outer bean shown; it is looked up once in setAdapters.
	 */
	private int onePageId;
	/** 用户点击确定后,最终显示在这个View上 */
	private View targetView;

	public D_OneAndTwoPageBeanForTally(Context context, DoubleWheel dw, Dao<OnePageBean, Integer> dao, int onePageId, DatabaseOpenHelper helper,
			View targetView) {
		super();
		this.context = context;
		this.dw = dw;
		this.helper = helper;
		this.dao = dao;
		this.targetView = targetView;
		this.onePageId = onePageId;
	}

	@Override
	public void initWheels(WheelView... wvs) {
		leftWheel = wvs[0];
		rightWheel = wvs[1];
	}

	@Override
	public void setAdapters() {
		List<OnePageBean> ones = new ArrayList<OnePageBean>();
		// One-element containers because exactly one outer bean is loaded; if queryForId throws,
		// the list stays empty and the name stays null.
		String[] oneAllNames = new String[1];
		try {
			// The lookup goes through helper.getOnePageDao() rather than the dao field.
			OnePageBean onePageBean = helper.getOnePageDao().queryForId(onePageId);
			ones.add(onePageBean);
			oneAllNames[0] = onePageBean.getName();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

		List<WheelItem> leftItems = WheelItem.makeItemsFromObjects(ones, oneAllNames);
		leftAdapter = new WheelAdapter(context, leftItems);
		leftWheel.setViewAdapter(leftAdapter);

		// The left wheel holds a single row, so the right list is built from that bean's children.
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
				// Resets the right wheel to its first row so that no stale index from a previous
				// list is kept.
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
				intent.putExtra("ONE_PAGE_BEAN_ID", onePageBean.getId());
				context.startActivity(intent);
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dw.dismiss();

				WheelAdapter leftAdapter = (WheelAdapter) leftWheel.getViewAdapter();
				WheelAdapter rightAdapter = (WheelAdapter) rightWheel.getViewAdapter();
				// Both strings are read from the adapters currently attached to the wheels, not
				// from the leftAdapter field.
				String leftStr = leftAdapter.getItemText(leftWheel.getCurrentItem()).toString();
				String rightStr = rightAdapter.getItemText(rightWheel.getCurrentItem()).toString();

				// 目标
				WheelItem item = rightAdapter.getItem(rightWheel.getCurrentItem());
				// The tag stored on the target view is the selected TwoPageBean.
				targetView.setTag(item.getTag());
				// Displayed as "outer-inner", e.g. "Bank-Cash" for outer "Bank" and inner "Cash".
				ViewUtil.textSetter(targetView, leftStr + "-" + rightStr);

				// 这里处理其它及联动辅助功能
				WheelDialog.WheelActor actor = dw.getWheelActor();
				// The actor is optional; it receives the outer bean first and the inner bean
				// second.
				if (actor != null) {
					OnePageBean onePageBean = (OnePageBean) leftAdapter.getItem(leftWheel.getCurrentItem()).getTag();
					WheelAdapter rightAdapter1 = (WheelAdapter) rightWheel.getViewAdapter();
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
		OnePageBean tb = (OnePageBean) leftAdapter.getItem(left.getCurrentItem()).getTag();
		List<TwoPageBean> twos = null;
		try {
			// Each of the two queries has its own catch, so a failure here leaves twos null but
			// still attempts to read the names.
			twos = tb.getAllTwoPageBeanList();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String[] names = null;
		try {
			// Labels come from the visible-names query, while the objects come from
			// getAllTwoPageBeanList; both are passed together to makeItemsFromObjects.
			names = tb.getTwoPageBeanChildsNamesVisible();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		List<WheelItem> rightItems = WheelItem.makeItemsFromObjects(twos, names);
		WheelAdapter rightAdapter = new WheelAdapter(context, rightItems);
		return rightAdapter;
	}
}
