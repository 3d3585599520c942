/*
 * Shows a list of budget cases, each with a name, a formatted time, a grid of up to five fee name
 * and value pairs, and a budget figure. The flag passed at construction decides, once for all
 * rows, whether each case's fee details come from the database-backed getters or from data already
 * held in the bean. getView reuses a tagged view holder, clears the fee cells, fills them in
 * detail order, and then writes the budget into the last value cell.
 */
package com.elladex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.OneDetailBean;

import java.util.ArrayList;
import java.util.List;

public class BudgetCaseAdapter extends BaseAdapter {
    private final Context mContext;

    /**
     * This is the caller's list itself; getCount and getItem both treat null as empty.
     */
    private List<NetworkBean> mBudgetCaseBean = null;
    /**
     * Fixed at construction; when true, getView reads fee details through the database getters.
     */
    private boolean mIsFromDB;

    public BudgetCaseAdapter(Context context, List<NetworkBean> bean, boolean isFromDB) {
        mContext = context;
        mBudgetCaseBean = bean;
        mIsFromDB = isFromDB;
    }

    @Override
    public int getCount() {
        return (mBudgetCaseBean == null) ? 0 : mBudgetCaseBean.size();
    }

    @Override
    public NetworkBean getItem(int position) {
        // Returns null for positions outside the list, so getView skips binding for them.
        return (mBudgetCaseBean != null && mBudgetCaseBean.size() > 0 && position >= 0 && position < mBudgetCaseBean.size()) ? mBudgetCaseBean.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BudgetCaseItemHolder billHolder;
        // A tagged view was inflated here earlier and carries its holder, so the findViewById
        // lookups are done only once per inflated row.
        if (convertView != null && convertView.getTag() != null) {
            billHolder = (BudgetCaseItemHolder) convertView.getTag();
        } else {
            billHolder = new BudgetCaseItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.budget_case_list_item, null);
            billHolder.headLayout = (LinearLayout) convertView.findViewById(R.id.list_head_view);
            billHolder.imageView = (ImageView) convertView.findViewById(R.id.is_have_image);
            billHolder.budgetCaseName = (TextView) convertView.findViewById(R.id.budget_case_name);
            billHolder.budgetCaseTime = (TextView) convertView.findViewById(R.id.budget_case_time);

            billHolder.row1OneName = (TextView) convertView.findViewById(R.id.row1_one_name);
            billHolder.row1OneValue = (TextView) convertView.findViewById(R.id.row1_one_value);
            billHolder.row1TwoName = (TextView) convertView.findViewById(R.id.row1_two_name);
            billHolder.row1TwoValue = (TextView) convertView.findViewById(R.id.row1_two_value);


            billHolder.row2OneName = (TextView) convertView.findViewById(R.id.row2_one_name);
            billHolder.row2OneValue = (TextView) convertView.findViewById(R.id.row2_one_value);
            billHolder.row2TwoName = (TextView) convertView.findViewById(R.id.row2_two_name);
            billHolder.row2TwoValue = (TextView) convertView.findViewById(R.id.row2_two_value);


            billHolder.row3OneName = (TextView) convertView.findViewById(R.id.row3_one_name);
            billHolder.row3OneValue = (TextView) convertView.findViewById(R.id.row3_one_value);
            billHolder.row3TwoName = (TextView) convertView.findViewById(R.id.row3_two_name);
            billHolder.row3TwoValue = (TextView) convertView.findViewById(R.id.row3_two_value);

            convertView.setTag(billHolder);
        }


        NetworkBean budgetCaseBean = getItem(position);
        if (budgetCaseBean != null) {
            billHolder.budgetCaseName.setText(budgetCaseBean.getUname());
            // The add time is formatted through PublicUtils.getDateString and placed after a fixed
            // prefix.
            billHolder.budgetCaseTime.setText("时间: " + PublicUtils.getDateString(budgetCaseBean.getAddtime()));

            ArrayList<OneDetailBean> detail = null;
            // The database getters may throw; the exception is printed and detail stays null, so
            // the row shows only the cleared fee cells and the budget.
            if (mIsFromDB) {
                try {
                    detail = budgetCaseBean.getDBDetail();
                    budgetCaseBean.getDBNetworkPics();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Otherwise the details the bean already holds are used, with no database access.
                detail = budgetCaseBean.getDetail();
                budgetCaseBean.getPic();
            }

            // Fee cells are cleared first, so a recycled row with fewer entries does not keep
            // the text of its earlier row in the unused cells.
            billHolder.row1OneName.setText("");
            billHolder.row1OneValue.setText("");
            billHolder.row1TwoName.setText("");
            billHolder.row1TwoValue.setText("");
            billHolder.row2OneName.setText("");
            billHolder.row2OneValue.setText("");
            billHolder.row2TwoName.setText("");
            billHolder.row2TwoValue.setText("");
            billHolder.row3OneName.setText("");
            billHolder.row3OneValue.setText("");
            if (detail != null) {

                // Entries fill the cells in order: 0 and 1 go to row one, 2 and 3 to row two, and
                // 4 to the first cell of row three. Entries from index 5 on are skipped, so a list
                // of seven shows only its first five.
                for (int i = 0; i < detail.size(); i++) {
                    OneDetailBean oneDetailBean = detail.get(i);
                    switch (i) {
                        case 0:
                            billHolder.row1OneName.setText(oneDetailBean.getFee_cname());
                            billHolder.row1OneValue.setText(oneDetailBean.getFee());

                            break;
                        case 1:
                            billHolder.row1TwoName.setText(oneDetailBean.getFee_cname());
                            billHolder.row1TwoValue.setText(oneDetailBean.getFee());
                            break;
                        case 2:
                            billHolder.row2OneName.setText(oneDetailBean.getFee_cname());
                            billHolder.row2OneValue.setText(oneDetailBean.getFee());
                            break;
                        case 3:
                            billHolder.row2TwoName.setText(oneDetailBean.getFee_cname());
                            billHolder.row2TwoValue.setText(oneDetailBean.getFee());
                            break;
                        case 4:
                            billHolder.row3OneName.setText(oneDetailBean.getFee_cname());
                            billHolder.row3OneValue.setText(oneDetailBean.getFee());
                            break;

                        default:

                            break;
                    }


                }
            }
            // The budget is multiplied by 10000 in floating point and turned into text by string
            // concatenation, so a budget of 2 shows as 20000.0. This cell is written even when
            // there are no details.
            billHolder.row3TwoValue.setText(budgetCaseBean.getBudget() * 10000.0F + "");

        }


        return convertView;
    }


    /**
     * Holds one row's child views and is stored as the row view's tag.
     */
    private static class BudgetCaseItemHolder {
        public ImageView imageView;
        public LinearLayout headLayout;
        public TextView budgetCaseName;
        public TextView budgetCaseTime;
        public TextView row1OneName;
        public TextView row1OneValue;
        public TextView row1TwoName;
        public TextView row1TwoValue;
        public TextView row2OneName;
        public TextView row2OneValue;
        public TextView row2TwoName;
        public TextView row2TwoValue;
        public TextView row3OneName;
        public TextView row3OneValue;
        public TextView row3TwoName;
        public TextView row3TwoValue;


    }

}
