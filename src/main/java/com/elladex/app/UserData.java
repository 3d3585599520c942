/*
 * Holds the logged-in user in a static field shared across the app; the ticket and uid accessors
 * return null when no user is set, and a user counts as logged in only with a non-null uid.
 */
package com.elladex.app;

import com.elladex.db.bean.UserBean;

/**
 * 用户模块，存储登录用户的信息，登录用户的信息保存在该对象中
 */
public class UserData {
	
	private static UserBean user = null;
	
	public static String getTicket() {
		return (user == null || user.getTicket()==null)?null:user.getTicket();
	}
	
	public static String  getUid() {
		return (user!=null && user != null && user.getUid()!=null)?user.getUid():null;
	}

	public static void setUser(UserBean bean) {
		user = bean;
	}
	
	public static UserBean getUser() {
		return user;
	}
	
	public static boolean isLogin() {
		return (user != null && user.getUid() != null);
	}

}
