/*
 * Shows one list of locally stored favourites, chosen by the Intent extra "ACTIVITY_WHERE_FROM": 0
 * for design cases and 1 for knowledge cases. initView reads that mode, and initData sets the
 * title and loads the matching beans newest first through the DAO from getHelper. It binds them to
 * the shared ListView through the matching adapter. A tap opens a detail screen: design cases pass
 * the uids of every listed case plus the tapped position, and knowledge cases pass the tapped bean
 * itself.
 */
package com.elladex.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.activity.DesignDetailsActivity;
import com.elladex.adapter.BudgetCaseAdapter;
import com.elladex.adapter.MyDesignCaseAdapter;
import com.elladex.adapter.MyHistoryKnowledgeCaseAdapter;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.DesignDetailBean;
import com.elladex.db.bean.KnowledgeCaseBean;
import com.elladex.db.bean.NetworkBean;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

//我收藏的列表 针对装修知识和设计案例列表

public class MyHistoryFavouriteActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TitleLayout favoriteTitleLayout;
	private ListView favoriteListView;
	private MyDesignCaseAdapter myDesignAdapter;
	private LinearLayout detailContent; //详情的内容
	private TextView detailContentNull; //详情为空的控件


	private BudgetCaseAdapter mybudgetAdapter;
	private MyHistoryKnowledgeCaseAdapter myKnowledgeAdapter;
	private List<NetworkBean> networkModels = new LinkedList<NetworkBean>();
	private List<KnowledgeCaseBean> knowledgeCaseBeans = new LinkedList<KnowledgeCaseBean>();
	private List<DesignDetailBean> designDetailBeans = new LinkedList<DesignDetailBean>();
    /**
     * Rebuilt on each design-case tap from designDetailBeans in list order, so index i matches
     * list position i.
     */
    private int[] uids= null;
	/**
	 * -1 when the extra is absent; then initData loads nothing and taps do nothing.
	 */
	private int whereFrom = -1;
	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_my_favorites_all);
	}

	@Override
	protected void initView() {
		favoriteTitleLayout = (TitleLayout) findViewById(R.id.llTitle);
		favoriteListView = (ListView) findViewById(R.id.my_favorites_list);
		detailContent = (LinearLayout) findViewById(R.id.detail_Content);
		detailContentNull = (TextView) findViewById(R.id.detail_contentNull);
		whereFrom = this.getIntent().getIntExtra("ACTIVITY_WHERE_FROM", -1);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
	protected void initData() {
		// Any value other than 0 or 1 leaves the title unset and no adapter on the list.
		if (whereFrom == 0) {
			favoriteTitleLayout.setTitleName("收藏的设计案例");
			setMyDesignDetailData();
		}else if(whereFrom == 1){
			favoriteTitleLayout.setTitleName("收藏的装修知识");
			setMyKnowledgecaseData();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same mode chooses which adapter is read, and only initData's matching branch creates
		// that adapter.
		if (whereFrom == 0) {
			// 设计案例跳转
			DesignDetailBean designDetailBean = myDesignAdapter.getItem(position);
			if (designDetailBean != null) {
                setUidStringArray();
                Intent intent = new Intent();
                intent.setClass(this, DesignDetailsActivity.class);
                // Since uids follows list order, the passed position indexes the tapped case
                // inside this array.
                intent.putExtra("design_case_ids", uids);
                intent.putExtra("design_case_list_selection_pos", position);
                startActivity(intent);
            }
		}else if(whereFrom == 1){
			// 装潢知识跳转
			KnowledgeCaseBean knowledgeCaseBean = myKnowledgeAdapter.getItem(position);
			if (knowledgeCaseBean != null) {
				Intent intent = new Intent();
				intent.setClass(this, HistoryKnowledgeDetailActivity.class);
				// The bean travels as an Intent extra, so its class must be Serializable or
				// Parcelable.
				intent.putExtra("KNOWLEDGE_CASE_BEAN", knowledgeCaseBean);
				startActivity(intent);
			}
		}
	}
	/**
	 * Switches between detailContent and detailContentNull depending on whether any network
	 * records exist, then binds them with BudgetCaseAdapter.
	 */
	private void setMyBudgetCaseData() {
		DatabaseOpenHelper openHelper = getHelper();
		try {
			networkModels = NetworkBean.queryForAllByTimeDesc(openHelper.getNetworkModelDao(), openHelper);
            if(networkModels == null || networkModels.size() == 0){
                detailContent.setVisibility(View.GONE);
                detailContentNull.setVisibility(View.VISIBLE);
            }else{
                detailContent.setVisibility(View.VISIBLE);
                detailContentNull.setVisibility(View.GONE);
            }
			mybudgetAdapter = new BudgetCaseAdapter(this, networkModels,true);
			favoriteListView.setAdapter(mybudgetAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    private void setMyDesignDetailData() {
        DatabaseOpenHelper openHelper = getHelper();
        try {
            // Results come newest first. On SQLException only the stack trace is printed and no
            // adapter is set.
            designDetailBeans = DesignDetailBean.queryForAllByTimeDesc(openHelper.getDesignDetailBeanDao(), openHelper);
			if(designDetailBeans == null || designDetailBeans.size() == 0){
                showView(1);
            }else{
                showView(4);

            }
            myDesignAdapter = new MyDesignCaseAdapter(this, designDetailBeans);
            favoriteListView.setAdapter(myDesignAdapter);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes uids to the list and copies each bean's uid. For example, three beans give an array of
     * length 3 with uids[i] equal to bean i's uid.
     */
    private void setUidStringArray() {
        if(designDetailBeans != null || designDetailBeans.size()!=0){
            uids = new int[designDetailBeans.size()];
            for (int i=0;i< designDetailBeans.size();i++){
                uids[i] = designDetailBeans.get(i).getUid();
            }
            return ;
        }
    }


    private void setMyKnowledgecaseData() {
		DatabaseOpenHelper openHelper = getHelper();
		try {
			// Same pattern as the design list: newest first, then the empty or content view, then
			// the adapter bound to the shared ListView.
			knowledgeCaseBeans = KnowledgeCaseBean.queryForAllByTimeDesc(openHelper.getKnowledgeCaseDao(), openHelper);
			if(knowledgeCaseBeans == null || knowledgeCaseBeans.size() == 0){
				showView(1);
			}else{
				showView(4);

			}
			myKnowledgeAdapter = new MyHistoryKnowledgeCaseAdapter(this, knowledgeCaseBeans);
			favoriteListView.setAdapter(myKnowledgeAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		// The title's back button closes this screen.
		favoriteTitleLayout.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		favoriteListView.setOnItemClickListener(this);
		favoriteListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

}
