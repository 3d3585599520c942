/*
 * Collects the first step of a renovation budget: a hard and a soft amount, a house type from a
 * radio group and one of six area check boxes that act as a single choice. `initView` seeds the
 * shared fields (`hardBudgetPrice`, `softBudgetPrice`, `type`, `area`) either from intent extras
 * or from defaults. The click and checked-change handlers then adjust those fields and refresh the
 * three amount texts. The next-step action passes the fields to `BudgetSettingSecondStepAct`, and
 * this screen closes when that step reports `RESULT_DONE`.
 */
package com.elladex.tools;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.utils.ADCustomStringUtil;

import java.util.ArrayList;

/**
 * 预算第一步页面
 *
 */
public class BudgetSettingFirstStepAct extends BaseActivity implements
		View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {
	private View mRoot;
	private TitleLayout titleLayout;
	private Button hardAddBtn, hardReduceBtn;
	private Button softAddBtn, softReduceBtn;
	private Button nextStepBtn;
	private RadioGroup houseTypeRG;
	private RadioButton newHouseRB, secondHouseRB;// 新房和二手房选项
	private CheckBox checkBox1, checkBox2, checkBox3;
	private CheckBox checkBox4, checkBox5, checkBox6;
	private ArrayList<CheckBox> checkBoxList;
	/**
	 * Step used by the add and reduce buttons, and also the divisor for display, so 100000 is
	 * shown from 10.0.
	 */
	private final int UNIT = 10000;
	/**
	 * 0 means no house type chosen, 1 is a new house and 2 is a second-hand house.
	 */
	private int type = 0;
	/**
	 * 0 means no area box is checked; 1 to 6 map to `checkBoxList` index `area - 1`.
	 */
	private int area = 0;
	private TextView hardPriceTV = null;
	private TextView softPriceTV = null;
	private TextView sumBudgetPrice = null;
	private Button hardFitmentHelp, softFitmentHelp;// 硬装和软装帮助
	private int hardBudgetPrice, softBudgetPrice;// 硬装软装预算金额
	private static final int REQUEST_CODE = 223;// 继续请求码
	private final int NEW_HOUSE_INDEX = 1;// 新房下标
	private final int SECOND_HOUSE_INDEX = 2;// 2手房下标
	public static final int RESULT_NEXT = 12;// 下一步结果码
	/**
	 * Chooses whether the next step hands results back to the caller or starts the second step.
	 */
	private boolean isFromBackAct = false;// 是否来自二级页面返回

	@Override
	protected View onAddConentView() {
		mRoot = View.inflate(this, R.layout.budget_setting_first_step, null);
		return mRoot;
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayout)findViewById(R.id.llTitle);
		hardPriceTV = (TextView) findViewById(R.id.hard_budget_price_tv);
		softPriceTV = (TextView) findViewById(R.id.soft_budget_price_tv);
		sumBudgetPrice = (TextView) findViewById(R.id.sum_budget_tv);
		// 硬装和软装增减按钮
		hardAddBtn = (Button) findViewById(R.id.add_btn1);
		hardReduceBtn = (Button) findViewById(R.id.reduce_btn1);
		softAddBtn = (Button) findViewById(R.id.add_btn2);
		softReduceBtn = (Button) findViewById(R.id.reduce_btn2);
		// 下一步按钮
		nextStepBtn = (Button) findViewById(R.id.nect_step_btn);

		houseTypeRG = (RadioGroup) findViewById(R.id.house_type_rg);
		newHouseRB = (RadioButton) findViewById(R.id.new_house_rb);
		secondHouseRB = (RadioButton) findViewById(R.id.second_house_rb);

		checkBox1 = (CheckBox) findViewById(R.id.cb1);
		checkBox2 = (CheckBox) findViewById(R.id.cb2);
		checkBox3 = (CheckBox) findViewById(R.id.cb3);
		checkBox4 = (CheckBox) findViewById(R.id.cb4);
		checkBox5 = (CheckBox) findViewById(R.id.cb5);
		checkBox6 = (CheckBox) findViewById(R.id.cb6);
		checkBoxList = new ArrayList<CheckBox>();
		checkBoxList.add(checkBox1);
		checkBoxList.add(checkBox2);
		checkBoxList.add(checkBox3);
		checkBoxList.add(checkBox4);
		checkBoxList.add(checkBox5);
		checkBoxList.add(checkBox6);

		// Listeners must be set before the restored selections below are checked, because those
		// `setChecked` calls then run the checked-change handlers.
		setViewListener();
		
		titleLayout.setTitleName(R.string.budget_setting);
		titleLayout.setFunc1TextOrResId("", R.drawable.ic_topbar_next_step_bg);
		titleLayout.setFunc1Listener(this);
		
		Intent intent = getIntent();
		isFromBackAct = intent.getBooleanExtra("come_from_second_act", false);
		if (isFromBackAct) {
			hardBudgetPrice = intent.getIntExtra("hardBudget", 0);
			softBudgetPrice = intent.getIntExtra("softBudget", 0);

			type = intent.getIntExtra("type", 0);
			area = intent.getIntExtra("area", 0);
			// A type above 2 falls back to 1, so a stored 5 shows as a new house.
			if (type > 2) {
				type = 1;
			}
			if (area > 6) {
				area = 1;
			}
			// Checking a radio button runs the group handler, which writes the same value back
			// into `type`.
			if (type == NEW_HOUSE_INDEX) {
				newHouseRB.setChecked(true);
			} else if (type == SECOND_HOUSE_INDEX) {
				secondHouseRB.setChecked(true);
			}

			// Area 3 checks `checkBox3` at index 2, and the handler sets `area` to 3 again; area 0
			// leaves every box unchecked.
			if (area != 0) {
				checkBoxList.get(area - 1).setChecked(true);
			}
		} else {
			hardBudgetPrice = 100000;// 设置硬装预算默认值
			softBudgetPrice = 100000;// 设置软装默认值
		}
		// 设置金额显示和总金额
		updateBudgetText(hardPriceTV, hardBudgetPrice);
		updateBudgetText(softPriceTV, softBudgetPrice);
		updateBudgetText(sumBudgetPrice, hardBudgetPrice + softBudgetPrice);
	}

	private void setViewListener() {
		houseTypeRG.setOnCheckedChangeListener(this);
		checkBox1.setOnCheckedChangeListener(this);
		checkBox2.setOnCheckedChangeListener(this);
		checkBox3.setOnCheckedChangeListener(this);
		checkBox4.setOnCheckedChangeListener(this);
		checkBox5.setOnCheckedChangeListener(this);
		checkBox6.setOnCheckedChangeListener(this);
		findViewById(R.id.hard_fitment_help).setOnClickListener(this);
		findViewById(R.id.soft_fitment_help).setOnClickListener(this);
		titleLayout.setBackListener(this);
		nextStepBtn.setOnClickListener(this);
		hardAddBtn.setOnClickListener(this);
		hardReduceBtn.setOnClickListener(this);
		softAddBtn.setOnClickListener(this);
		softReduceBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.hard_fitment_help:
			// 显示硬装说明提示
			showToast(R.string.hard_fitment_help);
			break;
		case R.id.add_btn1:
			hardBudgetPrice += UNIT;
			// Capped at 1000000, so 1000000 plus 10000 becomes 1000000 again.
			if (hardBudgetPrice > 1000000) {
				hardBudgetPrice = 1000000;
			}
			updateBudgetText(hardPriceTV, hardBudgetPrice);
			updateBudgetText(sumBudgetPrice, hardBudgetPrice + softBudgetPrice);
			break;

		case R.id.reduce_btn1:
			// A step that would go below zero is ignored entirely, so 5000 stays 5000 and nothing
			// is refreshed.
			if (hardBudgetPrice - UNIT >= 0) {
				hardBudgetPrice -= UNIT;
				updateBudgetText(hardPriceTV, hardBudgetPrice);
				updateBudgetText(sumBudgetPrice, hardBudgetPrice
						+ softBudgetPrice);
			}
			break;
		case R.id.soft_fitment_help:
			// 显示软装说明提示
			showToast(R.string.soft_fitment_help);
			break;
		case R.id.add_btn2:
			softBudgetPrice += UNIT;
			if (softBudgetPrice > 1000000) {
				softBudgetPrice = 1000000;
			}
			updateBudgetText(softPriceTV, softBudgetPrice);
			updateBudgetText(sumBudgetPrice, hardBudgetPrice + softBudgetPrice);
			break;

		case R.id.reduce_btn2:
			if (softBudgetPrice - UNIT >= 0) {
				softBudgetPrice -= UNIT;
				updateBudgetText(softPriceTV, softBudgetPrice);
				updateBudgetText(sumBudgetPrice, hardBudgetPrice
						+ softBudgetPrice);
			}
			break;
		// 下一步按钮
		case R.id.nect_step_btn:
		// The title bar's func1 click shares this path with the next-step button.
		case R.id.tvRightFunc1:
			Intent intent = new Intent(mContext, BudgetSettingSecondStepAct.class);
			intent.putExtra("hard_budget", hardBudgetPrice);
			intent.putExtra("soft_budget", softBudgetPrice);
			intent.putExtra("type", type);
			intent.putExtra("area", area);
			// When this screen was opened from the second step, the values go back as
			// `RESULT_NEXT` and this screen closes, instead of stacking another second step.
			if (isFromBackAct) {
				setResult(RESULT_NEXT, intent);
				finish();
			} else {
				mActivity.startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		// After `finish()` the case falls through into `default`, which only breaks.
		case R.id.imavBack:
			finish();
		default:
			break;
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any result equal to `RESULT_DONE` also closes this
		// screen.
		if (resultCode == BudgetSettingSecondStepAct.RESULT_DONE) {
			finish();
		}
	}

	/**
	 * 更新预算
	 * 
	 * @param txt_budget
	 *            预算文本框
	 * @param budget
	 *            预算金额
	 */
	private void updateBudgetText(TextView txt_budget, int budget) {
		// The amount is turned into a float of units before formatting, so 120000 becomes 12.0f.
		String text = ADCustomStringUtil.convertToFloatOneBit(budget
				* 1.0f / UNIT);
		txt_budget.setText(text);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Makes the boxes behave as a single choice. Every other checked box is cleared with its
		// listener detached, so clearing it does not re-enter this handler. The box that was
		// clicked sets `area` to its 1-based position.
		if (isChecked) {
			for (int i = 0; i < checkBoxList.size(); i++) {
				CheckBox cb = checkBoxList.get(i);
				if (cb != buttonView && cb.isChecked()) {
					// 为避免循环进入onCheckedChanged方法导致死循环(只让用户点击某一个使其进入,其他的都不进入该方法)
					cb.setOnCheckedChangeListener(null);
					cb.setChecked(false);
					cb.setOnCheckedChangeListener(this);
				} else if (cb == buttonView) {
					area = i + 1;
				}
			}
		} else {
			// Unchecking the selected box re-checks it, so a chosen area cannot be cleared. The
			// re-check runs this handler again with `isChecked` true, which recomputes `area`.
			buttonView.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves `type` as it was.
		if (checkedId == R.id.new_house_rb) {
			type = NEW_HOUSE_INDEX;
		} else if (checkedId == R.id.second_house_rb) {
			type = SECOND_HOUSE_INDEX;
		}
	}
}
