/*
 * Plain data holder for one design case in a list, with no ORMLite annotations. Every field has a
 * setter, but only id, subject and pic can be read back.
 */
package com.elladex.db.bean;

/**
 * 设计案例列表中的一项（DesignCaseModelList 解析）
 */
public class DesignCaseListItemBean {

	private int id;
	/**
	 * Kept as an int and never read back through this class.
	 */
	private int addtime;
	private String subject;
	private String pic;
	private String opic;
	private String room;
	private String style;
	private String house;
	private String city_name;

	public DesignCaseListItemBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAddtime(int addtime) {
		this.addtime = addtime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setOpic(String opic) {
		this.opic = opic;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
}
