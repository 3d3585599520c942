/*
 * Shows a total budget and five percentage shares in a fixed layout. The host passes fractions to
 * setData, which turns each one into a label, and passes a total to setBudget. onCreateView binds
 * the six text views and writes the labels, so setData must already have received at least five
 * values. initData passes the stored total through setBudget again, which puts it into the text
 * view once that view is bound.
 */
package com.elladex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelia.app.LanbeliaBaseFragment;
import com.elladex.R;
import com.elladex.utils.ADCustomStringUtil;

/**
 * <h1>预算设置第二步第一部分</h1>
 */
public class BudgetSettingSecondFragment1 extends LanbeliaBaseFragment
{

    private TextView tvSumBudget = null;

    // 填充数据
    private String[] strs = null;

    private TextView tvShiGone = null;

    private TextView tvJianCai = null;

    private TextView tvJiaJu = null;

    private TextView tvJiaDian = null;

    private TextView tvRuanZhuang = null;

    private int sumBudget = 0;

    public void setBudget(int budget)
    {
        // Negative totals are stored and shown as zero.
        if (budget < 0)
        {
            budget = 0;
        }

        this.sumBudget = budget;

        // Before onCreateView this view is still null, so the value is only kept in sumBudget.
        if (this.tvSumBudget != null)
        {
            this.tvSumBudget.setText(ADCustomStringUtil
                    .convertToMoneyFormatStringFromInteger(budget));
        }
    }

    public void setData(float[] percents)
    {
        this.strs = new String[percents.length];
        for (int i = 0; i < this.strs.length; i++)
        {
            // The cast truncates. For example, a fraction of 0.255 gives 25.5, which becomes the
            // label 占25%.
            this.strs[i] = "占" + (int) (percents[i] * 100) + "%";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        /*
         * 初始化布局
         */
        View view = inflater.inflate(
                R.layout.fr_budget_setting_second_fr1, null, false);

        this.tvSumBudget = (TextView) view.findViewById(R.id.tvAllBudget);
        this.tvShiGone = (TextView) view.findViewById(R.id.tvShiGong);
        this.tvJianCai = (TextView) view.findViewById(R.id.tvJianCai);
        this.tvJiaJu = (TextView) view.findViewById(R.id.tvJiaJu);
        this.tvJiaDian = (TextView) view.findViewById(R.id.tvJiaDian);
        this.tvRuanZhuang = (TextView) view.findViewById(R.id.tvRuanZhuang);

        // Indices 0 to 4 map in this order to the five share views. The order of the fractions
        // passed to setData therefore decides which view gets which label.
        tvShiGone.setText(this.strs[0]);
        tvJianCai.setText(this.strs[1]);
        tvJiaJu.setText(this.strs[2]);
        tvJiaDian.setText(this.strs[3]);
        tvRuanZhuang.setText(this.strs[4]);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        System.out.println("------> f_onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView()
    {

    }

    @Override
    protected void initData()
    {
        setBudget(this.sumBudget);
    }

    @Override
    protected void setListener()
    {
    }

}
