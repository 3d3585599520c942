/*
 * Full-screen dialog holding one WheelView and cancel and OK buttons; tapping the root area
 * dismisses it. Before showing, prepareToShow runs the four WheelViewSetter steps in order on the
 * setter held in the inherited wheelSetter field. The class is itself a WheelViewSetter whose OK
 * handler writes the current item's text to targetView and its id to that view's tag.
 * setConditionAdapter fills the wheel from ConditionBean key and value pairs.
 */
package com.elladex.view.wheelView;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanbelia.picker.WheelView;
import com.lanbelia.utils.ViewUtil;
import com.elladex.R;
import com.elladex.fitmentcase.bean.ConditionBean;

import java.util.List;

/**
 * 
 * 这个类是单个Wheel的Dialog,点确定后把选中的文本和id设置到targetView上
 * 
 * 
 */
public class SingleWheel extends WheelDialog implements WheelViewSetter {

	private Context mContext;

	private View targetView;

	private ViewGroup rootView;
	private WheelView wheel;

	private Button leftButton;
	private Button rightButton;

	private WheelAdapter viewAdapter;
	private String selectId;

	public SingleWheel(Context context) {
		super(context, R.style.dialog_menu);
		// The content view must be set before initView, or its findViewById calls would find
		// nothing.
		setContentView(R.layout.second_dialog_shop_wheelview);
		mContext = context;
		setProperty();
		initView();
		setListener();
	}

	public SingleWheel(Context context, View target) {
		this(context);
		// Only this constructor sets targetView, which the OK listener writes into.
		targetView = target;
	}

	private void initView() {
		rootView = (ViewGroup) findViewById(R.id.layout_root);
		wheel = (WheelView) findViewById(R.id.wheelView_view1);
		leftButton = (Button) findViewById(R.id.wheel_button_cancel);
		rightButton = (Button) findViewById(R.id.wheel_button_ok);
	}

	private void setListener() {
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 设置dialog 屏幕大小
	 */
	private void setProperty() {
		WindowManager.LayoutParams p;
		Window w = getWindow();
		p = w.getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// Sizes the window to the full display height and width.
		p.height = d.getHeight() * 1;
		p.width = d.getWidth() * 1;
		w.setAttributes(p);
	}

	@Override
	protected void prepareToShow() {
		// With no setter, the wheel gets no adapter or button listeners here.
		if (wheelSetter != null) {
			wheelSetter.initWheels(wheel);
			wheelSetter.setAdapters();
			wheelSetter.addOnChangeListeners();
			wheelSetter.setOnClickListeners(rootView, leftButton, rightButton);
		}
	}

	public void setConditionAdapter(List<ConditionBean> datas) {
		// Null or empty data leaves any existing adapter unchanged.
		if (datas == null || datas.size() == 0)
			return;
		String[] str = new String[datas.size()];
		String[] str1 = new String[datas.size()];
		for (int i = 0; i < datas.size(); i++) {
			str[i] = datas.get(i).value;
			str1[i] = datas.get(i).key;
		}

		// str holds each bean's value and str1 its key, index-aligned with datas.
		List<WheelItem> mItems = WheelItem.makeItemsFromObjects(datas, str, str1);
		viewAdapter = new WheelAdapter(mContext, mItems);
		wheel.setViewAdapter(viewAdapter);
	}

	/**
	 * These three steps do nothing here; the adapter comes from setConditionAdapter.
	 */
	@Override
	public void initWheels(WheelView... wheels) {
	}

	@Override
	public void setAdapters() {
	}

	@Override
	public void addOnChangeListeners() {
	}

	@Override
	public void setOnClickListeners(View rootView, Button left, Button right) {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

				// The cast requires the wheel's adapter to be a WheelAdapter, as
				// setConditionAdapter installs, and targetView must be non-null.
				String seletTxt = ((WheelAdapter) wheel.getViewAdapter())
						.getItemText(wheel.getCurrentItem()).toString();
				ViewUtil.textSetter(targetView, seletTxt);

				selectId = ((WheelAdapter) wheel.getViewAdapter()).getItemId(wheel.getCurrentItem());
				// The tag holds the selected item's id string, or null when the adapter list is
				// empty.
				targetView.setTag(selectId);
			}
		});

	}

}
