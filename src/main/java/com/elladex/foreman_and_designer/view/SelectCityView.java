/*
 * Provides a slide-up panel that lets the user pick a city for one of four categories, listed in a
 * grid. loadData uses the list cached for the category number, or fetches one over HTTP from a
 * category-specific path. onSuccess parses the JSON, refills that category's list, caches it and
 * rebuilds the grid adapter. Tapping a cell in CityAdapter records the city for the designer,
 * foreman or third slot, saves it to shared preferences, notifies the CityChangedListener and
 * hides the panel. Set cityIndex first, through setCityIndex or loadData, because show,
 * setCurCityBean and the adapter all branch on it.
 */
package com.elladex.foreman_and_designer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.elladex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置筛选城市的页面
 *
 */
public class SelectCityView extends LinearLayout implements Service.OnSuccessHandler, Service.OnFaultHandler, View.OnClickListener {
	/**
	 * Category codes stored in cityIndex; String.valueOf turns them into cache keys, so
	 * FOREMAN_CITY is cached under "2".
	 */
	public static final int DESIGNER_CITY = 1;
	public static final int FOREMAN_CITY = 2;
	public static final int PREFERENTIAL_CITY = 3;
	public static final int SEVICEREQUEST_CITY=4;
	private TextView remindTv;
	private Context mCtx;
	private LinearLayout bodyLinear;
	private Button cancleBtn;
	private GridView gridView;
	private LinearLayout loading;
	private CityAdapter adapter;
	//设计师城市选中的那个城市
	private CityBean designerCheckBean;
	//工长城市选中的那个城市
	private CityBean foremanCheckBean;
	private CityBean preferentialBean;
	//缓存设计师城市
	private ArrayList<CityBean> designerCityList;
	//缓存工长城市
	private ArrayList<CityBean> foremanCityList;
	//缓存特非城市
	private ArrayList<CityBean> preferentialCityList;
	//城市的HashMap
	private static HashMap<String, ArrayList<CityBean>> cityHashMap;
	private HttpUtils http;
	//设置城市改变的回调
	private CityChangedListener cityChangedListener;
	/**
	 * 1：设计师
	 * 2：工长
	 */
	private int cityIndex;
	
	/**
	 * Filled by getFillDataList for category 4; being static, other code can read it without a
	 * view instance.
	 */
	public static ArrayList<CityBean> serviceRuestCityList;
	
