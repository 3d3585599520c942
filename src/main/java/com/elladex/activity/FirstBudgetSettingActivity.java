/*
 * Collects a first-time renovation budget, a room-layout choice and a style choice, then either
 * passes them on or saves defaults. The budget moves in steps of 10000 between 0 and 1,000,000 and
 * is shown in units of ten thousand. The "comeFromBackActivity" extra read in onAddConentView
 * picks the mode for initData, setListener and the Next button. When it is true, saved values are
 * preloaded and Next returns them with RESULT_NEXT. When it is false, Next opens
 * FirstBudgetSetting2Activity for a result, and the title's skip action runs setup, which writes
 * data in the background and opens HomeActivity.
 */
package com.elladex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.service.Service;
import com.elladex.service.db.DSSetup;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.utils.BudgetCalculator;
import com.elladex.view.WideBackgroundCheckBox;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FirstBudgetSettingActivity extends BaseActivity {
	/**
	 * Result code handed back to the caller when Next is pressed in return mode.
	 */
	public static final int RESULT_NEXT = 12;
	/**
	 * Request code that onActivityResult matches to tell FirstBudgetSetting2Activity's results
	 * apart from any other.
	 */
	private static final int REQUEST_CODE = 223;
	/**
	 * Step size for the minus and plus buttons; 100 * UNIT (1,000,000) is also the upper cap.
	 */
	private static final int UNIT = 10000;
	private static final String TAG = "FirstBudgetSettingActivity";
	
	private TitleLayout titleLayout;
	
	/**
	 * Room-layout boxes in a fixed order; the stored room value is a box's position plus one, so
	 * the order of the adds in initView fixes the saved codes.
	 */
	private List<WideBackgroundCheckBox> house_room = new ArrayList<WideBackgroundCheckBox>();
	
	/**
	 * Style boxes, indexed the same 1-based way as house_room to give the stored type value.
	 */
	private List<WideBackgroundCheckBox> house_types = new ArrayList<WideBackgroundCheckBox>();

	private WideBackgroundCheckBox box_size_tvYiJu = null;

	private WideBackgroundCheckBox box_size_tvErJu = null;

	private WideBackgroundCheckBox box_size_tvSanJu = null;

	private WideBackgroundCheckBox box_size_tvSiJu = null;

	private WideBackgroundCheckBox box_size_tvFuShi = null;

	private WideBackgroundCheckBox box_size_tvYuCeng = null;

	private WideBackgroundCheckBox box_size_tvOther = null;

	private WideBackgroundCheckBox box_style_simple = null;

	private WideBackgroundCheckBox box_style_morden = null;

	private WideBackgroundCheckBox box_style_European = null;

	private WideBackgroundCheckBox box_style_Chinese = null;

	private WideBackgroundCheckBox box_style_Classical = null;

	private WideBackgroundCheckBox box_style_farmland = null;

	private WideBackgroundCheckBox box_style_other = null;

	private Button btn_minus = null;
	private Button btn_plus = null;

	private TextView txt_budget = null;

	/**
	 * The true starting value is always replaced in onAddConentView, where a missing extra gives
	 * false.
	 */
	private boolean comeFromBackActivity = true;
	
	/** 初始预算 */
	private int budget = 100000;
	
	/** 房间数量 */
	private int room = 0;
	
	/** 房屋风格 */
	private int type = 0;

	@Override
	protected View onAddConentView() {
		comeFromBackActivity = getIntent().getBooleanExtra("comeFromBackActivity", false);
		// The guide overlay is a one-time hint: the flag is cleared and persisted before it is
		// shown, so later visits skip it.
		if (((AppContext) getApplication()).isNeedShowBudgetFirst()) {
			((AppContext) getApplication()).setNeedShowBudgetFirst(false);
			((AppContext) getApplication()).updateNeedShowBudgetFirst();
			showFuDongView(R.drawable.budget_setting_one);
		}
		return inflateView(R.layout.ac_first_budget_setting);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		btn_plus = (Button) findViewById(R.id.btnFirstBudgetPlus);
		btn_minus = (Button) findViewById(R.id.btnFirstBudgetMinus);
		txt_budget = (TextView) findViewById(R.id.tvFirstBudget);
		box_size_tvYiJu = (WideBackgroundCheckBox) findViewById(R.id.tvYiJu);
		box_size_tvErJu = (WideBackgroundCheckBox) findViewById(R.id.tvErJu);
		box_size_tvSanJu = (WideBackgroundCheckBox) findViewById(R.id.tvSanJu);
		box_size_tvSiJu = (WideBackgroundCheckBox) findViewById(R.id.tvSiJu);
		box_size_tvFuShi = (WideBackgroundCheckBox) findViewById(R.id.tvFuShi);
		box_size_tvYuCeng = (WideBackgroundCheckBox) findViewById(R.id.tvYueCeng);
		box_size_tvOther = (WideBackgroundCheckBox) findViewById(R.id.tvOther1);

		house_room.add(box_size_tvYiJu);
		house_room.add(box_size_tvErJu);
		house_room.add(box_size_tvSanJu);
		house_room.add(box_size_tvSiJu);
		house_room.add(box_size_tvFuShi);
		house_room.add(box_size_tvYuCeng);
		house_room.add(box_size_tvOther);

		box_style_simple = (WideBackgroundCheckBox) findViewById(R.id.tvJianYue);
		box_style_morden = (WideBackgroundCheckBox) findViewById(R.id.tvXianDai);
		box_style_European = (WideBackgroundCheckBox) findViewById(R.id.tvOuShi);
		box_style_Chinese = (WideBackgroundCheckBox) findViewById(R.id.tvZhongSHi);
		box_style_Classical = (WideBackgroundCheckBox) findViewById(R.id.tvGuDian);
		box_style_farmland = (WideBackgroundCheckBox) findViewById(R.id.tvTianYuan);
		box_style_other = (WideBackgroundCheckBox) findViewById(R.id.tvOther2);
		
		house_types.add(box_style_simple);
		house_types.add(box_style_morden);
		house_types.add(box_style_European);
		house_types.add(box_style_Chinese);
		house_types.add(box_style_Classical);
		house_types.add(box_style_farmland);
		house_types.add(box_style_other);
	}

	@Override
	protected void initData() {
		if (comeFromBackActivity) {
			// Falls back to the current budget (100000) when the caller sends no budget.
			budget = getIntent().getIntExtra("budget", budget);
			updateBudgetText();
			try {
				// Reads the saved summary row with id 1; room and type are 1-based and 0 means
				// nothing chosen, so only positive values check box room - 1 or type - 1.
				BudgetSumBean sum = BudgetSumBean.queryById(getHelper().getBudgetSumDao(), 1, getHelper());
				room = sum.getRoom();
				type = sum.getType();
				if (room > 0) {
					house_room.get(room - 1).setChecked(true);
				}
				if (type > 0) {
					house_types.get(type - 1).setChecked(true);
				}
			} catch (SQLException e) {
				Log.e(TAG, "读取数据库信息异常：", e);
			}
		}
		titleLayout.setBackBtnShow(false);
		// The skip button is visible only in first-run mode, and setListener wires it only in that
		// mode.
		titleLayout.setFuncShow(!comeFromBackActivity, false);
		titleLayout.setTitleName("初次预算设置");
		titleLayout.setFunc1TextOrResId("跳过", 0);
	}

	@Override
	protected void setListener() {
		if (!comeFromBackActivity) {
			titleLayout.setFunc1Listener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "first_budget_setting_skip", "‘初始预算设置1’点击‘跳过’");
					setup();
				}
			});
			titleLayout.setBackListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			// The user stepped back from the second screen; adopting its budget keeps any change
			// made there visible here.
			if (resultCode == FirstBudgetSetting2Activity.RESULT_BACK) {
				budget = data.getIntExtra("budget", budget);
				updateBudgetText();
			} else if (resultCode == FirstBudgetSetting2Activity.RESULT_DONE) {
				// The flow finished on the second screen, so this step closes too instead of
				// staying on the stack.
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnFirstBudgetMinus:
			// A step down happens only if the result stays non-negative; e.g. 5000 stays 5000,
			// while 15000 becomes 5000.
			if (budget - UNIT >= 0) {
				budget -= UNIT;
				updateBudgetText();
			}
			break;
		case R.id.btnFirstBudgetPlus:
			budget += UNIT;
			// The plus step is clamped, e.g. 995000 + 10000 = 1,005,000 becomes 1,000,000.
			if (budget >= 100 * UNIT) {
				budget = 100 * UNIT;
			}
			updateBudgetText();
			break;
		case R.id.tvYiJu:
		case R.id.tvErJu:
		case R.id.tvSanJu:
		case R.id.tvSiJu:
		case R.id.tvFuShi:
		case R.id.tvYueCeng:
		case R.id.tvOther1:
			// The clicked box becomes the only checked one in its group, and its 1-based position
			// is stored.
			room = setChecked(house_room, id);
			break;
		case R.id.tvJianYue:
		case R.id.tvXianDai:
		case R.id.tvOuShi:
		case R.id.tvZhongSHi:
		case R.id.tvGuDian:
		case R.id.tvTianYuan:
		case R.id.tvOther2:
			type = setChecked(house_types, id);
			break;
		case R.id.btnNext: {
			if (comeFromBackActivity) {
				Intent intent = new Intent();
				// Only in return mode is the budget clamped to at least 0 and cut down to whole
				// thousands, e.g. 123456 becomes 123000; the forward path sends it unchanged.
				if (budget < 0)
					budget = 0;
				budget = budget / 1000 * 1000;
				intent.putExtra("budget", budget);
				intent.putExtra("type", type);
				intent.putExtra("room",room);
				setResult(RESULT_NEXT, intent);
				finish();
			} else {
				Intent intent = new Intent(this, FirstBudgetSetting2Activity.class);
				intent.putExtra("budget", budget);
				intent.putExtra("type", type);
				intent.putExtra("room",room);
				mActivity.startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		}
		}
	}
	
	private void updateBudgetText() {
		// Converts to ten-thousand units before formatting, e.g. 100000 is passed as 10.0f.
		String text = ADCustomStringUtil.convertToFloatOneBit(budget * 1.0f / 10000.0f);
		txt_budget.setText(text);
	}
	
	/**
	 * 
	 * @param list
	 * @param id
	 * @return 所选中的下标，范围从1开始
	 */
	private int setChecked(List<WideBackgroundCheckBox> list, int id) {
		// Gives single-choice behaviour in a group: each box is checked only if its id matches.
		// When no id matches, the index stays 0 and the method returns 1.
		int checkedIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			WideBackgroundCheckBox box = list.get(i);
			int boxId = box.getId();
			boolean isMatch = (boxId == id);
			if (isMatch)
				checkedIndex = i;
			box.setChecked(isMatch);
		}
		return checkedIndex+1;
	}
	
	private void setup() {
		// The budget is split into parts by BudgetCalculator's default ratio before being handed
		// to DSSetup along with room and type.
		DSSetup ds = new DSSetup(getHelper(), room, type, BudgetCalculator.processArrayByDefaultRatio(budget));
		ds.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				// On success the need-to-budget flag is cleared and persisted, so onKeyDown stops
				// asking for exit confirmation, then the home screen replaces this one.
				hideUncancelProgressDialog();
				((AppContext) getApplication()).setNeedToBudget(false);
				((AppContext) getApplication()).updateSharedPreferences();
				Intent intent = new Intent();
				intent.setClass(mContext, HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		ds.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				// On failure the dialog is closed and the error only logged, so the user stays on
				// this screen.
				hideUncancelProgressDialog();
				Log.e(TAG, "生成数据失败 setup", ex);
			}
		});
		// The dialog is shown before the background call starts so that either handler can close
		// it.
		showUncancelProgressDialog(null);
		ds.asyncExecute(this);
	} 

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// While a budget is still required, back asks for exit confirmation; otherwise it just
			// closes. Either way the key is consumed by returning true.
			if(((AppContext)getApplication()).isNeedToBudget()){
				new AlertDialog.Builder(this).setTitle(null).setMessage("是否确认退出钱管家？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}else{
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
