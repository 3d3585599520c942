/*
 * Feeds a list of budget categories into rows that show each category's name, its share of the
 * total budget, its budget amount and its remaining balance. The constructor reads the total from
 * the first item's parent and then computes every percentage string once into ratios. getView only
 * indexes that array by position and formats the money values. Tapping a row starts the detail
 * activity with the row position plus one as "id".
 */
package com.elladex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elladex.R;
import com.elladex.activity.BudgetManageDetailActivity;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.utils.ADCustomStringUtil;

import java.util.List;

public class BudgetManageSumLeftAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<OnePageBean> data = null;
	
	/**
	 * Divisor for every ratio; it stays 0 when data is null or the parent reports no budget.
	 */
	private int sumBudget = 0;//总预算
	
	public BudgetManageSumLeftAdapter(List<OnePageBean> data,Context mContext) {
		this.data  = data;
		this.mContext = mContext;
		
		updateSumBudget();
		initRatios();
	}
	
	/**
	 * Reads the total through the first item's parent, so a non-null list must hold at least one
	 * element by this point.
	 */
	private void updateSumBudget() {
		if(data!=null){
			BudgetSumBean parentBean = data.get(0).getParent();
			sumBudget = parentBean.getBudget();
		}
	}

	private String[] ratios = null;
	
	
	/**
	 * Turns each item's budget into a one-decimal percentage, then lets the last nonzero entry
	 * absorb rounding so the shown shares add up to about 100. Example: budgets 1, 1, 1 of total 3
	 * give 0.3333 each, rounded to 33.3, 33.3 and 33.3; lastIndex is 2, tmp is 66.6, so the last
	 * entry becomes 33.4.
	 */
	private void initRatios(){
		ratios = new String[data.size()];
		
		float[] ratioArray = new float[ratios.length];
		
		// Stays 0 when every ratio is zero, so the first entry then receives 100 minus nothing.
		int lastIndex = 0;
		for(int i=0;i<ratioArray.length;i++){
			OnePageBean bean = data.get(i);
			
			// With sumBudget 0 this float division gives NaN or Infinity rather than throwing; the
			// block at the end of the method overwrites those strings.
			float ratio = bean.getBudget()/(sumBudget*1.0f); 
			
			if(ratio!=0){
				lastIndex = i;
			}
			
			ratioArray[i] = ratio;
		}
		
		for(int i=0;i<ratioArray.length;i++){
			// Converts a fraction to a percentage with one decimal by adding 0.0005 and then
			// truncating to thousandths, e.g. 0.12345 becomes 123, which gives 12.3.
			ratioArray[i] = (int)((ratioArray[i]+0.0005f)*1000)*1.0f/10.0f;
		}
		
		//防止四舍五入的误差
		float tmp = 0;
		for(int i=0;i<lastIndex;i++){
			tmp+=ratioArray[i];
		}
		
		// Entries after lastIndex are zero, so only the entries before it need to be subtracted
		// from 100.
		ratioArray[lastIndex] = 100 - tmp;
		
		//最后进行四舍五入，误差在1/10范围内
		ratioArray[lastIndex] = (int)((ratioArray[lastIndex]+0.05f)*10)*1.0f/10.0f;
		
		
		
		
		for(int i=0;i<ratios.length;i++){
			String per = ratioArray[i]+"%";
			ratios[i] = per;
		}
		
		// Replaces the NaN or Infinity text produced by a zero total with 0.0% for every row.
		if(sumBudget == 0){
			for(int i=0;i<ratios.length;i++){
				String per = "0.0%";
				ratios[i] = per;
			}
		}
	}
	
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	static class ViewHolder {
		TextView label;
		TextView percent;
		TextView budget;
		TextView balance;
	}
	
	
	/**
	 * Opaque ARGB text colors for the balance, chosen by the sign of budget minus payout.
	 */
	private static final int BALANCE_TEXTCOLOR_GREEN = 0xff7fad48;
	private static final int BALANCE_TEXTCOLOR_ORANGE = 0xffe1610e;
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		if (convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_budget_manage_sum_list_left, null);
			
			holder.label = (TextView)convertView.findViewById(R.id.label);
			holder.percent = (TextView)convertView.findViewById(R.id.percent);
			holder.budget = (TextView)convertView.findViewById(R.id.budget);
			holder.balance = (TextView)convertView.findViewById(R.id.balance);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		OnePageBean bean = data.get(position);
		holder.label.setText(bean.getName());
		holder.percent.setText(ratios[position]);
		
		String budgetStr = ADCustomStringUtil.convertToMoneyFormatStringFromInteger(bean.getBudget());
		holder.budget.setText(budgetStr);
		
		// A negative balance, meaning payout exceeds budget, takes the first color; zero or
		// positive takes the second.
		int balanceInt = bean.getBudget() - bean.getPayout();
		String balanceStr = ADCustomStringUtil.convertToMoneyFormatStringFromInteger(balanceInt);
		
		holder.balance.setTextColor(balanceInt<0?BALANCE_TEXTCOLOR_GREEN:BALANCE_TEXTCOLOR_ORANGE);
		holder.balance.setText(balanceStr);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,BudgetManageDetailActivity.class);
				// The detail screen receives a 1-based id, so the first row sends 1.
				intent.putExtra("id", position+1);
				System.out.println((position+1) + " ---- haha ------");
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
}