	public SelectCityView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SelectCityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SelectCityView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		mCtx = getContext();
		cityHashMap = new HashMap<String, ArrayList<CityBean>>();
		// The layout must be inflated into this view before the findViewById calls below can find
		// its children.
		View.inflate(mCtx, R.layout.select_city_view, this);
		remindTv = (TextView) findViewById(R.id.remind_txt);
		bodyLinear = (LinearLayout) findViewById(R.id.select_city_body);
		cancleBtn = (Button) findViewById(R.id.cancle_btn);
		gridView = (GridView) findViewById(R.id.city_gridview);
		loading = (LinearLayout) findViewById(R.id.city_loading);
		cancleBtn.setOnClickListener(this);
		setViewListener();
	}
	
	/**
	 * 设置监听
	 */
	private void setViewListener() {
		// Does nothing on item clicks; selection happens in the CheckBox click listener that
		// CityAdapter attaches to each cell.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	/**
	 * 设置筛选页面的提示
	 */
	public void setCityRemindContent(int cityIndex) {
		// Category 4 and unknown values have no case, so the previous tip text stays.
		switch (cityIndex) {
		case DESIGNER_CITY:
			remindTv.setText(R.string.select_city_tip1);
			break;
		case FOREMAN_CITY:
			remindTv.setText(R.string.select_city_tip3);
			break;
		case PREFERENTIAL_CITY:
			remindTv.setText(R.string.select_city_tip4);
			break;
		}
	}
	
	public void setCityIndex(int cityIndex) {
		this.cityIndex = cityIndex;
	}
	
	/**
	 * Stores into the slot chosen by the current cityIndex, so call setCityIndex first; category 4
	 * stores nothing.
	 */
	public void setCurCityBean(CityBean curCityBean) {
		if (cityIndex == DESIGNER_CITY) {
			designerCheckBean = curCityBean;
		} else if (cityIndex == FOREMAN_CITY) {
			foremanCheckBean = curCityBean;
		} else if (cityIndex == PREFERENTIAL_CITY) {
			preferentialBean = curCityBean;
		}
	}
	
	public void loadData(int cityType) {
		cityIndex = cityType;
		ArrayList<CityBean> list = cityHashMap.get(String.valueOf(cityIndex));
		// A cached non-empty list fills the grid at once; a missing or empty list triggers a
		// request whose result arrives later in onSuccess or onFault.
		if (list != null && list.size() > 0) {
			fillDataToGridView(list);
		} else {
			// One HttpUtils is reused, and its URL and handlers are set again on every request.
			if (http == null) {
				http = new HttpUtils();
			}
			http.setCustomUrl(getCustomUrl());
			http.setMethodType(HttpUtils.MethodType.METHOD_GET);
			http.setOnSuccessHandler(this);
			// An empty parameter map sends the GET with no parameters.
			http.setParams(new HashMap<String, String>());
			http.setOnFaultHandler(this);
			http.asyncExecute(mCtx);
		}
	}
	
	/**
	 * 获取相应接口的
	 * @return
	 */
	private String getCustomUrl() {
		// Stays null when cityIndex matches no category.
		String customUrl = null;
		switch (cityIndex) {
		case DESIGNER_CITY:
			customUrl = "v2/jiaju/designer/city_recommend.json"; 
			break;
		case FOREMAN_CITY:
			customUrl = "v2/jiaju/worker/city_recommend.json";
			break;
		case PREFERENTIAL_CITY:
			customUrl = "v2/jiaju/offsale/city_recommend.json";
			break;
		case SEVICEREQUEST_CITY:
			customUrl = "v2/jiaju/dict/city.json";
			break;
		}
		return customUrl;
	}
	
	@Override
	public void onClick(View v) {
		hide();
	}

	@Override
	public void onFault(Exception ex) {
		// Only shows a toast; the grid keeps whatever adapter it had.
		Toast.makeText(mCtx, R.string.caution_net_error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(Object result) {
		// Expects the response text to be a JSON array of CityBean objects.
		ArrayList<CityBean> list = new Gson().fromJson(result.toString(), new TypeToken<List<CityBean>>(){}.getType());
		if (list != null) {
			// Reads cityIndex as it stands when the response arrives, then refills the cleared
			// per-category list so the field and the cache map share one list object.
			ArrayList<CityBean> l = getFillDataList();
			l.addAll(list);
			cityHashMap.put(String.valueOf(cityIndex), l);
			fillDataToGridView(l);
		}
	}
	
	private void fillDataToGridView(ArrayList<CityBean> l) {
		// A new adapter each time, so the grid rebuilds all cells.
		adapter = new CityAdapter(mCtx, l);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * 获取城市的列表，并将其初始化
	 */
	private ArrayList<CityBean> getFillDataList() {
		// Clears and reuses the existing list for the category; returns null for unknown cityIndex
		// values.
		ArrayList<CityBean> list = null;
		switch (cityIndex) {
		case DESIGNER_CITY:
			if (designerCityList == null) {
				designerCityList = new ArrayList<CityBean>();
			} else {
				designerCityList.clear();
			}
			list = designerCityList;
			break;
		case FOREMAN_CITY:
			if (foremanCityList == null) {
				foremanCityList = new ArrayList<CityBean>();
			} else {
				foremanCityList.clear();
			}
			list = foremanCityList;
			break;
		case PREFERENTIAL_CITY:
			if (preferentialCityList == null) {
				preferentialCityList = new ArrayList<CityBean>();
			} else {
				preferentialCityList.clear();
			}
			list = preferentialCityList;
			break;
			
		case SEVICEREQUEST_CITY:
			if (serviceRuestCityList == null) {
				serviceRuestCityList = new ArrayList<CityBean>();
			} else {
				serviceRuestCityList.clear();
			}
			list = serviceRuestCityList;
			break;
		}
		return list;
	}

	public void show() {
		setCityRemindContent(cityIndex);
		// The slide-in runs only when the panel is not already visible; the tip text is refreshed
		// either way.
		if (getVisibility() != VISIBLE) {
			setVisibility(VISIBLE);
			Animation showAnimation = AnimationUtils
					.loadAnimation(mCtx,
							R.anim.picdetail_translate_bottom_visible);
			showAnimation.setDuration(500);
			bodyLinear.startAnimation(showAnimation);
			// Only categories 1 to 3 are checked here, and only when their list is null or empty;
			// category 4 is never loaded from show.
			if ((cityIndex == SelectCityView.DESIGNER_CITY && (designerCityList == null || designerCityList.size() == 0)) 
					|| (cityIndex == SelectCityView.FOREMAN_CITY && (foremanCityList == null || foremanCityList.size() == 0))
					|| (cityIndex == SelectCityView.PREFERENTIAL_CITY && (preferentialCityList == null || preferentialCityList.size() == 0))) {
				loadData(cityIndex);
			}
		}
	}
	
	public void hide() {
		Animation hideAnimation = AnimationUtils
				.loadAnimation(mCtx, R.anim.picdetail_translate_bottom_disvisible);
		hideAnimation.setDuration(300);
		// The view becomes GONE only when the animation ends, so the panel stays visible while it
		// slides out for 300 ms.
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				SelectCityView.this.setVisibility(View.GONE);
			}
		});
		bodyLinear.startAnimation(hideAnimation);
	}
	
	
	/**
	 * ListView 数据填充适配器
	 *
	 */
	class CityAdapter extends BaseAdapterImpl<CityBean> {

		public CityAdapter(Context mCtx, ArrayList<CityBean> listData) {
			super(mCtx, listData);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call; convertView is not reused.
			View container = View.inflate(mCtx, R.layout.select_city_item, null);
			CheckBox name = (CheckBox) container.findViewById(R.id.city_name);
			name.setText(listData.get(position).getName());
			//当前选中的城市
			CityBean curCityBean;
			// Categories 1 and 2 use their own slots; every other value, category 4 included,
			// reads the third slot.
			if (cityIndex == DESIGNER_CITY) {
				curCityBean = designerCheckBean;
			} else if (cityIndex == FOREMAN_CITY){
				curCityBean = foremanCheckBean;
			} else {
				curCityBean = preferentialBean;
			}
			// Matches by code, so the current bean must have a non-null code; at most the cell
			// with an equal code is checked.
			if (curCityBean != null && curCityBean.getCode().equals(listData.get(position).getCode())) {
				name.setChecked(true);
			}
			name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferencesUtil util = SharedPreferencesUtil.getinstance(mCtx);
					if (cityIndex == DESIGNER_CITY) {
						// Writes to the same slot that getView reads, keeping the checked cell in
						// step with the saved city.
						designerCheckBean = listData.get(position);
						util.saveDesignerCity(designerCheckBean.getCode(), designerCheckBean.getName());
					} else if (cityIndex == FOREMAN_CITY){
						foremanCheckBean = listData.get(position);
						util.saveForemanCity(foremanCheckBean.getCode(), foremanCheckBean.getName());
					} else { 
						preferentialBean = listData.get(position);
						util.savePreferentialCity(preferentialBean.getCode(), preferentialBean.getName());
					}
					if (cityChangedListener != null) {
						cityChangedListener.cityChanged(listData.get(position));
					}
					// Redraws the cells so the new choice shows as checked before the panel hides.
					notifyDataSetChanged();
					hide();
				}
			});
			return container;
		}
		
	}
	
	/**
	 * 城市选中之后的回调
	 *
	 */
	public interface CityChangedListener {
		/**
		 * 城市改变之后需要做的操作
		 * @param curCityBean 当前选中的城市
		 */
		public void cityChanged(CityBean curCityBean);
	}
	
	/**
	 * Null is allowed; the adapter skips the call when no listener is set.
	 */
	public void setCityChangedListener(CityChangedListener cityChangedListener) {
		this.cityChangedListener = cityChangedListener;
	}
	
}
