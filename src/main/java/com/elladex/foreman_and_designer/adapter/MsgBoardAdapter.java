/*
 * Binds message-board entries to rows of the designer_msg_board_item layout, each row holding a
 * cover image, a title and a nested NoSlideListView of that entry's comments. Rows are reused
 * through a ViewHolder kept in the view's tag, and one AsyncLoadingImageTask loads the covers for
 * all rows.
 */
package com.elladex.foreman_and_designer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.lanbelia.view.NoSlideListView;
import com.elladex.R;
import com.elladex.foreman_and_designer.bean.MsgBoardBean;

import java.util.ArrayList;

public class MsgBoardAdapter extends BaseAdapterImpl<MsgBoardBean> {
	
	/**
	 * One loader is shared by every row's cover image.
	 */
	private AsyncLoadingImageTask loadingImage = new AsyncLoadingImageTask();
	
	public MsgBoardAdapter(Context mCtx, ArrayList<MsgBoardBean> listData) {
		super(mCtx, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = View.inflate(mCtx, R.layout.designer_msg_board_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.msg_board_image);
			holder.title = (TextView) convertView.findViewById(R.id.msg_board_title);
			holder.commentList = (NoSlideListView) convertView.findViewById(R.id.msg_board_comment_list);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A fresh CommentListAdapter is built from the entry's own comment list on each bind, so a
		// recycled row never keeps the comments of the entry it showed before.
		MsgBoardBean bean = listData.get(position);
		loadingImage.execute(holder.image, bean.getCover_src(), R.drawable.design_grid_bitmap_default);
		holder.title.setText(bean.getTitle());
		CommentListAdapter commentAdapter = new CommentListAdapter(mCtx, bean.getComment());
		holder.commentList.setAdapter(commentAdapter);
		
		return convertView;
	}
	
	class ViewHolder {
		ImageView image;
		TextView title;
		NoSlideListView commentList;
	}

}
