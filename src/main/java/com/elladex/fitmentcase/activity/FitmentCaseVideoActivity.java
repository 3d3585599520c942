/*
 * Shows a pull-to-refresh list of video cases, ten per page, from either the knowledge video
 * endpoint or the case video endpoint. The "isFromKnowledge" extra chooses which. doRequest sends
 * mParams with the current page. onSuccess appends the items not already in mDatas and advances
 * the page. A pull up fetches the next page only while fewer items are loaded than the server
 * total. A radio button sets the "order" param and reloads from page 1. Tapping a row opens the
 * URL stored in its view tag with an ACTION_VIEW intent.
 */
package com.elladex.fitmentcase.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.fitmentcase.adapter.FitmentCaseVideoAdapter;
import com.elladex.fitmentcase.bean.FitmentCaseVideoBean;
import com.elladex.service.Service;
import com.elladex.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FitmentCaseVideoActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, Service.OnSuccessHandler,
        Service.OnFaultHandler, RadioGroup.OnCheckedChangeListener {

    private List<FitmentCaseVideoBean> mDatas;
    private FitmentCaseVideoAdapter mAdapter;
    private int mCurPage;
    /**
     * -1 until the first successful response stores the server total. onPullUpToRefresh compares
     * the loaded count against it.
     */
    private int mTotalCount;

    private HttpUtils mRequest;
    private HashMap<String, String> mParams;

    private PullToRefreshListView mListView;

    private static final String SIZE = "10";

    /**
     * A Handler created with no Looper binds to the thread that builds the activity, so
     * onRefreshComplete runs on that thread through queued messages.
     */
    private Handler mRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mListView != null) {
                mListView.onRefreshComplete();
            }
        }

    };

    public FitmentCaseVideoActivity() {
        mCurPage = 1;
        mTotalCount = -1;
    }

    @Override
    protected View onAddConentView() {
        View view = inflateView(R.layout.ac_fitment_video_list);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.video_list);
        titleLayout.setTitleName("视频案例");
        titleLayout.setBackListener(this);
        mListView.setOnItemClickListener(this);

        mDatas = new ArrayList<FitmentCaseVideoBean>();
        mAdapter = new FitmentCaseVideoAdapter(this, mDatas);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        RadioGroup orderGp = (RadioGroup) findViewById(R.id.order_group);
        orderGp.setOnCheckedChangeListener(this);

        boolean isFromKnowledge = getIntent().getBooleanExtra("isFromKnowledge", false);
        if (isFromKnowledge) {
            mRequest = new HttpUtils(HttpUtils.MethodType.METHOD_GET, "v2/jiaju/knowledge/list_video.json");
        } else {
            mRequest = new HttpUtils(HttpUtils.MethodType.METHOD_GET, "v2/jiaju/case/list_video.json");
        }

        mRequest.setOnSuccessHandler(this);
        mRequest.setOnFaultHandler(this);
        mParams = new HashMap<String, String>();
        mParams.put("size", SIZE);

        showView(2);
        doRequest();
    }

    private void doRequest() {
        mParams.put("page", String.valueOf(mCurPage));
        mRequest.setParams(mParams);
        mRequest.asyncExecute(this);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected int getDataLayoutId() {
        return R.id.video_list;
    }

    @Override
    protected void reLoad() {
        // Requests the current page again without clearing data or changing the page.
        doRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imavBack:
            finish();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is expected to store the video URL as each row's tag. Rows with no URL do
        // nothing when tapped.
        String url = (String) view.getTag();
        if (!TextUtils.isEmpty(url)) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(it);
        }
    }

    @Override
    public void onFault(Exception ex) {
        ex.printStackTrace();
        compleateRefresh();
        // The error state is shown only when nothing is loaded. The network toast is shown in both
        // cases.
        if (mDatas.size() == 0) {
            showView(3);
        }
        showToast(getString(R.string.tip_net_work_error));
    }

    @Override
    public void onSuccess(Object result) {
        compleateRefresh();
        showView(4);
        if (result != null && result instanceof String) {
            try {
                JSONObject obj = new JSONObject((String) result);
                // The "list" field is parsed straight into an array. An absent field gives an
                // empty string, which Gson turns into null, so the items == null check covers it.
                FitmentCaseVideoBean[] items = new Gson().fromJson(
                        obj.optString("list"), FitmentCaseVideoBean[].class);
                if (items != null) {
                    List<FitmentCaseVideoBean> datas = new ArrayList<FitmentCaseVideoBean>();
                    for (FitmentCaseVideoBean item : items) {
                        // contains relies on the bean's equals to skip items that an earlier page
                        // already returned.
                        if (!mDatas.contains(item)) {
                            datas.add(item);
                        }
                    }
                    if (datas.size() > 0) {
                        mDatas.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                    }
                }

                if (mTotalCount < 0) {
                    mTotalCount = obj.optInt("total");
                }

                // The page advances after any response that parses, even an empty one, so the next
                // pull asks for the following page.
                mCurPage++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down does not reload. It only ends the refresh indicator.
        compleateRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with a total of 25 and 20 loaded, page 3 is fetched. While the total is still
        // -1, 0 < -1 is false, so the no-next-page toast is shown.
        if (mDatas.size() < mTotalCount) {
            doRequest();
        } else {
            compleateRefresh();
            showToast(getString(R.string.no_next_page));
        }
    }

    private void compleateRefresh() {
        // Queues message 0 for an uptime of 100 ms, so the indicator is closed on a later pass of
        // the message loop rather than inside the current callback.
        mRefreshHandler.sendEmptyMessageAtTime(0, 100);
    }

    @Override
    protected void onDestroy() {
        // Stops a request still in flight before the activity is destroyed.
        if (mRequest != null && !mRequest.isCanceled()) {
            mRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // These codes are the same values as FitmentCaseMoreActivity's SORT_VALUE constants. An
        // unmatched id leaves order null, which is still put into mParams.
        String order = null;
        switch (checkedId) {
        case R.id.order_recommend:
            order = "3";
            break;
        case R.id.order_popular:
            order = "2";
            break;
        case R.id.order_newest:
            order = "1";
            break;
        }

        // Page and data are reset, and the adapter is notified, before the request so that old
        // rows disappear at once. mTotalCount keeps the total from the first response.
        mCurPage = 1;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();

        mParams.put("order", order);
        showView(2);
        doRequest();
    }
}
