/*
 * Rewrites an existing budget setup. The hard and soft budget rows (ids 2 and 3, created if
 * absent) get the given totals and the room size and style. The total row (id 1) is updated as
 * well. The values array is then assigned to the first-level categories, and their second-level
 * entries are reset to the defaults. The first-level list is built in a fixed order: hard
 * categories, then soft, then those under the total row. values is indexed in that same order, and
 * the processed list is returned.
 */
package com.elladex.service.db;

import android.content.Context;
import android.util.Log;

import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.service.DBService;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新设置预算：更新硬装、软装及总预算，并将二级分类恢复为默认
 */
public class DSResetup extends DBService {

    private DatabaseOpenHelper helper;
    private int[] values;
    private int room;
    private int type;

    private int hardSumBudget;
    private int softSumBudget;

    /**
     * hardSumBudget and softSumBudget keep their default 0 here, so rows 2 and 3 get budget 0 and
     * the total becomes just the last element of values.
     */
    public DSResetup(DatabaseOpenHelper helper, int room, int type, int... values) {
        this.values = values;
        this.helper = helper;
        this.room = room;
        this.type = type;

    }

    public DSResetup(DatabaseOpenHelper helper, int room, int type, int hardSumBudget, int softSumBudget, int... values) {
        this.values = values;
        this.helper = helper;
        this.room = room;
        this.type = type;
        this.hardSumBudget = hardSumBudget;
        this.softSumBudget = softSumBudget;

    }

    @Override
    protected Object onExecute(Context context) throws Exception {
        // 硬装预算
        BudgetSumBean budgetBean_HardDb = BudgetSumBean.queryById(helper.getBudgetSumDao(), 2, helper);
        if (budgetBean_HardDb == null) {
            budgetBean_HardDb = new BudgetSumBean();
        }
        budgetBean_HardDb.setBudget(hardSumBudget);
        budgetBean_HardDb.setSize(room);
        budgetBean_HardDb.setStyle(type);
        budgetBean_HardDb.updateOrCreate(helper.getBudgetSumDao(), helper);
        // 软装预算
        BudgetSumBean budgetBean_SoftDb = BudgetSumBean.queryById(helper.getBudgetSumDao(), 3, helper);
        if (budgetBean_SoftDb == null) {
            budgetBean_SoftDb = new BudgetSumBean();
        }
        budgetBean_SoftDb.setBudget(softSumBudget);
        budgetBean_SoftDb.setSize(room);
        budgetBean_SoftDb.setStyle(type);
        budgetBean_SoftDb.updateOrCreate(helper.getBudgetSumDao(), helper);
        // 总预算
        BudgetSumBean budgetBean_Db = BudgetSumBean.queryById(helper.getBudgetSumDao(), 1, helper);
        // Used without a null check, so row 1 must already exist, as DSSetup writes it.
        budgetBean_Db.setSize(room);
        budgetBean_Db.setStyle(type);
        // For example hard 3000, soft 2000 and a last value of 500 give 5500; an empty values
        // array throws here.
        budgetBean_Db.setBudget(hardSumBudget + softSumBudget + values[values.length - 1]);
        budgetBean_Db.update(helper.getBudgetSumDao(), helper);

        // 准备onePageBean
        List<OnePageBean> ones = new ArrayList<OnePageBean>();
        List<OnePageBean> onesDb = budgetBean_Db.getOnePageBeanList();
        List<OnePageBean> onesDb_Hard = updateOnePageBean(budgetBean_HardDb);
        List<OnePageBean> onesDb_Soft = updateOnePageBean(budgetBean_SoftDb);
        ones.addAll(onesDb_Hard);
        ones.addAll(onesDb_Soft);
        ones.addAll(onesDb);

        
        Log.d("zhenwei", "ones="+ones);

        // 更新一级分类预算，并将二级分类恢复为默认
        for (int i = 0; i < ones.size(); i++) {

            OnePageBean one = ones.get(i);
            
            // Each entry i of ones takes values[i], so a values array shorter than ones throws
            // ArrayIndexOutOfBoundsException.
            one.setBudget(values[i]);
            System.out.println("one = "+one.getBudget());
            one.update(helper.getOnePageDao(), helper);

            List<TwoPageBean> twos = one.getAllTwoPageBeanList();
            // Non-default entries are cleared, saved and then dropped from the local list; j--
            // keeps the loop from skipping the entry that shifts into slot j.
            for (int j = 0; j < twos.size(); j++) {
                TwoPageBean two = twos.get(j);
                if (!two.isDefaulted()) {
                    two.clear();
                    two.update(helper.getTwoPageDao(), helper);
                    twos.remove(j);
                    j--;
                }
            }
            // Only default entries are left after the first loop, so each of them is made visible
            // again.
            for (int j = 0; j < twos.size(); j++) {
                TwoPageBean two = twos.get(j);
                if (two.isDefaulted()) {
                    two.setShow(true);
                    two.update(helper.getTwoPageDao(), helper);
                }
            }
        }
        return ones;
    }

    private List<OnePageBean> updateOnePageBean(BudgetSumBean budgetBean_HardDb) throws Exception {
        List<OnePageBean> ones = budgetBean_HardDb.getOnePageBeanList();
        Log.d("zhenwei", "ones="+ones);
        
        return ones;

    }
}
