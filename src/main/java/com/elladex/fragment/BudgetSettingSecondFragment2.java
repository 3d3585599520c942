/*
 * Shows the total budget and loads a list of user renovation cases whose budget falls in a range
 * derived from that total. Once initView has bound the views, setBudget formats the total and asks
 * BudgetCalculator for a range. A new lower bound clears the list and calls updateCases, which
 * sends an asynchronous request and then either fills the list through an adapter or shows a
 * caution text. The loading spinner and the caution text are shared by the request handlers and by
 * the public show and hide methods.
 */
package com.elladex.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbelia.app.LanbeliaBaseFragment;
import com.elladex.R;
import com.elladex.adapter.FrFirstBudget2ListAdapter;
import com.elladex.db.bean.NetworkBean;
import com.elladex.service.Service;
import com.elladex.service.exception.ADNetworkNotAvailableException;
import com.elladex.service.remote.RSBudgetList;
import com.elladex.service.remote.jsonparse.ParseCaseJson;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.utils.BudgetCalculator;

import java.util.List;

import org.json.JSONException;

/**
 * <h1>预算设置第二步第二部分</h1>
 */
public class BudgetSettingSecondFragment2 extends LanbeliaBaseFragment
{
    private ListView                  list         = null;
    private List<NetworkBean>         beans        = null;
    private View                      rootView     = null;

    private TextView                  txtBudget;

    public static BudgetSettingSecondFragment2 newInstance()
    {
        BudgetSettingSecondFragment2 f = new BudgetSettingSecondFragment2();
        return f;
    }

    protected String TAG = "BudgetSettingSecondFragment2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.fr_budget_setting_second_fr2,
                null, false);

        return rootView;
    }

    @Override
    protected void initView()
    {
        txtBudget = (TextView) rootView.findViewById(R.id.tvAllBudget);
        list = (ListView) rootView.findViewById(R.id.list);
        txtCaution = (TextView) rootView.findViewById(R.id.txtCaution);
        loadingProgressBar = (ProgressBar) rootView
                .findViewById(R.id.progressBar);

    }

    /**
     * budget is the last total passed in. buds and bude are the lower and upper ends of the range
     * sent with the request, and both stay 0 until a range has been computed.
     */
    private int  budget;
    private int  buds;
    private int  bude;
    private TextView txtCaution        = null;
    private ProgressBar loadingProgressBar = null;

    public void setBudget(int budget)
    {
        this.budget = budget;
        if (txtBudget != null)
        {
            this.txtBudget.setText(ADCustomStringUtil
                    .convertToMoneyFormatStringFromInteger(budget));
            int[] bs = BudgetCalculator.calcBudgetRegion(budget);
            // Only a change of the lower bound triggers a reload; the upper bound is updated along
            // with it.
            if (this.buds != bs[0])
            {
                this.buds = bs[0];
                this.bude = bs[1];
                // Old cases are cleared first, so the list does not show the previous range while
                // the new request runs.
                if (this.list.getAdapter() != null)
                {
                    ((FrFirstBudget2ListAdapter) this.list.getAdapter())
                            .clearData();
                }
                updateCases();
            }
        }

    }

    @Override
    protected void initData()
    {
        // updateCases follows unconditionally because setBudget skips the request when the
        // computed lower bound equals the current buds, for example 0 on the first load.
        setBudget(budget);
        updateCases();

    }

    @Override
    protected void setListener()
    {
    }

    private void updateCases()
    {
        RSBudgetList rs = new RSBudgetList("t",
                1, 3, buds, bude, -1, -1, 1);
        rs.setOnSuccessHandler(new Service.OnSuccessHandler()
        {

            @Override
            public void onSuccess(Object result)
            {
                // Both handlers hide the spinner first, so the one shown in updateCases does not
                // stay up after a result or fault.
                loadingProgressBar.setVisibility(View.GONE);

                try
                {
                    beans = ParseCaseJson.parseJson(result.toString());
                    // An empty result and unparsable JSON both end with the same no-matching-cases
                    // caution, and the list is left as it was.
                    if (beans.size() == 0)
                    {
                        caution("没有找到与您预算匹配的网友装修案例");
                        return;
                    }
                } catch (JSONException e)
                {
                    Log.e(TAG, "获取案例失败", e);
                    caution("没有找到与您预算匹配的网友装修案例");
                    return;
                }

                list.setAdapter(new FrFirstBudget2ListAdapter(beans, getActivity())
                {
                    @Override
                    public void onDefaultHandle()
                    {
                        caution("没有找到与您预算匹配的网友装修案例");
                    }
                });
            }

        });

        rs.setOnFaultHandler(new Service.OnFaultHandler()
        {

            @Override
            public void onFault(Exception ex)
            {
                loadingProgressBar.setVisibility(View.GONE);

                // A missing connection gets its own "no network, try later" text; any other fault
                // reuses the no-match text.
                if (ex instanceof ADNetworkNotAvailableException)
                {
                    caution("没有网络，请稍后重试");

                } else
                {
                    caution("没有找到与您预算匹配的网友装修案例");
                }

                Log.e(TAG, "获取案例失败", ex);
            }

        });

        rs.asyncExecute(this.getActivity());

        // These run right after the request is started. They clear any earlier caution and show
        // the spinner until a handler hides it.
        txtCaution.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void caution()
    {
        txtCaution.setVisibility(View.VISIBLE);

    }

    public void loadProgressBar()
    {
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void decaution()
    {
        txtCaution.setVisibility(View.GONE);

    }

    public void unloadProgressBar()
    {
        loadingProgressBar.setVisibility(View.GONE);
    }

    private void caution(String msg)
    {
        txtCaution.setText(msg);
        txtCaution.setVisibility(View.VISIBLE);
    }
}
