/*
 * Renders message-board comments, one row per MsgBoardBean.Comment, with nickname, content and a
 * formatted time. getView inflates a new row on every call and does not reuse convertView.
 */
package com.elladex.foreman_and_designer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elladex.R;
import com.elladex.foreman_and_designer.bean.MsgBoardBean;
import com.elladex.utils.ADTimeUtils;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapterImpl<MsgBoardBean.Comment>{

	public CommentListAdapter(Context mCtx, ArrayList<MsgBoardBean.Comment> listData) {
		super(mCtx, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		view = View.inflate(mCtx, R.layout.msg_board_comment_item, null);
		TextView name = (TextView) view.findViewById(R.id.msg_board_name);
		TextView content = (TextView) view.findViewById(R.id.msg_board_content);
		TextView time = (TextView) view.findViewById(R.id.msg_board_time);
		MsgBoardBean.Comment bean = listData.get(position);
		name.setText(bean.getNickname());
		content.setText(bean.getContent());
		// add_time is parsed as an int before ADTimeUtils.node formats it. A null or non-numeric
		// value makes Integer.parseInt throw out of getView.
		time.setText(ADTimeUtils.node(Integer.parseInt(bean.getAdd_time())));
		return view;
	}

}
