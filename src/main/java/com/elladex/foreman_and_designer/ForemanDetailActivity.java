/*
 * Shows the space page for one designer or one foreman, chosen by the intent's FROM_KEY extra,
 * with the person's id read from ID_KEY. initView builds a ViewPager of BaseView pages: a building
 * list for foremen only, then the detail page, then the message board. setListener wires the
 * favorite button, page changes, the back button and the bottom consult bar, and relies on the
 * views that initView finds. The bean fields are filled only through the public setters, and the
 * favorite and consult handlers act only once they are set. Favorite state is looked up in the
 * local database by id each time the button icon is drawn.
 */
package com.elladex.foreman_and_designer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanbelia.utils.SharedPreferencesUtil;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseFragmentActivity;
import com.elladex.foreman_and_designer.bean.CityBean;
import com.elladex.foreman_and_designer.bean.ConsultDesignerBean;
import com.elladex.foreman_and_designer.bean.ConsultForemanBean;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.foreman_and_designer.bean.ForemanListBean;
import com.elladex.foreman_and_designer.view.BaseView;
import com.elladex.foreman_and_designer.view.BuildingListView;
import com.elladex.foreman_and_designer.view.ForemanDetailView;
import com.elladex.foreman_and_designer.view.MsgBoardView;
import com.elladex.foreman_and_designer.view.SmsCallAndOtherFunctionView;
import com.elladex.utils.DataCollectionUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设计师空间、工长空间
 */
public class ForemanDetailActivity extends BaseFragmentActivity {

    /**
     * Values passed in the FROM_KEY extra to pick the role; FROM_KEY and ID_KEY are the extra
     * names read in initView.
     */
    public static final int FROM_DESIGNER = 1;
    public static final int FROM_FOREMAN = 2;
    public static final String FROM_KEY = "key";
    public static final String ID_KEY = "id";

    /**
     * Filled through the setters below; while the field for the current role is null, the favorite
     * button only shows the not_collection toast.
     */
    public DesignerGridItemBean designerBean;
    public ForemanListBean foremanBean;
    /**
     * Saved with a fresh timestamp when the bottom bar reports a click; nothing is saved while the
     * field checked there is null.
     */
    public ConsultDesignerBean consultDesignerBean;
    public ConsultForemanBean consultForemanBean;

    ViewPager mViewPager;
    /**
     * Pages in pager order; its size drives the adapter, and the message board is always added
     * last.
     */
    ArrayList<BaseView> viewList;

    private int from_index;
    private String id;

    private TitleLayout titleLayout;
    private SmsCallAndOtherFunctionView bottomFunctionView;
    /**
     * Index of the page last marked visible; changePage compares it with the settled item, so a
     * swipe that returns to the same page does nothing.
     */
    private int lastPageId;

    @Override
    protected View onAddConentView() {
        return View.inflate(mContext, R.layout.foreman_detail, null);
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.llTitle);
        bottomFunctionView = (SmsCallAndOtherFunctionView) findViewById(R.id.bottom_function);

        //获取  从哪一个页面跳转过来
        from_index = getIntent().getIntExtra(FROM_KEY, FROM_DESIGNER);

        // The bottom bar gets the same role index, which falls back to FROM_DESIGNER when the
        // extra is absent.
        bottomFunctionView.setFrom(from_index);

        // Both branches read the id the same way; only the title differs.
        if (isDesigner()) {
            titleLayout.setTitleName("设计师空间");
            id = getIntent().getStringExtra(ID_KEY);
        } else {
            titleLayout.setTitleName("工长空间");
            id = getIntent().getStringExtra(ID_KEY);
        }

        // 设置收藏按钮的状态
        setCollectionBtn();

        // 装载数据
        mViewPager = (ViewPager) findViewById(R.id.detail_viewpager);
        viewList = new ArrayList<BaseView>();

        //设计师没有楼盘列表页面
        if (!isDesigner()) {
            // Foremen get the building list as page 0, which shifts the detail page to index 1 and
            // the board to 2; designers have detail at 0 and the board at 1.
            BuildingListView buildingListView = new BuildingListView();
            buildingListView.setUid(id);
            buildingListView.setParent(mViewPager);
            viewList.add(buildingListView);
        }

