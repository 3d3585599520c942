/*
 * Shows one fitment case: it fetches the case as JSON over HTTP, builds the header, designer panel
 * and title bar from the first response, and appends the image items of later pages to the list.
 * The first successful response is parsed whole into mDetail, while later responses only parse
 * their "list" array, so header and designer data always come from page one. Pulling up requests
 * the next page while fewer items are shown than mDetail.total. The right title-bar buttons toggle
 * a local ORMLite favourite record and open a three-entry share menu, and both actions report
 * analytics.
 */
package com.elladex.fitmentcase.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iss.lrucache.AsyncLoadingImageTask;
import com.j256.ormlite.dao.Dao;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.db.bean.FitmentCaseBean;
import com.elladex.fitmentcase.adapter.FitmentCaseDetialAdapter;
import com.elladex.fitmentcase.bean.FitmentCaseDetailBean;
import com.elladex.fitmentcase.bean.FitmentCaseDetailBean.DetailItem;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean.ContactType;
import com.elladex.foreman_and_designer.view.LevelHandler;
import com.elladex.foreman_and_designer.view.SmsCallAndOtherFunctionView;
import com.elladex.service.Service;
import com.elladex.tools.QQShareUtils;
import com.elladex.tools.SinaMicroBlogShareUtils;
import com.elladex.tools.WeChatShareUtils;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.GetViewBackGroundUtils;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.HttpUtils.MethodType;
import com.elladex.view.RoundCornerImageView;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.controller.UMSsoHandler;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 类： FitmentCaseDetailActivity 描述：装修案例详情页
 */

