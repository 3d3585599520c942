/*
 * Read-only case with its comment list, filled by reflection-based parsing since there are no
 * setters. getComment hands back the stored list itself, so changes to that list show in the bean,
 * and it may be null.
 */
package com.elladex.foreman_and_designer.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 工长/设计师留言板中的一个案例及其评论（Gson 解析）
 */
public class MsgBoardBean implements Serializable {

	private static final long serialVersionUID = -3381502398413093214L;

	private String title;
	private String cover_src;
	private ArrayList<Comment> comment;

	/**
	 * One comment entry; add_time stays as a raw string, so any date handling is up to the caller.
	 */
	public static class Comment implements Serializable {
		private static final long serialVersionUID = 6114683474315209518L;
		private String nickname;
		private String content;
		private String add_time;

		public String getNickname() {
			return nickname;
		}

		public String getContent() {
			return content;
		}

		public String getAdd_time() {
			return add_time;
		}
	}

	public String getTitle() {
		return title;
	}

	public String getCover_src() {
		return cover_src;
	}

	public ArrayList<Comment> getComment() {
		return comment;
	}
}