        //设计师工长通用的详细页面
        ForemanDetailView detailView = new ForemanDetailView(from_index);
        detailView.foremanOrDesignerView(from_index);
        detailView.setUid(id);
        detailView.setParent(mViewPager);
        viewList.add(detailView);

        //留言页面
        MsgBoardView msgBoardView = new MsgBoardView();
        msgBoardView.foremanOrDesignerView(from_index);
        msgBoardView.setUid(id);
        msgBoardView.setParent(mViewPager);
        viewList.add(msgBoardView);

        // The adapter reads viewList only when asked, so the list must be complete before this
        // call.
        mViewPager.setAdapter(adapter);

        // Both branches open on the detail page, at index 1 for a foreman and 0 for a designer;
        // lastPageId is set to match, so changePage ignores the first idle event on that page.
        if (from_index == FROM_FOREMAN) { //如果是从工长列表跳转过来
            mViewPager.setCurrentItem(1);
            lastPageId = 1;
            showFuDongView(R.drawable.tip_foreman_zone, "PREF_FOREMAN_ZONE");
        } else { //如果是从设计师列表跳转过来
            mViewPager.setCurrentItem(0);
            lastPageId = 0;
            // The page-change listener only loads a page when it becomes selected, so the starting
            // detail page loads itself once its views exist (ForemanDetailView.init).
            showFuDongView(R.drawable.tip_designer_zone, "PREF_DESIGNER_ZONE");
        }
    }

    /**
     * Created when the activity instance is constructed, but it reads viewList only in getCount
     * and getItem, so the pages must exist before it is attached.
     */
    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return viewList.get(position);
        }
    };


    /**
     * 设置收藏界面
     */
    private void setCollectionBtn() {
        // collectedOrNot queries the database on every call, so calling this after a save or
        // delete redraws the icon from the stored state.
        titleLayout.setFunc1TextOrResId(0, collectedOrNot() ? R.drawable.ic_topbar_favorite_solid_bg : R.drawable
                .ic_topbar_favorite_bg);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // Toggles the favorite. If the id is stored, the bean is deleted. Otherwise it is saved
        // with the current time, and a collection event is sent with the saved city name, or 全国
        // when none is saved. The icon is redrawn after either change; a SQLException shows
        // collection_failure instead.
        titleLayout.setFunc1Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    HashMap<String, String> dataCollection = new HashMap<String, String>();

                    String city = "全国";
                    if (isDesigner() && designerBean != null) {
                        if (collectedOrNot()) { // 如果已经收藏了
                            designerBean.delete((getHelper().getDesignerGridBeanDao()),
                                    getHelper());
                            showToast(R.string.collection_cancel);
                        } else {// 如果还没收藏
                            designerBean.setAddFavoriteTime(System.currentTimeMillis());
                            designerBean.updateOrCreate((getHelper().getDesignerGridBeanDao()),
                                    getHelper());
                            showToast(R.string.collection_sucess);
                            // 数据统计
                            CityBean cityBean = SharedPreferencesUtil.getinstance(ForemanDetailActivity.this)
                                    .getDesignerCityBean();
                            if (cityBean == null) {
                                city = "全国";
                            } else {
                                city = cityBean.getName();
                            }

                            dataCollection.put("table", "jiaju_designer_keep");
                            dataCollection.put("select_city", city);
                            dataCollection.put("designer_name", designerBean.getName());
                            DataCollectionUtil.sendLejuData(mContext, dataCollection);
                        }
                        setCollectionBtn();

                    } else if (!isDesigner() && foremanBean != null) {
                        if (collectedOrNot()) {
                            foremanBean.delete((getHelper().getForemanBeanDao()), getHelper());

                            showToast(R.string.collection_cancel);
                        } else {
                            foremanBean.setAddFavoriteTime(System.currentTimeMillis());
                            foremanBean.updateOrCreate((getHelper().getForemanBeanDao()),
                                    getHelper());
                            showToast(R.string.collection_sucess);

                            // 数据统计
                            CityBean cityBean = SharedPreferencesUtil.getinstance(ForemanDetailActivity.this)
                                    .getForemanCityBean();
                            if (cityBean == null) {
                                city = "全国";
                            } else {
                                city = cityBean.getName();
                            }

                            dataCollection.put("table", "jiaju_foreman_keep");
                            dataCollection.put("select_city", city);
                            dataCollection.put("foreman_name", foremanBean.getName());
                            DataCollectionUtil.sendLejuData(mContext, dataCollection);
                        }

                        setCollectionBtn();
                    } else {
                        showToast(R.string.not_collection);
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                    showToast(R.string.collection_failure);
                }

            }
        });

        // Selecting a page asks it to load its data; when a scroll comes to rest, changePage
        // updates which page is marked visible.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                viewList.get(position).loadingData();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only SCROLL_STATE_IDLE acts, using the item the pager settled on; dragging and
                // settling are ignored.
                int curItem = mViewPager.getCurrentItem();

                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: //滑动结束当前加载好的页面显示
                        changePage(curItem);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        // 返回
        titleLayout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // 设置联动
        bottomFunctionView.setClickCallBack(new SmsCallAndOtherFunctionView.ClickCallBack() {
            @Override
            public void clickCallback() {
                // If the designer case applies and consultDesignerBean is set, that bean is saved;
                // otherwise consultForemanBean is saved when it is non-null. The save stamps the
                // current time, and any exception is only printed.
                try {
                    if (isDesigner() && consultDesignerBean != null) {
                        consultDesignerBean.setAddFavoriteTime(System.currentTimeMillis());
                        consultDesignerBean.updateOrCreate(getHelper().getDao(ConsultDesignerBean.class),
                                getHelper());
                    } else {
                        if (consultForemanBean != null) {
                            consultForemanBean.setAddFavoriteTime(System.currentTimeMillis());
                            consultForemanBean.updateOrCreate(getHelper().getDao
                                    (ConsultForemanBean.class), getHelper());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 判断页面是不是已经收藏
     *
     * @return
     */
    private boolean collectedOrNot() {
        // The id extra is parsed with Integer.valueOf, so a missing or non-numeric id throws, is
        // printed and counts as not collected; a stored row with that id counts as collected.
        try {
            if (isDesigner()) {
                DesignerGridItemBean bean = DesignerGridItemBean.queryById(
                        (getHelper().getDesignerGridBeanDao()), Integer.valueOf(id), getHelper
                                ());
                return bean != null;
            } else {
                ForemanListBean bean = ForemanListBean.queryById(
                        (getHelper().getForemanBeanDao()), Integer.valueOf(id), getHelper());
                return bean != null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setDesignerBean(DesignerGridItemBean designerBean) {
        this.designerBean = designerBean;
    }

    public void setForemanBean(ForemanListBean foremanBean) {
        this.foremanBean = foremanBean;
    }

    public void setConsultDesignerBean(ConsultDesignerBean consultDesignerBean) {
        this.consultDesignerBean = consultDesignerBean;
    }


    public void setConsultForemanBean(ConsultForemanBean consultForemanBean) {
        this.consultForemanBean = consultForemanBean;
    }

    public void setContacts(ArrayList<DesignerGridItemBean.ContactType> contact, String name, String caseName) {
        bottomFunctionView.setContacts(contact, name, caseName);
    }

    /**
     * 切换页面
     *
     * @param curItem
     */
    private void changePage(int curItem) {
        // 当没有真正切换页面时
        if (lastPageId == curItem) {
            return;
        }

        // The new page is shown before the old one is hidden, then lastPageId moves. Example: a
        // foreman swiping from detail (1) to the board (2) marks 2 visible and 1 invisible, and
        // since 2 equals viewList.size() - 1, the user_comment event is sent.
        viewList.get(curItem).pageState(BaseView.PAGE_VISIBLE);
        viewList.get(lastPageId).pageState(BaseView.PAGE_INVISIBLE);

        lastPageId = curItem;
        // 如果是留言板的话, 给个事件统计
        if (curItem == viewList.size() - 1) {
            HashMap<String, String> dataCollection = new HashMap<String, String>();
            dataCollection.put("用户留言", isDesigner() ? "设计师空间留言" : "工长空间留言");
            DataCollectionUtil.sendUMengData(mContext, "user_comment", dataCollection);
        }
    }

    // 从哪一个页面跳转过来  都是通过index控制     1表示从【设计师】        2表示从【工长】
    private boolean isDesigner() {
        // Anything but FROM_FOREMAN counts as the designer case, including an absent extra that
        // defaulted to FROM_DESIGNER.
        return from_index != FROM_FOREMAN;
    }
}
