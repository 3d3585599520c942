/*
 * Maps one picture of a NetworkBean to an ORMLite table. Each row carries a title, a picture link,
 * an int space value and a required foreign key to its NetworkBean. NetworkBean reads these rows
 * back through its networkPicCollection.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.Until;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 客户作品图片
 *
 */
@DatabaseTable
public class NetworkPicBean extends AbstractBaseBean {

	/** 
	*  不要忘了定义序列化ID哦～。
	*  titleString 作品项目图的标题名 如 客餐厅
	*  picString 作品图链接
	*  space 作品标示
	*/ 
	private static final long serialVersionUID = -3314686167888386404L;
	
	@Until(1.0f)
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String titleString;
	@DatabaseField
	private String picString;
	@DatabaseField
	private int space;

	/**
	 * The column cannot be null, so the parent must be set before the row is created.
	 * foreignAutoRefresh loads the whole parent whenever a picture row is read.
	 */
	@Until(1.0f)
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private NetworkBean parent;
	
	public NetworkPicBean(){
		
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPicString() {
		return picString;
	}

	public void setPicString(String picString) {
		this.picString = picString;
	}

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

	public int getSpace() {
		return space;
	}

	public void setSpace(int space) {
		this.space = space;
	}

	public NetworkBean getParent() {
		return parent;
	}

	public void setParent(NetworkBean parent) {
		this.parent = parent;
	}
	

}
