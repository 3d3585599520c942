/*
 * Shows a paged, waterfall-style list of fitment cases loaded from the case list endpoint, ten per
 * page, and lets the user narrow it by four condition filters or by a keyword. Every load goes
 * through doRequest, which sends the shared mRequestParams map with the current page number. The
 * async result comes back to onSuccess or onFault, which merge new items into mDatas and the list
 * view. A filter or keyword change first calls resetRequest, so the next response starts from page
 * 1 with an empty list. A bottom scroll asks for the next page only while the server's total
 * exceeds the loaded count.
 */
package com.elladex.fitmentcase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelia.view.BaseFragment;
import com.elladex.R;
import com.elladex.fitmentcase.bean.FitmentCaseBean;
import com.elladex.service.Service;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.HttpUtils;
import com.elladex.view.WaterFallListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FitmentCaseFragment extends BaseFragment
        implements WaterFallListView.OnBottomRefreshListener,
        WaterFallListView.onItemClickListener, View.OnClickListener, Service.OnSuccessHandler,
        Service.OnFaultHandler {

    private static final String PAEG_SIZE = "10";
    private WaterFallListView<FitmentCaseBean> mListView;
    private List<FitmentCaseBean> mDatas;
    private int mCurPage;
    /**
     * -1 means no total has been read yet; onSuccess stores the server total only while this is
     * negative, so it is read once after each reset.
     */
    private int mTotalCount;
    private HttpUtils mRequest;
    private HashMap<String, String> mRequestParams;
    private View mRoot;
    /**
     * Maps each condition view id to the key last chosen for it, so the chooser can reopen with
     * that choice preselected.
     */
    private Map<Integer, String> mConditionMap;

    public FitmentCaseFragment() {
        mDatas = new ArrayList<FitmentCaseBean>();
        mCurPage = 1;
        mTotalCount = -1;
        mConditionMap = new HashMap<Integer, String>();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        mRoot = inflater.inflate(R.layout.fr_fitment_case, null);

        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView = (WaterFallListView<FitmentCaseBean>) mRoot.findViewById(R.id.fitment_case_list);
        mListView.setOnBottomRereshListener(this);
        mListView.setOnItemClickListener(this);

        mRoot.findViewById(R.id.condition_space).setOnClickListener(this);
        mRoot.findViewById(R.id.condition_style).setOnClickListener(this);
        mRoot.findViewById(R.id.condition_type).setOnClickListener(this);
        mRoot.findViewById(R.id.condition_cost).setOnClickListener(this);

        mRequest = new HttpUtils(HttpUtils.MethodType.METHOD_GET, "v2/jiaju/case/list.json");
        mRequestParams = new HashMap<String, String>();
        mRequestParams.put("size", PAEG_SIZE);

        mRequest.setOnFaultHandler(this);
        mRequest.setOnSuccessHandler(this);

        showView(2);
        doRequest();
    }

    /** 请求列表数据 */
    private void doRequest() {
        // The same HttpUtils instance is reused for every page, so any call still pending is
        // cancelled before new params are set.
        if (!mRequest.isCanceled()) {
            mRequest.cancel();
        }

        // mCurPage advances only in onSuccess when a non-empty list arrives, so a failed page is
        // asked for again on the next call.
        mRequestParams.put("page", String.valueOf(mCurPage));
        mRequest.setParams(mRequestParams);

        mRequest.asyncExecute(getActivity());
    }

    @Override
    protected int getDataLayoutId() {
        return R.id.fitment_case_list;
    }

    @Override
    protected void reLoad() {
        showView(2);
        doRequest();
    }

    /**
     * 按条件查询
     */
    public void doRequestByCond(String key, String value) {
        // An empty value is ignored, leaving the current list and params as they are.
        if (!TextUtils.isEmpty(value)) {

            resetRequest();

            // A "kw" entry lasts until the next search, filter or sort resets it. Other keys
            // stay for later pages.
            mRequestParams.put(key, value);
            showView(2);
            doRequest();

            // Runs after doRequest, so the logged params are the ones just sent.
            collectionSelectData(mRequestParams, "jiaju_design_search");
        }
    }

    @Override
    public void onBottomRefresh() {
        // Example: with a total of 25 and 20 items loaded, page 3 is requested. Before the first
        // response the total is -1, so this goes to the toast branch.
        if (mTotalCount > mDatas.size()) {
            // 还有更多数据
            doRequest();
        } else {
            showToast("没有数据了");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.condition_space:
        case R.id.condition_style:
        case R.id.condition_type:
        case R.id.condition_cost:
            Intent conIntent = new Intent(getActivity(), FitmentCaseConditionActivity.class);
            conIntent.putExtra("type", v.getId());
            // Passes the key stored by updateCondition for this view, or null if nothing has been
            // chosen yet.
            conIntent.putExtra("value", mConditionMap.get(v.getId()));
            startActivityForResult(conIntent, 102);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 102 && resultCode == 103) {
            showView(2);
            String key = data.getStringExtra("key");
            // The "param" extra names the query field and "key" holds its value. It is stored
            // before resetRequest, which removes only "kw", so this filter survives the reset.
            mRequestParams.put(data.getStringExtra("param"), key);
            updateCondition(data.getIntExtra("type", 0), key, data.getStringExtra("value"));

            resetRequest();
            doRequest();

            collectionSelectData(mRequestParams, "jiaju_design_select");
        }
    }

    private void collectionSelectData(Map<String, String> param, String table) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("table", table);

        // For a selection, all four filters are sent, with null for any that were never set. For a
        // search, only the keyword is sent.
        if ("jiaju_design_select".equals(table)) {
            data.put("design_select_budget", param.get("cost"));
            data.put("design_select_style", param.get("style"));
            data.put("design_select_type", param.get("type"));
            data.put("design_select_space", param.get("space"));
        } else {
            data.put("design_search", param.get("kw"));
        }

        DataCollectionUtil.sendLejuData(getActivity(), data);
    }

    private void resetRequest() {
        // Both lists are cleared together because onSuccess uses mDatas to skip duplicates and to
        // decide which state to show.
        mDatas.clear();
        mListView.clear();
        mCurPage = 1;
        mTotalCount = -1;
        mRequestParams.remove("kw");
    }

    private void updateCondition(int type, String key, String value) {
        TextView tv = null;
        switch (type) {
        case R.id.condition_space:
            tv = (TextView) mRoot.findViewById(R.id.condition_space_label);

            // Picking "全部" puts the column's default caption back instead of showing that word.
            if ("全部".equals(value)) {
                value = "空间";
            }
            break;
        case R.id.condition_style:
            tv = (TextView) mRoot.findViewById(R.id.condition_style_label);

            if ("全部".equals(value)) {
                value = "风格";
            }
            break;
        case R.id.condition_type:
            tv = (TextView) mRoot.findViewById(R.id.condition_type_label);

            if ("全部".equals(value)) {
                value = "户型";
            }
            break;
        case R.id.condition_cost:
            tv = (TextView) mRoot.findViewById(R.id.condition_cost_label);

            if ("全部".equals(value)) {
                value = "造价";
            }
            break;
        }
        if (tv != null) {
            tv.setText(value);
        }

        mConditionMap.put(type, key);
    }

    @Override
    public void onItemClick(View view) {
        // The item view's tag holds its bean; only that bean's id is passed to the detail screen.
        FitmentCaseBean bean = (FitmentCaseBean) view.getTag();
        Intent intent = new Intent(getActivity(), FitmentCaseDetailActivity.class);
        intent.putExtra("id", bean.id);
        startActivity(intent);
    }

    @Override
    public void onFault(Exception ex) {
        ex.printStackTrace();
        mListView.finishBottomRefresh();
        // The error state replaces the screen only when nothing is loaded yet. Otherwise the
        // existing items stay and a toast is shown.
        if (mDatas.size() == 0) {
            showView(3);
        } else {
            showToast(getString(R.string.tip_net_work_error));
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Ending the bottom refresh first lets the next scroll to the bottom trigger
        // onBottomRefresh again.
        mListView.finishBottomRefresh();
        showView(4);
        mListView.requestLayout();
        if (result != null && result instanceof String) {
            String json = (String) result;
            try {
                JSONObject obj = new JSONObject(json);
                String list = obj.optString("list");
                if (!TextUtils.isEmpty(list)) {
                    List<FitmentCaseBean> datas = new Gson().fromJson(list,
                            new TypeToken<ArrayList<FitmentCaseBean>>() {
                            }.getType());

                    if (datas != null && datas.size() > 0) {
                        for (FitmentCaseBean b : datas) {
                            // contains relies on the bean's equals, so items already shown from an
                            // earlier page are not added twice.
                            if (!mDatas.contains(b)) {
                                mListView.addItem(b);
                                mDatas.add(b);
                            }
                        }

                        mCurPage++;
                    } else if (mDatas.size() > 0) {
                        showToast("没有数据了");
                    }
                }

                if (mTotalCount < 0) {
                    mTotalCount = obj.optInt("total");

                    // If the first response after a reset brings no items, the empty state is
                    // shown.
                    if (mDatas.size() == 0) {
                        showView(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
