/*
 * Shows a form for applying for a designer or a foreman service, and posts the filled-in form to
 * "v2/jiaju/case/apply.json". The two radio groups set the service type and gender. Tapping a
 * house-type, style, budget or city field loads its options asynchronously, shows a progress
 * dialog, and then opens a wheel picker in the matching completion callback. Submit checks the
 * fields in a fixed order before it posts the request and sends a data-collection record. Success
 * clears the form, while failure keeps it.
 */
package com.elladex.fitmentcase.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elladex.R;
import com.elladex.fitmentcase.bean.ConditionBean;
import com.elladex.lookpreferential.AllCityBean;
import com.elladex.lookpreferential.CityUtils;
import com.elladex.service.Service;
import com.elladex.utils.ConditionUtils;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.StringUitls;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.SingleWheel;
import com.elladex.view.wheelView.WheelFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：服务申请Fragment
 * 描述：提交找设计师/找工长的服务申请
 */
@SuppressLint("ValidFragment")
public class FitmentServiceApplyFragment extends Fragment implements
		Service.OnFaultHandler, Service.OnSuccessHandler, RadioGroup.OnCheckedChangeListener,
		View.OnClickListener ,ConditionUtils.OnRequestComplateListener,CityUtils.OnRequestCityComplateListener {
	private View mRoot;
	private EditText mEditName;
	private EditText mEditPhone;
	private TextView mEditCity;
	private TextView mEditHouseType;
	private TextView mEditHouseStyle;
	private TextView mEditHouseCost;
	private EditText mEditEsfate;
	private EditText mEditRemark;
	private Button mSubmitBtn;
	private HttpUtils mRequest;
	private HashMap<String, String> mParams;
	/**
	 * Sent as the "type" parameter: 1 for a designer and 2 for a foreman, switched in
	 * onCheckedChanged.
	 */
	private int mCurType = TYPE_DESIGNER;
	/**
	 * Either "m" or "f", sent as the "gender" parameter.
	 */
	private String mGender = "m";
	private static final int TYPE_DESIGNER = 1;
	private static final int TYPE_FOREMAN = 2;
	/**
	 * Holds only the most recently shown dialog, which is the one hideDialog dismisses.
	 */
	protected ProgressDialog dialog = null;
	/**
	 * Human-readable label of the service type, used only in the data-collection record.
	 */
	private String mSeletType="找设计师";
	private Context mContext;
	/**
	 * Recreated on every click and read later in onRequestComplate, so the options appear on the
	 * picker for the view tapped last.
	 */
	private SingleWheel wheel;
	/**
	 * City picker, built again on each successful city load.
	 */
	private DoubleWheel dwheel;
	public FitmentServiceApplyFragment() {
		super();
	}

	public FitmentServiceApplyFragment(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces any context passed to the constructor, so the no-argument constructor also has
		// a context once the fragment is attached.
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fr_fitment_service_apply, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView, so mRoot is already inflated when the views are looked up here.
		super.onActivityCreated(savedInstanceState);
		((RadioGroup) mRoot.findViewById(R.id.service_type))
				.setOnCheckedChangeListener(this);
		((RadioGroup) mRoot.findViewById(R.id.radio_gender))
				.setOnCheckedChangeListener(this);
		mEditName = (EditText) mRoot.findViewById(R.id.designer_edit_name);
		mEditPhone = (EditText) mRoot.findViewById(R.id.designer_edit_phone);
		mEditCity = (TextView) mRoot.findViewById(R.id.designer_edit_city);
		mEditHouseType = (TextView) mRoot
				.findViewById(R.id.designer_edit_house_type);
		mEditHouseStyle = (TextView) mRoot
				.findViewById(R.id.designer_edit_house_style);
		mEditHouseCost = (TextView) mRoot
				.findViewById(R.id.designer_edit_buget);
		mEditEsfate = (EditText) mRoot
				.findViewById(R.id.designer_edit_community);
		mEditRemark = (EditText) mRoot.findViewById(R.id.designer_edit_remark);
		mSubmitBtn = (Button) mRoot.findViewById(R.id.designer_submit);
		mSubmitBtn.setOnClickListener(this);
		mEditHouseType.setOnClickListener(this);
		mEditHouseStyle.setOnClickListener(this);
		mEditHouseCost.setOnClickListener(this);
		mEditCity.setOnClickListener(this);
	}

	/**
	 * Sends the form in the background and routes the result to onSuccess or onFault. The progress
	 * dialog stays open until one of them runs.
	 */
	private void doRequest() {
		showProgressdialog("正在提交数据");
		mRequest = new HttpUtils(HttpUtils.MethodType.METHOD_POST, "v2/jiaju/case/apply.json");
		mParams = new HashMap<String, String>();
		mParams.put("type", String.valueOf(mCurType));
		mParams.put("name", mEditName.getText().toString().trim());
		mParams.put("gender", mGender);
		mParams.put("phone", mEditPhone.getText().toString().trim());
		// The four picker fields send their view tags, not their visible text. Validation in
		// onClick, by contrast, checks only the visible text.
		mParams.put("city", (String)mEditCity.getTag());
		mParams.put("house_type", (String)mEditHouseType.getTag());
		mParams.put("house_style", (String)mEditHouseStyle.getTag());
		mParams.put("house_cost", (String)mEditHouseCost.getTag());
		mParams.put("house_estate", mEditEsfate.getText().toString().trim());
		mParams.put("remark", mEditRemark.getText().toString().trim());
		mRequest.setParams(mParams);
		mRequest.setOnFaultHandler(this);
		mRequest.setOnSuccessHandler(this);
		mRequest.asyncExecute(getActivity());
	}

	@Override
	public void onSuccess(Object result) {
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(getActivity(), "申请成功", 0).show();
		hideDialog();
		// Resets the text fields only: the radio selections and the picker tags keep their values
		// for the next application.
		clearViewDate();
	}

	@Override
	public void onFault(Exception ex) {
		Toast.makeText(getActivity(), "申请失败", 0).show();
		hideDialog();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener, and their button ids do not overlap, so one
		// switch handles type and gender.
		switch (checkedId) {
		case R.id.designer:
			mSeletType = "找设计师";
			mCurType = TYPE_DESIGNER;
			break;
		case R.id.foreman:
			mSeletType = "找工长";
			mCurType = TYPE_FOREMAN;
			break;
		case R.id.male:
			mGender = "m";
			break;
		case R.id.female:
			mGender = "f";
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A wheel is created on every click, including submit and city, which do not use it.
		wheel = new SingleWheel(mContext, v);
		switch (v.getId()) {
		case R.id.designer_edit_house_type:
			// "type", "style" and "cost" select which option list ConditionUtils loads.
			loadingData("type");
			break;
		case R.id.designer_edit_house_style:
			loadingData("style");
			break;
		case R.id.designer_edit_buget:
			loadingData("cost");
			break;
		case R.id.designer_edit_city:
			showProgressdialog("正在加载数据");
			// The city field uses CityUtils and a two-column picker instead of the single wheel.
			new CityUtils().asyncRequest(mContext, "city", this);
			break;
		case R.id.designer_submit:
			// The checks run in order and only the first failure is reported. A duration of 1 is
			// Toast.LENGTH_LONG. For example, an empty name with a bad phone shows only "姓名不能为空".
			if (mEditName.getText().toString().trim().equals("")) {
				Toast.makeText(mContext, "姓名不能为空", 1).show();
			} else if (mEditPhone.getText().toString().trim().equals("")) {
				Toast.makeText(mContext, "电话不能为空", 1).show();
			} else if (!StringUitls.isMobileNO(mEditPhone.getText().toString()
					.trim())) {
				Toast.makeText(mContext, "电话号码格式不正确", 1).show();
			} else if (mEditCity.getText().toString().trim().equals("")) {
				Toast.makeText(mContext, "城市不能为空", 1).show();
			} else if (mEditHouseType.getText().toString().trim().equals("")) {
				Toast.makeText(mContext, "房厅卫不能为空", 1).show();
			} else if (mEditHouseStyle.getText().toString().trim().equals("")) {
				Toast.makeText(mContext, "风格不能为空", 1).show();
			} else if (mEditHouseCost.getText().toString().trim().equals("")) {
				Toast.makeText(mContext, "预算不能为空", 1).show();
			} else {
				doRequest();
				// Runs right after the request starts and before onSuccess clears the fields, so
				// it still reads the submitted values.
				caijiServiceRequestData();
			}
			break;
		}
	}
	private void loadingData(String dateType){
		showProgressdialog("正在加载数据");
		// The result arrives in onRequestComplate, which also closes the dialog.
		new ConditionUtils().asyncRequest(mContext, dateType, this); 
	}
	
	@Override
	public void onRequestComplate(int code,List<ConditionBean> datas) {
		hideDialog();
		if (code == 0) {
			// On code 0 the options fill the wheel from the latest click. Any other code shows a
			// failure toast and no picker.
			wheel.init(wheel);
			wheel.setConditionAdapter(datas);
			wheel.show();
		} else {
			Toast.makeText(mContext, "数据加载失败", 0).show();
		}
		
	}
	@Override
	public void OnRequestCityComplate(int code,List<AllCityBean> datas) {
		hideDialog();
		if (code == 0) {
			// The factory receives mEditCity as the view the chosen city is written to.
			dwheel = WheelFactory.getDoubleWheelWithCityAndCountiesBeanVisible(mContext, datas, mEditCity);
			dwheel.setLeftButtonText();
			dwheel.show();
		} else {
			Toast.makeText(mContext, R.string.load_city_failure, 0).show();
		}
		
	}
	/**
	 * @Title : caijiServiceRequestData
	 * @Type : FitmentServiceApplyFragment
	 * @Description : 采集请求模块数据
	 */
	private void caijiServiceRequestData() {
		// Records the visible, untrimmed text under the table "jiaju_decorate_apply", unlike the
		// trimmed values and tags posted in doRequest.
		Map<String, String> data = new HashMap<String, String>();
		data.put("table", "jiaju_decorate_apply");
		data.put("apply_type", mSeletType);
		data.put("apply_name", mEditName.getText().toString());
		data.put("apply_sjh", mEditPhone.getText().toString());
		data.put("house_type", mEditHouseType.getText().toString());
		data.put("decorat_style", mEditHouseStyle.getText().toString());
		data.put("decorat_budget", mEditHouseCost.getText().toString());
		data.put("apply_city", mEditCity.getText().toString());
		data.put("apply_village", mEditEsfate.getText().toString());
		data.put("apply_remark", mEditRemark.getText().toString());
		DataCollectionUtil.sendLejuData(mContext, data);
	}
	/**
	 * @Title : showProgressdialog
	 * @Type : FitmentServiceApplyFragment
	 * @Description : 显示进度条
	 * @param msg
	 */
	private void showProgressdialog(String msg) {
		// A new dialog on each call, non-cancelable, so only the matching callback closes it.
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(msg == null ? "" : msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	private void hideDialog() {
		// Does nothing when no dialog has been shown or it is already dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	private void clearViewDate(){
		mEditName.setText(null);
		mEditPhone.setText(null);
		mEditHouseType.setText(null);
		mEditHouseStyle.setText(null);
		mEditHouseCost.setText(null);
		mEditCity.setText(null);
		mEditEsfate.setText(null);
		mEditRemark.setText(null);
	}
}
