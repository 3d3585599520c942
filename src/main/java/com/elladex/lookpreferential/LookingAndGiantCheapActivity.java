/*
 * Activity with two tabs sharing one pull-to-refresh list. One tab is a paged discount list
 * fetched by preferenTialRequest for the selected city; the other is a list loaded page by page
 * through RSJuPianYiList into the JuPianYiRecomList model. isPreferetial tracks the active tab and
 * decides what pull gestures, reLoad and the fault path do. On the discount tab the page number
 * comes from the count already loaded, and the reported total ends paging. Setup shows the
 * discount tab, restores or asks for a city, and requests the first page. Every refresh completion
 * is posted through mHandler after a short delay.
 */
package com.elladex.lookpreferential;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.utils.SharedPreferencesUtil;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.activity.JuPianYiDetailActivity;
import com.elladex.db.bean.JuPianYiRecomBean;
import com.elladex.foreman_and_designer.bean.CityBean;
import com.elladex.foreman_and_designer.view.CitySelectDialog;
import com.elladex.model.JuPianYiRecomList;
import com.elladex.model.ModesAdapter;
import com.elladex.service.Service;
import com.elladex.service.remote.RSJuPianYiList;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找优惠acitivity
 */
public class LookingAndGiantCheapActivity extends BaseActivity implements View.OnClickListener, Service.OnSuccessHandler,
        Service.OnFaultHandler,RadioGroup.OnCheckedChangeListener {
    protected final static String TAG = "LookingAndGiantCheapActivity";
    /**
     * Page size sent to the server; the next page number is also derived from it.
     */
    private final int PAGE_SIZE = 10;
    /**
     * 优惠活动总条目
     */
    private int preferentialTotal = -1;
    private TitleLayout titleLayout = null;
    private PullToRefreshListView pullDownView = null;
    private ListView listView = null;
    private JuPianYiRecomList modes = null;
    private ModesAdapter adapter = null;
    private ZhaoYouHuiAdapter zhaoYouHuiAdapter = null;
    private HttpUtils preferenTialRequest;
    /**
     * 找优惠 集合
     */
    private ArrayList<ZhaoYouHuiRecomBean> preferentialDatalist;
    /**
     * True for the discount tab; pull gestures, reLoad and tab switches branch on it.
     */
    private boolean isPreferetial = true;
    private int page = 1;
    private CitySelectDialog cityDialog;
    private String selectCity;
    private CityBean curCityBean;
    private RSJuPianYiList rs = null;

    @Override
    protected View onAddConentView() {
        setNeedSetBaseFrameLayoutBackgroundDrawable(false);
        return inflateView(R.layout.lookandgiantcheap);
    }

    @Override
    protected void initView() {
        initTitleLayout();
        initListView();
        initBottomTabMenu();
        initListener();

    }

    private void initListener() {
        setTitleListener();
        pullDownView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉 :刷新
                // Pull down and pull up behave the same: for example, with total 25 and 25 items
                // loaded a toast is shown; otherwise the next page is requested.
                if (isPreferetial) {

                    if (getTotal() == preferentialDatalist.size()) {
                        showToast(R.string.no_next_page);
                        comlpeteRefresh();
                    }else  {
                        requestPreferenTialInfo();
                    }

                } else {

                    requestCheapInfo();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉 ：往下加载更多

                if (isPreferetial) {
                    if (getTotal() == preferentialDatalist.size()) {
                        showToast(R.string.no_next_page);
                        comlpeteRefresh();
                    }else  {
                        requestPreferenTialInfo();
                    }
                } else {
                    requestCheapInfo();

                }
            }
        });

    }

    private void initBottomTabMenu() {
        RadioGroup menu = (RadioGroup) findViewById(R.id.bottom_tab_menu);
        menu.setOnCheckedChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initListView() {
        pullDownView = (PullToRefreshListView) findViewById(R.id.allinfoListView);
        // The gesture detector's onScroll returns false, so the pull view gets no scroll gesture
        // from it.
        pullDownView.setOnInterceptGestureDetector(new GestureDetector(this, new YScrollDetector()));// 当listview监听侧滑的时候
        listView = pullDownView.getRefreshableView();
        modes = new JuPianYiRecomList(this);
        adapter = modes.getModesAdapter();

        preferentialDatalist = new ArrayList<ZhaoYouHuiRecomBean>();
        zhaoYouHuiAdapter = new ZhaoYouHuiAdapter(this, preferentialDatalist);
        // isPreferetial is true at this point, so the discount adapter is always the first one
        // shown.
        if (isPreferetial) {
            listView.setAdapter(zhaoYouHuiAdapter);
        }
        showView(2);
        // The request must exist before requestPreferenTialInfo below, and isShowCityView runs
        // first so curCityBean is set for the first request.
        preferenTialRequest = new HttpUtils(HttpUtils.MethodType.METHOD_GET, "v2/jiaju/offsale/list.json");
        isShowCityView(3);
        requestPreferenTialInfo();
    }

    private void initTitleLayout() {
        titleLayout = (TitleLayout) findViewById(R.id.llTitle);
        titleLayout.setBackBtnShow(true);
        if (isPreferetial) {
            titleLayout.setTitleName("找优惠");
            titleLayout.showCitySelectLayout(true);
            titleLayout.setCityText("全国");
        } else {
            titleLayout.setTitleName("巨便宜");
            titleLayout.showCitySelectLayout(false);
        }
    }

    private void requestPreferenTialInfo() {
        // Cancels any in-flight page request so only one is outstanding when the page is
        // recomputed.
        preferenTialRequest.cancel();
        // Examples: 0 items give page 1, 20 give page 3, and 25 also give page 3 because of
        // integer division.
        page = preferentialDatalist.size() / PAGE_SIZE + 1;
        HashMap<String, String> params = new HashMap<String, String>();
        // "1000" is used only when no city bean is set; isShowCityView always sets one.
        params.put("city", curCityBean == null ? "1000" : curCityBean.getCode());
        params.put("page", "" + page);
        params.put("size", PAGE_SIZE + "");
        preferenTialRequest.setParams(params);
        preferenTialRequest.setOnFaultHandler(this);
        preferenTialRequest.setOnSuccessHandler(this);
        preferenTialRequest.asyncExecute(mActivity);

    }

    /**
     * 巨便宜
     */
    private void requestCheapInfo() {
        // A non-null rs means a request is in flight; further calls do nothing until a callback
        // clears it.
        if (rs == null) {
            if (modes.isMax()) {
                showToast("数据已经全部加载完毕");
                comlpeteRefresh();
            } else {
                rs = new RSJuPianYiList(modes.getNextPage(), RSJuPianYiList.JuPianYiType.NONE);
                rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

                    @Override
                    public void onSuccess(Object result) {
                        String json = result.toString();
                        comlpeteRefresh();
                        showView(4);
                        try {
                            // The adapter is notified only when the model reports that the JSON
                            // added items.
                            if (modes.add(json)) {
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            comlpeteRefresh();
                        }
                        comlpeteRefresh();
                        // Clearing rs lets the next pull start a new request.
                        rs = null;

                    }
                });
                rs.setOnFaultHandler(new Service.OnFaultHandler() {

                    @Override
                    public void onFault(Exception ex) {
                        // The flag stays false, so a reload after the error view retries this tab.
                        isPreferetial = false;
                        showView(3);
                        comlpeteRefresh();
                        rs = null;
                    };
                });
                rs.asyncExecute(this);
            }
        }

    }

    @Override
    protected int getDataLayoutId() {
        return R.id.allinfoListView;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    private void setTitleListener() {
        titleLayout.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleLayout.setCitySelectionImgListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reopens the dialog on the stored city, so it starts from the current selection.
                cityDialog.setCityIndex(3);
                cityDialog.setCurCityBean(curCityBean);
                cityDialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Any message completes the refresh; comlpeteRefresh is the only sender.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pullDownView.forceRefreshComplete();
        };
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.preferetial_btn:
            isPreferetial = true;
            comlpeteRefresh();
            // Switching to the discount tab cancels a pending request from the other tab.
            if (rs != null) {
                rs.cancel();
                showView(4);
            }
            // The first visit, or a visit after a city change emptied the list, loads page 1.
            if (preferentialDatalist.size() == 0) {
                showView(2);
                requestPreferenTialInfo();
            }
            titleLayout.setTitleName("找优惠");
            titleLayout.showCitySelectLayout(true);
            listView.setAdapter(zhaoYouHuiAdapter);
            break;
        case R.id.cheap_btn:
            isPreferetial = false;
            comlpeteRefresh();
            // Always non-null after initListView, so the pending discount request is cancelled.
            if (preferenTialRequest != null) {
                preferenTialRequest.cancel();
                showView(4);
            }
            titleLayout.setTitleName("巨便宜");
            titleLayout.showCitySelectLayout(false);
            // The first visit to this tab triggers the initial load from the model.
            if (modes.size() == 0) {
                showView(2);
                requestCheapInfo();
            }
            listView.setAdapter(adapter);
            // The listener is set again on each switch to this tab.
            listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (arg2 > 0) {
                        arg2 = arg2 - 2;
                        Log.e(TAG, "arg2 = " + arg2);
                        // Passes the model item's id as a String extra named "id" to the detail
                        // screen.
                        Intent intent = new Intent(mContext, JuPianYiDetailActivity.class);
                        intent.putExtra("id", String.valueOf(((JuPianYiRecomBean) modes.get(arg2)).getId()));
                        startActivity(intent);
                    }
                }
            });
            break;
        }

    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e); // 返回为true的时候滚动条才生效
        };

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returning false leaves scroll events unhandled by this detector.
            return false;
        }
    }

    public String getCity() {
        return selectCity;
    }

    /**
     * The saved city is a pair of code (index 0) and name (index 1). With none saved, a default
     * whole-country bean is built and the dialog is shown at once with the given index.
     */
    private void isShowCityView(int index) {
        if (cityDialog == null) {
            cityDialog = new CitySelectDialog(mContext);

        }
        SharedPreferencesUtil util = SharedPreferencesUtil.getinstance(mContext);
        String[] city = util.getPreferentialCity();
        if (city != null) {
            selectCity = city[1];
            titleLayout.setCityText(city[1]);
            curCityBean = new CityBean();
            curCityBean.setCode(city[0]);
            curCityBean.setName(city[1]);
        } else {
            selectCity = "全国";
            cityDialog.setCityIndex(index);
            curCityBean = new CityBean();
            curCityBean.setCode(getString(R.string.all_contry_code));
            curCityBean.setName(getString(R.string.all_contry));
            cityDialog.setCurCityBean(curCityBean);
            cityDialog.show();
            titleLayout.setCityText("全国");
        }
        titleLayout.showCitySelectLayout(true);
        // A city change empties the list, so the next request computes page 1 for the new city
        // code.
        cityDialog.setCityChangedListener(new CitySelectDialog.CityChangedListener() {

            @Override
            public void cityChanged(CityBean cityBean) {
                selectCity = cityBean.getName();
                titleLayout.setCityText(cityBean.getName());
                curCityBean = cityBean;
                preferentialDatalist.clear();
                zhaoYouHuiAdapter.notifyDataSetChanged();
                showView(2);
                requestPreferenTialInfo();

            }
        });

    }

    @Override
    public void onFault(Exception ex) {
		comlpeteRefresh();
		// With nothing loaded the error view replaces the list and the flag is set back to the
		// discount tab; with data already loaded only a toast appears.
		if (preferentialDatalist.size() == 0) {
			isPreferetial = true;
			showView(3);
		} else {
			showToast(getString(R.string.tip_net_work_error));
		}
	}

    @Override
    public void onSuccess(Object result) {
        comlpeteRefresh();
        showView(4);
        Logger.d("zhaoyouhui", "result" + result);
        try {
            JSONObject object = new JSONObject(result.toString());
            // A missing "total" becomes 0, which ends paging once the list size is also 0.
            setTotal(object.optInt("total", 0));
            List<ZhaoYouHuiRecomBean> list = new Gson().fromJson(object.optString("list"),
                    new TypeToken<List<ZhaoYouHuiRecomBean>>() {
                    }.getType());

            // Pages are appended; only a page equal to the whole current list is skipped.
            if (list != null && !preferentialDatalist.equals(list)) {
                preferentialDatalist.addAll(list);
            }
            // An empty list after appending shows the empty state instead of notifying the
            // adapter.
            if (preferentialDatalist.size() == 0) {
                showView(1);
            } else {
                zhaoYouHuiAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void reLoad() {
        showView(2);
        if (isPreferetial) {
            // Reload mirrors the pull gestures: if all items are loaded it shows the toast,
            // otherwise it requests the next page or the other tab's data.
            if (getTotal() == preferentialDatalist.size()) {
                showToast(R.string.no_next_page);
                comlpeteRefresh();
            }else  {
              requestPreferenTialInfo();
            }
        } else {
            requestCheapInfo();
        }

    }

    private void setTotal(int total) {
        this.preferentialTotal = total;
    }

    private int getTotal() {
        return this.preferentialTotal;
    }

    private void comlpeteRefresh() {
        // The completion runs 100 ms later on mHandler's thread, after the current callback has
        // returned.
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    private void setCityBean(CityBean cityBean) {
        this.curCityBean = cityBean;

    }
}
