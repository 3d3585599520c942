/*
 * Shows the bill details of one budget category, picked from parallel name and id arrays passed by
 * the launching Intent, with the category's total payout in a header. initListData loads the
 * category from the database and flattens the bill details of its shown sub-pages into one list
 * for the adapter. A title-bar wheel switches category and reloads the list. A delete mode,
 * toggled from the title bar, makes each row show a delete button that removes the bill from the
 * database and the list, then refreshes the header total.
 */
package com.elladex.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.foreman_and_designer.adapter.BaseAdapterImpl;
import com.elladex.utils.ADBitmapUtils;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.view.wheelView.SingleWheel;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelFactory;

import java.sql.SQLException;
import java.util.ArrayList;

public class BudgetExpenditureDetailAct extends BaseActivity implements View.OnClickListener {
	private TitleLayout titleLayout;
	private View mRoot;
	private TextView expenditureTV;
	private TextView categoryTV;//标题
	private ListView listView;//明细列表
	private ArrayList<TwoPageBean> data;
	private ArrayList<BillDetailBean> billList;
	private ExpenditureAdapter adapter;
	/**
	 * nameArray and idArray are read in parallel: the name at index i labels the category whose id
	 * is at index i.
	 */
	private  String[] nameArray;
	private int[] idArray;
	/**
	 * Index into both arrays for the category on screen; it changes only when the wheel is
	 * confirmed.
	 */
	private  int curIndex;
	/**
	 * Kept so the header total can be read again after a row is deleted.
	 */
	private OnePageBean one;
    private boolean isDeleteState = false;//是否位删除状态
	@Override
	protected View onAddConentView() {
		mRoot = View.inflate(mContext, R.layout.budget_expenditure_detail_xml, null);
		return mRoot;
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		categoryTV = (TextView) findViewById(R.id.expenditure_item_category_name);
		expenditureTV = (TextView) findViewById(R.id.item_category_budget_price);
		listView = (ListView) findViewById(R.id.expenditure_item_detail_list);
		Intent intent = getIntent();
		 nameArray = intent.getStringArrayExtra("name_array");
		 idArray = intent.getIntArrayExtra("id_array");
		  // The extra defaults to -1, so the caller must pass a cur_index valid for both arrays
		  // before the title line indexes them.
		  curIndex = intent.getIntExtra("cur_index", -1);
		
	   titleLayout.setTitleName(nameArray[curIndex] + "明细");
	   titleLayout.setBackListener(this);
	   titleLayout.showCitySelectLayout(true);
	   titleLayout.setCitySelectBG(R.drawable.ic_topbar_down_btn);
	   titleLayout.setCityText("");
	   titleLayout.setCitySelectionImgListener(this);
	    titleLayout.setFunc1TextOrResId("",R.drawable.ic_topbar_charge_btn);
	    titleLayout.setFunc2TextOrResId("",R.drawable.ic_topbar_delete_bg);
	    titleLayout.setFunc1Listener(this);
		titleLayout.setFunc2Listener(this);
		
	}

	@Override
	protected void initData() {
		initListData(idArray[curIndex]);
	}

	/**
	 * Builds a fresh flat list and a new adapter on each call, so switching category replaces the
	 * rows instead of appending. On SQLException only the stack trace is printed and the previous
	 * rows and header stay.
	 */
	private void initListData(int id) {
		try {
			one = OnePageBean.queryById(getHelper().getOnePageDao(),id,getHelper());
			data = one.getShowedTwoPageBeanList();
			billList = new ArrayList<BillDetailBean>();
			// Sub-pages with a null or empty bill list add nothing, so sub-pages holding 2, 0 and
			// 1 bills give 3 rows.
			for(TwoPageBean bean:data){
				ArrayList<BillDetailBean> list = bean.getBillDetailBeanList();
				if(list != null && list.size()>0){
					billList.addAll(list);
				}
			}
			categoryTV.setText(nameArray[curIndex]+"支出");
			expenditureTV.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(one.getPayout()));
			adapter = new ExpenditureAdapter(mContext, billList,getHelper());
			listView.setAdapter(adapter);
			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {

	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.city_linear:
			showWheelDialog();
			break;
		case R.id.imavBack:
			finish();
			break;

		// Notifying the adapter makes getView redraw rows with their delete bars, and the first
		// title button becomes the exit control.
		case R.id.tvRightFunc2:

			if (!isDeleteState) {
				isDeleteState = true;
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				titleLayout.setFunc1TextOrResId("",R.drawable.xuanze);
				titleLayout.setFuncShow(true,false);
			}
			break;
		case R.id.tvRightFunc1:
			// In delete mode this button leaves it and restores the charge icon; otherwise it
			// opens NoteActivity with no extras.
			if (isDeleteState) {
				isDeleteState = false;
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				titleLayout.setFunc1TextOrResId("",R.drawable.ic_topbar_charge_btn);
				titleLayout.setFuncShow(true,true);

			}else{
				Intent intent = new Intent(mContext, NoteActivity.class);
				startActivity(intent);
			}

			break;
		}
	}


