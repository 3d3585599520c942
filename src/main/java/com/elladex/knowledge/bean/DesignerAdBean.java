/*
 * Mutable holder for a recommended designer, with a setter for every field. Every numeric field is
 * a plain int, so a missing value reads as 0 rather than null.
 */
package com.elladex.knowledge.bean;

/**
 * 装修知识页中推荐的设计师（ParseCaseJson 解析）
 */
public class DesignerAdBean {

	private int id;
	private String title;
	private String avatar;
	/**
	 * An int here, while DesignerGridItemBean keeps case_count as a String.
	 */
	private int case_count;
	private int level_type;
	private int level_type_value;
	/**
	 * Write-only: setVerified stores it, but this class has no getter for it.
	 */
	private int verified;

	public DesignerAdBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getCase_count() {
		return case_count;
	}

	public void setCase_count(int case_count) {
		this.case_count = case_count;
	}

	public int getLevel_type() {
		return level_type;
	}

	public void setLevel_type(int level_type) {
		this.level_type = level_type;
	}

	public int getLevel_type_value() {
		return level_type_value;
	}

	public void setLevel_type_value(int level_type_value) {
		this.level_type_value = level_type_value;
	}

	public void setVerified(int verified) {
		this.verified = verified;
	}
}
