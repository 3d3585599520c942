/*
 * Shows a budget breakdown: a list whose first row is a built-in "全部" total and whose other rows
 * are the first-level budget categories with a nonzero budget, all read from the local database in
 * initData. Tapping a category row opens a second-level page and receives the category names and
 * ids as parallel arrays. The bottom buttons share a rendering of the list to Weibo or QQ Zone, or
 * a text with the share link to WeChat, through lazily created share helpers. Sending the fitment
 * diary is a chain of calls: load house types, then styles, pick one of each on a double wheel,
 * then POST the budget summary and a JSON of payouts. The loaded typeData and styleData lists and
 * the sumBean read in initData are the state that this chain shares.
 */
package com.elladex.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelia.view.NoSlideListView;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.app.UserData;
import com.elladex.db.DBConstant;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.fitmentcase.bean.ConditionBean;
import com.elladex.foreman_and_designer.adapter.BaseAdapterImpl;
import com.elladex.service.Service;
import com.elladex.service.exception.ADRemoteException;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.utils.ConditionUtils;
import com.elladex.utils.GetViewBackGroundUtils;
import com.elladex.utils.HttpUtils;
import com.elladex.view.wheelView.DoubleWheel;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelFactory;
import com.umeng.socialize.controller.UMSsoHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BudgetDetailAct extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, Service.OnFaultHandler, Service.OnSuccessHandler {
    private View mRoot;
    private NoSlideListView listView;
    /**
     * Replaced in initData by the database result, and then the total row is put at index 0, so
     * adapter position 0 is always the total and position n is category n-1.
     */
    private List<OnePageBean> onePageBeanList = new ArrayList<OnePageBean>();

    /* 底部三个按钮 */
    private Button weiboShare;
    private Button wechatShare;
    private Button qqShare;
    /* 微信、sina、QQ分享帮助类 */
    private WeChatShareUtils wxShareUtils;
    /**
     * The Weibo and QQ helpers stay null until their share button is first tapped;
     * onActivityResult checks them to pick which SSO handler gets the result.
     */
    private SinaMicroBlogShareUtils blogUtils;
    private QQShareUtils qqUtils;

    private List<OnePageBean> listData = new ArrayList<OnePageBean>();
    private BudgetSumBean sumBean;

    private TitleLayout titleLayout;

    // 分享装修日记使用
    private List<ConditionBean> typeData = null; // 户型数据
    /**
     * typeData and styleData stay null until the two condition loads succeed, and the wheel
     * indices passed to sendFitmentRecord index into these same lists.
     */
    private List<ConditionBean> styleData = null; // 风格数据

    @Override
    protected View onAddConentView() {
        mRoot = View.inflate(mContext, R.layout.budget_detail, null);
        return mRoot;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.llTitle);
        titleLayout.setTitleName(R.string.budget_detail);
        titleLayout.setBackListener(this);
        titleLayout.setFunc1TextOrResId("", R.drawable.ic_topbar_charge_btn);
        titleLayout.setFunc2TextOrResId("", R.drawable.ic_topbar_setting_bg);
        titleLayout.setFunc1Listener(this);
        titleLayout.setFunc2Listener(this);

        listView = (NoSlideListView) findViewById(R.id.budget_detail_list);

        findViewById(R.id.budget_detail_send_record_btn).setOnClickListener(this);
        weiboShare = (Button) findViewById(R.id.weibo_share_cb);
        wechatShare = (Button) findViewById(R.id.wechat_share_cb);
        qqShare = (Button) findViewById(R.id.qqzone_share_cb);
        weiboShare.setOnClickListener(this);
        wechatShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 从数据库中获取预算不为零的一级项数据，并在首位加入汇总项
        DatabaseOpenHelper helper = getHelper();
        try {
            // Only categories whose budget is not zero are listed, so the ids in this list need
            // not be consecutive.
            onePageBeanList = OnePageBean.queryAllBudgetNotZero(helper.getOnePageDao());
            // Precondition: the summary table must hold at least one row; get(0) on an empty
            // result throws IndexOutOfBoundsException, which the SQLException catch below does not
            // handle.
            sumBean = helper.getBudgetSumDao().queryForAll().get(0);
            // The total payout is summed from the listed categories, while the total budget and
            // paid amount come from the summary row; for payouts of 300 and 200 the total row
            // shows 500.
            int sumPayOut = 0;
            for (OnePageBean onePageBean : onePageBeanList) {
                sumPayOut += onePageBean.getPayout();
            }
            OnePageBean bean = new OnePageBean();
            bean.setName("全部");
            // Id 0 makes setImage pick the total icon for this row.
            bean.setId(0);
            bean.setBudget(sumBean.getBudget());
            bean.setPayout(sumPayOut);
            bean.setPaid(sumBean.getPaid());
            onePageBeanList.add(0, bean);

        } catch (SQLException e1) {
            // On a database error the adapter is still set, with whatever onePageBeanList holds at
            // that point.
            e1.printStackTrace();
        }

        // 为listView设置适配器
        listView.setAdapter(new BudgetDetailAdapter(mContext, onePageBeanList));
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.budget_detail_send_record_btn:
            sendRecord();
            break;
        case R.id.weibo_share_cb:
            shareSinaMicroBlog();
            break;
        case R.id.wechat_share_cb:
            shareWeChat();
            break;
        case R.id.qqzone_share_cb:
            shareQZone();
            break;
        // The back, Func1 and Func2 ids come from the title bar, which initView wires to this same
        // listener.
        case R.id.imavBack:
            finish();
            break;
        case R.id.tvRightFunc2:
            // The extra tells the opened step that it was started from this detail page.
            intent = new Intent(mContext, BudgetSettingSecondStepAct.class);
            intent.putExtra("from_budget_detail", true);
            startActivity(intent);
            break;
        case R.id.tvRightFunc1:
            intent = new Intent(mContext, NoteActivity.class);
            startActivity(intent);
            break;
        }
    }

    /**
     * 分享装修日记
     */
    private void sendRecord() {
        // The dialog stays up across both condition loads; each failure path and the style
        // callback hide it.
        showUncancelProgressDialog("正在加载户型、风格参数信息");
        loadHoustTypeData();

    }

    private void shareQZone() {
        if (null == qqUtils) {
            qqUtils = new QQShareUtils(this);
        }
        // Sends the list view converted to bytes, plus a text built from the formatted decorate
        // string, the arrow string and the share link string.
        qqUtils.postQQShare(GetViewBackGroundUtils.getInstance()
                .convertViewToByte(listView), getString(R.string.str_at_pocket_decorate,
                getString(R.string.str_at_pocket_cate_note))
                + getString(R.string.str_double_arrow)
                + getString(R.string.str_share_href));
    }

    private void shareSinaMicroBlog() {
        if (null == blogUtils) {
            blogUtils = new SinaMicroBlogShareUtils(this);
        }
        blogUtils.postMicroBlogShare(GetViewBackGroundUtils.getInstance()
                .convertViewToByte(listView), getString(R.string.str_at_pocket_decorate,
                getString(R.string.str_at_pocket_cate_note))
                + getString(R.string.str_double_arrow)
                + getString(R.string.str_share_href));
    }

    /**
     * 分享到微信
     */
    private void shareWeChat() {
        if (null == wxShareUtils) {
            wxShareUtils = new WeChatShareUtils(this);
        }
        String content = getString(R.string.str_at_pocket_decorate, getString(R.string.str_at_pocket_cate_note));
        // WeChat gets only text: the same content for the first two arguments and the share link
        // string as the third.
        wxShareUtils.postWeChatShare(content, content, getString(R.string.str_share_href));
    }

    private void loadHoustTypeData() {
        new ConditionUtils().asyncRequest(getApplicationContext(), "type",
                new ConditionUtils.OnRequestComplateListener() {
                    public void onRequestComplate(int code, List<ConditionBean> datas) {
                        // A code of -1 means the load failed; any other code is treated as
                        // success.
                        if (code != -1) {
                            typeData = datas;
                            ConditionBean nationBean = null;
                            // The loop keeps overwriting nationBean, so only the last entry with
                            // key "0" is removed from the list.
                            for (ConditionBean bean : typeData) {
                                if (bean.key.equals("0")) {
                                    nationBean = bean;
                                }
                            }
                            if (nationBean != null) {
                                typeData.remove(nationBean);
                            }
                            // Styles are requested only after types succeed, so both lists are set
                            // before the wheel is built.
                            loadHoustStyleData();
                        } else {
                            hideUncancelProgressDialog();
                            showToast("加载户型、风格参数信息失败");
                        }
                    }
                });
    }

    private void loadHoustStyleData() {
        new ConditionUtils().asyncRequest(mContext, "style", new ConditionUtils.OnRequestComplateListener() {

            @Override
            public void onRequestComplate(int code, List<ConditionBean> datas) {
                // Hidden first so that both the failure path and the wheel path leave no dialog
                // showing.
                hideUncancelProgressDialog();
                if (code == -1) {
                    showToast("加载户型、风格参数信息失败");
                    return;
                }
                styleData = datas;
                ConditionBean nationBean = null;
                for (ConditionBean bean : styleData) {
                    if (bean.key.equals("0")) {
                        nationBean = bean;
                    }
                }
                if (nationBean != null) {
                    styleData.remove(nationBean);
                }
                // WheelFactory can throw SQLException; in that case no wheel is shown and nothing
                // is sent.
                try {
                    DoubleWheel wheel = WheelFactory.getDoubleWheelWithArrayListNotLinkage(mContext, typeData,
                            styleData);
                    wheel.setWheelActor(new WheelDialog.WheelActor() {
                        // The method declares a type variable named Integer, which hides
                        // java.lang.Integer, so the casts below must name java.lang.Integer in
                        // full to get int indices.
                        public <Integer> void doActionWhenConfirm(Integer... t) {
                            showUncancelProgressDialog("正在发送装修日记");
                            sendFitmentRecord((java.lang.Integer) t[0], (java.lang.Integer) t[1]);
                        }
                    });
                    wheel.show();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendFitmentRecord(int leftIndex, int rightIndex) {
        HttpUtils http = new HttpUtils(HttpUtils.MethodType.METHOD_POST, "v2/jiaju/budget/diary.json");
        HashMap<String, String> params = new HashMap<String, String>();
        // Surface and area are taken from the summary row read in initData, so sumBean must have
        // been loaded before this runs.
        params.put("surface", String.valueOf(sumBean.getType()));
        params.put("area", String.valueOf(sumBean.getRoom()));
        // Indices refer to the lists after the key "0" entries were removed, matching what the
        // wheel showed.
        params.put("type", typeData.get(leftIndex).key);
        params.put("style", styleData.get(rightIndex).key);
        params.put("detail", createJsonOfPayout());
        // A logged-in user is sent as author by user name; otherwise a fixed default author string
        // is used.
        if (UserData.isLogin()) {
            params.put("author", UserData.getUser().getUname());
        } else {
            params.put("author", "新浪网友");
        }
        http.setParams(params);
        http.setOnSuccessHandler(this);
        http.setOnFaultHandler(this);
        http.asyncExecute(mContext);
    }

    /**
     * <pre>
     *  detail参数格式：以1项ID为键，值为该项下各任务的支出；
     *  默认任务以其序号（从1开始）为键，其余任务的支出总和放在-1下
     * </pre>
     */
    private String createJsonOfPayout() {
        // Builds a two-level object: first-level id mapped to an object of task payouts; on any
        // exception the entries added so far are still returned.
        JSONObject object = new JSONObject();
        try {
            // Unlike initData, this queries every first-level item, including those with a zero
            // budget.
            List<OnePageBean> onePageList = OnePageBean.queryForAll(getHelper().getOnePageDao(),
                    getHelper());
            int oneID; // 1项的ID 值
            if (onePageList != null) {
                // 循环对每个1项查询
                for (OnePageBean one : onePageList) {
                    oneID = one.getId();
                    JSONObject subObject = new JSONObject();
                    List<TwoPageBean> twoPageList = one.getAllTwoPageBeanList();
                    // -1 marks that no non-default task has been seen; it becomes 0 at the first
                    // one so the sum starts clean.
                    int twoBeanOtherPrice = -1;
                    for (int i = 0; i < twoPageList.size(); i++) {
                        TwoPageBean twoPageBean = twoPageList.get(i);
                        // 如果是默认任务,则分别记录
                        if (twoPageBean.isDefaulted() && one.getId() != DBConstant.ONEPAGE_TYPE.length) {
                            // The key is the task's 1-based position in the list, so a non-default
                            // task between defaults leaves a gap in the keys.
                            subObject.put(String.valueOf(i + 1), twoPageBean.getPayout());
                        }
                        // 使其他任务的和放到-1下
                        else {
                            if (twoBeanOtherPrice == -1) {
                                twoBeanOtherPrice = 0;
                            }
                            twoBeanOtherPrice += twoPageBean.getPayout();
                        }
                    }
                    if (twoBeanOtherPrice != -1) {
                        // Example: tasks default 100, default 50, custom 30, custom 20 under id 2
                        // give {"2":{"1":100,"2":50,"-1":"50"}}; the -1 value is put as a string,
                        // the others as numbers.
                        subObject.put(String.valueOf(-1), String.valueOf(twoBeanOtherPrice));
                    }
                    object.put(String.valueOf(oneID), subObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    @Override
    public void onSuccess(Object result) {
        hideUncancelProgressDialog();
        showToast("发送成功！");
    }

    @Override
    public void onFault(Exception ex) {
        hideUncancelProgressDialog();
        // Remote errors show the server's own message; any other exception shows the generic
        // network error text.
        if (ex instanceof ADRemoteException) {
            showToast(ex.getMessage());
        } else {
            showToast(getString(R.string.caution_net_error));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == weiboShare) {

        } else if (buttonView == wechatShare) {

        } else if (buttonView == qqShare) {

        }
    }

    /**
     * Row 0 shows totals with "总" labels and its clicks do nothing; other rows open the
     * second-level pages through goToTwoPage.
     */
    class BudgetDetailAdapter extends BaseAdapterImpl<OnePageBean> {

        public BudgetDetailAdapter(Context mCtx, List<OnePageBean> listData) {
            super(mCtx, listData);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View mRoot = View.inflate(mContext, R.layout.budget_detail_item, null);
            ImageView icon = (ImageView) mRoot.findViewById(R.id.budget_detail_icon);
            TextView name = (TextView) mRoot.findViewById(R.id.budget_detail_category_name);
            TextView budgetTip = (TextView) mRoot.findViewById(R.id.budget_tip_tv);
            TextView budget = (TextView) mRoot.findViewById(R.id.budget_detail_budget);
            TextView expenditureTip = (TextView) mRoot.findViewById(R.id.expenditure_tip_tv);
            TextView expenditure = (TextView) mRoot.findViewById(R.id.budget_detail_expenditure);
            TextView balanceTip = (TextView) mRoot.findViewById(R.id.balance_tip_tv);
            TextView balance = (TextView) mRoot.findViewById(R.id.budget_detail_balance);
            LinearLayout budgetLinear = (LinearLayout) mRoot.findViewById(R.id.budget_linear);
            LinearLayout expenditureLinear = (LinearLayout) mRoot.findViewById(R.id.expenditure_linear);

            // 如果是总共一栏
            if (position == 0) {
                budgetTip.setText("总预算");
                expenditureTip.setText("总支出");
                balanceTip.setText("总余额");
            } else {
                budgetTip.setText("预算");
                expenditureTip.setText("支出");
                balanceTip.setText("余额");
            }

            // Balance is budget minus payout and may be negative when spending exceeds the budget.
            OnePageBean bean = listData.get(position);
            name.setText(bean.getName());
            budget.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(bean.getBudget()));
            expenditure.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(bean.getPayout()));
            balance.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(bean.getBudget() - bean.getPayout()));
            setImage(icon, bean.getId());
            budgetLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Position 0 is the total row and has no second-level page.
                    if (position == 0) {
                    } else {
                        goToTwoPage(position, BudgetItemDetailAct.class);
                    }
                }
            });
            // The arrow and the expenditure area both open the expenditure page; the budget area
            // opens the item detail page.
            mRoot.findViewById(R.id.budget_detail_arrow_icon).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position == 0) {
                    } else {
                        goToTwoPage(position, BudgetExpenditureDetailAct.class);
                    }
                }
            });
            expenditureLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position == 0) {
                    } else {
                        goToTwoPage(position, BudgetExpenditureDetailAct.class);
                    }
                }
            });

            return mRoot;
        }

        /* 跳转到二级页面 */
        private void goToTwoPage(int curIndex, Class clz) {
            Intent intent = new Intent(mCtx, clz);
            // The arrays skip the total row at index 0, so a list of 1 total plus 5 categories
            // gives arrays of length 5.
            String[] nameArray = new String[listData.size() - 1];
            int[] idArray = new int[listData.size() - 1];
            for (int i = 1; i < listData.size(); i++) {
                nameArray[i - 1] = listData.get(i).getName();
                idArray[i - 1] = listData.get(i).getId();
            }
            intent.putExtra("name_array", nameArray);
            intent.putExtra("id_array", idArray);
            // The index shifts down by one to match the arrays; tapping position 3 sends cur_index
            // 2.
            intent.putExtra("cur_index", curIndex - 1);
            startActivity(intent);
        }

        /* 设置一项的图片 */
        private void setImage(ImageView imageView, int id) {
            // Ids 0 to 6 have their own icons; any other id falls back to the total icon.
            int resId = R.drawable.budget_detail_item_all_icon;
            switch (id) {
            case 0:
                resId = R.drawable.budget_detail_item_all_icon;
                break;
            case 1:
                resId = R.drawable.budget_detail_item_construction_icon;
                break;
            case 2:
                resId = R.drawable.budget_detail_item_material_icon;
                break;
            case 3:
                resId = R.drawable.budget_detail_item_furniture_icon;
                break;
            case 4:
                resId = R.drawable.budget_detail_item_electrical_icon;
                break;
            case 5:
                resId = R.drawable.budget_detail_item_soft_icon;
                break;
            case 6:
                resId = R.drawable.budget_detail_item_other_icon;
                break;
            }
            imageView.setBackgroundResource(resId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ helper is checked first; the Weibo helper gets the result only when no QQ helper
        // exists, and the result is passed on only if an SSO handler is registered for that
        // request code.
        if (null != qqUtils) {
            UMSsoHandler ssoHandler = qqUtils.getUMSocialService().getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } else if (null != blogUtils) {
            UMSsoHandler ssoHandler = blogUtils.getUMSocialService().getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
}
