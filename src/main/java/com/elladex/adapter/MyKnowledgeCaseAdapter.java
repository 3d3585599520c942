/*
 * Shows the user's own knowledge cases with a thumbnail, title and summary. It uses the
 * knowledge_case_list_item layout that KnowledgeCaseAdapter also uses, but it adds no footer row
 * and no click handling. Rows are recycled through a tagged holder. getItem returns null for
 * out-of-range positions, and getView then skips filling the row.
 */
package com.elladex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.db.bean.NewKnowledgeCaseBean;

import java.util.ArrayList;
import java.util.List;

public class MyKnowledgeCaseAdapter extends BaseAdapter {

	private final Context mContext;

	/**
	 * The initial empty list is replaced by the constructor argument; a null argument gives 0
	 * rows.
	 */
	private List<NewKnowledgeCaseBean> mKnowledgeCase = new ArrayList<NewKnowledgeCaseBean>();

	public MyKnowledgeCaseAdapter(Context mContext,
			List<NewKnowledgeCaseBean> mKnowledgeCase) {
		super();
		this.mContext = mContext;
		this.mKnowledgeCase = mKnowledgeCase;
	}

	@Override
	public int getCount() {
		return mKnowledgeCase == null ? 0 : mKnowledgeCase.size();
	}

	@Override
	public NewKnowledgeCaseBean getItem(int position) {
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
		// A tagged convertView already holds looked-up child views, so reusing it avoids
		// findViewById on every scroll.
		if (convertView != null && convertView.getTag() != null) {
			knowledgeHolder = (MyKnowledgeCaseAdapter.MyKnowledgeCaseItemHolder) convertView
					.getTag();
		} else {
			knowledgeHolder = new MyKnowledgeCaseItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.knowledge_case_list_item, null);
			// The holder keeps all four views found in the layout, although getView writes only to
			// the image and the two text views.
			knowledgeHolder.knowledgeItemImageLayout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);
			knowledgeHolder.knowledgeItemTitle = (TextView) convertView
					.findViewById(R.id.knowledge_list_item_title);
			knowledgeHolder.knowledgeItemText = (TextView) convertView
					.findViewById(R.id.knowledge_list_item_text);
			knowledgeHolder.knowledgeItemImage = (ImageView) convertView
					.findViewById(R.id.knowledge_list_item_image);
			convertView.setTag(knowledgeHolder);
		}

		NewKnowledgeCaseBean knowledgeCaseBean = getItem(position);
		if (knowledgeCaseBean != null) {

			// AsyncLoadingImageTask receives the target view, the bean's img_src and a default
			// drawable resource id, and fills the image after getView returns.
			new AsyncLoadingImageTask().execute(
					knowledgeHolder.knowledgeItemImage,
					knowledgeCaseBean.img_src,
					R.drawable.design_grid_bitmap_default);

			// A null title clears the text so a recycled row does not keep the previous title.
			if (knowledgeCaseBean.title != null) {
				knowledgeHolder.knowledgeItemTitle
						.setText(knowledgeCaseBean.title);
			} else {
				knowledgeHolder.knowledgeItemTitle.setText("");
			}

			// A null summary clears the text; a non-null summary is shown only when
			// TextUtils.isEmpty reports it non-empty.
			if (knowledgeCaseBean.summary != null) {

				if (!TextUtils.isEmpty(knowledgeCaseBean.summary)) {
					knowledgeHolder.knowledgeItemText
							.setText(knowledgeCaseBean.summary);
				}

			} else {
				knowledgeHolder.knowledgeItemText.setText("");
			}
		}

		return convertView;
	}

	private static class MyKnowledgeCaseItemHolder {
		public LinearLayout knowledgeItemImageLayout;
		public TextView knowledgeItemTitle;
		public TextView knowledgeItemText;
		public ImageView knowledgeItemImage;

	}

}
