/*
 * Binds a list of bill detail entries to rows that show an image, a room-type tag, name, date,
 * total and paid amount, and lets each row be deleted. getView reuses a row's view holder, fills
 * it from getItem and picks a top, middle or bottom background by position. deleteHandle then
 * switches the row between its delete button and its arrow according to the shared canRemove flag.
 * A delete click removes the entry from the database through the open helper, calls the subclass
 * hook onDeleteItem, drops the entry from the list and redraws. setCanRemove flips the flag and
 * redraws every visible row at once.
 */
package com.elladex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.utils.ADBitmapUtils;
import com.elladex.utils.ADCustomStringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract so that each user supplies onDeleteItem, which runs after the database delete and
 * before the entry is removed from the list.
 */
public abstract class BillDetailAdapter extends BaseAdapter {
    private final Context mContext;

    private DatabaseOpenHelper mOpenHelper;
    /**
     * The constructor replaces this with the caller's list reference, so removals made on delete
     * also show in the caller's list; getCount treats null as empty.
     */
    private List<BillDetailBean> mBillDetail = new ArrayList<BillDetailBean>();
    /**
     * When true, rows show the delete button instead of the arrow; it starts false, so the list
     * opens without delete buttons.
     */
    private boolean canRemove = false;

    public BillDetailAdapter(Context context, List<BillDetailBean> billDetail, DatabaseOpenHelper openHelper) {
        mContext = context;
        mBillDetail = billDetail;
        mOpenHelper = openHelper;
    }

    @Override
    public int getCount() {
        return (mBillDetail == null) ? 0 : mBillDetail.size();
    }

    @Override
    public BillDetailBean getItem(int position) {
        // Returns null for any position outside the list, or when the list is null or empty, so
        // getView checks the result before binding.
        return (mBillDetail != null && mBillDetail.size() > 0 && position >= 0 && position < mBillDetail.size()) ? mBillDetail.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BillDetailItemHolder billHolder;
        // A view with a tag was inflated here earlier and carries its holder, which saves the
        // findViewById lookups when rows are recycled.
        if (convertView != null && convertView.getTag() != null) {
            billHolder = (BillDetailItemHolder) convertView.getTag();
        } else {
            billHolder = new BillDetailItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bill_detail_list_item, null);
            billHolder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.bill_detail_item_layout);
            billHolder.billDetailImage = (ImageView) convertView.findViewById(R.id.bill_detail_item_image);
            billHolder.deleteImageOne = (LinearLayout) convertView
                    .findViewById(R.id.btn_delete_one);
            billHolder.billDetailRoomType = (TextView) convertView.findViewById(R.id.bill_detail_item_type);
            billHolder.billDetailName = (TextView) convertView.findViewById(R.id.bill_detail_item_name);
            billHolder.billDetailDate = (TextView) convertView.findViewById(R.id.bill_detail_item_date);
            billHolder.billDetailBudget = (TextView) convertView.findViewById(R.id.bill_detail_item_budget);

