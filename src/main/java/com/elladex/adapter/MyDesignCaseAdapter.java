/*
 * Shows saved design details as rows of subject and favourite time, recycling each row through a
 * tagged holder. getCount and getItem both treat a null list as empty. getView fills the holder's
 * two text views from the bean at the given position.
 */
package com.elladex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.db.bean.DesignDetailBean;

import java.util.ArrayList;
import java.util.List;

public class MyDesignCaseAdapter extends BaseAdapter {

	private final Context mContext;

	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; in that
	 * case getCount reports 0 rows.
	 */
	private List<DesignDetailBean> mDesignDetail = new ArrayList<DesignDetailBean>();

	public MyDesignCaseAdapter(Context mContext,
			List<DesignDetailBean> mDesignDetail) {
		super();
		this.mContext = mContext;
		this.mDesignDetail = mDesignDetail;
	}

	@Override
	public int getCount() {
		return mDesignDetail == null ? 0 : mDesignDetail.size();
	}

	@Override
	public DesignDetailBean getItem(int position) {
		// Returns null for a null or empty list and for any position outside 0 to size minus 1.
		return (mDesignDetail == null || mDesignDetail.size() <= 0
				|| position < 0 || position >= mDesignDetail.size()) ? null
				: mDesignDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyKnowledgeCaseItemHolder knowledgeHolder = null;
		// A view without a tag was not built by this adapter, so a new row is inflated rather than
		// cast.
		if (convertView != null && convertView.getTag() != null) {
			knowledgeHolder = (MyDesignCaseAdapter.MyKnowledgeCaseItemHolder) convertView
					.getTag();
		} else {
			knowledgeHolder = new MyKnowledgeCaseItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_knowledge_case_list_item, null);
			knowledgeHolder.designItemTitle = (TextView) convertView
					.findViewById(R.id.my_knowledge_list_item_title);
			knowledgeHolder.designItemDate = (TextView) convertView
					.findViewById(R.id.my_knowledge_list_item_date);
			convertView.setTag(knowledgeHolder);
		}

		DesignDetailBean designDetailBean = getItem(position);
		if (designDetailBean != null) {

			// A null subject clears the title so a recycled row does not keep stale text.
			if (designDetailBean.getSubject() != null) {
				knowledgeHolder.designItemTitle.setText(designDetailBean
						.getSubject());
			} else {
				knowledgeHolder.designItemTitle.setText("");
			}
			// A favourite time of 0 is treated as absent and shows blank text; any other value is
			// formatted by PublicUtils.getKnowledgeDate.
			long hisdate = designDetailBean.getAddfavortime();
			if (hisdate != 0) {
				String longdatestr = PublicUtils.getKnowledgeDate(hisdate);
				knowledgeHolder.designItemDate.setText(longdatestr);
			} else {
				knowledgeHolder.designItemDate.setText("");
			}

		}

		return convertView;
	}

	private static class MyKnowledgeCaseItemHolder {
		public TextView designItemTitle;
		public TextView designItemDate;

	}
}
