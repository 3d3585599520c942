/*
 * An adapter whose row count follows the size of a list of string maps. Each row is a blank View
 * created from the context, tagged with an empty holder and reused when the list passes it back.
 */
package com.elladex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public class ToCopy extends BaseAdapter {

    private static final int ORANGE = 0xffe1610e;
    private static final int GREEN = 0xff7fad48;

    private Context mContext = null;
    // 数据源
    private List<HashMap<String, String>> data = null;

    /**
     * 构造函数
     * @param data
     * @param mContext
     */
    public ToCopy(List<HashMap<String, String>> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // 返回数量
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, and every row reports the same id of 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A new blank view is created only when no recycled view is offered.
        if (convertView == null) {
            convertView = new View(mContext);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    static class ViewHolder {
    }
}
