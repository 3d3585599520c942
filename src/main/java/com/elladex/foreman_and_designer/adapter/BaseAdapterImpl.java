/*
 * Subclasses supply only getView. getItem returns null instead of throwing when the list is null
 * or the index falls outside 0 to size-1.
 */
package com.elladex.foreman_and_designer.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list: subclasses only write getView and read mCtx and listData.
 * A null list counts as empty.
 */
public abstract class BaseAdapterImpl<T> extends BaseAdapter {

	protected Context mCtx;
	protected List<T> listData;

	public BaseAdapterImpl(Context mCtx, List<T> listData) {
		this.mCtx = mCtx;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData == null || position < 0 || position >= listData.size() ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}
}
