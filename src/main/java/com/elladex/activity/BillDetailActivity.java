/*
 * Shows the budget, payout, balance and itemized bills of one second-level page, loaded from the
 * database by the TWO_PAGE_BEAN_ID extra, and lets the user step through the other pages of the
 * same parent with the arrow images. initView reads the id. initData loads the page and calls
 * setData, which fills the header and the list adapter and sets onePageBean; only after that can
 * initData fetch the parent's shown pages into twoPageBeans and set the arrows. The arrow handler,
 * the adapter's delete callback and the title buttons all read the shared twoPageBean, id and
 * onePageBean, so every page change updates them together.
 */
package com.elladex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.adapter.BillDetailAdapter;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.view.SimpleBudgetBarView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BillDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TitleLayout billTitleLayout;
	private BillDetailAdapter billAdapter;
	private ImageView billImageLeft;
	private ImageView billImageRight;
	private TextView billName;
	private SimpleBudgetBarView billBudgetBar;
	private TextView billBudget;
	private TextView billPaid;
	private TextView billBalance;
	private ListView billDetailListView;
	private LinearLayout detailContent;
	private TextView detailContentNull;
	private List<BillDetailBean> billDetail = new ArrayList<BillDetailBean>();
	/**
	 * Shown pages of the parent in display order, which the arrows move within; while it is empty
	 * the arrow handler finds no index and does nothing.
	 */
	private List<TwoPageBean> twoPageBeans = new ArrayList<TwoPageBean>();
	private OnePageBean onePageBean = null;
	private TwoPageBean twoPageBean = null;
	/**
	 * Label made of the parent's type name, a dash and the page name, built in setData and passed
	 * to the tally screen.
	 */
	private String typeName = "";
	/**
	 * Database id of the shown page, -1 when none was passed; it must follow twoPageBean because
	 * the adapter's delete callback re-queries by it.
	 */
	private int id = -1;

	@Override
	protected View onAddConentView() {
		return inflateView( R.layout.bill_datail_list );
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stays -1 when the current page is not in twoPageBeans, and then neither arrow does
			// anything.
			int index = -1;
			// 寻找当前ID在所有二级页面中的位置
			for ( int i = 0; i < twoPageBeans.size(); i++ ) {
				if ( twoPageBeans.get( i ).getId() == twoPageBean.getId() ) {
					index = i;
					break;
				}
			}

			switch ( v.getId() ) {
			// 左侧箭头显示上一个二级页面的账目
				case R.id.bill_detail_image_left:
					// Moving left from index 2 of 3 shows index 1 and keeps both arrows; from
					// index 1 it shows index 0 and hides the left arrow because no earlier page
					// exists.
					if ( index != -1 && index > 0 ){
						if ( ( index - 1 >= 0 ) && ( index - 1 <= twoPageBeans
								.size() - 1 ) ) {
							twoPageBean = twoPageBeans.get( index - 1 );
							// id moves with the bean so the delete callback built in setData
							// re-reads this page rather than the one shown before.
							id = twoPageBean.getId();
							setData();
							if ( index - 1 == 0 ) {
								billImageLeft.setVisibility( View.GONE );
								billImageRight.setVisibility( View.VISIBLE );
							} else {
								billImageRight.setVisibility( View.VISIBLE );
								billImageLeft.setVisibility( View.VISIBLE );
							}
						}
					}
					break;
				// 右侧箭头显示下一个二级页面的账目
				case R.id.bill_detail_image_right:
					// Right only moves when a later page exists; from index 1 of 3 it shows index
					// 2, the last one, so the right arrow is hidden.
					if ( index >= 0 && index < twoPageBeans.size() - 1 && index >= 0 ){
						if ( ( index + 1 >= 0 )
								&& ( index + 1 <= twoPageBeans.size() - 1 ) ) {
							twoPageBean = twoPageBeans.get( index + 1 );
							id = twoPageBean.getId();
							setData();
							if ( index + 1 == twoPageBeans.size() - 1 ) {
								billImageRight.setVisibility( View.GONE );
								billImageLeft.setVisibility( View.VISIBLE );
							} else {
								billImageRight.setVisibility( View.VISIBLE );
								billImageLeft.setVisibility( View.VISIBLE );
							}
						}
					}
					break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id travels inside a Bundle under BILL_DETAIL_BEAN_BUNDLE because
		// BillDetailTwoActivity reads it with getBundleExtra; delete mode is ended and this screen
		// finished, and that screen's back action starts a new one with TWO_PAGE_BEAN_ID.
		BillDetailBean billDetailBean = billAdapter.getItem( position );
		if ( billDetailBean != null ) {
			billTitleLayout.showDoneButton( false );
			Intent intent = new Intent();
			intent.setClass( this, BillDetailTwoActivity.class );
			Bundle bundle = new Bundle();
			bundle.putInt( "BILL_DETAIL_BEAN_ID", billDetailBean.getId() );
			intent.putExtra( "BILL_DETAIL_BEAN_BUNDLE", bundle );
			startActivity( intent );
			finish();
		}
	}

	@Override
	protected void initView() {
		billTitleLayout = (TitleLayout) findViewById( R.id.llTitle );
		billImageLeft = (ImageView) findViewById( R.id.bill_detail_image_left );
		billImageRight = (ImageView) findViewById( R.id.bill_detail_image_right );
		billName = (TextView) findViewById( R.id.bill_detail_item_name );
		billBudgetBar = (SimpleBudgetBarView) findViewById( R.id.bill_detail_budget_bar );
		billBudget = (TextView) findViewById( R.id.bill_detail_item_budget );
		billPaid = (TextView) findViewById( R.id.bill_detail_item_paid );
		billBalance = (TextView) findViewById( R.id.bill_detail_item_balance );
		billDetailListView = (ListView) findViewById( R.id.bill_detail_list );
		detailContent = (LinearLayout) findViewById( R.id.detail_Content );
		detailContentNull = (TextView) findViewById( R.id.detail_contentNull );
		// -1 when the extra is absent; initData then skips the query, so setData never runs.
		id = getIntent().getIntExtra( "TWO_PAGE_BEAN_ID", -1 );
	}

	@Override
	protected void initData() {
		billTitleLayout.setFuncShow( true, true );
		billTitleLayout.setTitleName( "木门详细账单" );
		billTitleLayout.setFunc1TextOrResId( 0,
				R.drawable.ic_topbar_delete_bg );
		billTitleLayout.setFunc2TextOrResId( 0,
				R.drawable.ic_topbar_publication_bg );
		// A failed query leaves twoPageBean null, so setData is skipped and the arrows are never
		// adjusted.
		if ( id != -1 ) {
			DatabaseOpenHelper openHelper = getHelper();
			try {
				twoPageBean = openHelper.getTwoPageDao().queryForId( id );
				billTitleLayout.setTitleName( twoPageBean.getName()+ "详细账单" );
			} catch ( SQLException e ) {
				e.printStackTrace();
			}
		}

		if ( twoPageBean != null ) {
			setData();
		}
		billDetailListView.setOnItemClickListener( this );
		// 根据查询到的二级页面ID，将OnePage中的所有二级页面一并查询出来，存放在twoPageBeans集合中
		if ( onePageBean != null ) {
			try {
				// onePageBean is only assigned inside setData, so this block depends on the call
				// above having run.
				twoPageBeans = onePageBean.getShowedTwoPageBeanList();
				setHideImage();
			} catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 隐藏左右箭头
	 */
	private void setHideImage() {
		// With one page, index 0 is both first and last, so both arrows are hidden; with an empty
		// list index stays -1, which equals size - 1, so only the right arrow is hidden.
		int index = -1;
		for ( int i = 0; i < twoPageBeans.size(); i++ ) {
			if ( twoPageBeans.get( i ).getId() == twoPageBean.getId() ) {
				index = i;
				break;
			}
		}
		// 当前所处的二级页面是第一个，隐藏左侧箭头
		if ( index == 0 ) {
			billImageLeft.setVisibility( View.GONE );
		}
		// 当前所处的二级页面是最后一个，隐藏右侧箭头
		if ( index == twoPageBeans.size() - 1 ) {
			billImageRight.setVisibility( View.GONE );
		}
	}

	private void setData() {
		String onePageName = "";
		// The parent is refreshed from the database before its type supplies the label and its id
		// is used by the back and tally actions.
		onePageBean = twoPageBean.getParent();
		DatabaseOpenHelper openHelp = getHelper();
		try {
			openHelp.getOnePageDao().refresh( onePageBean );
			onePageName = PublicUtils.getNameByType( onePageBean.getType() );
		} catch ( SQLException e ) {
			e.printStackTrace();
		}
		typeName = onePageName + "-" + twoPageBean.getName();
		billTitleLayout.setTitleName( twoPageBean.getName() + "详细账单" );
		billName.setText( typeName );
		billBudgetBar.initialize( twoPageBean.getBudget(),
				twoPageBean.getPayout() );
		billBudget.setText( ADCustomStringUtil.convertToMoneyFormat( twoPageBean
				.getBudget() ) );
		billPaid.setText( ADCustomStringUtil.convertToMoneyFormat( twoPageBean
				.getPayout() ) );
		// Balance is budget minus payout, e.g. 5000 - 1200 gives 3800, and it is negative when
		// payout exceeds budget.
		billBalance.setText( ADCustomStringUtil
				.convertToMoneyFormat( twoPageBean.getBudget()
						- twoPageBean.getPayout() ) );
		try {
			billDetail = twoPageBean.getBillDetailBeanList();
		} catch ( SQLException e ) {
			e.printStackTrace();
		}

		// A failed or empty query shows the empty-state text instead of the list.
		if ( billDetail == null || billDetail.size() == 0 ) {
			detailContent.setVisibility( View.GONE );
			detailContentNull.setVisibility( View.VISIBLE );
		} else {
			detailContent.setVisibility( View.VISIBLE );
			detailContentNull.setVisibility( View.GONE );
		}
		billAdapter = new BillDetailAdapter( this, billDetail, openHelp ) {

			@Override
			public void onDeleteItem() {
				DatabaseOpenHelper openHelper = BillDetailActivity.this.getHelper();
				try {
					// After a row is removed, the page is re-read by id so the paid amount,
					// balance and bar show the new payout.
					twoPageBean = openHelper.getTwoPageDao().queryForId( BillDetailActivity.this.id );
					billPaid.setText( ADCustomStringUtil.convertToMoneyFormat( twoPageBean
							.getPayout() ) );
					billBalance.setText( ADCustomStringUtil
							.convertToMoneyFormat( twoPageBean.getBudget()
									- twoPageBean.getPayout() ) );
					billBudgetBar.initialize( twoPageBean.getBudget(),
							twoPageBean.getPayout() );
				} catch ( SQLException e ) {
					e.printStackTrace();
				}
			}
		};
		// 将当前二级页面的账单信息存放在适配器中
		billDetailListView.setAdapter( billAdapter );
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the parent's page list explicitly and finishes this screen. Without a parent
		// loaded by setData, the list gets the id -1.
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			Intent intent = new Intent();
			intent.setClass( this, BillTwoPageActivity.class );
			intent.putExtra( "ONE_PAGE_BEAN_ID",
					onePageBean == null ? -1 : onePageBean.getId() );
			startActivity( intent );
			finish();
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void setListener() {
		billTitleLayout.setBackListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass( BillDetailActivity.this,
						BillTwoPageActivity.class );
				intent.putExtra( "ONE_PAGE_BEAN_ID",
						onePageBean == null ? -1 : onePageBean.getId() );
				startActivity( intent );
				finish();
			}
		} );
		// 进入删除模式
		billTitleLayout.setFunc1Listener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete mode shows the done button and lets the adapter remove rows until the
				// func3 button turns it off.
				billTitleLayout.showDoneButton( true );
				billAdapter.setCanRemove( true );
			}
		} );
		// 记一笔
		billTitleLayout.setFunc2Listener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass( BillDetailActivity.this, TallyActivity.class );
				// The value 2 goes with both ids and the label; onePageBean and twoPageBean must
				// already be set by setData.
				intent.putExtra( "ACTIVITY_WHERE_FROM", 2 );
				intent
						.putExtra( "ONE_PAGE_BEAN_ID",
								onePageBean.getId() );
				intent
						.putExtra( "TWO_PAGE_BEAN_ID",
								twoPageBean.getId() );
				intent.putExtra( "BILL_DETAIL_TYPE_NAME",
						typeName );
				startActivity( intent );
				finish();
			}
		} );
		// 完成按钮，退出删除模式
		billTitleLayout.setFunc3Listener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				billTitleLayout.showDoneButton( false );
				if ( billAdapter.isCanRemove() ) {
					billAdapter.setCanRemove( false );
				}
			}
		} );

		// Both arrows share one listener, which tells them apart by view id.
		billImageLeft.setOnClickListener( listener );
		billImageRight.setOnClickListener( listener );
	}

}
