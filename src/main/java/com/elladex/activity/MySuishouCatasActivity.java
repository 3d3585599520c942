/*
 * Shows the user's saved photos newest first in a grid as a picker for a price. Tapping an image
 * only records it through the adapter callback. Leaving by the title back button or the back key
 * hands the last tapped photo back to the caller. The result carries its parent category id, a
 * "grandparent-parent" type name, its price and its first image path, plus the whereFrom value the
 * caller sent. If nothing was tapped, the screen finishes without setting a result.
 */
package com.elladex.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.adapter.SuishouCatasAdapter;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.MyPhotoBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 从我的随手拍拿出来的价格
 *
 */
public class MySuishouCatasActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	
	private TitleLayout tally_second_title;
	private GridView tally_photos_gridView;
	private List<MyPhotoBean> mMyPhotoBean = new ArrayList<MyPhotoBean>();
	private SuishouCatasAdapter mAdapter ;
	/**
	 * -1 means the caller sent no ACTIVITY_WHERE_FROM; the value is passed back unchanged in the
	 * result.
	 */
	private int whereFrom  = -1;
	/**
	 * The last tapped photo, or null; a non-null value here is what makes gotoNextActivity return
	 * data.
	 */
	private MyPhotoBean myPhotoBean ;

	private BillDetailBean bean = null;
	
	@Override
	protected void initView() {
		tally_second_title = (TitleLayout) findViewById(R.id.llTitle);
		tally_photos_gridView = (GridView) findViewById(R.id.tally_photos_gridView);
	}

	@Override
	protected void setListener() {
		tally_second_title.setBackListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoNextActivity();
			}
		});
	}
	
	private void gotoNextActivity() {
		// 传递数据 到下个页面去
		if(myPhotoBean != null){
			Intent intent = new Intent(); 
			intent.putExtra("ACTIVITY_WHERE_FROM", whereFrom);
			intent.putExtra("TWO_PAGE_BEAN_ID", myPhotoBean.getParent().getId());
			// Needs two parent levels on the photo; grandparent "A" with parent "B" yields "A-B".
			String myPhotoTypeName = myPhotoBean.getParent().getParent().getName()+("-")+ myPhotoBean.getParent().getName();
			intent.putExtra("MY_PHOTO_TYPE_NAME", myPhotoTypeName);
			intent.putExtra("MY_PHOTO_PRICE", myPhotoBean.getPrice());
			intent.putExtra("MY_PHOTO_IMAGE_PATH", myPhotoBean.getImgPath1());
			// Result code is 200, not RESULT_OK, so the caller must check for 200.
			setResult(200, intent); 
		}
		finish();
	}

	@Override
	protected void initData() {
		tally_second_title.setFuncShow(false, false);
		tally_second_title.setTitleName("随手拍");
		
		DatabaseOpenHelper openHelper = getHelper();
		try {
			// If the query throws, the assignment never happens and mMyPhotoBean stays the initial
			// empty list, which then takes the size-0 branch below.
			mMyPhotoBean = MyPhotoBean.queryForAllByDateDesc((openHelper.getMyPhotoDao()), openHelper);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if (mMyPhotoBean == null || mMyPhotoBean.size() == 0) {
			// The adapter is still created below even when there are no photos.
			showView(1);
		} 

		mAdapter = new SuishouCatasAdapter(this, mMyPhotoBean) {
			@Override
			public void doImageViewClick(MyPhotoBean mMyPhotoBean) {
				// Each tap overwrites the choice, so the photo tapped last is the one returned.
				myPhotoBean = mMyPhotoBean;
			}
		};
		tally_photos_gridView.setAdapter(mAdapter);
	}

	@Override
	protected View onAddConentView() {
		// Intent extras are read here, before the layout is inflated.
		whereFrom = getIntent().getIntExtra("ACTIVITY_WHERE_FROM", -1);
		bean = (BillDetailBean)getIntent().getSerializableExtra("BillDetailBean");
		return inflateView(R.layout.tally_second_waterfall);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key event is still passed to super afterwards.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			gotoNextActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
