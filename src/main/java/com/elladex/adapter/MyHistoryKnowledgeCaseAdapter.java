/*
 * Lists history knowledge cases as rows of title and favourite time. It uses the same
 * my_knowledge_case_list_item layout as the design list and recycles rows through a tagged holder.
 * Unlike the design list, the favourite time arrives as a string and is parsed into a long before
 * formatting.
 */
package com.elladex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.db.bean.KnowledgeCaseBean;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryKnowledgeCaseAdapter extends BaseAdapter {

	private final Context mContext;

	/**
	 * The initial empty list is replaced by the constructor argument; a null argument makes
	 * getCount report 0.
	 */
	private List<KnowledgeCaseBean> mKnowledgeCase = new ArrayList<KnowledgeCaseBean>();

	public MyHistoryKnowledgeCaseAdapter(Context mContext,
			List<KnowledgeCaseBean> mKnowledgeCase) {
		super();
		this.mContext = mContext;
		this.mKnowledgeCase = mKnowledgeCase;
	}

	@Override
	public int getCount() {
		return mKnowledgeCase == null ? 0 : mKnowledgeCase.size();
	}

	@Override
	public KnowledgeCaseBean getItem(int position) {
		// Returns null when the list is null or empty or when the position is out of range.
		return (mKnowledgeCase == null || mKnowledgeCase.size() <= 0
				|| position < 0 || position >= mKnowledgeCase.size()) ? null
				: mKnowledgeCase.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyKnowledgeCaseItemHolder knowledgeHolder = null;
		// Only views tagged by this adapter are reused; anything else leads to a fresh inflate and
		// a new holder.
		if (convertView != null && convertView.getTag() != null) {
			knowledgeHolder = (MyHistoryKnowledgeCaseAdapter.MyKnowledgeCaseItemHolder) convertView
					.getTag();
		} else {
			knowledgeHolder = new MyKnowledgeCaseItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_knowledge_case_list_item, null);
			knowledgeHolder.knowledgeItemTitle = (TextView) convertView
					.findViewById(R.id.my_knowledge_list_item_title);
			knowledgeHolder.knowledgeItemDate = (TextView) convertView
					.findViewById(R.id.my_knowledge_list_item_date);
			convertView.setTag(knowledgeHolder);
		}

		KnowledgeCaseBean knowledgeCaseBean = getItem(position);
		if (knowledgeCaseBean != null) {

			// A null title becomes empty text so a reused row does not show another case's title.
			if (knowledgeCaseBean.getTitle() != null) {
				knowledgeHolder.knowledgeItemTitle.setText(knowledgeCaseBean
						.getTitle());
			} else {
				knowledgeHolder.knowledgeItemTitle.setText("");
			}
			// favortime must hold a decimal long, for example "1000" becomes 1000L before
			// PublicUtils.getKnowledgeDate formats it, and Long.parseLong throws
			// NumberFormatException on other text. A null value clears the date, while an empty
			// string skips setting it.
			if (knowledgeCaseBean.getFavortime() != null) {
				String hisdate = knowledgeCaseBean.getFavortime();
				if (!TextUtils.isEmpty(hisdate)) {
					long longdate = Long.parseLong(hisdate);
					String longdatestr = PublicUtils.getKnowledgeDate(longdate);
					knowledgeHolder.knowledgeItemDate.setText(longdatestr);
				}

			} else {
				knowledgeHolder.knowledgeItemDate.setText("");
			}

		}

		return convertView;
	}

	private static class MyKnowledgeCaseItemHolder {
		public TextView knowledgeItemTitle;
		public TextView knowledgeItemDate;

	}

}
