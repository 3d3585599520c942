/*
 * Feeds a ListView with one row per KnowledgeTwoPage, followed by one extra search row. getCount
 * reports one more than the list size. getView inflates the search layout for that last position
 * and otherwise fills a data row through a cached holder. getItem returns null for every position
 * outside the list, including the search row. Tapping a data row opens KnowledgeActivity with the
 * row's 1-based number and its page, and tapping the search text opens KnowledgeMoreActivity.
 */
package com.elladex.knowledge.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elladex.R;
import com.elladex.knowledge.KnowledgeActivity;
import com.elladex.knowledge.KnowledgeMoreActivity;
import com.elladex.model.KnowledgeTwoPage;

import java.util.List;

/**
 * 装修百科列表ListView提供数据及显示适配器
 */
public class KnowledgeListAdapter extends BaseAdapter {
	private List<KnowledgeTwoPage> mKnowledgeList = null;
	private final Context mContext;
	/**
	 * Overwritten every time the search row is built, so it holds only the most recently inflated
	 * search text view.
	 */
	private TextView knowledge_search_text;
	
	public KnowledgeListAdapter(Context context, List<KnowledgeTwoPage> knowledgeList) {
		mContext = context;
		mKnowledgeList = knowledgeList;
	}
	
	@Override
	public int getCount() {
		// With 3 entries this returns 4: positions 0 to 2 are entries and 3 is the search row. An
		// empty list gives 1, just the search row, and a null list gives 0 rows.
		return mKnowledgeList == null ? 0 : mKnowledgeList.size() + 1;
	}

	@Override
	public KnowledgeTwoPage getItem(int position) {
		// Yields null for the search row position and any out-of-range position, and the row click
		// handler checks for that.
		return mKnowledgeList != null && mKnowledgeList.size() > 0 && position >= 0 && position < mKnowledgeList.size() ? mKnowledgeList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 最后一项为搜索入口
		if (position == mKnowledgeList.size()){
			// The search row is inflated fresh each time instead of reusing convertView, and it
			// gets no tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.knowledge_search_item,null);
			knowledge_search_text = (TextView)convertView.findViewById(R.id.knowledge_search_text);
			knowledge_search_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,KnowledgeMoreActivity.class);
					mContext.startActivity(intent);
				}
			});
		}else{
			KnowledgeListItemHolder knowledgeHolder = null;
			// A recycled view that came from the search row has no tag, so it is replaced by a
			// newly inflated data row rather than being cast to a holder.
			if (convertView == null || convertView.getTag() == null) {
				knowledgeHolder = new KnowledgeListItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.knowledge_category_list_item, null);
				knowledgeHolder.knowledge_two_list_number = (TextView) convertView.findViewById(R.id.knowledge_two_list_number);
				knowledgeHolder.knowledge_two_list_name = (TextView) convertView.findViewById(R.id.knowledge_two_list_name);
				knowledgeHolder.knowledge_two_list_describe = (TextView) convertView.findViewById(R.id.knowledge_two_list_describe);
				convertView.setTag(knowledgeHolder);
			}  else  {
				knowledgeHolder = (KnowledgeListItemHolder) convertView.getTag();
			}
			
			KnowledgeTwoPage knowledgeTwoPage = getItem(position);
			String name = knowledgeTwoPage.getName();
			if(name != null){
				// The shown number is 1-based, so position 0 displays "1".
				knowledgeHolder.knowledge_two_list_number.setText((position + 1) + "");
				// Even numbers, such as position 1 showing "2", get the alternate background; for
				// odd numbers this code leaves the background as it was.
				if((position + 1) % 2 == 0){
					knowledgeHolder.knowledge_two_list_number.setBackgroundResource(R.drawable.knowledge_list_bg2);
				}
				knowledgeHolder.knowledge_two_list_name.setText(name);
			}else{
				// When the name is null, only the name is cleared and the number label keeps
				// whatever text the view already had.
				knowledgeHolder.knowledge_two_list_name.setText("");
			}
			
			if(knowledgeTwoPage.getDesc() != null){
				knowledgeHolder.knowledge_two_list_describe.setText(knowledgeTwoPage.getDesc());
			}else{
				knowledgeHolder.knowledge_two_list_describe.setText("");
			}
			
			// The listener is replaced on every binding, so a recycled row always opens the
			// position it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					KnowledgeTwoPage knowledgeTwoPage = getItem(position);
					if(knowledgeTwoPage != null){
						Intent intent = new Intent();
						intent.setClass(mContext, KnowledgeActivity.class);
						// Passes the same 1-based text that the row displays.
						intent.putExtra("number", (position + 1) + "");
						intent.putExtra("knowledgeTwoPage", knowledgeTwoPage);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Holds the three text views found once per inflated data row, so later bindings skip
	 * findViewById.
	 */
	private static class KnowledgeListItemHolder{
		public TextView knowledge_two_list_number;
		public TextView knowledge_two_list_name;
		public TextView knowledge_two_list_describe;
	}

}
