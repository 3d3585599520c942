/*
 * Shows a paged, pull-to-refresh list of foremen for the chosen city, fetched from the worker list
 * endpoint in one of three sort orders picked in the top switch. Each response is appended to
 * listData, and that same list is stored in cacheMap under the order index, so switching back to
 * an order reuses its loaded items without a request. loadingData derives the page from how many
 * items are loaded, and the per-order totals from the responses decide when pull-up stops.
 * Changing the city clears every cached order and reloads from page 1. onActivityCreated runs
 * initView, initData and setListener in that order.
 */
package com.elladex.foreman_and_designer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.utils.SharedPreferencesUtil;
import com.lanbelia.view.BaseFragment;
import com.elladex.R;
import com.elladex.fitmentcase.activity.FitmentCaseActivity;
import com.elladex.foreman_and_designer.adapter.ForemanListAdapter;
import com.elladex.foreman_and_designer.bean.CityBean;
import com.elladex.foreman_and_designer.bean.ForemanListBean;
import com.elladex.foreman_and_designer.view.CitySelectDialog;
import com.elladex.foreman_and_designer.view.TopSwitchView;
import com.elladex.service.Service;
import com.elladex.service.exception.ADRemoteException;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ForemanListFragmend extends BaseFragment implements Service.OnSuccessHandler, Service
        .OnFaultHandler {

    /**
     * Sort orders sent as the order parameter; the top switch's checkedId is used directly as one
     * of them, and the cacheMap keys are these values as strings.
     */
    public static final int CASE_INDEX = 1;
    public static final int HOT_INDEX = 2;
    public static final int RECOMMEND_INDEX = 3;

    /**
     * Static, so it is shared by all instances, and initData replaces it with a new map. The
     * values are the very lists being shown, so appending to the shown list also extends its cache
     * entry.
     */
    private static HashMap<String, ArrayList<ForemanListBean>> cacheMap;

    /*检索项  1：案例最多     2：人气最高     3：推荐      默认是3*/
    private int orderIndex;
    // 工长总数
    private int recommendTotal = -1;
    /**
     * Totals start at -1, so before the first response for an order getTotal never equals a list
     * size and pull-up always sends a request.
     */
    private int hotTotal = -1;
    private int caseCountTotal = -1;

    private PullToRefreshListView listView;
    private ForemanListAdapter adapter;
    private ArrayList<ForemanListBean> listData;
    private HttpUtils httpUtils;
    private View mRoot;

    // 翻页信息
    private final int PAGE_SIZE = 10;
    /**
     * Recomputed in loadingData from the loaded count rather than incremented.
     */
    private int page = 1;

    private TopSwitchView switchView;

    private CityBean curCityBean;
    CitySelectDialog cityDialog;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        mRoot = View.inflate(getActivity(), R.layout.foreman_list_view, null);
        return mRoot;
    }

    @Override
    protected int getDataLayoutId() {
        return R.id.foreman_listview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initData();
        setListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment is shown again, the host title shows this fragment's city; the host
        // must be a FitmentCaseActivity for the cast.
        if (!hidden) {
            if (curCityBean != null) {
                ((FitmentCaseActivity) getActivity()).getTitleLayout().setCityText(curCityBean.getName());
            }
        }
    }

    protected void initView() {
        switchView = (TopSwitchView) mRoot.findViewById(R.id.foreman_switch_view);
        listView = (PullToRefreshListView) mRoot.findViewById(R.id.foreman_listview);

    }

    protected void initData() {
        cacheMap = new HashMap<String, ArrayList<ForemanListBean>>();

        listData = new ArrayList<ForemanListBean>();
        // 默认是推荐
        orderIndex = RECOMMEND_INDEX;

        adapter = new ForemanListAdapter(getActivity(), listData);
        listView.setAdapter(adapter);

        // Sets curCityBean before loadingData runs, because the request sends its code.
        isShowCityView();
        // 加载网络数据
        loadingData();
        // 显示 loading 状态
        showView(2);
    }

    protected void setListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullDownToRefresh");
                // Pull-down does not reload; it only ends the refresh animation.
                comlpeteRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullUpToRefresh");
                // no next page
                if (getTotal() == listData.size()) {
                    // Stops when the loaded count equals the server total. Example: with a total
                    // of 23, 23 loaded items show no_next_page, while 20 loaded items request page
                    // 3.
                    showToast(R.string.no_next_page);
                    comlpeteRefresh();

                } else  // can loading more page
                {
                    loadingData();
                }
            }
        });

        // 切换 案例最多   人气最高   推荐
        switchView.setOnSwitchChangeListener(new TopSwitchView.OnSwitchChangeListener() {

            @Override
            public void onSwitchChangeListener(int checkedId) {
                // The switch's id becomes the order index. A cached list is shown as it is, while
                // a missing one is replaced by a new empty list that switchOptions fills from the
                // network.
                orderIndex = checkedId;
                String key = orderIndex + "";
                // 加载到缓存的数据
                listData = cacheMap.get(key);
                if (listData == null) {
                    // 如果没有缓存加载 先显示空数据，在加载网络
                    listData = new ArrayList<ForemanListBean>();
                }

                switchOptions(listData);
            }
        });
    }

    public void refreshLoading() {
        // Clears the list in place, so the current adapter and its cache entry both see it empty;
        // loadingData then computes page 1.
        listData.clear();
        adapter.notifyDataSetChanged();
        showView(2);
        // loading data
        loadingData();
    }

    private void cancelRequest() {
        // Detaches this fragment as the handler and drops the request, so each new load starts
        // with a single live request.
        if (httpUtils != null) {
            if (!httpUtils.isCanceled()) {
                httpUtils.cancel();
            }
            httpUtils.setOnFaultHandler(null);
            httpUtils.setOnSuccessHandler(null);
            httpUtils = null;
        }
    }

    private void loadingData() {
        cancelRequest();
        httpUtils = new HttpUtils(HttpUtils.MethodType.METHOD_GET, "v2/jiaju/worker/list.json");

        // The page is 1-based and follows the loaded count. Example: 20 items give page 3, and 0
        // items give page 1.
        page = listData.size() / PAGE_SIZE + 1;

        HashMap<String, String> params = new HashMap<String, String>();

        // A fixed code is sent when no city is set; isShowCityView normally sets one first.
        params.put("city", curCityBean == null ? "1000" : curCityBean.getCode());
        params.put("order", orderIndex + "");
        params.put("page", page + "");
        params.put("size", PAGE_SIZE + "");

        httpUtils.setParams(params);
        httpUtils.setOnSuccessHandler(this);
        httpUtils.setOnFaultHandler(this);
        httpUtils.asyncExecute(getActivity());
    }

    @Override
    public void onFault(Exception ex) {
        // A server-side error shows its own message. Any failure shows the error view when nothing
        // is loaded yet; otherwise other failures show a toast and keep the existing items.
        if (ex instanceof ADRemoteException) {
            showToast(ex.getMessage());
            if (listData == null || listData.size() == 0) {
                showView(3);
            }
        } else {
            if (listData == null || listData.size() == 0) {
                // 网络异常 或出错
                showView(3);
            } else {
                showToast(R.string.caution_net_error);
            }
        }
        comlpeteRefresh();
    }

    @Override
    protected void reLoad() {
        // 显示 加载中
        showView(2);
        // 加载网络
        loadingData();
    }

    @Override
    public void onSuccess(Object result) {
        comlpeteRefresh();
        // 默认隐藏其他view
        showView(4);

        Logger.d("tester", "result" + result);

        try {
            // The response text is parsed as JSON. The total is read with a default of 0 and
            // stored for the current order, and the list field is decoded by Gson and appended.
            // Parse errors are only printed.
            JSONObject object = new JSONObject(result.toString());
            setTotal(object.optInt("total", 0));

            Gson gson = new Gson();
            List<ForemanListBean> list = gson.fromJson(object.optString("list"), new TypeToken<List<ForemanListBean>>() {
            }.getType());
            if (list != null) {
                listData.addAll(list);
            }
            // 存入缓存
            cacheMap.put(orderIndex + "", listData);

            // The list is cached under the current order even when empty, and an empty cached list
            // is reloaded on switching back, because switchOptions treats size 0 as uncached.
            if (listData.size() == 0) {
                // 如果没有数据 显示空
                showView(1);
            } else {
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换选项
     */
    private void switchOptions(ArrayList<ForemanListBean> list) {
        // Both branches attach a new adapter for the new list. An empty list also shows loading
        // and requests its first page, while a filled one cancels any in-flight request and ends
        // the refresh animation.
        if (list.size() == 0) {
            listData = list;
            adapter = new ForemanListAdapter(getActivity(), listData);
            listView.setAdapter(adapter);
            // 显示 loading
            showView(2);
            // 加载网络
            loadingData();
        } else {
            comlpeteRefresh();
            cancelRequest();

            listData = list;
            adapter = new ForemanListAdapter(getActivity(), listData);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void setTotal(int total) {

        // Stores the total under the current order; an order outside the three constants is not
        // stored.
        switch (orderIndex) {
            case CASE_INDEX:
                caseCountTotal = total;
                break;
            case HOT_INDEX:
                hotTotal = total;
                break;
            case RECOMMEND_INDEX:
                recommendTotal = total;
                break;

        }
    }

    private int getTotal() {
        // An unknown order falls back to the recommend total.
        switch (orderIndex) {
            case CASE_INDEX:
                return caseCountTotal;
            case HOT_INDEX:
                return hotTotal;
            case RECOMMEND_INDEX:
                return recommendTotal;
            default:
                return recommendTotal;
        }
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that creates the
     * fragment; it only ends the pull-to-refresh animation.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.onRefreshComplete();
        }
    };

    private void comlpeteRefresh() {
        // Defers onRefreshComplete by 100 ms through mHandler instead of calling it directly; each
        // call queues another message.
        mHandler.sendEmptyMessageDelayed(0, 100);
    }

    // 选择城市
    public void setCurCityBean(CityBean cityBean) {
        this.curCityBean = cityBean;
    }

    private void isShowCityView() {

        if (cityDialog == null) {
            cityDialog = new CitySelectDialog(getActivity());
        }

        // 加载缓存中的城市
        SharedPreferencesUtil util = SharedPreferencesUtil.getinstance(getActivity());
        // The saved city is read as its code at index 0 and its name at index 1. With none saved,
        // the all-country name and code from resources are used and the city dialog opens.
        String[] city = util.getForemanCity();
        if (city != null) {
            curCityBean = new CityBean();
            curCityBean.setCode(city[0]);
            curCityBean.setName(city[1]);

        } else {
            curCityBean = new CityBean();
            curCityBean.setName(getString(R.string.all_contry));
            curCityBean.setCode(getString(R.string.all_contry_code));

            // 显示 弹出框 选择城市
            showCityDialog();
        }

        ((FitmentCaseActivity) getActivity()).getTitleLayout().setCityText(curCityBean.getName());

        //弹出框选择城市
        cityDialog.setCityChangedListener(new CitySelectDialog.CityChangedListener() {

            @Override
            public void cityChanged(CityBean cityBean) {

                ((FitmentCaseActivity) getActivity()).getTitleLayout().setCityText(cityBean.getName());

                // Clears every order's cache, since the cached lists belong to the previous city,
                // then reloads the current order.
                curCityBean = cityBean;
                cacheMap.clear();
                // 刷新数据
                refreshLoading();
            }
        });

    }

    public void showCityDialog() {
        // Opens the dialog preselected on the current city.
        showCityDialog(curCityBean);
    }

    public void showCityDialog(CityBean cityBean) {
        cityDialog.setCityIndex(2);
        cityDialog.setCurCityBean(cityBean);
        cityDialog.show();
    }
}
