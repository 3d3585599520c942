/*
 * Splits a total budget in yuan into detail amounts using DBConstant.DEFAULT_BUDGET_RATIO, and
 * buckets budgets into regions 50,000 yuan wide to tell when a change crosses one.
 */
package com.elladex.utils;

import com.elladex.db.DBConstant;

public class BudgetCalculator
{
	/**
	 * 根据预算来计算当前各个预算细节数据
	 * 
	 * @param budget
	 *            目标预算总价 单位：元
	 */
	public static int[] processArrayByDefaultRatio(int budget)
	{
		int[] bs = new int[DBConstant.DEFAULT_BUDGET_RATIO.length];
		for (int i = 0; i < DBConstant.DEFAULT_BUDGET_RATIO.length; i++)
		{
			// The cast truncates toward zero, so the parts can sum to slightly less than the
			// budget.
			bs[i] = (int) (budget * DBConstant.DEFAULT_BUDGET_RATIO[i]);
		}
		return bs;
	}

	/**
	 * 根据现有数据来修改预算细节数据
	 * 
	 * @param budget
	 *            目标预算总价 单位：元
	 */
	public static int[] processArrayByDefaultRatio(int room, int layout, int budget)
	{
		System.out.println("budget -- =" + budget);
		// Same split, shifted by two slots that carry room and layout through unchanged.
		int[] bs = new int[DBConstant.DEFAULT_BUDGET_RATIO.length + 2];
		bs[0] = room;
		bs[1] = layout;
		for (int i = 2; i < DBConstant.DEFAULT_BUDGET_RATIO.length + 2; i++)
		{
			bs[i] = (int) (budget * DBConstant.DEFAULT_BUDGET_RATIO[i - 2]);
		}
		return bs;
	}

	/**
	 * 计算预算所在的区间
	 * 
	 * @param budget
	 *            预算总价
	 */
	public static int[] calcBudgetRegion(int budget)
	{
		int[] budgetRegion = new int[2];// 当前预算所在的区间 0最低区间 1 最高区间
		// Subtracting one puts exact multiples in the lower region (units of 10,000): 50000 gives
		// [0,5], 50001 gives [5,10], 123456 gives [10,15], 300001 and above give [30,0], and 1 or
		// less gives [0,0].
		float nowBudget = (float) (budget - 1);
		if (nowBudget < 0)
		{
			nowBudget = 0;
		}
		if (nowBudget != 0)
		{
			if (nowBudget / 10000 >= 30)
			{
				budgetRegion[0] = 30;
				budgetRegion[1] = 0;
			}
			else
			{
				budgetRegion[0] = ((int) (nowBudget / 10000) / 5) * 5;
				budgetRegion[1] = budgetRegion[0] + 5;
			}
		}
		return budgetRegion;
	}

	/**
	 * 判断预算是否已经跨了区间
	 * 
	 * @param nowBudget
	 *            当前预算总价
	 * @param oldBudget
	 *            之前预算总价
	 */
	public static boolean hasRegionAlreadyChanged(int nowBudget, int oldBudget)
	{
		int[] nowBudgetRegion = calcBudgetRegion(nowBudget);
		int[] oldBudgetRegion = calcBudgetRegion(oldBudget);
		// Only the lower bounds are compared.
		if (nowBudgetRegion[0] != oldBudgetRegion[0])
		{
			return true;
		}
		return false;
	}
}
