/*
 * Stores a middle budget level that belongs to a required BudgetSumBean parent and owns
 * TwoPageBean children through an ORMLite foreign collection. Child lists are built by walking
 * that collection into one reused ArrayList field, so getTwoPageBeanDatas and
 * getTwoPageBeanChildsNames see only what the last getShowedTwoPageBeanList or
 * getAllTwoPageBeanList call loaded. Each amount update first hands the parent its old total plus
 * the change here, and only then stores the new value on this row, so the parent totals follow
 * every child edit. Static helpers run table-wide queries through a supplied DAO.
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
public class OnePageBean extends AbstractBaseBean {

    private static final long serialVersionUID = 2596259910110886118L;

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int type;

    @DatabaseField
    private int budget;

    @DatabaseField
    private String name;

    @DatabaseField
    private int payout;

    @DatabaseField
    private int paid;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    @Until(1)
    private BudgetSumBean parent;

    /**
     * Filled in by ORMLite when the row is loaded; getTwoPageBeanListByFilter is the only place it
     * is read.
     */
    @ForeignCollectionField
    @Until(1)
    private ForeignCollection<TwoPageBean> twoPageBeanCollection;

    /**
     * In-memory cache, not a column; the same instance is cleared and refilled on each load, so a
     * list returned earlier changes under its holder.
     */
    private ArrayList<TwoPageBean> twoPageBeanList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBudget() {
        return budget;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public BudgetSumBean getParent() {
        return parent;
    }

    public void setParent(BudgetSumBean parent) {
        this.parent = parent;
    }

    private ForeignCollection<TwoPageBean> getTwoPageBeanCollection() {
        return twoPageBeanCollection;
    }

    public void setTwoPageBeanCollection(ForeignCollection<TwoPageBean> twoPageBeanCollection) {
        this.twoPageBeanCollection = twoPageBeanCollection;
    }

    /**
     * 只获取可见的
     * 
     * @return
     * @throws SQLException
     */
    public ArrayList<TwoPageBean> getShowedTwoPageBeanList() throws SQLException {
        return getTwoPageBeanListByFilter(true);
    }

    /**
     * 获取所有的，不进行过滤.
     * 
     * @return
     * @throws SQLException
     */
    public List<TwoPageBean> getAllTwoPageBeanList() throws SQLException {
        return getTwoPageBeanListByFilter(false);
    }

    /**
     * Reuses the cache field, clearing it first, then copies each child from the foreign
     * collection; with filterShow true only children whose show flag is set are kept. Throws
     * NullPointerException when ORMLite has not injected the collection.
     */
    private ArrayList<TwoPageBean> getTwoPageBeanListByFilter(boolean filterShow)
            throws SQLException {
        if (twoPageBeanList == null) {
            twoPageBeanList = new ArrayList<TwoPageBean>();
        } else {
            twoPageBeanList.clear();
        }
        twoPageBeanCollection = getTwoPageBeanCollection();
        if (twoPageBeanCollection == null) {
            throw new NullPointerException("get twoPageBeanCollection is null ");
        }
        CloseableIterator<TwoPageBean> iterator = twoPageBeanCollection.closeableIterator();

        TwoPageBean tb = null;
        while (iterator.hasNext()) {
            tb = iterator.next();
            if (filterShow) {
                if (tb.isShow()) {
                    twoPageBeanList.add(tb);
                }
            } else {
                twoPageBeanList.add(tb);
            }
        }
        // Releases the database cursor that the closeable iterator opened.
        iterator.close();
        return twoPageBeanList;

    }

    /**
     * Returns the cache exactly as the last load left it, with no query; it is null before any
     * load.
     */
    public List<TwoPageBean> getTwoPageBeanDatas() {
        return twoPageBeanList;
    }

    public void setTwoPageBeanList(ArrayList<TwoPageBean> twoPageBeanList) {
        this.twoPageBeanList = twoPageBeanList;
    }

    /**
     * Keeps a child unless it is defaulted and hidden, so a non-defaulted child with show false
     * still appears, unlike getShowedTwoPageBeanList. Returns null, not an empty list, when the
     * cache is null or empty.
     */
    @Deprecated
    public List<TwoPageBean> getShowedChildren() {
        List<TwoPageBean> twos = null;
        if (twoPageBeanList == null || twoPageBeanList.size() == 0) {
            return null;
        }
        twos = new ArrayList<TwoPageBean>();
        for (int i = 0; i < twoPageBeanList.size(); i++) {
            TwoPageBean tb = twoPageBeanList.get(i);
            if (!tb.isDefaulted() || (tb.isDefaulted() && tb.isShow())) {
                twos.add(tb);
            }
        }
        return twos;
    }

    /**
     * 需要暴露的子节点list .
     * 
     * @throws SQLException
     */
    public String[] getTwoPageBeanChildsNamesVisible() throws SQLException {
        // Reloads the cache, so after this call getTwoPageBeanDatas holds only the visible
        // children.
        List<TwoPageBean> twos = this.getShowedTwoPageBeanList();
        String[] names = new String[twos.size()];
        for (int i = 0; i < twos.size(); i++) {
            TwoPageBean tb = twos.get(i);
            names[i] = tb.getName();
        }
        return names;
    }

    /**
     * 获取全部的 TwoPageBeanList.
     * 
     * @return
     */
    public String[] getTwoPageBeanChildsNames() {
        // Reads the cache without reloading, so it throws NullPointerException if no load has run
        // yet; a child with a null name leaves its slot null.
        String[] names = new String[twoPageBeanList.size()];
        for (int i = 0; i < names.length; i++) {
            TwoPageBean tb = twoPageBeanList.get(i);
            String name = tb.getName();
            if (name != null) {
                names[i] = name;
            }
        }
        return names;
    }

    /**
     * 获取全部的Visible OnePageBean.
     * 
     * @param dao
     * @param helper
     * @return
     * @throws SQLException
     */
    public static List<OnePageBean> queryForAllVisibleChildren(Dao<OnePageBean, Integer> dao,
            DatabaseOpenHelper helper) throws SQLException {
        // Loads every row, then loads each row's visible children (refilling that row's cache) and
        // keeps only rows with at least one visible child.
        List<OnePageBean> ones = dao.queryForAll();
        List<OnePageBean> _ones = new ArrayList<OnePageBean>();
        for (OnePageBean one : ones) {
            List<TwoPageBean> showedTwos = one.getShowedTwoPageBeanList();
            if (showedTwos != null && showedTwos.size() > 0) {
                _ones.add(one);
            }
        }
        return _ones;
    }

    public static String[] queryForAllWithName(Dao<OnePageBean, Integer> dao) throws SQLException {
        List<String[]> list = null;

        QueryBuilder<OnePageBean, Integer> builder = dao.queryBuilder();
        // Only the name column is selected, so each raw result row has the name at index 0.
        builder.selectColumns("name");
        System.out.println(builder.prepareStatementString());

        GenericRawResults<String[]> results = dao.queryRaw(builder.prepareStatementString());
        list = results.getResults();

        String[] resultStrs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            resultStrs[i] = list.get(i)[0];
        }
        return resultStrs;
    }

    public static List<OnePageBean> queryAllBudgetNotZero(Dao<OnePageBean, Integer> dao)
            throws SQLException {
        QueryBuilder<OnePageBean, Integer> builder = dao.queryBuilder();
        // Matches rows where budget > 0 or payout > 0; a row with budget 0, payout 0 and paid 40
        // is left out.
        List<OnePageBean> ones = builder.where().gt("budget", 0).or().gt("payout", 0).query();
        return ones;
    }

    /**
     * 更新 budget，会连同 BudgetSumBean 一起自动更新
     */
    @Override
    public void updateBudget(DatabaseOpenHelper helper, int newBudget) throws SQLException {
        // Negative values are ignored without error. Example: budget 300, parent budget 1000,
        // newBudget 500 gives the parent 1000 + 500 - 300 = 1200. The parent call must come before
        // setBudget because it reads the old budget.
        if (newBudget >= 0) {
            parent.updateBudget(helper, newBudget - budget + parent.getBudget());
            setBudget(newBudget);
            updateOrCreate(helper.getOnePageDao(), helper);
        }
    }

    /**
     * 支出 方法.
     */
    @Override
    public void updatePayout(DatabaseOpenHelper helper, int newPayout) throws SQLException {
        super.updatePayout(helper, newPayout);

        // Example: payout 80, parent payout 400, newPayout 50 gives the parent 400 + 50 - 80 =
        // 370, then this row stores 50.
        if (newPayout >= 0) {
            parent.updatePayout(helper, newPayout - payout + parent.getPayout());
            setPayout(newPayout);
            updateOrCreate(helper.getOnePageDao(), helper);
        }
    }

    /**
     * 已付 方法.
     */
    @Override
    public void updatePaid(DatabaseOpenHelper helper, int newPaid) throws SQLException {
        if (newPaid >= 0) {

            // Same delta rule as budget: paid 20, parent paid 200, newPaid 60 gives the parent
            // 240.
            parent.updatePaid(helper, newPaid - paid + parent.getPaid());
            setPaid(newPaid);

            updateOrCreate(helper.getOnePageDao(), helper);

        }

    }

    /**
     * Unlike the single-field methods there is no check for negative values, and all three deltas
     * go to the parent in one call. Example: budget 200, paid 50, payout 80 with parent
     * 1000/300/400 and new values 0/0/0 gives the parent 800/250/320.
     */
    @Override
    public void updates(DatabaseOpenHelper helper, int newBudget, int newPaid, int newPayout)
            throws SQLException {
        parent.updates(helper, newBudget - budget + parent.getBudget(), newPaid - paid
                + parent.getPaid(), newPayout - payout + parent.getPayout());
        setBudget(newBudget);
        setPaid(newPaid);
        setPayout(newPayout);
        update(helper.getOnePageDao(), helper);
    }

}
