/*
 * Shows the second-level budget items of one category, lets the user edit each item's amount,
 * delete items, add new ones, save, and spread the category budget automatically. The starting
 * Intent passes parallel arrays of names and ids plus a current index; curIndex picks both the
 * shown name and the database id, and fillData reloads the screen whenever it changes. Typed
 * amounts go through PriceTextWatcher into each bean's tempInt, which saveData then writes with
 * updateBudget. The footer checkbox decides whether changes also roll up into the category total.
 * Delete mode is an activity-wide flag that the adapter reads each time it builds a row.
 */
package com.elladex.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.activity.BudgetManageAddNewCategoryActivity;
import com.elladex.db.DBConstant;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.foreman_and_designer.adapter.BaseAdapterImpl;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.view.wheelView.SingleWheel;
import com.elladex.view.wheelView.WheelDialog;
import com.elladex.view.wheelView.WheelFactory;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/**
 * 单项预算明细
 */
public class BudgetItemDetailAct extends BaseActivity implements View.OnClickListener
{
	/**
	 * Root layout of the screen; header and footer are inflated as separate trees and only become
	 * visible once initView adds them to the list, so their child views are looked up through
	 * header and footer.
	 */
	private View mRoot; 
	private ListView listView;
	private View header; 
	private View footer;
	private TitleLayout titleLayout;
	private TextView categoryName,budgetTv,tipTextView;
	private Button addItemBtn,saveBtn,dispatchBtn;
	private CheckBox checkBox;
	/**
	 * Index shared by nameArray and idArray; the starting Intent is expected to supply cur_index
	 * as a valid index into both.
	 */
	private int curIndex;
	private String[] nameArray;
	private int[] idArray;
	/**
	 * Currently shown category, replaced on every reload from the database.
	 */
	private OnePageBean one;
	/**
	 * Item list of the current category; the adapter receives this same list and removes deleted
	 * rows from it directly.
	 */
	private List<TwoPageBean> data;
	private ItemAdapter adapter;
	private final int REQUEST_CODE = 1;
	/**
	 * Read by ItemAdapter.getView to show or hide each row's delete controls, and toggled by the
	 * two title-bar function buttons.
	 */
	private boolean isDeleteState = false;

	@Override
	protected View onAddConentView()
	{
		mRoot 			= View.inflate(mContext, R.layout.budget_item_detail, null);
		header 			= View.inflate(mContext, R.layout.budget_item_detail_header, null);
		footer 			= View.inflate(mContext, R.layout.budget_item_detail_footer, null);
		return mRoot;
	}

	@Override
	protected void initView()
	{
		
		titleLayout 	= (TitleLayout) findViewById(R.id.llTitle);
		categoryName 	= (TextView) header.findViewById(R.id.item_category_name);
		budgetTv 		= (TextView) header.findViewById(R.id.item_category_budget_price);
		tipTextView 	= (TextView) header.findViewById(R.id.budget_item_detail_tip);
		dispatchBtn		= (Button) header.findViewById(R.id.budget_item_detail_distribution_btn);
		listView 		= (ListView) mRoot.findViewById(R.id.budget_item_detail_list);
		
		addItemBtn 		= (Button) footer.findViewById(R.id.add_new_item_btn);
		saveBtn 		= (Button) footer.findViewById(R.id.save_detail_budget_btn);
		checkBox		= (CheckBox) footer.findViewById(R.id.synchronization_to_sum_budget);
		listView 		= (ListView) mRoot.findViewById(R.id.budget_item_detail_list);
		
		Intent intent = getIntent();
		// name_array and id_array are parallel: the name at an index labels the category whose
		// database id sits at the same index.
		nameArray = intent.getStringArrayExtra("name_array");
		idArray = intent.getIntArrayExtra("id_array");
		curIndex = intent.getIntExtra("cur_index", -1);
		
		titleLayout.setTitleName(nameArray[curIndex] + "明细");
		titleLayout.setCitySelectBG(R.drawable.ic_topbar_down_btn);
		titleLayout.setCityText("");
		titleLayout.setFunc1TextOrResId("", R.drawable.ic_topbar_charge_btn);
		titleLayout.setFunc2TextOrResId("", R.drawable.ic_topbar_delete_bg);

		//加上header
		listView.addHeaderView(header);
		listView.addFooterView(footer);


		
	}

