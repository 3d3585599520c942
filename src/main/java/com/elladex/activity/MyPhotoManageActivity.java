/*
 * Shows the user's saved photos in one list and lets the user switch between two orderings, delete
 * photos, or pick one. initData loads both orderings from the database once. The checked radio
 * button decides which of the two lists is copied into mDatas, the list the adapter draws. A
 * confirmed delete removes the row from the database and from all three in-memory lists, so
 * switching ordering afterwards does not bring it back. The EXTRA_FROM value chosen at launch
 * decides whether tapping a row returns the photo to the caller or opens it for editing.
 */
package com.elladex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.elladex.R;
import com.elladex.adapter.MyPhotoManageAdapter;
import com.elladex.db.bean.MyPhotoBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MyPhotoManageActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {
	
	/**
	 * Intent keys shared with callers: EXTRA_FROM is read at launch, and EXTRA_BEAN carries the
	 * picked photo back in the result.
	 */
	public static final String EXTRA_FROM = "from";
	public static final String EXTRA_BEAN = "bean";
	/** 随手拍进入 */
	public static final int FROM_PHOTO = 1;
	/** 记账进入 */
	public static final int FROM_CHARGE = 2;
	
	private RadioGroup mCondGroup;
	private ListView mListView;

	private MyPhotoManageAdapter mAdapter;
	/**
	 * The one list instance handed to the adapter; it is refilled in place so the adapter keeps
	 * the same reference.
	 */
	private List<MyPhotoBean> mDatas = new ArrayList<MyPhotoBean>();
	
	private List<MyPhotoBean> mCategoryDatas;
	private List<MyPhotoBean> mDateDatas;
	
	private int from = FROM_PHOTO;

	@Override
	protected View onAddConentView() {
		return inflateView(R.layout.ac_photo_manage);
	}

	protected void initView() {
		// A missing extra falls back to FROM_PHOTO, so edit mode and opening the photo editor are
		// the default behaviour.
		from = getIntent().getIntExtra(EXTRA_FROM, FROM_PHOTO);
		
		titleLayout.setFunc2TextOrResId(0, R.drawable.ic_topbar_delete_bg);
		titleLayout.setFunc2Listener(this);
		titleLayout.setTitleName("我的随手拍");
		titleLayout.setBackListener(this);

		mCondGroup = (RadioGroup) findViewById(R.id.cond_group);
		mCondGroup.setOnCheckedChangeListener(this);

		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setOnItemClickListener(this);
		mAdapter = new MyPhotoManageAdapter(mDatas, mContext);
		// The adapter's per-row delete clicks come back to this activity's onClick, which is why
		// it handles R.id.img_del.
		mAdapter.setOnDelClickListener(this);
		mListView.setAdapter(mAdapter);
	}

	protected void setListener() {

	}

	protected void initData() {
		try {
			
			mCategoryDatas = MyPhotoBean.queryForAllByParentId(
					getHelper().getMyPhotoDao(),
					getHelper());
			
			mDateDatas = MyPhotoBean.queryForAllByDateDesc(
					getHelper().getMyPhotoDao(),
					getHelper());
			
			// Fills the list for whichever button starts checked; with no button checked the id is
			// -1, the default case runs and nothing is shown. Needs initView to have set
			// mCondGroup and mAdapter.
			onCheckedChanged(mCondGroup, mCondGroup.getCheckedRadioButtonId());

		} catch (SQLException e) {
			e.printStackTrace();
			showToast("加载数据错误");
		}
	}
	
	private void changeDataList(List<MyPhotoBean> datas){
		// On a null or empty list the shown data is left as it was rather than cleared.
		if(datas != null && datas.size() > 0){
			mDatas.clear();
			mDatas.addAll(datas);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_del:
			// The row's tag is cast to a MyPhotoBean, so the adapter must tag the delete view with
			// its photo.
			final MyPhotoBean bean = (MyPhotoBean) v.getTag();
			new AlertDialog.Builder(this).setMessage("确定要删除吗?")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The in-memory lists change only when exactly one database row
								// was deleted; on any other count or an exception the screen stays
								// as it was.
								if(getHelper().getMyPhotoDao()
										.delete(bean) == 1){
									mCategoryDatas.remove(bean);
									mDateDatas.remove(bean);
									mDatas.remove(bean);
									mAdapter.notifyDataSetChanged();
								}
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}).show();
			break;
		case R.id.imavBack:
			finish();
			break;
		case R.id.tvRightFunc2:
			// When opened from charging the title button does nothing, so edit mode cannot be
			// entered there.
			if(from == FROM_PHOTO){
				boolean isEdit = mAdapter.isEditMode();
				if (isEdit) {
					mAdapter.setEditMode(false);
					titleLayout.setFunc2TextOrResId(0, R.drawable.ic_topbar_delete_bg);
				} else {
					mAdapter.setEditMode(true);
					titleLayout.setFunc2TextOrResId(0, R.drawable.xuanze);
				}
				mAdapter.notifyDataSetChanged();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.cond_category:
			changeDataList(mCategoryDatas);
			break;
		case R.id.cond_date:
			changeDataList(mDateDatas);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyPhotoManageAdapter.ViewHolder holder = (MyPhotoManageAdapter.ViewHolder) view.getTag();
		if(from == FROM_CHARGE){
			// The launching intent is reused as the result, so the caller's own extras come back
			// along with EXTRA_BEAN.
			Intent intent = getIntent();
			intent.putExtra(EXTRA_BEAN, holder.bean);
			setResult(RESULT_OK, intent);
			finish();
		}else if(!mAdapter.isEditMode()){
			Intent intent = new Intent(mContext, PhotoEditActivity.class);
			intent.putExtra("MY_PHOTO_BEAN", holder.bean);
			mContext.startActivity(intent);
		}
	}

}
