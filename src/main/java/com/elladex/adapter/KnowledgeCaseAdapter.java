/*
 * Feeds a ListView with knowledge cases, one row per NewKnowledgeCaseBean. Unless the hosting
 * context is exactly a KnowledgeSearchActivity, it also adds one footer row after the cases.
 * getCount decides whether the footer exists, and getView recognises it by a position equal to the
 * list size. getItem returns null for that position and for any position outside the list. Case
 * rows reuse a tagged holder, load their thumbnail asynchronously and open KnowledgeDetailActivity
 * on click, while the footer opens KnowledgeMoreActivity.
 */
package com.elladex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.activity.KnowledgeDetailActivity;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.knowledge.KnowledgeMoreActivity;
import com.elladex.knowledge.KnowledgeSearchActivity;

import java.util.List;

public class KnowledgeCaseAdapter extends BaseAdapter {

	private final Context mContext;

	/**
	 * Holds the caller's list by reference, so changes made to it appear after the adapter is
	 * notified; a null list gives zero rows.
	 */
	private List<NewKnowledgeCaseBean> mKnowledgeCase = null;

	/**
	 * Points at the text view of the most recently inflated footer row.
	 */
	private TextView knowledge_search_text;

	public KnowledgeCaseAdapter(Context mContext,
			List<NewKnowledgeCaseBean> mKnowledgeCase) {
		super();
		this.mContext = mContext;
		this.mKnowledgeCase = mKnowledgeCase;
	}

	// 为了加载更多
	@Override
	public int getCount() {
		// The exact class is compared, so a subclass of KnowledgeSearchActivity still gets the
		// footer. With 3 cases, the search screen reports 3 rows and any other screen reports 4,
		// the fourth being the footer.
		if (mContext.getClass() == KnowledgeSearchActivity.class) {
			return mKnowledgeCase == null ? 0 : mKnowledgeCase.size();
		} else {
			return mKnowledgeCase == null ? 0 : mKnowledgeCase.size() + 1;
		}
	}

	@Override
	public NewKnowledgeCaseBean getItem(int position) {
		// Returns null for an empty list, a negative position or the footer position, so callers
		// must check the result.
		return (mKnowledgeCase == null || mKnowledgeCase.size() <= 0
				|| position < 0 || position >= mKnowledgeCase.size()) ? null
				: mKnowledgeCase.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// Only the footer row reaches this branch. It is inflated fresh every time and carries no
		// tag, so if the list later offers it as convertView for a case row, the tag check below
		// fails and a normal row is inflated instead.
		if (position == mKnowledgeCase.size()) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.knowledge_search_item, null);
			knowledge_search_text = (TextView) view
					.findViewById(R.id.knowledge_search_text);
			knowledge_search_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							KnowledgeMoreActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else {
			KnowledgeCaseItemHolder knowledgeHolder = null;
			// A tagged view was built by this adapter for a case row, so its holder can be reused
			// without calling findViewById again.
			if (convertView != null && convertView.getTag() != null) {
				knowledgeHolder = (KnowledgeCaseAdapter.KnowledgeCaseItemHolder) convertView
						.getTag();
			} else {
				knowledgeHolder = new KnowledgeCaseItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.knowledge_case_list_item, null);
				knowledgeHolder.knowledgeItemImageLayout = (LinearLayout) convertView
						.findViewById(R.id.image_layout);
				knowledgeHolder.knowledgeItemImage = (ImageView) convertView
						.findViewById(R.id.knowledge_list_item_image);
				knowledgeHolder.knowledgeItemTitle = (TextView) convertView
						.findViewById(R.id.knowledge_list_item_title);
				knowledgeHolder.knowledgeItemText = (TextView) convertView
						.findViewById(R.id.knowledge_list_item_text);
				convertView.setTag(knowledgeHolder);
			}

			NewKnowledgeCaseBean knowledgeCaseBean = getItem(position);
			if (knowledgeCaseBean != null) {

				// Starts an AsyncLoadingImageTask with the target view, the bean's img_src and a
				// default drawable resource id, so the image arrives after getView returns.
				new AsyncLoadingImageTask().execute(
						knowledgeHolder.knowledgeItemImage,
						knowledgeCaseBean.img_src,
						R.drawable.design_grid_bitmap_default);

				// Null text is replaced with an empty string so that a recycled row does not keep
				// the previous case's title or summary.
				if (knowledgeCaseBean.title != null) {
					knowledgeHolder.knowledgeItemTitle
							.setText(knowledgeCaseBean.title);
				} else {
					knowledgeHolder.knowledgeItemTitle.setText("");
				}

				if (knowledgeCaseBean.summary != null) {
					knowledgeHolder.knowledgeItemText
							.setText(knowledgeCaseBean.summary);
				} else {
					knowledgeHolder.knowledgeItemText.setText("");
				}
			}
			// The listener looks up the bean again when clicked, so it uses whatever the list
			// holds at this position at that moment. The bean is passed to the detail screen as
			// the KNOWLEDGE_CASE_BEAN extra.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					NewKnowledgeCaseBean knowledgeCaseBean = getItem(position);
					if (knowledgeCaseBean != null) {
						Intent intent = new Intent();
						intent.setClass(mContext, KnowledgeDetailActivity.class);
						intent.putExtra("KNOWLEDGE_CASE_BEAN", knowledgeCaseBean);
						mContext.startActivity(intent);
					}
				}
			});
			view = convertView;

		}

		return view;
	}

	private static class KnowledgeCaseItemHolder {
		public TextView knowledgeItemName;
		public TextView knowledgeItemTitle;
		public TextView knowledgeItemText;
		public TextView knowledgeItemDate;
		public LinearLayout knowledgeItemImageLayout;
		public ImageView knowledgeItemImage;

	}

}
