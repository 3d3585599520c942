/*
 * Full-screen dialog that lets the user pick a city for one of four sections, chosen by cityIndex.
 * On each show it loads that section's cities, either from a static cache keyed by the index as a
 * string or by a GET request whose URL depends on the index, and fills the grid through
 * CityAdapter. Tapping a city checkbox stores it through SharedPreferencesUtil for the section,
 * sends click data for a new choice, notifies CityChangedListener and hides the dialog.
 * setCityIndex should come before show, since show loads whatever index is set.
 */
package com.elladex.foreman_and_designer.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.utils.SharedPreferencesUtil;
import com.elladex.R;
import com.elladex.foreman_and_designer.adapter.BaseAdapterImpl;
import com.elladex.foreman_and_designer.bean.CityBean;
import com.elladex.service.Service;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySelectDialog extends Dialog implements Service.OnFaultHandler, Service.OnSuccessHandler {
	/**
	 * Section codes; the same values key the cache, pick the request URL and decide which
	 * preference saveCityBean writes.
	 */
	public static final int DESIGNER_CITY = 1;
	public static final int FOREMAN_CITY = 2;
	public static final int PREFERENTIAL_CITY = 3;
	public static final int SEVICEREQUEST_CITY = 4;
	private Button cancleBtn;
	private GridView gridView;
	private LinearLayout loading;
	private HttpUtils http;
	private CityBean curCityBean;
	private CityChangedListener cityChangedListener;
	// 存放城市数据
	private static HashMap<String, ArrayList<CityBean>> cityHashMap;
	private ArrayList<CityBean> cityList;
	private Context mCtx;
	private CityAdapter adapter;
	private LinearLayout bodyLinear;
	// 城市列表的位置 1 ：设计师，2：工长；3：优惠专区;4:服务需求
	private int cityIndex;

	private TextView remindTxt;

	public interface CityChangedListener {
		public void cityChanged(CityBean cityBean);
	}

	public CitySelectDialog(Context context) {
		super(context, R.style.dialog_menu);
		setContentView(R.layout.city_select_dialog);
		mCtx = context;
		init();
		setProperty();
	}

	private void init() {
		mCtx = getContext();
		cityHashMap = new HashMap<String, ArrayList<CityBean>>();
		loading = (LinearLayout) findViewById(R.id.city_loading);
		bodyLinear = (LinearLayout) findViewById(R.id.select_city_body);
		remindTxt = (TextView) findViewById(R.id.city_dialog_remind_txt);
		cancleBtn = (Button) findViewById(R.id.cancle_btn);
		gridView = (GridView) findViewById(R.id.city_gridview);
		loading = (LinearLayout) findViewById(R.id.city_loading);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling still saves the current city, if one was set, for the current
				// section.
				if (curCityBean != null)
					saveCityBean(curCityBean);
				hide();
			}
		});
		setViewListener();
	}

	private void setViewListener() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private void setProperty() {
		Window window = this.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		// The window is sized to the full display width and height.
		p.height = d.getHeight() * 1;
		p.width = d.getWidth() * 1;
		window.setAttributes(p);
	}

	@Override
	public void show() {
		super.show();
		loadData(cityIndex);
	}

	public void setCityIndex(int cityIndex) {
		this.cityIndex = cityIndex;
		// SEVICEREQUEST_CITY and any other value leave the reminder text as it was.
		switch (cityIndex) {
		case DESIGNER_CITY:
			remindTxt.setText(R.string.select_city_tip1);
			break;
		case FOREMAN_CITY:
			remindTxt.setText(R.string.select_city_tip3);
			break;
		case PREFERENTIAL_CITY:
			remindTxt.setText(R.string.select_city_tip4);
			break;
		}
	}

	public void setCurCityBean(CityBean curCityBean) {
		this.curCityBean = curCityBean;
	}

	public void loadData(int cityType) {
		this.cityIndex = cityType;
		// A cached non-empty list is shown at once; an empty or absent one triggers a request.
		ArrayList<CityBean> list = cityHashMap.get(String.valueOf(cityIndex));
		if (list != null && list.size() > 0) {
			fillDataToGridView(list);
		} else {
			showLoading();

			// One HttpUtils is reused across loads, and its URL, method, handlers and empty params
			// are set again each time.
			if (http == null)
				http = new HttpUtils();
			http.setCustomUrl(getCustomUrl());
			http.setMethodType(HttpUtils.MethodType.METHOD_GET);
			http.setOnSuccessHandler(this);
			http.setParams(new HashMap<String, String>());
			http.setOnFaultHandler(this);
			http.asyncExecute(mCtx);
		}
	}

	private String getCustomUrl() {
		String url = null;
		// Any index other than the four constants yields null.
		switch (cityIndex) {
		case DESIGNER_CITY:
			url = "v2/jiaju/designer/city_recommend.json";
			break;
		case FOREMAN_CITY:
			url = "v2/jiaju/worker/city_recommend.json";
			break;
		case PREFERENTIAL_CITY:
			url = "v2/jiaju/offsale/city_recommend.json";
			break;
		// 只给服务需求用
		case SEVICEREQUEST_CITY:
			url = "v2/jiaju/dict/city.json";
			break;
		}
		return url;
	}

	@Override
	public void onFault(Exception ex) {
		// On failure the spinner is hidden and a toast shown; the grid keeps whatever it showed
		// before.
		hideLoading();
		Toast.makeText(mCtx, R.string.caution_net_error, Toast.LENGTH_LONG)
				.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object result) {
		hideLoading();
		// The body is parsed as a JSON array of cities; a null result caches nothing, so the next
		// show requests again.
		ArrayList<CityBean> list = (ArrayList<CityBean>) new Gson().fromJson(
				result.toString(), new TypeToken<List<CityBean>>() {
				}.getType());
		if (list != null) {
			cityList = list;
			// The list is filed under cityIndex as it is when the response arrives, so changing
			// the index while a request is pending files it under the new index.
			cityHashMap.put(String.valueOf(cityIndex), cityList);
			fillDataToGridView(cityList);
		}
	}

	private void fillDataToGridView(ArrayList<CityBean> l) {
		adapter = new CityAdapter(mCtx, l);
		gridView.setAdapter(adapter);
	}

	private void showLoading() {
		if (loading.getVisibility() == View.GONE)
			loading.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		if (loading.getVisibility() == View.VISIBLE)
			loading.setVisibility(View.GONE);
	}

	/***
	 * 保存用户选择的城市
	 */
	private void saveCityBean(CityBean cityBean) {
		// 1:设计师，2：工长
		SharedPreferencesUtil util = SharedPreferencesUtil
				.getinstance(mCtx);
		// Every index other than designer and foreman, including the service-request one, is saved
		// as the preferential city.
		if (cityIndex == DESIGNER_CITY) {
			util.saveDesignerCity(cityBean.getCode(), cityBean.getName());
		} else if (cityIndex == FOREMAN_CITY) {
			util.saveForemanCity(cityBean.getCode(), cityBean.getName());
		} else {
			util.savePreferentialCity(cityBean.getCode(), cityBean.getName());
		}
	}

	/**
	 * 采集用户选择切换城市点击量
	 * 
	 * @param cityBean
	 */
	private void dataCollection(CityBean cityBean) {
		HashMap<String, String> dataCollection = new HashMap<String, String>();
		dataCollection.put("table", "jiaju_select_city");
		dataCollection.put("select_city", cityBean.getName());
		// select_page is set only for the foreman and designer sections; other sections send the
		// event without it.
		if (cityIndex == FOREMAN_CITY) {
			dataCollection.put("select_page", "工长空间");
		} else if (cityIndex == DESIGNER_CITY) {
			dataCollection.put("select_page", "设计师空间");
		}
		DataCollectionUtil.sendLejuData(getContext(), dataCollection);
	}

	/**
	 * 采集优惠城市的选择
	 * 
	 * @param cityBean
	 */
	private void caijiPreferentialClickData(CityBean cityBean) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("table", "jiaju_discount_city");
		data.put("discount_city", cityBean.getName());
		DataCollectionUtil.sendLejuData(getContext(), data);
	}

	class CityAdapter extends BaseAdapterImpl<CityBean> {
		public CityAdapter(Context mCtx, ArrayList<CityBean> listData) {
			super(mCtx, listData);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call and the passed convertView is ignored.
			convertView = View.inflate(mCtx, R.layout.select_city_item, null);

			final CheckBox name = (CheckBox) convertView
					.findViewById(R.id.city_name);

			name.setText(listData.get(position).getName());

			// Only the row whose code equals curCityBean's code is checked.
			if (curCityBean != null
					&& curCityBean.getCode().equals(
							listData.get(position).getCode())) {
				name.setChecked(true);
			}

			name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Tapping the city already chosen just refreshes, hides and saves it again,
					// with no data collection and no listener call.
					if (curCityBean != null
							&& curCityBean.getCode().equals(
									listData.get(position).getCode())) {
						notifyDataSetChanged();
						hide();
						saveCityBean(curCityBean);
					} else {
						// A new choice is saved, reported through both collection calls whatever
						// the section, passed to the listener, and then the dialog hides.
						curCityBean = listData.get(position);
						saveCityBean(curCityBean);
						dataCollection(curCityBean);
						caijiPreferentialClickData(curCityBean);
						if (cityChangedListener != null)
							cityChangedListener.cityChanged(listData
									.get(position));
						notifyDataSetChanged();
						hide();
					}
				}
			});
			return convertView;
		};
	}

	public void setCityChangedListener(CityChangedListener cityChangedListener) {
		this.cityChangedListener = cityChangedListener;
	}

}