	private void showWheelDialog() {

		try {
			// The wheel lists every category name and opens on the current one.
			SingleWheel wheel = (SingleWheel)WheelFactory.getSingleWheelWithStringArray(mContext, nameArray,titleLayout,curIndex);
			wheel.setWheelActor(new WheelDialog.WheelActor() {
				
				// the type parameter named Integer shadows java.lang.Integer here
				@Override
				public <Integer> void doActionWhenConfirm(Integer... t) {
					// The confirmed value is the wheel position, so it indexes idArray the same
					// way as nameArray.
					int index = (java.lang.Integer)t[0];
					titleLayout.setTitleName(nameArray[index]+"明细");
					curIndex = index;
					initListData(idArray[index]);
				}
			});
			wheel.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	class ExpenditureAdapter extends BaseAdapterImpl<BillDetailBean>{
		
		private DatabaseOpenHelper openHelp;

		public ExpenditureAdapter(Context mCtx, ArrayList<BillDetailBean> listData , DatabaseOpenHelper openHelp) {
			super(mCtx, listData);
			this.openHelp = openHelp;
		}

		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final BillDetailBean bean;
		View	mRoot = View.inflate(mCtx, R.layout.expenditure_item, null);
				final ImageView image = (ImageView) mRoot.findViewById(R.id.expenditure_image);
				final TextView name = (TextView) mRoot.findViewById(R.id.expenditure_name);
				final TextView price = (TextView) mRoot.findViewById(R.id.expenditure_price);
				final TextView categoryTitle = (TextView) mRoot.findViewById(R.id.second_category_title);
				LinearLayout deleteLinear = (LinearLayout) mRoot.findViewById(R.id.category_bill_delete_linear);
				Button deleteBtn = (Button) mRoot.findViewById(R.id.category_bill_delete_btn);
				// The listener captures this binding's position; delete calls
				// notifyDataSetChanged, so rows are rebound with current positions after each
				// removal.
				deleteBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						delete(position);
					}
				});
				if(isDeleteState){
					deleteLinear.setVisibility(View.VISIBLE);
				}else{
					deleteLinear.setVisibility(View.GONE);
				}
			 bean = listData.get(position);
			 Bitmap bitmap = null;
				String path = bean.getImagePath();
				// An empty path, or a file that yields no bitmap, falls back to the placeholder
				// drawable.
				if(!TextUtils.isEmpty(path)){
					bitmap = ADBitmapUtils.createBitmapFromFile(mContext, path);
				}
				if (bitmap != null) {
					image.setImageBitmap(bitmap);

				} else {
					image.setImageResource(R.drawable.loading_tally);
				}
			name.setText(bean.getParentName());
			price.setText(bean.getTotal()+"");
			
			categoryTitle.setText(bean.getName());
			
			mRoot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(mContext, NoteActivity.class);
					intent.putExtra("BillDetailBean",bean);
					startActivity(intent);
				}
			});
			return mRoot;
		}
		
		class ViewHolder {
		}
		
		/**
		 * Builds room name plus date, e.g. room type "2" gives the name for index 2, a space, then
		 * the date; null or "-1" gives only the date. A non-numeric room type makes parseInt throw
		 * NumberFormatException.
		 */
		private void fillOldData(TextView oldDataTV, BillDetailBean bean) {
			
				String roomType = "";
				if (bean.getRoomType() != null&&Integer.parseInt(bean.getRoomType())!=-1) {
					roomType = PublicUtils.getRoomTypeNameByIndex(Integer.valueOf(bean.getRoomType()));
				}
				StringBuilder sb = new StringBuilder();
				
				if (!TextUtils.isEmpty(roomType)) {
					sb.append(roomType).append(" ");
					
				}
				sb.append(bean.getDate());
				oldDataTV.setText(sb);
				
		}
		
		/**
		 * The row is removed even when the database delete throws, since the catch only prints the
		 * trace. After that the list is redrawn and the header total refreshed.
		 */
		private void delete(int pos){
			BillDetailBean billDetailBean = listData.get(pos);
			try {
				billDetailBean.delete(openHelp.getBillDetailDao(),openHelp);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			listData.remove(pos);
			notifyDataSetChanged();
			updateExpenditureUI();
		}
		
		private void updateExpenditureUI(){
			
			// Reads payout from the same OnePageBean that initListData loaded, so it shows
			// whatever that object reports after the delete.
			expenditureTV.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(one.getPayout()));
		}
		
	}
}
