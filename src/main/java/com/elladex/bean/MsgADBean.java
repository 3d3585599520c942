/*
 * Serializable holder for an advertising message: title, text, link type and target, tracking
 * URLs, image and ids.
 */
package com.elladex.bean;

import java.io.Serializable;

/**
 * @ClassName: MsgADBean
 */
public class MsgADBean implements Serializable {
	/**
	 * A fixed id keeps already serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 8421866607069866317L;
	public String title;
	public String message;
	public String type;//0无，1淘宝ID，2网址，3APP下载区，4http://
	public String link;
	public String click_url;
	public String show_url;
	public String image;
	public int id;

	public String im_id;
	public String tjdesc;// 推荐度
}
