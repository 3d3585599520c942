/*
 * Shows one bill item, found by the id nested in the BILL_DETAIL_BEAN_BUNDLE extra, with its
 * picture, category label, amounts, date and room type. initView reads the id, and initData
 * queries the item and fills the views. Back returns to BillDetailActivity for the item's parent
 * page, and the edit button hands the whole item and its label to TallyActivity. Both exits finish
 * this screen.
 */
package com.elladex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.utils.ADBitmapUtils;

import java.sql.SQLException;

public class BillDetailTwoActivity extends BaseActivity {

	private ImageView billHeadImage;
	private TextView billTypeName;
	private TextView billName;
	private TextView billBudget;
	private TextView billPaid;
	private TextView billRoomType;
	private TextView billDate;
	private TitleLayout billTitleLayout;
	/**
	 * Null until initData loads it; the back and edit actions both read it.
	 */
	private BillDetailBean billDetailBean = null;
	/**
	 * Label of the grandparent name, a dash and the parent name, shown here and handed to the edit
	 * screen.
	 */
	private String typeName = "";
	private int id = -1;
	private LinearLayout billPaidLayout;
	private ImageView roomImageView;

	@Override
	protected View onAddConentView() {
		return inflateView( R.layout.bill_detail );
	}

	@Override
	protected void initView() {
		billTitleLayout = (TitleLayout) findViewById( R.id.llTitle );
		billHeadImage = (ImageView) findViewById( R.id.billbutler_item_image );
		billTypeName = (TextView) findViewById( R.id.bill_detail_item_type );
		billName = (TextView) findViewById( R.id.bill_detail_item_name );
		billBudget = (TextView) findViewById( R.id.bill_detail_item_budget );
		billPaid = (TextView) findViewById( R.id.bill_detail_item_paid );
		billDate = (TextView) findViewById( R.id.bill_detail_item_date );
		billRoomType = (TextView) findViewById( R.id.bill_detail_item_room_type );
		billPaidLayout = (LinearLayout) findViewById( R.id.bill_paid_layout );
		roomImageView = (ImageView) findViewById( R.id.bill_detail_room_image );
		// The Bundle must be present, as BillDetailActivity supplies it; getInt returns 0 if the
		// key is missing inside it.
		id = getIntent().getBundleExtra( "BILL_DETAIL_BEAN_BUNDLE" )
				.getInt( "BILL_DETAIL_BEAN_ID" );
	}

	@Override
	protected void initData() {
		billTitleLayout.setFuncShow( true, false );
		billTitleLayout.setTitleName( "账目详情" );
		billTitleLayout.setFunc1TextOrResId( "编辑", 0 );
		// A failed query leaves billDetailBean null, and every view keeps its layout default.
		if ( id != -1 ) {
			DatabaseOpenHelper openHelper = getHelper();
			try {
				billDetailBean = openHelper.getBillDetailDao().queryForId(
						id );
			} catch ( SQLException e ) {
				e.printStackTrace();
			}
		}

		if ( billDetailBean != null ) {
			Bitmap bitmap = null;
			// The picture keeps its layout default when there is no path or the file gives no
			// bitmap.
			if ( !TextUtils.isEmpty( billDetailBean.getImagePath() ) ) {
				bitmap = ADBitmapUtils.createBitmapFromFile( mContext,
						billDetailBean.getImagePath() );
			}
			if ( bitmap != null ) {
				billHeadImage.setImageBitmap( bitmap );
			}

			// Walks from the item to its page to that page's parent, so a parent named A and a
			// page named B give A-B.
			typeName = billDetailBean.getParent().getParent().getName() + "-"
					+ billDetailBean.getParent().getName();
			billTypeName.setText( typeName );

			// Text fields with no value get the blank background instead of text.
			if ( TextUtils.isEmpty( billDetailBean.getName() ) ) {
				billName
						.setBackgroundResource( R.drawable.blank );
			} else {
				billName.setText( billDetailBean.getName() );
			}
			billBudget.setText( String.valueOf( billDetailBean.getTotal() ) );
			// The paid row is shown only when isFenQi is true; otherwise only the total appears.
			if ( billDetailBean.isFenQi() ) {
				billPaidLayout.setVisibility( View.VISIBLE );
				if ( TextUtils.isEmpty( String.valueOf( billDetailBean
						.getPaid() ) ) ) {
					billPaid.setBackgroundResource(
									R.drawable.blank);
				} else {
					billPaid.setText( String.valueOf( billDetailBean.getPaid() ) );
				}
			} else {
				billPaidLayout.setVisibility( View.GONE );
			}

			if ( TextUtils.isEmpty( billDetailBean.getDate() ) ) {
				billDate.setBackgroundResource(
								R.drawable.blank);
			} else {
				billDate.setText( billDetailBean.getDate() );
			}

			// The room type is stored as a string and parsed. -1 swaps the text for an image with
			// the blank background, and any other value is styled by PublicUtils.setRoomTypeAndBg.
			// A non-numeric string throws here.
			if ( Integer.parseInt( billDetailBean.getRoomType() ) == -1 ) {
				billRoomType.setVisibility( View.GONE );
				roomImageView.setVisibility( View.VISIBLE );
				roomImageView.setBackgroundResource(
								R.drawable.blank);
			} else {
				billRoomType.setVisibility( View.VISIBLE );
				roomImageView.setVisibility( View.GONE );
				PublicUtils.setRoomTypeAndBg(
						Integer.parseInt( billDetailBean.getRoomType() ),
						billRoomType );
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			Intent intent = new Intent();
			// Returns to the item's own page by passing the parent's id as TWO_PAGE_BEAN_ID; the
			// title back button does the same.
			intent.setClass( this, BillDetailActivity.class );
			intent.putExtra( "TWO_PAGE_BEAN_ID",
					billDetailBean.getParent().getId() );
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
				intent.setClass( BillDetailTwoActivity.this,
						BillDetailActivity.class );
				intent.putExtra( "TWO_PAGE_BEAN_ID",
						billDetailBean.getParent().getId() );
				startActivity( intent );
				finish();
			}
		} );
		billTitleLayout.setFunc1Listener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass( BillDetailTwoActivity.this,
						TallyActivity.class );
				// The value 0 differs from the 2 used by BillDetailActivity's add button, and here
				// the whole bean goes along serialized in a Bundle together with the label.
				intent.putExtra( "ACTIVITY_WHERE_FROM", 0 );
				Bundle bundle = new Bundle();
				bundle.putSerializable( "BILL_DETAIL_BEAN",
						billDetailBean );
				bundle.putString( "BILL_DETAIL_TYPE_NAME",
						typeName );
				intent.putExtra( "BILL_DETAIL_BEAN_BUNDLE",
						bundle );
				startActivity( intent );
				finish();
			}
		} );
	}

	@Override
	public void onClick(View v) {
	}
}
