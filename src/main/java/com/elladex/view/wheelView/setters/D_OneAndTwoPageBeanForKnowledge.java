/*
 * Fills a two-wheel picker with KnowledgeOnePage entries on the left and the KnowledgeTwoPage
 * entries of the current left entry on the right, positioned at the two indexes given to the
 * constructor. initWheels must be called before setAdapters and addOnChangeListeners, since both
 * use the wheels it stores. Moving the left wheel rebuilds the right list and moves it to its
 * first row. Confirming writes the chosen pair into the target view and hands both objects to the
 * dialog's actor as Serializable values, while the other button only closes the dialog.
 */
package com.elladex.view.wheelView.setters;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanbelia.picker.OnWheelChangedListener;
import com.lanbelia.picker.WheelView;
import com.lanbelia.utils.ViewUtil;
import com.elladex.model.KnowledgeOnePage;
import com.elladex.model.KnowledgeTwoPage;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.WheelAdapter;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelItem;
import com.elladex.view.wheelView.WheelViewSetter;

import java.io.Serializable;
import java.util.List;

/**
 * 初始化、更新科目知识的类<br/>
 * 
 */
public class D_OneAndTwoPageBeanForKnowledge implements WheelViewSetter {

	private Context context;

	/**
	 * 负责生成轮子适配器、组织轮子视图搜有显示的文字等,还有Dialog的类
	 */
	private DoubleWheel dw;

	/** 外层数据列表 */
	private WheelView leftWheel;
	private WheelAdapter leftAdapter;
	/** 内层数据列表 */
	private WheelView rightWheel;
	/**
	 * Starting positions applied once in setAdapters; they are not read again after that.
	 */
	private int leftIndex;
	private int rightIndex;
	/** 用户点击确定后,最终显示在这个View上 */
	private View targetView;

	public D_OneAndTwoPageBeanForKnowledge(Context context, DoubleWheel dw, int leftIndex, int rightIndex, 
			View targetView) {
		super();
		this.context = context;
		this.dw = dw;
		this.leftIndex = leftIndex;
		this.rightIndex = rightIndex;
		this.targetView = targetView;
	}

	@Override
	public void initWheels(WheelView... wvs) {
		leftWheel = wvs[0];
		rightWheel = wvs[1];
	}

	@Override
	public void setAdapters() {
		
		// Runs before any adapter is built; in this setter the left button only closes the dialog.
		dw.setLeftButtonText();
		
		List<KnowledgeOnePage> ones = null;
		
		String[] oneAllNames = new String[ones.size()];
		// Names are collected in list order, so oneAllNames[i] corresponds to ones.get(i).
		for(int i = 0;i<ones.size();i++){
			oneAllNames[i] = ones.get(i).getCname();
		}

		List<WheelItem> leftItems = WheelItem.makeItemsFromObjects(ones, oneAllNames);
		leftAdapter = new WheelAdapter(context, leftItems);
		leftWheel.setViewAdapter(leftAdapter);
		// The left position is set before the right adapter is built because
		// createOrUpdateRightAdapter reads left.getCurrentItem(); in the opposite order the right
		// wheel would show the children of row 0.
		leftWheel.setCurrentItem(leftIndex);

		WheelAdapter rightAdapter = createOrUpdateRightAdapter(context, leftAdapter, leftWheel);
		rightWheel.setViewAdapter(rightAdapter);
		// rightIndex indexes into the new right list, so it is applied only after that adapter is
		// set.
		rightWheel.setCurrentItem(rightIndex);
	}

	@Override
	public void addOnChangeListeners() {
		leftWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				WheelAdapter rightAdapter1 = createOrUpdateRightAdapter(context, leftAdapter, leftWheel);
				rightWheel.setViewAdapter(rightAdapter1);
				// Resets to the first row because the previous right index may not exist in the
				// new child list.
				rightWheel.setCurrentItem(0);
			}
		});
	}

	@Override
	public void setOnClickListeners(View rootView, Button left, Button right) {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike the bean-based setters, this button opens nothing and only closes the
				// dialog.
				dw.dismiss();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dw.dismiss();

				WheelAdapter leftAdapter = (WheelAdapter) leftWheel.getViewAdapter();
				WheelAdapter rightAdapter = (WheelAdapter) rightWheel.getViewAdapter();
				String leftStr = leftAdapter.getItemText(leftWheel.getCurrentItem()).toString();
				String rightStr = rightAdapter.getItemText(rightWheel.getCurrentItem()).toString();

				// 目标
				WheelItem item = rightAdapter.getItem(rightWheel.getCurrentItem());
				// The tag stored on the target view is the selected KnowledgeTwoPage.
				targetView.setTag(item.getTag());
				ViewUtil.textSetter(targetView, leftStr + "-" + rightStr);

				// 这里处理其它及联动辅助功能
				WheelDialog.WheelActor actor = dw.getWheelActor();
				// The actor is optional; the array passes the outer entry first and the inner
				// entry second.
				if (actor != null) {
					KnowledgeOnePage knowledgeOnePage = (KnowledgeOnePage) leftAdapter.getItem(leftWheel.getCurrentItem()).getTag();
					WheelAdapter rightAdapter1 = (WheelAdapter) rightWheel.getViewAdapter();
					KnowledgeTwoPage knowledgeTwoPage = (KnowledgeTwoPage) rightAdapter1.getItem(rightWheel.getCurrentItem())
							.getTag();
					actor.doActionWhenConfirm(new Serializable[]{knowledgeOnePage, knowledgeTwoPage});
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
		List<KnowledgeTwoPage> twos = null;
		// The children come from the KnowledgeOnePage stored as the tag of the left wheel's
		// current row.
		twos = ((KnowledgeOnePage) leftAdapter.getItem(left.getCurrentItem()).getTag()).getKnowledgeTwoPages();
		// The names array is sized to the number of children before being paired with them.
		String[] names = new String[twos.size()];
		for(int i = 0;i<twos.size();i++){
		}
		List<WheelItem> rightItems = WheelItem.makeItemsFromObjects(twos, names);
		WheelAdapter rightAdapter = new WheelAdapter(context, rightItems);
		return rightAdapter;
	}
}
