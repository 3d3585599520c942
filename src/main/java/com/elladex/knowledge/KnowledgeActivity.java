/*
 * Shows decoration knowledge lists in one pull-to-refresh ListView, either as a tabbed home screen
 * or as the article list for a single second-level entry passed in the intent. initView picks the
 * mode and sends the first request. requestKnowledgeCaseList pages articles PAGE_SIZE at a time
 * and merges each page according to pullState, while requestKnowledgeCategory loads the three
 * category lists behind the tabs. The static LanbeliaAppContext.ADCategory records the active tab
 * (1 for must-read, 2 to 4 for the category tabs), and the response handlers read it to decide
 * whether to install an adapter and how to report failure. Delayed refresh completion goes through
 * MainHandler, which holds the activity only weakly.
 */
package com.elladex.knowledge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanbelia.app.LanbeliaAppContext;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.adapter.KnowledgeCaseAdapter;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.knowledge.adapter.KnowledgeListAdapter;
import com.elladex.model.KnowledgeTwoPage;
import com.elladex.service.Service;
import com.elladex.service.remote.RSKnowledgeCategory;
import com.elladex.service.remote.RSKnowledgeList;
import com.elladex.service.remote.jsonparse.ParseCaseJson;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装修知识主页
 */
public class KnowledgeActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "DecorationKnowledgeActivity";
    /**
     * Values of pullState that tell the article callback how to merge a page: replace the list and
     * adapter, clear and refill, or append.
     */
    private static final int ON_DIDLOAD = 0;
    private static final int ON_REFRESHING = 1;
    private static final int ON_MORE = 2;
    /**
     * Number of items asked for in each article page request; curPageIndex selects which page.
     */
    private static final int PAGE_SIZE = 8;

    /**
     * 装修知识切换按钮的容器
     * */
    private LinearLayout knowledgeButtonLayout;

    /**
     * 下拉列表事件
     * **/
    private PullToRefreshListView pullDownView = null;

    private ListView knowledgeCaseListView;

    private TitleLayout knowledgeTitleLayout;

    // 装修知识列表实体数据
    private List<NewKnowledgeCaseBean> knowledgeCaseBeans = new LinkedList<NewKnowledgeCaseBean>();

    // 家装知识 的二级列表实体数据
    private List<KnowledgeTwoPage> designTwoPages = null;
    // 施工知识 的二级列表实体数据
    private List<KnowledgeTwoPage> constructTwoPages = null;
    // 建材知识 的二级列表实体数据
    private List<KnowledgeTwoPage> materialTwoPages = null;

    // 第二级列表的每条信息
    private KnowledgeTwoPage knowledgeTwoPage;

    private LinearLayout knowledgeLayout;

    /**
     * Set from the intent extra "fromHomePage"; true selects the tabbed mode in initView.
     */
    private boolean fromHomePage = false;

    // 装修知识列表的适配器
    private KnowledgeCaseAdapter knowledgeAdapter;

    private ProgressDialog mDialog = null;

    private RelativeLayout knowledge_two_list;

    // 获得第二级列表的编号 名称 描述
    private TextView knowledge_two_list_number, knowledge_two_list_name,
            knowledge_two_list_describe;

    // 底部按钮
    private RadioGroup knowledge_tab_group;
    private RadioButton knowledge_tab_must_read, knowledge_tab_design,
            knowledge_tab_construct, knowledge_tab_material;

    // 三个分类的适配器
    private KnowledgeListAdapter designListAdapter;
    private KnowledgeListAdapter constructListAdapter;
    private KnowledgeListAdapter materialListAdapter;

    @Override
    protected View onAddConentView() {
        setNeedSetBaseFrameLayoutBackgroundDrawable(false);
        return inflateView(R.layout.ac_decoration_knowledge_list);
    }

    @Override
    protected int getDataLayoutId() {
        return R.id.pullToRefreshListView;
    }

    @Override
    protected void initView() {
        pullDownView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // The inner ListView is what receives adapters and the scroll listener, not the pull
        // wrapper around it.
        knowledgeCaseListView = pullDownView.getRefreshableView();
        knowledgeTitleLayout = (TitleLayout) findViewById(R.id.llTitle);

        knowledgeButtonLayout = (LinearLayout) findViewById(R.id.knowledge_button_layout);

        knowledgeLayout = (LinearLayout) findViewById(R.id.knowledge_case_layout);
        knowledge_two_list = (RelativeLayout) findViewById(R.id.knowledge_two_list);

        // 底部按钮
        knowledge_tab_group = (RadioGroup) findViewById(R.id.knowledge_tab_group);
        knowledge_tab_must_read = (RadioButton) findViewById(R.id.knowledge_tab_must_read);
        knowledge_tab_design = (RadioButton) findViewById(R.id.knowledge_tab_design);
        knowledge_tab_construct = (RadioButton) findViewById(R.id.knowledge_tab_construct);
        knowledge_tab_material = (RadioButton) findViewById(R.id.knowledge_tab_material);

        // 第二级列表
        knowledge_two_list_number = (TextView) findViewById(R.id.knowledge_two_list_number);
        knowledge_two_list_name = (TextView) findViewById(R.id.knowledge_two_list_name);
        knowledge_two_list_describe = (TextView) findViewById(R.id.knowledge_two_list_describe);

        // 是否从首页进入
        fromHomePage = getIntent().getBooleanExtra("fromHomePage", false);
        // Home mode sets ADCategory to 1 before the request, so that reSetAdapterData attaches the
        // article adapter when the response arrives.
        if (fromHomePage) {

            knowledge_tab_group.check(R.id.knowledge_tab_must_read);
            LanbeliaAppContext.ADCategory = 1;
            knowledge_two_list.setVisibility(View.GONE);
            showView(2);
            requestKnowledgeCaseList(100000);

        } else {
            // Second-level mode hides the tabs and the case layout and lists the articles for the
            // entry's id. The "knowledgeTwoPage" extra must be present, because its fields are
            // read immediately.
            knowledgeLayout.setVisibility(View.GONE);
            knowledge_tab_group.setVisibility(View.GONE);

            knowledgeTwoPage = (KnowledgeTwoPage) getIntent()
                    .getSerializableExtra("knowledgeTwoPage");

            String number = getIntent().getStringExtra("number");
            String name = knowledgeTwoPage.getName();
            String describe = knowledgeTwoPage.getDesc();

            knowledge_two_list_number.setText(number);
            knowledge_two_list_name.setText(name);
            knowledge_two_list_describe.setText(describe);

            showView(2);
            requestKnowledgeCaseList(knowledgeTwoPage.getId());
        }
        showFuDongView(R.drawable.tip_fitment_knowledge,
                "PREF_FITMENT_KNOWLEDGE");
    }

    @Override
    protected void initData() {
        knowledgeTitleLayout.setFuncShow(true, false);
        knowledgeTitleLayout.setFunc1TextOrResId(0,
                R.drawable.ic_topbar_more_bg);
        knowledgeTitleLayout.setTitleName("装修知识");
        knowledgeLayout.setVisibility(View.VISIBLE);
        pullDownView.setVisibility(View.VISIBLE);
        knowledgeCaseListView.setVisibility(View.VISIBLE);
    }

    /**
     * Ends any running refresh and then shows the refreshing indicator again; MainHandler calls
     * this for MSG_START_LOADING_DELAY.
     */
    private void setRefreshStatu() {
        pullDownView.onRefreshComplete();
        pullDownView.setRefreshing();
    }

    /**
     * 强制设置ListView的刷新状态
     */
    private void forceSetListViewRefreshComplete() {
        pullDownView.forceRefreshComplete();
    }

    /**
     * 用于刷新列表
     */
    private MainHandler mHandler = new MainHandler(this);
    /**
     * Message codes dispatched by MainHandler: MSG_START_LOADING_DELAY runs setRefreshStatu and
     * MSG_LIST_REFRESH_DONE_DELAY runs forceSetListViewRefreshComplete.
     */
    private static final int MSG_START_LOADING_DELAY = 0;
    private static final int MSG_LIST_REFRESH_DONE_DELAY = 1;

    /**
     * Empties whichever category lists were loaded before the base class tears down; lists that
     * were never requested are still null and are skipped.
     */
    @Override
    protected void onDestroy() {
        if (designTwoPages != null) {
            designTwoPages.clear();
        }
        if (constructTwoPages != null) {
            constructTwoPages.clear();
        }
        if (materialTwoPages != null) {
            materialTwoPages.clear();
        }
        knowledge_two_list.setVisibility(View.GONE);

        super.onDestroy();
    }

    /**
     * 网络请求 装修知识
     * **/
    private RSKnowledgeList rs = null;
    /**
     * 网络请求 家装知识,施工知识,建材知识
     * **/
    private RSKnowledgeCategory rskc = null;
    /**
     * 记录目前的页码
     */
    protected int curPageIndex = 1;
    /**
     * 用于设置页码的变量
     */
    private int curRecomCount = -1;
    /**
     * -1 means the server total has not been read yet. It is read from data.total on the first
     * successful page, and again after each pull-down, which resets it to -1.
     */
    private int maxRecomCount = -1;

    /**
     * Starts as ON_DIDLOAD and is changed only by the pull listeners, so a reload after a pull
     * merges its result using that pull's mode.
     */
    private int pullState = 0;

    /**
     * Fetches one category's second-level list. The callback stores the parsed list in the field
     * matching the code (110000 designTwoPages, 120000 constructTwoPages, 130000
     * materialTwoPages), then updateCategoryAdapter builds that tab's adapter.
     */
    private void requestKnowledgeCategory(final int category) {
        rskc = new RSKnowledgeCategory(category);
        rskc.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Object result) {
                System.out.print("onSuccess: \n" + result);
                // A null result is treated as a failure and reported through showFailView.
                if (result == null) {
                    rskc = null;
                    showFailView();
                } else {
                    try {
                        switch (category) {
                        case 110000:
                            designTwoPages = ParseCaseJson
                                    .parseKnowledgeCategoryJson(result);
                            break;
                        case 120000:
                            constructTwoPages = ParseCaseJson
                                    .parseKnowledgeCategoryJson(result);
                            break;
                        case 130000:
                            materialTwoPages = ParseCaseJson
                                    .parseKnowledgeCategoryJson(result);
                            break;
                        default:
                            break;
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves the matching list as it was, and the adapter
                        // below is still rebuilt from whatever that list held.
                        rskc = null;
                        Log.e(TAG, "JSONParseError", e);
                    }

                    rskc = null;
                    updateCategoryAdapter(category);
                }
            }
        });
        // On a network failure, showFailView chooses between the full failure view and a toast,
        // depending on whether the active tab already has an adapter.
        rskc.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Exception ex) {
                showFailView();

                rskc = null;
                ex.printStackTrace();
            }
        });
        rskc.asyncExecute(this);
    }

    /**
     * 向服务器发送请求，请求装修知识列表
     * **/
    private void requestKnowledgeCaseList(final int category) {
        // Stops once the loaded count reaches the server total. For a total of 20, with pages
        // returning 8, 8 and 4 items, curRecomCount goes 8, 16, 20, and the next pull shows the
        // toast instead of sending a request. A total of 0 keeps the first test false, so requests
        // continue.
        if ((maxRecomCount > 0) && (curRecomCount >= maxRecomCount)) {
            pullDownView.onRefreshComplete();
            showToast("数据已经全部加载完毕");
            // onRefreshComplete runs now, and a forced completion follows 100 ms later through
            // mHandler.
            forceSetListViewRefreshCompleteDelay();
        } else {
            // 网络请求
            rs = new RSKnowledgeList(category, null, curPageIndex, PAGE_SIZE);
            rs.builder().setNeedReturnEntireResult(true);

            rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

                @Override
                public void onSuccess(Object result) {
                    System.out.print("\n onSuccess:" + result);
                    if (result == null) {
                        rs = null;
                        showFailView();
                    } else {
                        // If parsing fails, tempList stays empty: replacing or refreshing then
                        // leaves an empty list, and appending adds nothing.
                        List<NewKnowledgeCaseBean> tempList = new LinkedList<NewKnowledgeCaseBean>();
                        try {
                            // The result is parsed as a JSON object, with the total at data.total
                            // and the items at data.list.
                            JSONObject obj = new JSONObject(result.toString());
                            // The total is read only while it is unknown. A server value of -1
                            // becomes 0, which switches off the limit check above.
                            if (maxRecomCount == -1) {
                                maxRecomCount = obj.getJSONObject("data")
                                        .getInt("total");
                                if (maxRecomCount == -1) {
                                    maxRecomCount = 0;
                                }
                            }
                            JSONArray jsonArray = (JSONArray) obj.getJSONObject(
                                    "data").get("list");
                            tempList = ParseCaseJson
                                    .parseKnowledgeListJson(jsonArray);

                        } catch (JSONException e) {
                            rs = null;
                            Log.e(TAG, "JSONParseError", e);
                        }

                        // ON_DIDLOAD builds a new list and adapter, ON_REFRESHING replaces the
                        // contents of the existing list, and ON_MORE appends to it. Each case then
                        // recounts the items and advances the page.
                        switch (pullState) {
                        case ON_DIDLOAD:
                            reSetAdapterData(tempList);
                            reSetPageAndData();
                            break;
                        case ON_REFRESHING:
                            // Here the list is changed in place and the existing adapter notified,
                            // rather than building a new adapter as ON_DIDLOAD does.
                            if ((knowledgeCaseBeans != null)
                                    && (knowledgeAdapter != null)) {
                                knowledgeCaseBeans.clear();
                                knowledgeCaseBeans.addAll(tempList);
                            } else {
                                reSetAdapterData(tempList);
                            }
                            knowledgeAdapter.notifyDataSetChanged();
                            reSetPageAndData();
                            break;
                        case ON_MORE:
                            if ((knowledgeCaseBeans != null)
                                    && (knowledgeAdapter != null)) {
                                knowledgeCaseBeans.addAll(tempList);
                            } else {
                                reSetAdapterData(tempList);
                            }
                            knowledgeAdapter.notifyDataSetChanged();
                            reSetPageAndData();
                            break;
                        default:
                            break;
                        }
                        rs = null;
                    }
                }
            });

            rs.setOnFaultHandler(new Service.OnFaultHandler() {

                @Override
                public void onFault(Exception ex) {
                    // Stops the refresh indicator. With no articles yet, the full failure view is
                    // shown; otherwise only a toast, so the items already loaded stay visible.
                    pullDownView.onRefreshComplete();
                    if (knowledgeCaseBeans.size() == 0) {
                        showView(3);
                    } else {
                        showToast("网络错误");
                    }
                    rs = null;
                    ex.printStackTrace();
                }
            });
            rs.asyncExecute(this);
        }
    }

    /**
     * 强制设置ListView的刷新状态
     */
    private void forceSetListViewRefreshCompleteDelay() {
        // Posts MSG_LIST_REFRESH_DONE_DELAY after 100 ms; if the activity has been collected by
        // then, MainHandler drops the message.
        mHandler.sendEmptyMessageDelayed(MSG_LIST_REFRESH_DONE_DELAY, 100);
    }

    /**
     * 对适配器重新置值
     * 
     * @param tempList
     */
    private void reSetAdapterData(List<NewKnowledgeCaseBean> tempList) {
        // Replaces both the list and the adapter. The adapter is attached only in second-level
        // mode or while ADCategory is 1; otherwise it is kept, and the tab listener attaches it
        // when the must-read tab is chosen.
        knowledgeCaseBeans = tempList;
        knowledgeAdapter = new KnowledgeCaseAdapter(mContext,
                knowledgeCaseBeans);
        if ((knowledgeTwoPage != null) || (LanbeliaAppContext.ADCategory == 1)) {
            knowledgeCaseListView.setAdapter(knowledgeAdapter);
        }

        showView(4);

    }

    /**
     * 重设置Page页 and set Data
     */
    private void reSetPageAndData() {
        // curRecomCount is the number of items held, not the page size: appending 4 items to 16
        // makes it 20, which matches a total of 20 in the limit check.
        curRecomCount = knowledgeCaseBeans.size();
        curPageIndex = curPageIndex + 1;
        pullDownView.onRefreshComplete();
    }

    /**
     * Builds a new adapter for the category just loaded and installs it only while its tab is
     * active. showView(4) runs for every code, including unknown ones.
     */
    private void updateCategoryAdapter(int category) {
        switch (category) {
        case 110000:
            designListAdapter = new KnowledgeListAdapter(mContext,
                    designTwoPages);
            // The tab listener sets ADCategory right after starting the async request, so this is
            // 2 unless the user has left the tab. In that case the adapter is still kept, and it
            // is attached when the design tab is chosen again, as long as it is not empty.
            if (LanbeliaAppContext.ADCategory == 2) {
                knowledgeCaseListView.setAdapter(designListAdapter);
            }
            break;
        case 120000:
            constructListAdapter = new KnowledgeListAdapter(mContext,
                    constructTwoPages);
            if (LanbeliaAppContext.ADCategory == 3) {
                knowledgeCaseListView.setAdapter(constructListAdapter);
            }
            break;
        case 130000:
            materialListAdapter = new KnowledgeListAdapter(mContext,
                    materialTwoPages);
            if (LanbeliaAppContext.ADCategory == 4) {
                knowledgeCaseListView.setAdapter(materialListAdapter);
            }
            break;
        default:
            break;
        }
        showView(4);
    }

    @Override
    protected void setListener() {
        // Each tab reuses its cached adapter unless that adapter is null or empty, in which case
        // the tab requests its data. The must-read tab allows pulling in both directions, and the
        // category tabs switch pulling off.
        knowledge_tab_group
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                        case R.id.knowledge_tab_must_read:
                            setModeBoth();
                            if ((knowledgeAdapter == null)
                                    || (knowledgeAdapter.isEmpty())) {
                                showView(2);
                                requestKnowledgeCaseList(100000);
                            } else {
                                knowledgeCaseListView
                                        .setAdapter(knowledgeAdapter);
                            }
                            // ADCategory is updated after the request starts but before its
                            // asynchronous callback can run, so the callback sees the new tab.
                            LanbeliaAppContext.ADCategory = 1;
                            break;
                        case R.id.knowledge_tab_design:
                            setModeDisables();
                            if ((designListAdapter == null)
                                    || (designListAdapter.isEmpty())) {
                                showView(2);
                                requestKnowledgeCategory(110000);
                            } else {
                                knowledgeCaseListView
                                        .setAdapter(designListAdapter);
                            }
                            LanbeliaAppContext.ADCategory = 2;
                            break;
                        case R.id.knowledge_tab_construct:
                            setModeDisables();
                            if ((constructListAdapter == null)
                                    || (constructListAdapter.isEmpty())) {
                                showView(2);
                                requestKnowledgeCategory(120000);
                            } else {
                                knowledgeCaseListView
                                        .setAdapter(constructListAdapter);
                            }
                            LanbeliaAppContext.ADCategory = 3;
                            break;
                        case R.id.knowledge_tab_material:
                            setModeDisables();
                            if ((materialListAdapter == null)
                                    || (materialListAdapter.isEmpty())) {
                                showView(2);
                                requestKnowledgeCategory(130000);
                            } else {
                                knowledgeCaseListView
                                        .setAdapter(materialListAdapter);
                            }
                            LanbeliaAppContext.ADCategory = 4;
                            break;
                        default:
                            break;
                        }

                    }
                });

        pullDownView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts over from page 1 with the count and total unknown, so the
                // total is read again. The request uses the second-level entry's id when there is
                // one, otherwise 100000 as in home mode.
                pullState = ON_REFRESHING;
                curPageIndex = 1;
                curRecomCount = -1;
                maxRecomCount = -1;
                mNoData.setText("");
                if (knowledgeTwoPage != null) {
                    requestKnowledgeCaseList(knowledgeTwoPage.getId());
                } else {
                    requestKnowledgeCaseList(100000);
                }

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // A pull-up keeps curPageIndex, so it asks for the page after the last one loaded.
                pullState = ON_MORE;
                mNoData.setText("");
                if (knowledgeTwoPage != null) {
                    requestKnowledgeCaseList(knowledgeTwoPage.getId());
                } else {
                    requestKnowledgeCaseList(100000);
                }

            }
        });
        knowledgeTitleLayout.setBackListener(this);
        knowledgeTitleLayout.setFunc1Listener(this);

        knowledgeCaseListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Hides the button row once the last item is visible. An empty list also hides it,
                // because 0 + 0 equals a total of 0.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                    knowledgeButtonLayout.setVisibility(View.GONE);
                } else {
                    knowledgeButtonLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * For the active tab, shows the full failure view only when that tab has never had an adapter,
     * and a toast otherwise; an ADCategory outside 1 to 4 shows nothing.
     */
    private void showFailView() {
        // 根据布局确定显示
        switch (LanbeliaAppContext.ADCategory) {
        case 1:
            if (knowledgeAdapter == null) {
                showView(3);
            } else {
                showToast("网络错误");
            }
            break;
        case 2:
            if (designListAdapter == null) {
                showView(3);
            } else {
                showToast("网络错误");
            }
            break;
        case 3:
            if (constructListAdapter == null) {
                showView(3);
            } else {
                showToast("网络错误");
            }
            break;
        case 4:
            if (materialListAdapter == null) {
                showView(3);
            } else {
                showToast("网络错误");
            }
            break;
        default:
            break;
        }

    }

    private void setModeBoth() {
        pullDownView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void setModeDisables() {
        pullDownView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Repeats the request for the second-level entry the screen was opened with, otherwise for
     * whichever tab ADCategory marks as active.
     */
    @Override
    protected void reLoad() {
        super.reLoad();
        // Second-level mode reloads the articles for its id whatever ADCategory holds, because
        // only that mode sets knowledgeTwoPage.
        if (knowledgeTwoPage != null) {
            requestKnowledgeCaseList(knowledgeTwoPage.getId());
            showView(2);
            return;
        }
        switch (LanbeliaAppContext.ADCategory) {
        case 1:
            requestKnowledgeCaseList(100000);
            break;
        case 2:
            requestKnowledgeCategory(110000);
            break;
        case 3:
            requestKnowledgeCategory(120000);
            break;
        case 4:
            requestKnowledgeCategory(130000);
            break;
        default:
            break;
        }
        // Runs even when ADCategory matches no tab and no request was started.
        showView(2);

    }

    @Override
    public void onClick(View v) {
        // The back arrow finishes the screen, and the title's right function button opens
        // KnowledgeMoreActivity.
        switch (v.getId()) {
        case R.id.imavBack:
            finish();
            break;
        case R.id.tvRightFunc1:
            Intent intent = new Intent(mContext, KnowledgeMoreActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    /**
     * Holds the activity through a WeakReference so that a pending delayed message does not keep a
     * destroyed activity reachable; messages that arrive after the activity is collected are
     * ignored.
     */
    private static class MainHandler extends Handler {
        private WeakReference<KnowledgeActivity> mWeakActivity;

        public MainHandler(KnowledgeActivity act) {
            mWeakActivity = new WeakReference<KnowledgeActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            KnowledgeActivity act = mWeakActivity.get();
            if (act == null) {
                return;
            }

            if (msg.what == MSG_START_LOADING_DELAY) {
                act.setRefreshStatu();
            } else if (msg.what == MSG_LIST_REFRESH_DONE_DELAY) {
                act.forceSetListViewRefreshComplete();
            }
        }
    }
}
