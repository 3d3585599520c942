/*
 * Lists the shown second-level pages of one parent, loaded by the ONE_PAGE_BEAN_ID extra, and
 * opens BillDetailActivity for a tapped page. initView reads the id. initData queries the parent,
 * titles the screen with its name and binds the list to a TwoPageAdapter that shares the database
 * helper. Title buttons open the budget detail screen, enter delete mode or leave it, and back
 * goes to BillButlerActivity.
 */
package com.elladex.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.adapter.TwoPageAdapter;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BillTwoPageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView billListView;
	private TitleLayout billTitleLayout;
	private TwoPageAdapter twoPageAdapter;
	private List<TwoPageBean> mTwoPageBeans = new ArrayList<TwoPageBean>();
	/**
	 * -1 when no parent id was passed; the query is then skipped and the list stays empty.
	 */
	private int id = -1;
	private OnePageBean onePageBean = null;

	@Override
	protected View onAddConentView() {
		return inflateView( R.layout.bill_two_page_list );
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TwoPageBean twoPageBean = twoPageAdapter.getItem( position );
		if ( twoPageBean != null ) {
			billTitleLayout.showDoneButton( false );
			Intent intent = new Intent();
			intent.setClass( this, BillDetailActivity.class );
			// Uses the key BillDetailActivity reads in initView, then finishes, because that
			// screen's back action restarts this one with the parent id.
			intent.putExtra( "TWO_PAGE_BEAN_ID", twoPageBean
					.getId() );
			startActivity( intent );
			finish();
		}
	}

	@Override
	protected void initView() {
		billTitleLayout = (TitleLayout) findViewById( R.id.llTitle );
		billListView = (ListView) findViewById( R.id.billbutler_list_two_page );
		id = getIntent().getIntExtra( "ONE_PAGE_BEAN_ID",
				-1 );
	}

	@Override
	protected void initData() {
		billTitleLayout.setTitleName( "建材支出" );
		billTitleLayout
				.setFunc1TextOrResId( "明细", 0 );
		billTitleLayout.setFunc2TextOrResId( 0,
				R.drawable.ic_topbar_delete_bg );
		DatabaseOpenHelper openHelper = getHelper();
		// A failed query keeps the default title and the empty list.
		if( id!=-1 ){
			try {
				onePageBean = openHelper.getOnePageDao().queryForId(id);
				billTitleLayout.setTitleName( onePageBean.getName()+"支出" );
				mTwoPageBeans = onePageBean.getShowedTwoPageBeanList();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// A missing or empty list calls showView(1), and the adapter is still attached afterwards.
		if ( mTwoPageBeans == null || mTwoPageBeans.size() == 0 ) {
			showView( 1 );
		}
		twoPageAdapter = new TwoPageAdapter( this, mTwoPageBeans, openHelper );
		billListView.setAdapter( twoPageAdapter );
		billListView.setOnItemClickListener( this );
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			Intent intent = new Intent();
			// Back always opens BillButlerActivity and finishes this screen, whatever the back
			// stack holds.
			intent.setClass( this, BillButlerActivity.class );
			startActivity( intent );
			finish();
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}

	@Override
	protected void setListener() {
		billTitleLayout.setBackListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass( BillTwoPageActivity.this,
						BillButlerActivity.class );
				startActivity( intent );
				finish();
			}
		} );
		billTitleLayout.setFunc1Listener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This exit does not finish, so backing out of the budget detail returns here; the
				// parent id is passed as it is, including -1.
				Intent intent = new Intent();
				intent.setClass( BillTwoPageActivity.this,
						BudgetDetailRootActivity.class );
				intent.putExtra( "ONE_PAGE_BEAN_ID",
						id );
				startActivity( intent );
			}
		} );
		billTitleLayout.setFunc2Listener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Delete mode shows the done button and lets the adapter remove rows until the
				// func3 button turns it off.
				billTitleLayout.showDoneButton( true );
				twoPageAdapter.setCanRemove( true );
			}
		} );
		billTitleLayout.setFunc3Listener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				billTitleLayout.showDoneButton( false );
				if ( twoPageAdapter.isCanRemove() ) {
					twoPageAdapter.setCanRemove( false );
				}
			}
		} );
	}

	@Override
	public void onClick(View v) {
		
	}
}
