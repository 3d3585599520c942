/*
 * Stores one knowledge case in an ORMLite table, keyed by a string id the caller supplies.
 * insertTime defaults to the time the object is constructed.
 */
package com.elladex.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class NewKnowledgeCaseBean extends AbstractBaseBean {
	
	/** 
	*  不要忘了定义序列化ID哦～。
	*/ 
	private static final long serialVersionUID = 1L;

	@DatabaseField
	public String summary;

	@DatabaseField
	public String img_src;

	/**
	 * 图片的网页源地址
	 */
	@DatabaseField
	public String web_url;

	@DatabaseField
	public String title;

	@DatabaseField(id = true)
	public String id;

	@DatabaseField
	public long insertTime = System.currentTimeMillis();
	
	public NewKnowledgeCaseBean() {

	}
}
