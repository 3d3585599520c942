/*
 * Header bar of three radio buttons that reports the chosen one as a number to an
 * OnSwitchChangeListener. The RadioGroup's change callback maps the recommend button to 3, hot to
 * 2 and any other checked id to 1, and calls the listener only when one is set.
 */
package com.elladex.foreman_and_designer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elladex.R;

public class TopSwitchView extends LinearLayout implements View.OnClickListener{

	private RadioGroup rg;
	private View mRoot;
	private RadioButton commendBtn;
	private RadioButton hotBtn;
	private RadioButton countBtn;
	private OnSwitchChangeListener listener;
	
	public TopSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TopSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TopSwitchView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		mRoot = View.inflate(getContext(), R.layout.designer_and_foreman_switch_title, this);
		rg = (RadioGroup) findViewById(R.id.switch_title_radiogroup);
		commendBtn = (RadioButton) findViewById(R.id.switch_title_recommend_btn);
		hotBtn = (RadioButton) findViewById(R.id.switch_title_hot_btn);
		countBtn = (RadioButton) findViewById(R.id.switch_title_count_btn);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int clickIndex;
				if (checkedId == R.id.switch_title_recommend_btn) {
					clickIndex = 3;
				} else if (checkedId == R.id.switch_title_hot_btn) {
					clickIndex = 2;
				} else {
					// The count button and any other id, including the -1 RadioGroup reports when
					// the check is cleared, map to 1.
					clickIndex = 1;
				}
				if (listener != null) {
					listener.onSwitchChangeListener(clickIndex);
				}
			}
		});
	}

	/**
	 * The switch has no cases, and init never registers this view as a click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		this.listener = listener;
	}
	
	public interface OnSwitchChangeListener {
		public void onSwitchChangeListener(int switchIndex);
	}

}
