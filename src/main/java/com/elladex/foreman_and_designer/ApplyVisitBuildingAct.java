/*
 * Screen for booking a visit to a building site, showing the BuildingBean passed in the intent and
 * collecting name, phone, gender and city. Clicks go through onClick. The dropdown loads cities
 * via CityUtils and opens a two-wheel picker that receives the city view. The commit button runs
 * commit, which validates the fields and only then calls commitData. commitData saves the building
 * locally and posts the form to the subscribe endpoint, and onSuccess or onFault close the
 * progress dialog. The city code is read from the city TextView's tag.
 */
package com.elladex.foreman_and_designer;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.foreman_and_designer.bean.BuildingBean;
import com.elladex.lookpreferential.AllCityBean;
import com.elladex.lookpreferential.CityUtils;
import com.elladex.service.Service;
import com.elladex.service.exception.ADRemoteException;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.HttpUtils;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelFactory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class ApplyVisitBuildingAct extends BaseActivity implements Service.OnSuccessHandler, Service.OnFaultHandler, View.OnClickListener, CityUtils.OnRequestCityComplateListener {

	private EditText name;
	private TextView city;
	private EditText telephone;
	private TextView infomation;
	private RadioGroup sexRG;
	private RadioButton manRB, womanRB;
	private Button commitBtn;
	private View mRoot;
	private Button cityDownListBtn;
	private BuildingBean buildingBean;
	private DoubleWheel dwheel;
	private HttpUtils httpUtils;
	private TitleLayout titleLayout;
	private LinearLayout loading;

	/**
	 *  设置显示的内容
	 */
	@Override
	protected View onAddConentView() {
		mRoot = View.inflate(this, R.layout.foreman_visit_building, null);
		return mRoot;
	}

	@Override
	protected void initView() {
		setTitleName("参观工地");
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		loading = (LinearLayout) findViewById(R.id.apply_visit_loading);

		// The "building_bean" extra must be present, because init dereferences it straight away.
		buildingBean = (BuildingBean) getIntent().getSerializableExtra("building_bean");
		name = (EditText) mRoot.findViewById(R.id.name_et);
		city = (TextView) mRoot.findViewById(R.id.city_et);
		telephone = (EditText) mRoot.findViewById(R.id.tele_et);
		infomation = (TextView) mRoot.findViewById(R.id.building_info);
		sexRG = (RadioGroup) mRoot.findViewById(R.id.sex_radiogroup);
		manRB = (RadioButton) mRoot.findViewById(R.id.man);
		womanRB = (RadioButton) mRoot.findViewById(R.id.woman);
		
		// Only the dropdown button gets its listener here; the commit button and the title back
		// listener are set in init.
		mRoot.findViewById(R.id.down_list_btn).setOnClickListener(this);
		commitBtn = (Button) mRoot.findViewById(R.id.commit_btn);

		init();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	private void init() {
		StringBuilder info = new StringBuilder();
		// The summary text is shown to the user and is also sent later as visit_information in
		// dataCollection.
		info.append("小区：").append(buildingBean.getHouse_estate()).append(", 户型：").append(buildingBean.getHouse_type()).append(", 面积: ").append(buildingBean.getHouse_area()).append("平米").append(", 造价:").append(buildingBean.getHouse_cost()).append("元");
		infomation.setText(info);
		commitBtn.setOnClickListener(this);
		titleLayout.setBackListener(this);
	}

	private void commitData() {
		try {
			// The timestamp and upsert happen before the network call, so the building is stored
			// locally even if the booking later fails. A database error is only printed and does
			// not stop the submit.
			buildingBean.setAddFavoriteTime(System.currentTimeMillis());
			buildingBean.updateOrCreate(getHelper().getDao(BuildingBean.class), getHelper());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		showUncancelProgressDialog("正在提交数据");
		String url = "v2/jiaju/worker/outer_subscribe.json";
		
		// HttpUtils is created once and then reused, so a second submit sets new params and
		// handlers on the same object.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(HttpUtils.MethodType.METHOD_POST, url);
		} 
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", buildingBean.getId());
		params.put("name", name.getText().toString());
		params.put("phone", telephone.getText().toString());
		// Gender is "m" only when the man button is checked; any other state, including neither
		// button checked, sends "f".
		params.put("gender", manRB.isChecked()?"m":"f");
		// The tag is non-null here, because commit rejects an empty city before calling
		// commitData.
		params.put("city", city.getTag().toString());
		
		httpUtils.setParams(params);
		httpUtils.setOnSuccessHandler(this);
		httpUtils.setOnFaultHandler(this);
		httpUtils.asyncExecute(mContext);
	}

	@Override
	public void onFault(Exception ex) {
		// Remote errors carry a server message to show; any other error gets the generic failure
		// text.
		if (ex instanceof ADRemoteException) {
			showToast(ex.getMessage());
		} else {
			showToast("预约失败！");
		}
		hideUncancelProgressDialog();
	}

	@Override
	public void onSuccess(Object result) {
		showToast("预约成功！");
		hideUncancelProgressDialog();
		// The screen closes only on success; on a fault the form stays filled so the user can
		// retry.
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		//获取城市列表
		case R.id.down_list_btn:
			LoadingCityList();
			
			break;
		// 提交数据
		case R.id.commit_btn:
			commit();
			// dataCollection runs after commit whether or not validation passed, so analytics are
			// sent on every tap of the button.
			dataCollection();
			break;
		
		// A back-arrow click ends up here and closes the screen without submitting.
		case R.id.imavBack:
			finish();
			break;

		default:
			break;
		}

	}

	//从网络中获取城市列表
	private void LoadingCityList() {
		showUncancelProgressDialog("正在加载城市信息");
		new CityUtils().asyncRequest(mContext, "city", this);
	}

	//输入框提交数据
	private void commit() {
		String estateName = name.getText().toString();
		String tele = telephone.getText().toString();
		// 未选择城市时没有 tag
		String c = city.getTag() == null ? "" : city.getTag().toString();
		// Checks run in this order: name empty, phone empty, phone format, city. Only the first
		// failure is toasted, and only when all pass is data submitted.
		if (TextUtils.isEmpty(estateName)) {
			showToast(R.string.name_is_not_null);
		} else if (TextUtils.isEmpty(tele)) {
			showToast(R.string.tele_is_not_null);
		} else if (!ADCustomStringUtil.isMobileNO(tele)) {
			showToast(R.string.tele_is_wrong_format);
		} else if (TextUtils.isEmpty(c)) {
			showToast(R.string.city_is_not_null);
		} else {
			commitData();
		}

	}


	private void dataCollection() {
		HashMap<String, String> dataCollection = new HashMap<String, String>();
		dataCollection.put("table", "jiaju_foreman_visit");
		dataCollection.put("foreman_name", buildingBean.getName());
		dataCollection.put("visit_information", infomation.getText().toString());
		dataCollection.put("visiter_name", name.getText().toString());
		// The city is read the same null-safe way as in commit, since this also runs when no city
		// has been chosen.
		dataCollection.put("select_city", city.getTag() == null ? "" : city.getTag().toString());
		dataCollection.put("visiter_sjh", telephone.getText().toString());
		
		DataCollectionUtil.sendLejuData(mContext, dataCollection);
	}
	
	
	//城市列表请求完成之后
	@Override
	public void OnRequestCityComplate(int code, List<AllCityBean> datas) {
		// The progress dialog is hidden before the code is checked, so it closes on both outcomes.
		// Only code 0 opens the picker.
		hideUncancelProgressDialog();
		if (code == 0) {
			dwheel = WheelFactory.getDoubleWheelWithCityAndCountiesBeanVisible(mContext, datas, city);
			dwheel.setLeftButtonText();
			dwheel.show();
			// The confirm action is empty; the wheel was given the city view when it was created.
			dwheel.setWheelActor(new WheelDialog.WheelActor() {
				@Override
				public <T> void doActionWhenConfirm(T... t) {
				}
			});
		} else {
			showToast(R.string.load_city_failure);
		}
	}

}
