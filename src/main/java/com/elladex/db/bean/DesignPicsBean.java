/*
 * ORMLite entity for one picture of a design case detail: its title, small and original image
 * URLs, and space. It is linked to its DesignDetailBean by a required foreign key.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.Until;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设计案例详情（DesignDetailBean）中的一张图片及其空间/风格
 */
@DatabaseTable
public class DesignPicsBean extends AbstractBaseBean {

	private static final long serialVersionUID = 8316016497536207412L;

	@Until(1.0f)
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String title;
	/** 小图 */
	@DatabaseField
	private String pic;
	/** 原图 */
	@DatabaseField
	private String opic;
	@DatabaseField
	private String space;

	/**
	 * The same version rule applies here. canBeNull=false means setParent must be called before
	 * the row is inserted.
	 */
	@Until(1.0f)
	@DatabaseField(canBeNull = false, foreign = true)
	private DesignDetailBean parent;

	public DesignPicsBean() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getOpic() {
		return opic;
	}

	public void setOpic(String opic) {
		this.opic = opic;
	}

	public void setSpace(String space) {
		this.space = space;
	}

	public void setParent(DesignDetailBean parent) {
		this.parent = parent;
	}
}
