/*
 * Shows a detail page for one designer or foreman inside a ViewPager. It has a header with avatar,
 * rating icons, area and description above a pull-to-refresh list of cases loaded page by page. An
 * index of 1 selects the designer endpoint and layout, and any other value selects the worker one.
 * onActivityCreated runs init, which binds views and calls loadingData; that either reattaches
 * held cases or calls loadingDataFromNet, whose reply reaches onSuccess or onFault. onSuccess
 * fills the header, hands copies of the record to the host ForemanDetailActivity, appends the
 * cases to listData and ends the refresh through a delayed handler.
 */
package com.elladex.foreman_and_designer.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.elladex.foreman_and_designer.adapter.ForemanDetailGridAdapter;
import com.elladex.foreman_and_designer.bean.ConsultDesignerBean;
import com.elladex.foreman_and_designer.bean.ConsultForemanBean;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.foreman_and_designer.bean.DetailBean;
import com.elladex.foreman_and_designer.bean.ForemanAndDesignerCaseBean;
import com.elladex.foreman_and_designer.bean.ForemanListBean;
import com.elladex.service.Service;
import com.elladex.service.exception.ADRemoteException;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ForemanDetailView extends BaseView implements View.OnClickListener,
		Service.OnSuccessHandler, Service.OnFaultHandler {

	/**
	 * Cases asked for per request; also turns the number of cases held into the next page number.
	 */
	private final int PAGE_SIZE = 10;

	private Button leftView;
	private Button rightView;

	private HttpUtils httpUtils;

	private ViewPager parent;

	private ImageView icon;

	private TextView name;

	private TextView city;

	private TextView years;

	private TextView from;

	private TextView personCount;

	private TextView info;

	private TextView exampleCount;

	private ForemanDetailGridAdapter adapter;

	private LinearLayout foremanLinear;

	private LinearLayout ratingLinear;

	private CheckBox arrowCB;

	/**
	 * Case total reported by the last reply; pull-up stops once listData holds exactly this many.
	 */
	private int total;

	/**
	 * All cases loaded so far, shared with the adapter; null until the first successful reply,
	 * which is how loadingData decides whether to fetch.
	 */
	private ArrayList<ForemanAndDesignerCaseBean> listData;

	private ImageView authIcon;

	private int page;

	private DetailBean detailBean;

	private Context mContext;
	private SmsCallAndOtherFunctionView bottomView;
	private View header;
	private View mRoot;

	public ForemanDetailView() {
		super();
	}

	/**
	 * 1 means designer and anything else foreman; it picks the endpoint when httpUtils is first
	 * built, so it must be set before the first fetch.
	 */
	private int index;

	public ForemanDetailView(int from_index) {
		super();
		this.index = from_index;
	}

	private PullToRefreshListView listView;

	@Override
	protected View createContentView(LayoutInflater inflater) {
		mRoot = View.inflate(getActivity(), R.layout.foreman_detail_view, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		mContext = getActivity();
		listView = (PullToRefreshListView) mRoot
				.findViewById(R.id.foreman_detail_listview);
		bottomView = (SmsCallAndOtherFunctionView) mRoot
				.findViewById(R.id.bottom_function);

		leftView = (Button) mRoot.findViewById(R.id.left_btn);
		rightView = (Button) mRoot.findViewById(R.id.right_btn);

		// The header is inflated on its own and added to the list in initData, so its views scroll
		// with the cases.
		header = View.inflate(mContext, R.layout.foreman_header_view, null);

		foremanLinear = (LinearLayout) header
				.findViewById(R.id.foreman_linear);
		ratingLinear = (LinearLayout) header
				.findViewById(R.id.detail_rating_linear);
		icon = (ImageView) header
				.findViewById(R.id.foreman_detail_header_item_icon);
		name = (TextView) header.findViewById(R.id.foreman_detail_header_name);
		authIcon = (ImageView) header.findViewById(R.id.auth_icon);
		city = (TextView) header.findViewById(R.id.foreman_detail_header_city);
		years = (TextView) header
				.findViewById(R.id.foreman_detail_header_years);
		personCount = (TextView) header
				.findViewById(R.id.foreman_detail_header_person_count);
		info = (TextView) header.findViewById(R.id.foreman_detail_header_info);
		exampleCount = (TextView) header
				.findViewById(R.id.foreman_detail_grid_count);
		arrowCB = (CheckBox) header.findViewById(R.id.foreman_detail_expand_arrow);

		// Designers get no foreman block, three collapsed description lines and no left button;
		// the arrow listener restores these same limits on collapse.
		if (isDesigner()) {
			foremanLinear.setVisibility(View.GONE);
			info.setMaxLines(3);
			leftView.setVisibility(View.GONE);
		} else {
			info.setMaxLines(2);
		}

		initData();
		setViewListener();
		loadingData();
	}

	private void initData() {
		// The header is added before setAdapter, as older ListView versions require.
		listView.getRefreshableView().addHeaderView(header);
		listView.setAdapter(adapter);
	}

	/**
	 * Does nothing without a uid. Cases already held are shown again through the existing or a new
	 * adapter without a request; otherwise the first page is fetched.
	 */
	public void loadingData() {
		if (!TextUtils.isEmpty(getUid())) {
			if (listData != null) {
				if (adapter == null) {
					adapter = new ForemanDetailGridAdapter(mContext, listData,
							isDesigner());
				}
				listView.setAdapter(adapter);
			} else {
				loadingDataFromNet();
			}
		}

	}

	private void loadingDataFromNet() {
		// The request object is built only once, so the endpoint chosen by index stays fixed for
		// this view; showView(2) runs only on that first build.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(HttpUtils.MethodType.METHOD_GET,
					index == 1 ? "v2/jiaju/designer/detail.json"
							: "v2/jiaju/worker/detail.json");
			showView(2);
		}
		// Next page from the count held: null gives 1, 10 cases give 10/10+1 = 2, 23 cases give
		// 23/10+1 = 3.
		page = (listData == null ? 1 : listData.size() / PAGE_SIZE + 1);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", getUid());
		params.put("page", page + "");
		params.put("size", "" + PAGE_SIZE);

		httpUtils.setParams(params);
		// Both handlers are this view, so each reply comes back to onSuccess or onFault.
		httpUtils.setOnSuccessHandler(this);
		httpUtils.setOnFaultHandler(this);
		httpUtils.asyncExecute(mContext);
	}

	private void setViewListener() {
		arrowCB
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the whole description; unchecked returns to the collapsed
						// limit for the role set in init.
						if (isChecked) {
							info.setMaxLines(Integer.MAX_VALUE);
						} else {
							if (isDesigner()) {
								info.setMaxLines(3);
							} else {
								info.setMaxLines(2);
							}
						}
					}
				});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh");
				// With all reported cases loaded (for example total 12 and 12 held), a toast
				// replaces the request and the spinner is closed. Before the first reply listData
				// is null, so a fetch is made.
				if (listData != null && total == listData.size()) {
					Toast.makeText(mContext, R.string.no_next_page,
							Toast.LENGTH_LONG).show();
					comlpeteRefresh();
					return;
				}
				loadingDataFromNet();
			}
		});

		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	@Override
	public void pageState(int state) {
		// On PAGE_VISIBLE the arrow buttons appear and slide in, the left one only for foremen;
		// any other state hides both.
		if (state == PAGE_VISIBLE) {
			if (!isDesigner()) {
				leftView.setVisibility(View.VISIBLE);
			}
			rightView.setVisibility(View.VISIBLE);
			if (!isDesigner()) {
				leftView.startAnimation(getLeftTranslateAnimation());
			}
			rightView.startAnimation(getRightTranslateAnimation());
		} else {
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
		}
	}

	private boolean isDesigner() {
		return index == 1;
	}

	@Override
	public void foremanOrDesignerView(int index) {
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.left_btn:
			// Steps the pager one page back with smooth scrolling; while no pager has been set
			// through setParent the click does nothing.
			if (parent != null) {
				parent.setCurrentItem(parent.getCurrentItem() - 1, true);
			}
			break;
		case R.id.right_btn:
			if (parent != null) {
				parent.setCurrentItem(parent.getCurrentItem() + 1, true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFault(Exception ex) {
		// A server-side error shows its message, calls showView(4) and hides the list. Other
		// failures call showView(3) when nothing is loaded yet, and otherwise only show a network
		// warning.
		if (ex instanceof ADRemoteException) {
			showToast(ex.getMessage());
			showView(4);
			listView.setVisibility(View.GONE);
		} else if (listData == null || listData.size() == 0) {
			showView(3);
		} else {
			showToast(R.string.caution_net_error);
		}

		// The refresh spinner is closed on every failure path.
		comlpeteRefresh();
	}

	@Override
	protected void reLoad() {
		showView(2);
		loadingData();
	}

	@Override
	public void onSuccess(Object result) {
		// Refresh is closed and showView(4) called before parsing, so both happen even when the
		// body fails to parse.
		comlpeteRefresh();
		showView(4);
		Logger.d("zhenwei", "result" + result);

		try {
			// rejects a response that is not a JSON object before parsing it
			new JSONObject(result.toString());
			// Any exception from here on, including a parse error or a failed cast of the host
			// activity, is caught below and skips the remaining steps. A failure in the header or
			// bean steps therefore leaves the new cases unappended.
			detailBean = new Gson().fromJson(result.toString(),
					new TypeToken<DetailBean>() {
					}.getType());
			total = detailBean.getTotal();

			fillHeaderData();
			fillConsultBean();
			fillDesignerOrForemanBean();
			setContacts();

			List<ForemanAndDesignerCaseBean> list = detailBean.getList();
			detailBean.getContact();
			// Cases are appended, not replaced, so each page adds to those already shown.
			if (listData == null) {
				listData = new ArrayList<ForemanAndDesignerCaseBean>();
			}
			if (list != null) {
				listData.addAll(list);
			}

			// The first reply creates the adapter over listData; later pages only notify it, since
			// it holds the same list.
			if (adapter == null) {
				adapter = new ForemanDetailGridAdapter(mContext, listData,
						isDesigner());
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void fillHeaderData() {
		new AsyncLoadingImageTask().execute(icon, detailBean.getAvatar(),
				R.drawable.design_grid_bitmap_default);

		// Level strings are parsed as integers, with null counting as 0; for example type "2" and
		// value "3" draw three diamond icons.
		LevelHandler.levelHandler(
				mContext,
				ratingLinear,
				detailBean.getLevel_type() == null ? 0 : Integer
						.valueOf(detailBean.getLevel_type()),
				detailBean.getLevel_type_value() == null ? 0 : Integer
						.valueOf(detailBean.getLevel_type_value()));

		name.setText(detailBean.getName());
		// Areas arrive separated by '|', so "A|B" becomes "A B"; a null area throws and ends
		// onSuccess early.
		city.setText(detailBean.getServe_area().replace("|", " "));
		info.setText(detailBean.getDesc());

		exampleCount.setText(detailBean.getCase_count());
		// Years and team size are filled only for foremen; the badge drawable depends on the role.
		if (!isDesigner()) {
			years.setText(detailBean.getWork_years());
			personCount.setText(detailBean.getTeam_persons());
			authIcon.setBackgroundResource(R.drawable.foreman_auth_icon);
		} else {
			authIcon.setBackgroundResource(R.drawable.designer_auth_icon);
		}
	}

	/**
	 * The host must be ForemanDetailActivity; it receives the contact, the name and an empty
	 * string.
	 */
	private void setContacts() {
		((ForemanDetailActivity) getActivity()).setContacts(
				detailBean.getContact(), detailBean.getName(), "");
	}

	/**
	 * Copies the record into the consult bean for the role and hands it to the host activity; here
	 * the id is passed on as it arrives.
	 */
	private void fillConsultBean() {
		if (isDesigner()) {
			ConsultDesignerBean bean = new ConsultDesignerBean();
			bean.setAvatar(detailBean.getAvatar());
			bean.setCase_count(detailBean.getCase_count());
			bean.setDesc(detailBean.getDesc());
			bean.setId(detailBean.getId());
			// As in the header, a null level is taken as 0; a non-numeric level still throws here.
			bean.setLevel_type(detailBean.getLevel_type() == null ? 0 : Integer
					.valueOf(detailBean.getLevel_type()));
			bean.setLevel_type_value(detailBean.getLevel_type_value() == null ? 0
					: Integer.valueOf(detailBean.getLevel_type_value()));
			bean.setName(detailBean.getName());
			bean.setServe_area(detailBean.getServe_area());

			((ForemanDetailActivity) getActivity())
					.setConsultDesignerBean(bean);
		} else {
			ConsultForemanBean foreman = new ConsultForemanBean();
			foreman.setAvatar(detailBean.getAvatar());
			foreman.setCase_count(detailBean.getCase_count());
			foreman.setDesc(detailBean.getDesc());
			foreman.setId(detailBean.getId());
			foreman.setLevel_type(detailBean.getLevel_type() == null ? 0 : Integer
					.valueOf(detailBean.getLevel_type()));
			foreman.setLevel_type_value(detailBean.getLevel_type_value() == null ? 0
					: Integer.valueOf(detailBean.getLevel_type_value()));
			foreman.setName(detailBean.getName());
			foreman.setServe_area(detailBean.getServe_area());
			foreman.setTeam_persons(detailBean.getTeam_persons());
			foreman.setWork_years(detailBean.getWork_years());
			foreman.setComment_count(detailBean.getComment_count());
			foreman.setOuter_count(detailBean.getOuter_count());

			((ForemanDetailActivity) getActivity())
					.setConsultForemanBean(foreman);
		}
	}

	/**
	 * Builds the list-item bean for the role. Unlike the consult bean, the id is parsed with
	 * Integer.valueOf, so a null or non-numeric id throws and stops onSuccess before setContacts
	 * and the case list.
	 */
	private void fillDesignerOrForemanBean() {
		if (isDesigner()) {
			DesignerGridItemBean bean = new DesignerGridItemBean();
			bean.setAvatar(detailBean.getAvatar());
			bean.setCase_count(detailBean.getCase_count());
			bean.setDesc(detailBean.getDesc());
			bean.setId(Integer.valueOf(detailBean.getId()));
			bean.setLevel_type(detailBean.getLevel_type() == null ? 0 : Integer
					.valueOf(detailBean.getLevel_type()));
			bean.setLevel_type_value(detailBean.getLevel_type_value() == null ? 0
					: Integer.valueOf(detailBean.getLevel_type_value()));
			bean.setName(detailBean.getName());
			bean.setServe_area(detailBean.getServe_area());

			((ForemanDetailActivity) getActivity()).setDesignerBean(bean);
		} else {
			ForemanListBean foreman = new ForemanListBean();
			foreman.setAvatar(detailBean.getAvatar());
			foreman.setCase_count(detailBean.getCase_count());
			foreman.setDesc(detailBean.getDesc());
			foreman.setId(Integer.valueOf(detailBean.getId()));
			foreman.setLevel_type(detailBean.getLevel_type() == null ? 0 : Integer
					.valueOf(detailBean.getLevel_type()));
			foreman.setLevel_type_value(detailBean.getLevel_type_value() == null ? 0
					: Integer.valueOf(detailBean.getLevel_type_value()));
			foreman.setName(detailBean.getName());
			foreman.setServe_area(detailBean.getServe_area());
			foreman.setTeam_persons(detailBean.getTeam_persons());
			foreman.setWork_years(detailBean.getWork_years());
			foreman.setComment_count(detailBean.getComment_count());
			foreman.setOuter_count(detailBean.getOuter_count());

			((ForemanDetailActivity) getActivity()).setForemanBean(foreman);
		}
	}

	/**
	 * Runs on the looper of the thread that builds this view; each message ends the list's refresh
	 * state, and any exception there is only printed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				listView.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	private void comlpeteRefresh() {
		// onRefreshComplete runs 100 ms later through mHandler instead of directly inside the
		// callback.
		mHandler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	public void setParent(ViewPager pager) {
		parent = pager;
	}
}
