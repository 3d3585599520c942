/*
 * Bottom bar of up to three contact buttons for a case or foreman page. setContacts shows one
 * button row per ContactType, up to three, and tags each button with its ContactType; the type
 * string decides the icon and label. A click with no contacts shows a toast. Otherwise it fires
 * the ClickCallBack and builds a tracking map whose table and name keys depend on from. It then
 * has handleClick open a call dialog, the messaging screen or an app-launch dialog, which also
 * adds consult_type, and sends the map through DataCollectionUtil. setContacts must run before
 * clicks can do anything but show the toast.
 */
package com.elladex.foreman_and_designer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elladex.R;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.utils.DataCollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发在案例页面，工长页面
 * 最下方的按钮（呼叫，短信，微信，QQ）
 * 
 *
 */
public class SmsCallAndOtherFunctionView extends LinearLayout implements
		View.OnClickListener {
	/**
	 * The switch in onClick has cases only for 1 and 2, so from set to 3 sends a map holding only
	 * consult_type.
	 */
	public static final int FROM_FITMENT = 3;

	/**
	 * These values are compared with ContactType.getType(); note that the CALL constant holds
	 * "service400" and SMS holds "phone".
	 */
	private final String CALL = "service400";
	private final String SMS = "phone";
	private final String WECHAT = "weixin";
	private final String QQ = "qq";
	private LinearLayout firstLinear, secondLinear, thirdLinear;
	private Button firstBtn, secondBtn, thirdBtn;
	private ArrayList<LinearLayout> linearList;
	private ArrayList<Button> btnList;
	/**
	 * 联系方式
	 */
	private ArrayList<DesignerGridItemBean.ContactType> contact;
	/**
	 * 设计师或工长名字
	 */
	private String name;
	private View mRoot;
	private String phoneNo;
	private String caseName;

	private int from;

	public SmsCallAndOtherFunctionView(Context context) {
		super(context);
		init();
	}

	public SmsCallAndOtherFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SmsCallAndOtherFunctionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mRoot = View.inflate(getContext(), R.layout.sms_call_and_other_container, this);
		firstLinear = (LinearLayout) findViewById(R.id.first_btn_linear);
		secondLinear = (LinearLayout) findViewById(R.id.second_btn_linear);
		thirdLinear = (LinearLayout) findViewById(R.id.third_btn_linear);
		firstBtn = (Button) findViewById(R.id.foreman_first_button);
		secondBtn = (Button) findViewById(R.id.foreman_second_button);
		thirdBtn = (Button) findViewById(R.id.foreman_third_button);
		linearList = new ArrayList<LinearLayout>();
		btnList = new ArrayList<Button>();
		btnList.add(firstBtn);
		btnList.add(secondBtn);
		btnList.add(thirdBtn);
		linearList.add(firstLinear);
		linearList.add(secondLinear);
		linearList.add(thirdLinear);
		firstBtn.setOnClickListener(this);
		secondBtn.setOnClickListener(this);
		thirdBtn.setOnClickListener(this);
	}

	public void setContacts(ArrayList<DesignerGridItemBean.ContactType> contact, String name,
			String caseName) {
		this.contact = contact;
		this.name = name;
		this.caseName = caseName;
		// Caps at three buttons: five contacts fill all three rows, one contact shows only the
		// first row, and unused rows keep their layout visibility.
		int size = Math.min(contact.size(), btnList.size());
		for (int i = 0; i < size; i++) {
			linearList.get(i).setVisibility(View.VISIBLE);
			DesignerGridItemBean.ContactType type = contact.get(i);
			Button btn = btnList.get(i);
			// onClick later reads this tag to learn which contact the button stands for.
			btn.setTag(type);
			if (CALL.equals(type.getType())) {
				btn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.call_btn, 0, 0, 0);
				btn.setText("呼叫");
			} else if (SMS.equals(type.getType())) {
				btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sms_btn,
						0, 0, 0);
				btn.setText("短信");
			} else if (WECHAT.equals(type.getType())) {
				btn.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.wechat_btn, 0, 0, 0);
				btn.setText("微信");
			} else if (QQ.equals(type.getType())) {
				btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qq_btn,
						0, 0, 0);
				btn.setText("QQ");
			}
		}
	}

	public void setFrom(int from) {
		this.from = from;
	}

	@Override
	public void onClick(View v) {
		if (contact == null) {
			Toast.makeText(getContext(), "联系方式加载失败！", Toast.LENGTH_LONG).show();
		} else {
			// The callback runs before tracking data is built and before any dialog or intent.
			if (clickCallBack != null) {
				clickCallBack.clickCallback();
			}
			HashMap<String, String> dataCollection = new HashMap<String, String>();
			// The default from of 0 matches no case, leaving the map without table or name keys.
			switch (from) {
			case 1:
				dataCollection.put("table", "jiaju_designer_consult");
				dataCollection.put("designer_name", name);
				dataCollection.put("design_name", caseName);
				break;
			case 2:
				dataCollection.put("table", "jiaju_foreman_consult");
				dataCollection.put("foreman_name", name);
				break;
			}
			// All three button ids fall through to one handler because the tag, not the id,
			// carries the contact.
			switch (v.getId()) {
			case R.id.foreman_first_button:
			case R.id.foreman_second_button:
			case R.id.foreman_third_button:
				handleClick((DesignerGridItemBean.ContactType) v.getTag(), dataCollection);
				break;

			}

			// Sent after handleClick so consult_type is included; an unrecognised type string
			// sends the map without it.
			DataCollectionUtil.sendLejuData(getContext(), dataCollection);
		}
	}

	private void handleClick(DesignerGridItemBean.ContactType type,
			HashMap<String, String> dataCollection) {
		// Call and SMS add consult_type after starting their action, and the chat types add it
		// first; either way it is in the map before onClick sends it.
		if (CALL.equals(type.getType())) {
			// 拨打400电话
			showCallDialog(type.getValue());
			dataCollection.put("consult_type", "电话");
		} else if (SMS.equals(type.getType())) {
			// 发送短信
			sendSMS(type.getValue());
			dataCollection.put("consult_type", "短信");
		} else if (WECHAT.equals(type.getType())) {
			dataCollection.put("consult_type", "微信");
			// 微信
			wechat(type.getValue());
		} else if (QQ.equals(type.getType())) {
			// qq
			dataCollection.put("consult_type", "qq");
			qq(type.getValue());
		}
	}

	/**
	 * Shows the number in a confirmation dialog; on confirm, ACTION_CALL places the call directly,
	 * which Android permits only with the call-phone permission.
	 */
	private void showCallDialog(final String phone) {
		AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示")
				.setMessage(getContext().getString(R.string.call_tip, phone))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phone));
						getContext().startActivity(intent);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	private void sendSMS(String phone) {
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("smsto:" + phone);
		mIntent.setData(uri);
		// The message body is built from a string resource formatted with the name, using an empty
		// string when name is null.
		mIntent.putExtra("sms_body",
				getContext().getString(R.string.consult_sms_body, name == null ? "" : name));
		getContext().startActivity(mIntent);
	}

	/**
	 * The dialog shows the account id so the user can look it up; confirm starts the chat app's
	 * launcher by explicit package and class.
	 */
	private void wechat(final String wechat) {
		AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示")
				.setMessage(getContext().getString(R.string.qq_and_wechat_tip, name, "微信", wechat, "微信"))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent();
							// NEW_TASK lets the launch work from a non-activity context.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClassName("com.tencent.mm",
									"com.tencent.mm.ui.LauncherUI");
							getContext().startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getContext(), "您还没有安装微信！",
									Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	/**
	 * Same flow as wechat, launching the other chat app by its explicit package and entry
	 * activity.
	 */
	private void qq(final String qq) {
		AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示")
				.setMessage(getContext().getString(R.string.qq_and_wechat_tip, name, "QQ", qq, "QQ"))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClassName("com.tencent.mobileqq",
									"com.tencent.mobileqq.activity.SplashActivity");
							getContext().startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getContext(), "您还没有安装qq！",
									Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	/**
	 * Optional hook run on each click once contacts are set; null skips it.
	 */
	private ClickCallBack clickCallBack;

	public void setClickCallBack(ClickCallBack callBack) {
		this.clickCallBack = callBack;
	}

	public interface ClickCallBack {
		public void clickCallback();
	}
}