	@Override
	protected void initData()
	{
		// All loading happens in fillData, which the wheel dialog also calls after the user picks
		// another category.
		fillData();
	}

	@Override
	protected void setListener()
	{

		titleLayout.setCitySelectionImgListener(this);
		titleLayout.setBackListener(this);
		titleLayout.showCitySelectLayout(true);
		titleLayout.setFunc1Listener(this);
		titleLayout.setFunc2Listener(this);
		

		dispatchBtn.setOnClickListener(this);
		addItemBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		// Forwards the checkbox to the existing adapter so later deletions use the new setting; a
		// newly built adapter reads the checkbox itself in its constructor.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(adapter != null)
				{
					adapter.setIsUpdateSumBudget(isChecked);
				}
			}
		});
	}

	//填充数据
	private void fillData()
	{
		
		initListData(idArray[curIndex]);
		categoryName.setText(nameArray[curIndex] + "预算");
		tipTextView.setText(getString(R.string.budget_item_detail_tip,nameArray[curIndex]));
	}

	
	private void initListData(int id)
	{
		try
		{
			// Loads the category by id and keeps only its shown items; a new adapter is built each
			// time, so row state such as the delete lock starts fresh. On SQLException the
			// previous one, data and adapter stay in place.
			one = OnePageBean.queryById(getHelper().getOnePageDao(),id,getHelper());
			data = one.getShowedTwoPageBeanList();

			adapter = new ItemAdapter(mContext, data,getHelper());
			listView.setAdapter(adapter);
			budgetTv.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(one.getBudget()));//设置预算

		} catch (SQLException e)
		{
			e.printStackTrace();
		}

	}



	//选择项目
	private void showWheelDialog()
	{
		try
		{
			// The wheel opens on the current category so confirming without scrolling reloads the
			// same one.
			SingleWheel wheel = (SingleWheel) WheelFactory.getSingleWheelWithStringArray(mContext, nameArray, titleLayout, curIndex);
			wheel.setWheelActor(new WheelDialog.WheelActor()
			{

				@Override
				public <Integer> void doActionWhenConfirm(Integer... t)
				{
					// The method's type parameter is named Integer and hides java.lang.Integer, so
					// the cast spells out the full name to get an int index.
					int index = (java.lang.Integer) t[0];
					titleLayout.setTitleName(nameArray[index]+"明细");
					curIndex = index;
					fillData();
				}
			});
			wheel.show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Function button 1 has two roles: in delete mode it leaves the mode and restores the
		// charge icon, otherwise it opens NoteActivity.
		case R.id.tvRightFunc1:
			if(isDeleteState)
			{
				//退出删除状态
				isDeleteState = false;
				if(adapter!= null)
				{

					adapter.notifyDataSetChanged();
				}
				
				titleLayout.setFunc1TextOrResId("", R.drawable.ic_topbar_charge_btn);
				titleLayout.setFuncShow(true, true);
			}else
			{
				//跳转合同--记账界面
				Intent intent = new Intent(mContext,NoteActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tvRightFunc2:
			// Entering delete mode only; a second press while already in the mode does nothing,
			// and leaving is done through function button 1.
			if(!isDeleteState)
			{
				//将删除标志置为有效
				isDeleteState = true;
				
				if(adapter!= null)
				{

					adapter.notifyDataSetChanged();
				}
				titleLayout.setFunc1TextOrResId("", R.drawable.xuanze);
				titleLayout.setFuncShow(true, false);
			}
			break;
		case R.id.city_linear:
			//1.选择项目
			showWheelDialog();
			break;
		case R.id.imavBack:
			//2.返回键
			finish();
			break;
		case R.id.add_new_item_btn:
			//3.添加一个项目
			Intent intent = new Intent(mContext,BudgetManageAddNewCategoryActivity.class);
			// The new item is added under this category id; the result comes back through
			// onActivityResult with REQUEST_CODE.
			intent.putExtra("id", idArray[curIndex]);
			startActivityForResult(intent, REQUEST_CODE);
			
			break;
		case R.id.save_detail_budget_btn:
			//4.保存数据
			AlertDialog dialog 	= new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("您确认要保存吗！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					//更新数据到数据库
					saveData();
				}


			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			}).create();
			dialog.show();
			break;
		case R.id.budget_item_detail_distribution_btn:
			//智能分配
			dispatchHandler();
			break;
		default:
			break;
		}
	}

	
	/**
	 * 保存操作
	 */
	private void saveData()
	{
		//如果被勾选说明要同步到总预算
		if(checkBox.isChecked())
		{
			//在修改TwoPageBean是计算出总的
			int sumBudget = 0;
			// Adds up each item's getBudget() as it stands now, e.g. items at 300 and 200 give
			// 500, which is written as the category budget with paid and payout kept.
			for (int i = 0; i < data.size(); i++)
			{
				TwoPageBean two = data.get(i);
				sumBudget += two.getBudget();
			}
			try
			{
				//更新到数据库
				one.updates(getHelper(),sumBudget,one.getPaid(),one.getPayout());
			} catch (SQLException e)
			{
				e.printStackTrace();
			}

		}
		//更新二級項目數據
		try
		{
			for (
					Iterator<TwoPageBean> iterator = data.iterator(); iterator.hasNext();)
			{
				TwoPageBean type = iterator.next();
				//更新二级库
				type.updateBudget(getHelper(),type.getTempInt(),checkBox.isChecked());
			}
			//更新ui
			one = OnePageBean.queryById(getHelper().getOnePageDao(), idArray[curIndex], getHelper());
			budgetTv.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(one.getBudget()));//设置预算
			showToast("保存成功！");

		} catch (SQLException e)
		{
			e.printStackTrace();
		}

		adapter.notifyDataSetChanged();
	}


	
	/**
	 * 智能分配（删除默认性质之外的TwoPageBean）
	 */
	private void dispatchHandler()
	{
		// Confirming runs both steps in order: first trim the item list to the defaults, then
		// spread the budget over what remains. The null leaves the negative button without an
		// action.
		showAlertDialog("是否一键智能分配", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				//删除
				deleteNotDefaultTwoPageBean();
				//重新填充数据
				dispatchBudget();
			}
		}, null);


	}

	/**
	 * Works on every item of the category, hidden ones included: non-default items are deleted
	 * (passing the checkbox state) and default items that were hidden are made visible again.
	 */
	private void deleteNotDefaultTwoPageBean()
	{
		try
		{
			// Defaults are marked as shown and written here. dispatchBudget then reloads the list
			// from the database.
			one = OnePageBean.queryById(getHelper().getOnePageDao(),idArray[curIndex],getHelper());
			data = one.getAllTwoPageBeanList();

			if(data != null)
			{
				for (int i = 0; i < data.size(); i++)
				{
					TwoPageBean twoPageBean = data.get(i);
					if(!twoPageBean.isDefaulted())
					{
						twoPageBean.delete(getHelper().getTwoPageDao(),getHelper(),checkBox.isChecked());
					}else
					{
						if(!twoPageBean.isShow())
						{
							//将默认项设为显示
							twoPageBean.setShow(true);
							twoPageBean.update(getHelper().getTwoPageDao(),getHelper());
						}

					}
				}
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}

	}



	/**
	 * 分配預算
	 */
	private void dispatchBudget()
	{
		try
		{
			// Reloads after the deletions so data holds only the remaining items in the order the
			// database returns them.
			one = OnePageBean.queryById(getHelper().getOnePageDao(),idArray[curIndex],getHelper());
			data = one.getAllTwoPageBeanList();
			if(data != null)
			{
				int tempR = 0;
				for (int i = 0; i < data.size(); i++)
				{
					TwoPageBean twoPageBean = data.get(i);
					// Share for position i is the category budget times the factor in row id-1 of
					// DBConstant.TWOPAGE_PERCENTS, so ids are used as 1-based rows of that table.
					float b = one.getBudget()*(DBConstant.TWOPAGE_PERCENTS[idArray[curIndex]-1][i]);
					// Adding 0.5 then truncating rounds a non-negative share to the nearest whole
					// amount, e.g. 500.5 becomes 501.
					int i_b = (int) (b + 0.5F);
					// The last position, taken from the length of the matching TWOPAGE_TYPE row,
					// gets whatever is left instead of its rounded share, so the shares add up to
					// the budget exactly: with a budget of 1001 and factors 0.5 and 0.5 the first
					// gets 501 and the last 1001 - 501 = 500.
					if(i == (DBConstant.TWOPAGE_TYPE[idArray[curIndex]-1].length-1))
					{
						i_b = one.getBudget()-tempR;
					}
					tempR+=i_b;
					twoPageBean.setTempInt(i_b);
					// Passes false so these writes do not feed back into the category total that
					// the shares were taken from.
					twoPageBean.updateBudget(getHelper(),i_b,false);
				}
			}
			//重新刷新Data
			//刷新ui
			adapter = new ItemAdapter(mContext, data, getHelper());
			listView.setAdapter(adapter);
			budgetTv.setText(ADCustomStringUtil.convertToMoneyFormatStringFromInteger(one.getBudget()));//设置预算
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Reloads only when the add screen reports RESULT_DONE with a result Intent; cancelled or
		// other results leave the list as it is.
		if(requestCode == REQUEST_CODE && resultCode == BudgetManageAddNewCategoryActivity.RESULT_DONE)
		{

			if(data != null)
			{
				//更新ui
				initListData(idArray[curIndex]);
			}
		}
	}



	/**
	 * Builds the editable rows and handles deleting them; it shares data, isDeleteState and the
	 * checkbox with the enclosing activity.
	 */
	class ItemAdapter extends BaseAdapterImpl<TwoPageBean>
	{
		private final int HANDLER_DELETEDONE = 1;
		/**
		 * Delay in milliseconds before another delete is accepted, so rapid taps on delete buttons
		 * do not start several deletions at once.
		 */
		private final int HANDLER_DELETE_DELAYED  = 500;		//删除时间间隔，防止删除是灌点
		private boolean deleting;
		private boolean isUpdateSumBudget;	//联动更新总预算
		private DatabaseOpenHelper helper;


		public ItemAdapter(Context mCtx, List<TwoPageBean> listData, DatabaseOpenHelper helper)
		{
			super(mCtx, listData);
			this.helper = helper;
			this.isUpdateSumBudget = checkBox.isChecked();
		}

		public void setIsUpdateSumBudget(boolean isUpdateSumBudget)
		{
			this.isUpdateSumBudget = isUpdateSumBudget;
		}
		/**
		 * Position of the row whose amount field was last touched; rows are rebuilt on every
		 * refresh, so this lets the rebuilt field for that position take focus again.
		 */
		private int softInputPositon = -1;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			// A fresh row is inflated on every call and convertView is ignored, so watchers and
			// listeners added below never pile up on a reused view.
			View mRoot = View.inflate(mCtx, R.layout.budget_item_detail_setting_item, null);
			LinearLayout deleteLinear = (LinearLayout) mRoot.findViewById(R.id.category_budget_delete_linear);
			Button clearBtn = (Button) mRoot.findViewById(R.id.clear_btn);
			TextView name = (TextView) mRoot.findViewById(R.id.item_category_name);
			final EditText price = (EditText) mRoot.findViewById(R.id.item_category_budget_et);
			Button deleteBtn = (Button) mRoot.findViewById(R.id.category_budget_delete_btn);

			if(isDeleteState)
			{
				deleteLinear.setVisibility(View.VISIBLE);
			}else
			{
				deleteLinear.setVisibility(View.GONE); 
			}

			deleteBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					delete(position);
				}
			});

			clearBtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					price.setText("0");
				}
			});
			/*
			 * 记住现在price的位置 
			 */
			price.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// ACTION_UP records the row for refocusing, ACTION_DOWN asks the input method
					// to show the keyboard; returning false lets the EditText still handle the
					// touch itself.
					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						softInputPositon = position;
					}else if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						try
						{

							InputMethodManager imm = (InputMethodManager) mCtx.getSystemService(Context.INPUT_METHOD_SERVICE); 
							imm.showSoftInput(price,InputMethodManager.SHOW_IMPLICIT);
						} catch (Exception e)
						{
							e.printStackTrace();
						}

					}
					return false;
				}
			});
			
			
			name.setText(listData.get(position).getName());
			
			// This watcher has no bean, so it changes nothing; the amount is set below before the
			// real watcher is attached, which keeps loading the value from writing into tempInt.
			PriceTextWatcher priceTextWatcher =new PriceTextWatcher(position, null);
			
			price.addTextChangedListener(priceTextWatcher );
			
			// A tempInt of -1 means the row has no edited amount yet, so the stored budget is
			// shown; otherwise the edited amount is shown.
			if(listData.get(position).getTempInt() != -1)
			{
				price.setText(""+listData.get(position).getTempInt());

			}else
			{
				price.setText(""+listData.get(position).getBudget());

			}
			
			
			PriceTextWatcher textWatcher = new PriceTextWatcher(position, listData.get(position));
			price.addTextChangedListener(textWatcher);
			
			if(softInputPositon != -1)
			{
				if(position == softInputPositon)
				{
					price.requestFocus();
				}
			}
			return mRoot;
		}



		/*
		 * 删除指定项目条目
		 */
		private void delete(final int pos)
		{
			// The lock is set before any dialog opens and cleared by mHandler about 500 ms later,
			// whether or not the user confirms.
			if(!isDeleting())
			{
				setDeleting();

				if(BudgetItemDetailAct.this.data.size() == 0)
				{
					return;
				}
				// pos is the position captured when the row was built, used both to read the bean
				// and later to remove it from the shared list.
				final TwoPageBean bean = BudgetItemDetailAct.this.data.get(pos);
				//得到有没有记账内容
				List<MyPhotoBean> photoList = null;
				List<BillDetailBean> billList = null;

				try
				{
					photoList = bean.getMyPhotoBeanList();
					billList = bean.getBillDetailBeanList();
				} catch (SQLException e1)
				{
					e1.printStackTrace();
				}
				final List<MyPhotoBean> myPhotoBeanList = photoList;
				List<BillDetailBean> billDetailBeanList = billList;

				//记账内容
				if(billDetailBeanList != null && billDetailBeanList.size() != 0)
				{
					AlertDialog dialog = new AlertDialog.Builder(BudgetItemDetailAct.this.mContext)
					.setTitle("请确认")
					.setMessage("此分类您已记账无法删除！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
					
						}
					}).create();
					dialog.show();
				}
				//了图片，删除图片一起删除
				else if(myPhotoBeanList != null && myPhotoBeanList.size() != 0)
				{
					BudgetItemDetailAct.this.showAlertDialog("删除此分类预算则会将分类下的随手拍一起删除，确定要删除吗？", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Each photo is deleted separately; a failure on one is logged and the
							// loop goes on to the next before the item itself is deleted.
							for (int i = 0; i < myPhotoBeanList.size(); i++)
							{

								try
								{
									MyPhotoBean m = myPhotoBeanList.get(i);
									m.delete(helper.getMyPhotoDao(),helper);
								} catch (SQLException e)
								{
									e.printStackTrace();
								}
							}
							//有图片要删除图片

							try
							{
								//没有记过账目直接允许删除
								bean.delete(helper.getTwoPageDao(), helper,isUpdateSumBudget);

							} catch (SQLException e)
							{
								e.printStackTrace();
							}

							BudgetItemDetailAct.this.data.remove(pos);
							ItemAdapter.this.notifyDataSetChanged();

						}
					}, null);

				}else
				{
					//没有记账的Bean
					BudgetItemDetailAct.this.showAlertDialog("您确认要删除吗！", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							try
							{
								//没有记过账目直接允许删除
								bean.delete(helper.getTwoPageDao(), helper,isUpdateSumBudget);
								BudgetItemDetailAct.this.data.remove(pos);
								ItemAdapter.this.notifyDataSetChanged();
							} catch (SQLException e)
							{
								e.printStackTrace();
							}

						}
					}, null);

				}
				// Schedules HANDLER_DELETEDONE so the lock is released after
				// HANDLER_DELETE_DELAYED milliseconds.
				mHandler.sendEmptyMessageDelayed(HANDLER_DELETEDONE, HANDLER_DELETE_DELAYED);

			}


		}
		

		/*
		 * 设置正在删除标志
		 */
		private void setDeleting()
		{
			setDeleting(true);
		}
		/*
		 * 设置删除完成标志
		 */
		private void setDeleteDone()
		{
			setDeleting(false);

		}
		public boolean isDeleting()
		{
			return deleting;
		}

		public void setDeleting(boolean b)
		{
			this.deleting = b;
		}
		/**
		 * Copies the typed amount into the bean's tempInt on every change: an empty field stores 0
		 * and "250" stores 250. With a null bean it does nothing.
		 */
		class PriceTextWatcher implements TextWatcher
		{
			private TwoPageBean bean = null;
			private int pos = 0;
			

			PriceTextWatcher(int pos,TwoPageBean bean)
			{
				this.bean = bean;
				this.pos = pos;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if(bean != null)
				{
					bean.setTempInt("".equals(s.toString()) ? 0:Integer.valueOf(s.toString()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}
		}
		//删除倒计时
		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case HANDLER_DELETEDONE:
					setDeleteDone();
					break;
				default:
					break;
				}
			}
		};
	}

}
