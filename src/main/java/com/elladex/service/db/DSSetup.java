/*
 * Writes a fresh budget setup. values holds one budget per first-level category. The first two are
 * summed into the hard budget (row 2), indexes 2 up to the second-to-last into the soft budget
 * (row 3), and the total (row 1) is both sums plus the last value. It then creates one first-level
 * entry per value, with its name from DBConstant.ONEPAGE_TYPE. Under each one it adds the
 * second-level entries listed in DBConstant.TWOPAGE_TYPE, all marked default and shown. Finally,
 * if the province table is empty, it fills the region tables through DSCityInsert.
 */
package com.elladex.service.db;

import android.content.Context;

import com.elladex.db.DBConstant;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.ProvinceCityBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.service.DBService;

import java.util.List;

/**
 * 初始化预算数据，并在需要时写入省市区数据
 */
public class DSSetup extends DBService {
    private DatabaseOpenHelper helper;
    private int[] values;
    private int room;
    private int type;

    /**
     * 一次填充该房间预算价格的OneAnd2，同时填充该预算所有分类
     * 
     * @param helper
     * @param values
     */
    public DSSetup(DatabaseOpenHelper helper, int room, int type, int... values) {
        this.values = values;
        this.helper = helper;
        this.room = room;
        this.type = type;
    }

    @Override
    protected Object onExecute(Context context) throws Exception {

        for (int i : values) {
            System.out.println("values:" + i);
        }
        // For values {100, 200, 300, 400, 500, 600}: hard = 300, soft = 300+400+500 = 1200, total
        // = 300+1200+600 = 2100.
        int budgetHard = 0;
        for (int i = 0; i < 2; i++) {
            budgetHard = budgetHard + values[i];
        }
        int budgetSoft = 0;
        for (int i = 2; i < values.length - 1; i++) {
            budgetSoft = budgetSoft + values[i];
        }
        int budget = budgetHard + budgetSoft + values[values.length - 1];
        BudgetSumBean budgetBean_Db = new BudgetSumBean();
        budgetBean_Db.setId(1);
        budgetBean_Db.setSize(room);
        budgetBean_Db.setStyle(type);
        budgetBean_Db.setBudget(budget);

        BudgetSumBean budgetBean_Db_Hard = new BudgetSumBean();
        budgetBean_Db_Hard.setId(2);
        budgetBean_Db_Hard.setSize(room);
        budgetBean_Db_Hard.setStyle(type);
        budgetBean_Db_Hard.setBudget(budgetHard);

        BudgetSumBean budgetBean_Db_Soft = new BudgetSumBean();
        budgetBean_Db_Soft.setId(3);
        budgetBean_Db_Soft.setSize(room);
        budgetBean_Db_Soft.setStyle(type);
        budgetBean_Db_Soft.setBudget(budgetSoft);

        budgetBean_Db.updateOrCreate(helper.getBudgetSumDao(), helper);

        budgetBean_Db_Hard.updateOrCreate(helper.getBudgetSumDao(), helper);
        budgetBean_Db_Soft.updateOrCreate(helper.getBudgetSumDao(), helper);
        for (int i = 0; i < values.length; i++) {

            // 初始化标题数据
            String onesName = DBConstant.ONEPAGE_TYPE[i];
            OnePageBean one = new OnePageBean();
            one.setName(onesName);
            one.setType(i);
            // Parents are chosen by index (0-1 hard, 2-4 soft, 5 and up total); this matches the
            // sums above only when values has exactly six entries.
            if (i < 2) {
                one.setParent(budgetBean_Db_Hard);
            } else if (i >= 2 && i < 5) {
                one.setParent(budgetBean_Db_Soft);
            } else {
                one.setParent(budgetBean_Db);
            }
            one.setBudget(values[i]);
            one.updateOrCreate(helper.getOnePageDao(), helper);
            for (int j = 0; j < DBConstant.TWOPAGE_TYPE[i].length; j++) {
                String twosName = DBConstant.TWOPAGE_TYPE[i][j];
                TwoPageBean two = new TwoPageBean();
                two.setName(twosName);
                two.setDefaulted(true);
                two.setParent(one);
                two.setShow(true);
                two.setIndex(i);
                two.updateOrCreate(helper.getTwoPageDao(), helper);
            }

        }
        // 省份表插入
        new ProvinceCityBean();
        List<ProvinceCityBean> list = ProvinceCityBean.queryForAll(helper.getProvinceCityBeanDao(), helper);
        // Only when the province table has no rows, so repeating setup does not insert the regions
        // again; DSCityInsert runs synchronously inside this onExecute.
        if (list == null || list.size() == 0) {
            DSCityInsert ds = new DSCityInsert(helper.getWritableDatabase());
            ds.syncExecute(context);
        }
        return null;
    }
}
