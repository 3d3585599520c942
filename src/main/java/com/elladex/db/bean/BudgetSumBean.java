/*
 * Stores budget rows in which the row whose id is BUDGET_SUM_BEAN_IDS[0] holds totals over all
 * other rows. Changing an item row's budget rescans the table and sets the sum row's budget to the
 * total of the others. A payout change, or a combined change through updates, adds the item's
 * difference to the sum row. Saving the sum row itself stops there, so the updates do not recurse
 * further. Each row also owns a foreign collection of OnePageBean rows, which can be copied into a
 * plain list.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.Until;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.db.DBConstant;
import com.elladex.db.DatabaseOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class BudgetSumBean extends AbstractBaseBean {

	private static final long serialVersionUID = 5670693032989175866L;

	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private int style;
	@DatabaseField
	private int size;
	@DatabaseField
	private int budget;
	@DatabaseField
	private int payout;
	@DatabaseField
	private int paid;
	
	@Until(1)
	@ForeignCollectionField
	private ForeignCollection<OnePageBean> onePageBeanCollection;
	
	/**
	 * Not a database field; getOnePageBeanList refills it from the foreign collection.
	 */
	private ArrayList<OnePageBean> onePageBeanList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	
	/**
	 * Returns the size column.
	 */
	public int getRoom() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

	public int getStyle() {
		return style;
	}

	public int getType() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getBudget() {
		return budget;
	}

	public void setBudget(int budget) {
		this.budget = budget;
	}

	public int getPayout() {
		return payout;
	}

	public void setPayout(int payout) {
		this.payout = payout;
	}

	public int getPaid() {
		return paid;
	}

	public void setPaid(int paid) {
		this.paid = paid;
	}

	public ForeignCollection<OnePageBean> getOnePageBeanCollection() {
		return onePageBeanCollection;
	}

	public void setOnePageBeanCollection(
			ForeignCollection<OnePageBean> onePageBeans,
			Dao<OnePageBean, Integer> onepageBeanDao) {
		this.onePageBeanCollection = onePageBeans;
	}
	
	/**
	 * Clears and refills the same list on every call, so earlier results change too. Throws if the
	 * foreign collection was never set, as with a bean not loaded through ORMLite.
	 */
	public ArrayList<OnePageBean> getOnePageBeanList() throws SQLException{
		if(onePageBeanList==null){
			onePageBeanList = new ArrayList<OnePageBean>();
		}else{
			onePageBeanList.clear();
		}
		onePageBeanCollection = getOnePageBeanCollection();
		if (onePageBeanCollection == null) {
			throw new NullPointerException("get onePageBeanCollection is null ");
		}

		CloseableIterator<OnePageBean> iterator = onePageBeanCollection.closeableIterator();
		while (iterator.hasNext()) {
			OnePageBean o = iterator.next();
			onePageBeanList.add(o);
		}
		
		// Closing the iterator releases its database cursor. It is skipped if iteration throws.
		iterator.close();
		
		return onePageBeanList;
	}
	
	public void setOnePageBeanList(ArrayList<OnePageBean> onePageBeanList) {
		this.onePageBeanList = onePageBeanList;
	}

	public ArrayList<OnePageBean> getOnePageBeanDatas(){
		return onePageBeanList;
	}
	
	@Override
	public void updateBudget(DatabaseOpenHelper helper, int budget)
			throws SQLException {
		setBudget(budget);
		update(helper.getBudgetSumDao(), helper);
		// The id is compared with the literal 1 here, whereas the payout and updates paths use
		// BUDGET_SUM_BEAN_IDS[0].
		if(id!=1){//如果是单项的预算，则要修改总预算；如果是总预算，则不做任何改动
			updateSumBudget(helper);
		}
	}
	
	private void updateSumBudget(DatabaseOpenHelper helper) throws SQLException {
		// Example: item rows with budgets 200 and 300 set the sum row's budget to 500. Because the
		// sum row's id is 1, its updateBudget call saves without calling back here.
		List<BudgetSumBean> list =  queryForAll(helper.getBudgetSumDao(), helper);
		int sumBudget = 0;
		BudgetSumBean sumBudgetBean = null;
		if(list!=null)
		for(int i=0;i<list.size();i++){
			if(list.get(i).getId()!=1){
				sumBudget+=list.get(i).getBudget();
			}else{
				sumBudgetBean = list.get(i);
			}
		}
		if(sumBudgetBean!=null)
			sumBudgetBean.updateBudget(helper, sumBudget);
	}
	
	@Override
	public void updatePayout(DatabaseOpenHelper helper, int newPayout)
			throws SQLException {
		// Read before setPayout so the difference sent to the sum row is correct.
		int oldPayout = getPayout();
		super.updatePayout(helper, newPayout);
		setPayout(newPayout);
		update(helper.getBudgetSumDao(), helper);
		
		if(id!=DBConstant.BUDGET_SUM_BEAN_IDS[0]){//如果是单项的预算，则要修改总预算；如果是总预算，则不做任何改动
			// Example: old payout 100 and new 150 give a change of 50, which is added to the sum
			// row's payout.
			int change = newPayout - oldPayout;
			updateSumPayout(helper, change);
		}
	}
	
	public void updateSumPayout(DatabaseOpenHelper helper,int newChangedPayout) throws SQLException{
		BudgetSumBean sumBean = queryById(helper.getBudgetSumDao(), DBConstant.BUDGET_SUM_BEAN_IDS[0], helper);
		if(sumBean!=null){
			// The sum row's own updatePayout skips propagation because its id is the sum id.
			sumBean.updatePayout(helper, sumBean.getPayout()+newChangedPayout);
		}
	}

	@Override
	public void updatePaid(DatabaseOpenHelper helper, int newPaid)
			throws SQLException {
		setPaid(newPaid);
		// Unlike budget and payout, a paid change is saved only on this row and not added to the
		// sum row.
		update(helper.getBudgetSumDao(), helper);
	}
	
	@Override
	protected void updates(DatabaseOpenHelper helper, int newBudget,
			int newPaid, int newPayout) throws SQLException {
		if(id!=DBConstant.BUDGET_SUM_BEAN_IDS[0]){
			// Differences are taken against the current fields, before the setters below overwrite
			// them.
			updatesSum(helper, newBudget - budget, newPaid - paid, newPayout -payout);
		}
		setBudget(newBudget);
		setPaid(newPaid);
		setPayout(newPayout);
		update(helper.getBudgetSumDao(), helper);
	}
	
	private void updatesSum(DatabaseOpenHelper helper, int changedBudget,
			int changedPaid, int changedPayout) throws SQLException {
		// Loads the sum row fresh and adds the three differences straight to its fields, bypassing
		// its update methods.
		BudgetSumBean bean = queryById(helper.getBudgetSumDao(), DBConstant.BUDGET_SUM_BEAN_IDS[0], helper);
		if(bean!=null)
		{
			bean.setBudget(bean.budget+changedBudget);
			bean.setPaid(bean.paid+changedPaid);
			bean.setPayout(bean.payout+changedPayout);
			bean.update(helper.getBudgetSumDao(), helper);
		}
	}
}