public class FitmentCaseDetailActivity extends BaseActivity implements View.OnClickListener,Service.OnSuccessHandler,
        Service.OnFaultHandler, PullToRefreshBase.OnRefreshListener2<ListView>,IWXAPIEventHandler{

    /**
     * Null until the first successful response. Its presence decides whether onSuccess parses the
     * full bean or only the list, and it guards the favourite and designer clicks.
     */
    private FitmentCaseDetailBean mDetail;
    private HttpUtils mRequest;// 详情请求
    /**
     * Reused for every request: "id" and "size" are fixed in initView, and doRequest overwrites
     * "page" before each call.
     */
    private HashMap<String, String> mParams;// 请求参数

    private PullToRefreshListView mListView;
    public static final String EXTRA_ID = "id";
    
    // 从哪里进入
    public static final String EXTRA_FROM = "from";
    // 从管家进入
    public static final String EXTRA_VALUE_WORKER = "worker";

    private View mHeader;

    private FitmentCaseDetialAdapter mAdapter;
    private List<DetailItem> mDatas;
    
    /**
     * Page size sent as the "size" parameter.
     */
    private static final String SIZE = "10";
    private RoundCornerImageView mDesignerPhoto;
    private SmsCallAndOtherFunctionView mFunView;
    private SinaMicroBlogShareUtils blogUtils;// 新浪微博
    private WeChatShareUtils wxShareUtils;
    private QQShareUtils qqUtils;
    private String mCaseId;
    
    private String from;
    
    /**
     * 1-based page number for the next request. Only onSuccess advances it, so a failed page is
     * requested again on the next pull or reload.
     */
    private int mCurPage = 1;
    /**
     * Ends the pull-to-refresh animation on the main thread. It stays at most a no-op when the
     * list view is not yet bound.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mListView != null) {
                mListView.onRefreshComplete();
            }
        };
    };
    /**
     * Holds the activity only weakly, so queued toast messages cannot keep a finished activity
     * alive.
     */
    private MainHandler mHandler = new MainHandler(this);

    @Override
    protected View onAddConentView() {
        View v = inflateView(R.layout.ac_fitment_case_detail);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    protected void initView() {
        titleLayout.setBackListener(this);
        titleLayout.setFunc2Listener(this);
        titleLayout.setFunc1Listener(this);
        findViewById(R.id.designer_layout).setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.detail_list);
        mListView.setOnRefreshListener(this);
        mDatas = new ArrayList<DetailItem>();
        mAdapter = new FitmentCaseDetialAdapter(getApplicationContext(),mDatas);
        
        // 设计师头像
        mDesignerPhoto = (RoundCornerImageView) findViewById(R.id.designer_img);
        // Converts 32dp into pixels for the avatar's corner radius; at a density of 2.0 that gives
        // 64 px.
        int radio = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        mDesignerPhoto.setRoundHeight(radio);
        mDesignerPhoto.setRoundWidth(radio);
        
        // 底部功能视图
        mFunView = (SmsCallAndOtherFunctionView) findViewById(R.id.bottom_function);
        initBottomMenu("分享到新浪微博", "分享到微信", "分享到QQ空间");
        setBottomMenuListeners();
        
        // The content layout starts invisible, before any data has arrived.
        findViewById(R.id.lyotContent).setVisibility(View.INVISIBLE);
        
    
        mCaseId = getIntent().getStringExtra(EXTRA_ID);
        from = getIntent().getStringExtra(EXTRA_FROM);
        // Entry from the worker screen uses the worker case endpoint; any other or missing "from"
        // value uses the general case detail endpoint.
        if(!TextUtils.isEmpty(from)&&EXTRA_VALUE_WORKER.equals(from)){
            mRequest =new HttpUtils(MethodType.METHOD_GET,"v2/jiaju/worker/case.json");
        } else {
            mRequest = new HttpUtils(MethodType.METHOD_GET,"v2/jiaju/case/detail.json");        
        }
        mRequest.setOnSuccessHandler(this);
        mRequest.setOnFaultHandler(this);
        mParams = new HashMap<String, String>();
        mParams.put("id", mCaseId);
        mParams.put("size", SIZE);
        
        // Base-class view state 2 is set before the first request. onFault later switches to state
        // 3 only when nothing has loaded, and onSuccess switches to state 4.
        showView(2);
        
        doRequest();
        showFuDongView(R.drawable.tip_fitment_case_detail, "PREF_FITMENT_CASE_DETAIL");
    }
    
    /**
     * Sends the current page asynchronously, and the result comes back through onSuccess or
     * onFault. With an empty case id nothing is sent and no callback fires.
     */
    private void doRequest(){
        
        if(!TextUtils.isEmpty(mCaseId)){
            mParams.put("page", String.valueOf(mCurPage));
            mRequest.setParams(mParams);
            mRequest.asyncExecute(this);
        }
        
    }
    
    /**
     * Retries the same page, because mCurPage has not advanced after a failure.
     */
    @Override
    protected void reLoad() {
        doRequest();
    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imavBack:
                // 返回
                finish();
                break;
            // Toggles the favourite by looking up mDetail.id. If it is absent, a record is stored
            // with the title and first image, the solid icon is shown and analytics are sent. If
            // it is present, the record is deleted and the outline icon is restored; only the add
            // path reports analytics.
            case R.id.tvRightFunc1:
                if(mDetail!=null){
                    try {
                        Dao<FitmentCaseBean, String> dao = getHelper().getDao(FitmentCaseBean.class);
                        FitmentCaseBean design = dao.queryForId(mDetail.id);
                        if(design==null){
                            design= new FitmentCaseBean();
                            design.id=mDetail.id;
                            design.title=mDetail.title;
                            // Without loaded items the record is stored with no cover image.
                            if(mDatas.size()>0){
                                design.cover_src=mDatas.get(0).src;
                            }
                            dao.createOrUpdate(design);
                            showToast(R.string.collection_sucess);
                            titleLayout.setFunc1TextOrResId(null, R.drawable.ic_topbar_favorite_solid_bg);
                            collectionFavouriteData();
                        } else {
                            dao.deleteById(mDetail.id);
                            showToast(R.string.collection_cancel);
                            titleLayout.setFunc1TextOrResId(null, R.drawable.ic_topbar_favorite_bg);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        showToast("收藏失败，请稍后重试！");
                    }
                }else {
                    showToast("未获取到案例详情！");
                }
                break;
            case R.id.tvRightFunc2:
                showBottomMenu();
                break;
            // Opens the designer page with key 1 and the designer id. Nothing happens when the
            // designer or its id is missing.
            case R.id.designer_layout:
                // 设计师个人页
                if (mDetail != null && mDetail.designer!=null) {
                    if(!TextUtils.isEmpty(mDetail.designer.id)){
                        Intent i = new Intent(this, ForemanDetailActivity.class);
                        i.putExtra("key", 1);
                        i.putExtra("id", String.valueOf(mDetail.designer.id));
                        startActivity(i);
                    }
                }
                break;
            default:
                break;
        }
    }
    
    
    /**
     * Sets the text only when str is non-empty, so the layout's own text stays otherwise. An id of
     * 0 skips the lookup and returns null.
     */
    private TextView bindText(int id,CharSequence str){
        TextView tv=null;
        if(id!=0){
            tv = (TextView) findViewById(id);
            if(!TextUtils.isEmpty(str)){
                tv.setText(str);
            }
        }
        return tv;
    }

    @Override
    public void onFault(Exception ex) {
        ex.printStackTrace();
        complateRefresh();
        if (mDatas.size()==0) {
            showView(3);
        }
        showToast(getString(R.string.tip_net_work_error));
    }

    @Override
    public void onSuccess(Object result) {
        complateRefresh();
        showView(4);
        if (result != null && result instanceof String) {
            String json = (String) result;
            try {
                DetailItem[] list = null;
                // The first response fills the whole bean. Later pages read only the "list" array,
                // so the title, description and designer from page one are kept.
                if (mDetail == null) {
                    mDetail = new Gson().fromJson(json, FitmentCaseDetailBean.class);
                    list = mDetail.list;
                } else {
                    JSONObject obj = new JSONObject(json);
                    String listStr = obj.optString("list");
                    list = new Gson().fromJson(listStr, DetailItem[].class); // 图片列表
                }
                // The header is built only once. It is added before setAdapter because ListView on
                // older Android versions requires headers to be added before the adapter is set.
                if (mHeader == null) {
                    mHeader = View.inflate(getApplicationContext(), R.layout.ac_fitment_case_detail_header, null);
                    ((TextView) mHeader.findViewById(R.id.title)).setText(mDetail.title);
                    ((TextView) mHeader.findViewById(R.id.design_desc)).setText(mDetail.desc);
                    mListView.getRefreshableView().addHeaderView(mHeader);
                    mListView.getRefreshableView().setAdapter(mAdapter);
                    if (mDetail != null) {
                        if (mDetail.designer != null) {
                            bindText(R.id.designer_name, mDetail.designer.name);
                            bindText(R.id.designer_info, mDetail.designer.serve_area);
                            
                            LinearLayout bar=(LinearLayout)findViewById(R.id.designer_rating_bar);
                            LevelHandler.levelHandler(this, bar, mDetail.designer.level_type, mDetail.designer.level_type_value);
                            
                            // A case count of 12, for example, is shown as "(12)".
                            bindText(R.id.designer_case_num, "(" + mDetail.designer.case_count + ")");
                            AsyncLoadingImageTask loader = new AsyncLoadingImageTask();
                            loader.execute((ImageView) findViewById(R.id.designer_img), mDetail.designer.avatar,
                                    R.drawable.ac_home_ic_personal_center);
                            // The contact array is copied into a list for the bottom function bar.
                            // A designer without contacts hides that bar.
                            if(mDetail.designer.contact!=null && mDetail.designer.contact.length>0){
                                ArrayList<ContactType> list2 = new ArrayList<DesignerGridItemBean.ContactType>();
                                for (ContactType con : mDetail.designer.contact) {
                                    list2.add(con);
                                }
                                mFunView.setContacts(list2, mDetail.designer.name,
                                        mDetail.title);
                            } else {
                                mFunView.setVisibility(View.GONE);
                            }
                            
                        } else {
                            // 设计师数据不存在隐藏相关布局，需要注意margin是否存在
                            mFunView.setVisibility(View.GONE);
                            findViewById(R.id.designer_layout).setVisibility(View.GONE);
                            // With both the designer panel and the bottom bar gone, the list's
                            // bottom margin is set to 0.
                            FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) mListView.getLayoutParams();
                            lp.bottomMargin = 0;
                        }
                        // 初始化topbar
                        titleLayout.setFunc2TextOrResId(null, R.drawable.ic_topbar_share_bg);
                        // The favourite icon reflects the local database only outside the worker
                        // entry; from the worker screen the favourite button is hidden.
                        if(!EXTRA_VALUE_WORKER.equals(from)){
                            Dao<FitmentCaseBean, String> dao = getHelper().getDao(FitmentCaseBean.class);
                            FitmentCaseBean design = dao.queryForId(mDetail.id);
                            if (design == null) {
                                titleLayout.setFunc1TextOrResId(null, R.drawable.ic_topbar_favorite_bg);
                            } else {
                                titleLayout.setFunc1TextOrResId(null, R.drawable.ic_topbar_favorite_solid_bg);
                            }
                        } else {
                            titleLayout.findViewById(R.id.tvRightFunc1).setVisibility(View.GONE);
                        }
                        
                    }
                }
                // contains() relies on DetailItem's equals, so items matching ones already shown
                // are dropped. Equal items within the same page are compared only against mDatas,
                // so both of them are added.
                if(list!=null){
                    // 去重
                    List<DetailItem> anList =new ArrayList<DetailItem>();
                    for(DetailItem item : list){
                        if(!mDatas.contains(item)){
                            anList.add(item);
                        }
                    }
                    if(anList.size()>0){
                        mDatas.addAll(anList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Advances even when the page had no list or only duplicates, so the next pull
                // asks for the following page.
                mCurPage++;
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        complateRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mDetail != null && mDatas.size() < mDetail.total) {
            doRequest();
        } else {
            complateRefresh();
            showToast(getString(R.string.no_next_page));
        }
    }
    
    
    private void complateRefresh(){
        // The time given is absolute uptime in milliseconds, so 100 is already past and the
        // message is handled on the next pass of the main queue.
        mRefreshHandler.sendEmptyMessageAtTime(0, 100);
    }
    
    @Override
    protected void onDestroy() {
        // Cancels a request that is still pending before the activity is torn down.
        if(mRequest!=null && !mRequest.isCanceled()){
            mRequest.cancel();
        }
        super.onDestroy();
    }
    
    private void setBottomMenuListeners() {
        // Indexes 0, 1 and 2 follow the order of the labels given to initBottomMenu: Weibo, WeChat
        // and QZone.
        setBottomMenuButtonListener(0, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                shareSinaMicroBlog();
            }
        });
        setBottomMenuButtonListener(1, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 分享到微信
                shareWeChat();
            }
        });
        setBottomMenuButtonListener(2, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 分享到qq空间
                shareQZone();
            }
        });
    }

    /**
     * 
     * 方法： shareSinaMicroBlog 说明: 分享到新浪微博
     */
    private void shareSinaMicroBlog() {
        // Reads mDetail.title, so the case must already be loaded. The share image is a byte
        // snapshot of the list view.
        if (blogUtils == null) {
            blogUtils = new SinaMicroBlogShareUtils(this);
        }
        // 获取本地视图的位图，并转化为字节数组
        byte[] bitmap = GetViewBackGroundUtils.getInstance().convertViewToByte(mListView);
        StringBuilder msg = new StringBuilder(getString(R.string.str_at_pocket_decorate, mDetail.title))
                .append(getString(R.string.str_double_arrow))
                .append(getString(R.string.str_share_href));
        blogUtils.postMicroBlogShare(bitmap, msg.toString());
        collectionShareData("新浪微博");
    }

    /**
     * 
     * 方法： shareWeChat 说明: 分享到微信
     */
    private void shareWeChat() {
        // No image is sent. The same text serves as both title and description, the share link is
        // passed as the URL, and the arrow string is appended twice.
        if (wxShareUtils == null) {
            wxShareUtils = new WeChatShareUtils(this);
        }
        StringBuilder msg = new StringBuilder(getString(R.string.str_at_pocket_decorate, mDetail.title))
        .append(getString(R.string.str_double_arrow))
        .append(getString(R.string.str_double_arrow))
        .append(getString(R.string.str_share_href));
        wxShareUtils.postWeChatShare(msg.toString(),msg.toString(),getString(R.string.str_share_href));
        collectionShareData("微信");
    }

    /**
     * 
     * 方法： shareQZone 说明: 分享到QQZone
     */
    private void shareQZone() {
        // The utility is created lazily on the first share and reused afterwards. The presence of
        // qqUtils later steers onActivityResult.
        if (qqUtils == null) {
            qqUtils = new QQShareUtils(this);
        }
        // 获取本地视图的位图，并转化为字节数组
        byte[] bitmap = GetViewBackGroundUtils.getInstance().convertViewToByte(mListView);
        StringBuilder msg = new StringBuilder(getString(R.string.str_at_pocket_decorate, mDetail.title))
                .append(getString(R.string.str_double_arrow))
                .append(getString(R.string.str_share_href));
        qqUtils.postQQShare(bitmap, msg.toString());
        collectionShareData("qq空间");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO result goes to the QQ service's handler whenever qqUtils exists, and to the
        // Weibo handler only otherwise. Once both have been created, only QQ's handler is
        // consulted.
        if (qqUtils != null) {
            /** 使用SSO授权必须添加如下代码 */
            UMSsoHandler ssoHandler = qqUtils.getUMSocialService().getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } else if (blogUtils != null) {
            UMSsoHandler ssoHandler = blogUtils.getUMSocialService().getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    
    private void sendMsgToHandle(String msg){
        // Wraps the text in a MSG_SHOW_TOAST message for MainHandler.
        Message message = new Message();
        message.what = MainHandler.MSG_SHOW_TOAST;
        message.obj = msg;
        mHandler.sendMessage(message);
    }
    
    @Override
    public void onReq(BaseReq arg0) {
    }

    @Override
    public void onResp(BaseResp arg0) {
    }
    
    
    /**
     * Dispatches toast messages to the activity. Once the activity has been collected, it clears
     * all pending messages and callbacks instead.
     */
    private static class MainHandler extends Handler {
        public static final int MSG_SET_TIME = 11;
        public static final int MSG_SHOW_TOAST = 100;

        private WeakReference<FitmentCaseDetailActivity> mActivity = null;

        public MainHandler(FitmentCaseDetailActivity act) {
            mActivity = new WeakReference<FitmentCaseDetailActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            FitmentCaseDetailActivity act = mActivity.get();
            if (act == null) {
                removeCallbacksAndMessages(null);
            } else {
                switch (msg.what) {
                    case MSG_SET_TIME:
                        // MSG_SET_TIME is accepted but does nothing.
                        break;
                    case MSG_SHOW_TOAST:
                        act.showToast(msg.obj.toString());
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 
     * 方法： collectionFavouriteData 说明: 收藏案例数据采集
     */
    private void collectionFavouriteData() {
        // Reports a favourite with the case title and id, and the designer name when a designer
        // exists. Nothing but the table name is sent when mDetail is null.
        Map<String, String> data = new HashMap<String, String>();
        data.put("table", "jiaju_design_keep");
        if(mDetail!=null){
            if(mDetail.designer!=null){
                data.put("designer_name", mDetail.designer.name);
            }
            data.put("design_keep_name", mDetail.title);
            data.put("design_keep_id", mDetail.id);
        }
        DataCollectionUtil.sendLejuData(this, data);
    }

    /**
     * 
     * 方法： collectionShareData 说明: 分享案例数据采集
     */
    private void collectionShareData(String shareType) {
        // Reports a share with the target's label, plus the case title and designer name when
        // available.
        Map<String, String> data = new HashMap<String, String>();
        data.put("table", "jiaju_design_share");
        if(mDetail!=null){
            data.put("design_name", mDetail.title);
            if(mDetail.designer!=null){
                data.put("designer_name", mDetail.designer.name);
            }
        }
        data.put("design_share_type", shareType);
        DataCollectionUtil.sendLejuData(this, data);
    }
}
