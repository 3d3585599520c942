/*
 * Stores the lowest budget level, owned by a OnePageBean, and owns photos and bill details through
 * ORMLite foreign collections. Each list getter walks its collection into a reused cached list;
 * the bill detail getter also stamps every detail with this row's name. Amount updates forward the
 * change to the parent OnePageBean, which passes it on to its BudgetSumBean, unless a flag skips
 * the parent. Deleting a defaulted row only hides it and zeroes its amounts, so
 * queryChildrenForGoneBean and queryAllNamesById can still find it.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.Until;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.db.DatabaseOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class TwoPageBean extends AbstractBaseBean {

    /**
     * Not a column; starts at -1 and is only read and written through its accessors here.
     */
    private int tempInt = -1;

    private static final long serialVersionUID = -4412355225711032340L;

    @DatabaseField(generatedId = true)
    @Until(1)
    private int id;

    /**
     * When true, delete hides the row instead of removing it.
     */
    @DatabaseField
    private boolean defaulted;

    /**
     * Read by OnePageBean's child filters and by the hidden-row queries below.
     */
    @DatabaseField
    private boolean show;

    @DatabaseField
    private String name;

    @DatabaseField
    private int budget;

    @DatabaseField
    private int payout;

    @DatabaseField
    private int paid;

    @DatabaseField
    private int index;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    @Until(1)
    private OnePageBean parent;

    @ForeignCollectionField
    @Until(1)
    private ForeignCollection<MyPhotoBean> myPhotoBeanCollection;

    @ForeignCollectionField
    @Until(1)
    private ForeignCollection<BillDetailBean> billDetailBeanCollection;

    /**
     * In-memory caches, not columns; each getter clears and refills the same instance.
     */
    private ArrayList<MyPhotoBean> myPhotoBeanList;

    private ArrayList<BillDetailBean> billDetailBeanList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isDefaulted() {
        return defaulted;
    }

    public void setDefaulted(boolean defaulted) {
        this.defaulted = defaulted;
    }

    public OnePageBean getParent() {
        return parent;
    }

    public void setParent(OnePageBean parent) {
        this.parent = parent;
    }

    public ForeignCollection<MyPhotoBean> getMyPhotoBeanCollection() {
        return myPhotoBeanCollection;
    }

    public void setMyPhotoBeanCollection(ForeignCollection<MyPhotoBean> myPhotoBeanCollection) {
        this.myPhotoBeanCollection = myPhotoBeanCollection;
    }

    public ForeignCollection<BillDetailBean> getBillDetailBeanCollection() {
        return billDetailBeanCollection;
    }

    public void setBillDetailBeanCollection(
            ForeignCollection<BillDetailBean> billDetailBeanCollection) {
        this.billDetailBeanCollection = billDetailBeanCollection;
    }

    /**
     * Same pattern as the bill details: the cache is cleared, refilled from the collection and the
     * cursor closed. Throws NullPointerException when the collection was never injected.
     */
    public ArrayList<MyPhotoBean> getMyPhotoBeanList() throws SQLException {
        if (myPhotoBeanList == null) {
            myPhotoBeanList = new ArrayList<MyPhotoBean>();
        } else {
            myPhotoBeanList.clear();
        }
        myPhotoBeanCollection = getMyPhotoBeanCollection();
        if (myPhotoBeanCollection == null) {
            throw new NullPointerException("get twoPageBeanCollection is null ");
        }
        CloseableIterator<MyPhotoBean> iterator = myPhotoBeanCollection.closeableIterator();

        MyPhotoBean pb = null;
        while (iterator.hasNext()) {
            pb = iterator.next();
            myPhotoBeanList.add(pb);
        }
        iterator.close();
        return myPhotoBeanList;

    }

    /**
     * Returns the cache as last filled, with no query; it is null before the first load.
     */
    public ArrayList<MyPhotoBean> getMyPhotoBeanDatas() {
        return myPhotoBeanList;
    }

    public ArrayList<BillDetailBean> getBillDetailBeanList() throws SQLException {
        if (billDetailBeanList == null) {
            billDetailBeanList = new ArrayList<BillDetailBean>();
        } else {
            billDetailBeanList.clear();
        }
        billDetailBeanCollection = getBillDetailBeanCollection();
        if (billDetailBeanCollection == null) {
            throw new NullPointerException("get twoPageBeanCollection is null ");
        }
        CloseableIterator<BillDetailBean> iterator = billDetailBeanCollection.closeableIterator();

        //每一个笔记中都存储一份自己的“所属父节点的名称” .
        BillDetailBean bb = null;
        // Each call stamps the current name on every detail it loads, so after a rename the next
        // load carries the new name.
        while (iterator.hasNext()) {
            bb = iterator.next();
            bb.setParentName(name);
            billDetailBeanList.add(bb);
        }
        iterator.close();
        return billDetailBeanList;

    }

    /**
     * Returns the cache without reloading; it is null before getBillDetailBeanList has run.
     */
    public ArrayList<BillDetailBean> getBillDetailBeanDatas() {
        return billDetailBeanList;
    }

    // two 如果是默认的节点 ，那么是没法删除的。只是隐藏而已 .
    // budget 结构体需要更新才行。

    @Override
    public <T> void delete(Dao<T, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
        // Always updates the parent totals as well.
        delete(dao, helper, true);
    }

    public <T> void delete(Dao<T, Integer> dao, DatabaseOpenHelper helper,
            boolean isUpdateParentBudget) throws SQLException {
        // For a defaulted row only the show flag changes here; the updates call below then stores
        // the bean through the two-page DAO.
        if (isDefaulted()) {
            setShow(false);
        } else {
            super.delete(dao, helper);
        }
        // Zeroes all three amounts; with the flag on, the parent loses the old amounts. Example:
        // budget 300, paid 100, payout 120 with parent 1000/400/500 gives the parent 700/300/380.
        updates(helper, 0, 0, 0, isUpdateParentBudget);

    }

    /**
     * 按照 parentId 查找到 被隐藏的默认孩子节点
     * 
     */
    public static List<TwoPageBean> queryChildrenForGoneBean(Dao<TwoPageBean, Integer> dao,
            int parent_id) throws SQLException {
        QueryBuilder<TwoPageBean, Integer> builder = dao.queryBuilder();
        // Finds defaulted rows hidden by delete under one parent.
        builder.where().eq("parent_id", parent_id).and()
                .eq("defaulted", true).and().eq("show", false);
        return dao.query(builder.prepare());
    }

    /**
     * 按 parent_id 查询名称；show 为 false 时只查被隐藏的默认节点 .
     * 
     * @param dao
     * @param parent_id
     * @return
     * @throws SQLException
     */
    public static String[] queryAllNamesById(Dao<TwoPageBean, Integer> dao, int parent_id,
            boolean show) throws SQLException {
        QueryBuilder<TwoPageBean, Integer> builder = dao.queryBuilder();
        builder.selectColumns("name");
        // show true does not filter on the show flag: it returns every name under the parent,
        // hidden defaults included.
        if (!show) {
            builder.where().eq("parent_id", parent_id).and().eq("defaulted", true).and()
                    .eq("show", false);
        } else {
            builder.where().eq("parent_id", parent_id);
        }
        System.out.println("---" + builder.prepareStatementString());
        GenericRawResults<String[]> results = dao.queryRaw(builder.prepareStatementString());
        List<String[]> resultList = results.getResults();
        String[] resultStrs = new String[resultList.size()];
        for (int i = 0; i < resultStrs.length; i++) {
            resultStrs[i] = resultList.get(i)[0];
        }

        return resultStrs;
    }

    /**
     * 更新 budget，会连同 BudgetSumBean 一起自动更新
     */
    @Override
    public void updateBudget(DatabaseOpenHelper helper, int newBudget) throws SQLException {
        updateBudget(helper, newBudget, true);
    }

    /**
     * 更新 budget，会连同 BudgetSumBean 一起自动更新
     * 
     * @param isUpdateParentBudgetSumBean
     *            是否更新 父节点BudgetSumBean
     */
    public void updateBudget(DatabaseOpenHelper helper, int newBudget,
            boolean isUpdateParentBudgetSumBean) throws SQLException {

        // Negative values are ignored. With the flag false only this row changes and the parent
        // totals are left untouched.
        if (newBudget >= 0) {
            if (isUpdateParentBudgetSumBean) {
                // OnePageBean.updateBudget applies its own delta to BudgetSumBean, so one call
                // moves both levels. Example: budget 100, parent 600, newBudget 250 gives the
                // parent 750.
                parent.updateBudget(helper, newBudget - budget + parent.getBudget());
            }
            setBudget(newBudget);
            updateOrCreate(helper.getTwoPageDao(), helper);
        }
    }

    /**
     * 空实现，不做任何更新 .
     */
    public void updateBudget(DatabaseOpenHelper helper, int newBudget, int parentSumBudget,
            boolean isUpdateParentBudgetSumBean) {
    }

    /**
     * 支出 方法.
     */
    @Override
    public void updatePayout(DatabaseOpenHelper helper, int newPayout) throws SQLException {
        super.updatePayout(helper, newPayout);

        if (newPayout >= 0) {
            // Example: payout 30, parent payout 200, newPayout 90 gives the parent 260. The parent
            // call reads the old payout, so it must come before setPayout.
            parent.updatePayout(helper, newPayout - payout + parent.getPayout());
            setPayout(newPayout);
            updateOrCreate(helper.getTwoPageDao(), helper);
        }
    }

    /**
     * 已付 方法.
     */
    @Override
    public void updatePaid(DatabaseOpenHelper helper, int newPaid) throws SQLException {
        if (newPaid >= 0) {

            // Example: paid 10, parent paid 100, newPaid 0 gives the parent 90.
            parent.updatePaid(helper, newPaid - paid + parent.getPaid());
            setPaid(newPaid);

            updateOrCreate(helper.getTwoPageDao(), helper);

        }

    }

    @Override
    protected void updates(DatabaseOpenHelper helper, int newBudget, int newPaid, int newPayout)
            throws SQLException {
        updates(helper, newBudget, newPaid, newPayout, true);
    }

    /**
     * Has no check for negative values. With the flag false the parent is skipped, but this row is
     * still overwritten.
     */
    protected void updates(DatabaseOpenHelper helper, int newBudget, int newPaid, int newPayout,
            boolean isUpdateParentBudgetBean) throws SQLException {
        if (isUpdateParentBudgetBean) {
            parent.updates(helper, newBudget - budget + parent.getBudget(), newPaid - paid
                    + parent.getPaid(), newPayout - payout + parent.getPayout());
        }
        setBudget(newBudget);
        setPaid(newPaid);
        setPayout(newPayout);
        // Uses update, while the single-field methods use updateOrCreate.
        update(helper.getTwoPageDao(), helper);
    }

    public int getTempInt() {
        return tempInt;
    }

    /**
     * 将预估 budget 清零 .
     */
    public void clear() {
        // Changes only the in-memory budget; nothing is written and the parent totals are not
        // adjusted.
        this.setBudget(0);
    }

    public void setTempInt(int tempInt) {
        this.tempInt = tempInt;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