            billHolder.billDetailPaid = (TextView) convertView.findViewById(R.id.bill_detail_item_paid);
            billHolder.billDetailJiantou = (ImageView) convertView.findViewById(R.id.bill_detail_item_jiantou);
            billHolder.balanceLayout = (LinearLayout) convertView.findViewById(R.id.balance_layout);
            convertView.setTag(billHolder);
        }

        BillDetailBean billDetailBean = getItem(position);
        if (billDetailBean != null) {
            String path = billDetailBean.getImagePath();
            Bitmap bitmap = null;
            // A null or empty path skips loading; a null bitmap from either case falls back to the
            // placeholder drawable, so a recycled row never keeps its earlier image.
            if (!TextUtils.isEmpty(path)) {
                bitmap = ADBitmapUtils.createBitmapFromFile(mContext, path);
            }

            if (bitmap != null) {
                billHolder.billDetailImage.setImageBitmap(bitmap);
            } else {
                billHolder.billDetailImage.setImageResource(R.drawable.loading_tally);

            }
            // The room type is stored as text; -1 gets a fixed colour and label here, and any
            // other value lets PublicUtils set both the text and the background.
            if (Integer.parseInt(billDetailBean.getRoomType()) == -1) {
                billHolder.billDetailRoomType.setBackgroundResource(R.color.budget_comm_room);
                billHolder.billDetailRoomType.setText("空间");
            } else {
                PublicUtils.setRoomTypeAndBg(Integer.parseInt(billDetailBean.getRoomType()), billHolder.billDetailRoomType);
            }
            billHolder.billDetailName.setText(billDetailBean.getName());
            billHolder.billDetailDate.setText(billDetailBean.getDate());
            billHolder.billDetailBudget.setText(ADCustomStringUtil.convertToMoneyFormat(billDetailBean.getTotal()));


            // A zero paid amount hides the balance area with INVISIBLE rather than GONE, so the
            // row keeps its space in the layout.
            if (billDetailBean.getPaid() == 0) {
                billHolder.balanceLayout.setVisibility(View.INVISIBLE);
            } else {
                billHolder.balanceLayout.setVisibility(View.VISIBLE);
                billHolder.billDetailPaid.setText(ADCustomStringUtil.convertToMoneyFormat(billDetailBean.getPaid()));
            }
        }

        // Backgrounds form a grouped card: with three rows, row 0 gets the top shape, row 1 the
        // middle shape and row 2 the bottom shape.
        if (position == 0) {
            billHolder.detailLayout.setBackgroundResource(R.drawable.bill_detail_item_top_bg);
        } else if (position == mBillDetail.size() - 1) {
            billHolder.detailLayout.setBackgroundResource(R.drawable.bill_detail_item_bottom_bg);
        } else {
            billHolder.detailLayout.setBackgroundResource(R.drawable.bill_detail_item_middle_bg);
        }
        // A single row would otherwise keep the top shape from position 0, so this check overrides
        // it with the middle shape.
        if (mBillDetail.size() == 1) {
            billHolder.detailLayout.setBackgroundResource(R.drawable.bill_detail_item_middle_bg);
        }

        // Runs on every bind, even when getItem returned null, so the delete button and arrow
        // always follow canRemove.
        deleteHandle(position, billHolder);

        return convertView;
    }

    private void deleteHandle(int position, BillDetailItemHolder billHolder) {

        billHolder.deleteImageOne.setVisibility(canRemove ? View.VISIBLE : View.GONE);
        billHolder.billDetailJiantou.setVisibility(canRemove ? View.GONE : View.VISIBLE);
        // A new listener is set on each bind and replaces the one from the row's earlier position,
        // so a recycled view deletes the entry it now shows.
        billHolder.deleteImageOne.setOnClickListener(new CancelOnClickListener(position));
    }

    private class CancelOnClickListener implements View.OnClickListener {
        /**
         * List index captured at bind time; each delete calls notifyDataSetChanged, which rebinds
         * the rows and gives them listeners with the new indices.
         */
        private int pos = 0;

        public CancelOnClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            BillDetailBean remove = mBillDetail.get(pos);
            // If the database delete throws SQLException, the stack trace is printed and the steps
            // below still run, so the entry leaves the list either way.
            try {
                remove.delete(mOpenHelper.getBillDetailDao(), mOpenHelper);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Called while the entry is still in the list, before it is removed and the rows are
            // redrawn.
            onDeleteItem();

            mBillDetail.remove(pos);

            // Rebinds the rows so that positions and the top and bottom backgrounds match the
            // shortened list.
            notifyDataSetChanged();

        }
    }

    public abstract void onDeleteItem();

    public boolean isCanRemove() {
        return canRemove;
    }

    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
        // Redraws so that every visible row swaps its delete button and arrow right away.
        notifyDataSetChanged();
    }


    /**
     * Holds one row's child views and is stored as the row view's tag.
     */
    private static class BillDetailItemHolder {
        public RelativeLayout detailLayout;
        public ImageView billDetailImage;
        public TextView billDetailRoomType;
        public TextView billDetailName;
        public TextView billDetailDate;
        public TextView billDetailBudget;

        public TextView billDetailPaid;

        public ImageView billDetailJiantou;

        public LinearLayout deleteImageOne;

        public LinearLayout balanceLayout;

    }

}
