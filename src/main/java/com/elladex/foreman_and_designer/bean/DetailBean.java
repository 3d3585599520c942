/*
 * Carries the detail payload for one foreman or designer: profile fields, a contact list and a
 * list of case entries together with an int total. It has no ORMLite annotations and is only
 * Serializable, so it travels in memory or in serialized form and is never stored in a table.
 * Apart from total, every value, including levels and counts, is kept as a String, unlike the list
 * beans, which hold the levels as ints.
 */
package com.elladex.foreman_and_designer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailBean implements Serializable {

	private static final long serialVersionUID = 4781436928780665636L;
	/**
	 * total is kept apart from list, so it need not equal list.size(), for example when list holds
	 * only part of the entries.
	 */
	private int total;
	private String id;
	/**
	 * Level type and value are Strings here, while the list beans hold them as ints, so code
	 * passing them between the two must parse or format them.
	 */
	private String level_type;
	private String desc;
	private String serve_area;
	private String verified;
	private String name;
	private String case_count;
	private String level_type_value;
	private String avatar;
	/**
	 * Case entries come as ForemanAndDesignerCaseBean objects; this is null if none were set.
	 */
	private ArrayList<ForemanAndDesignerCaseBean> list;
	/**
	 * Uses the same DesignerGridItemBean.ContactType as the foreman beans, so contact lists can be
	 * assigned across them directly.
	 */
	private ArrayList<DesignerGridItemBean.ContactType> contact;
	/**
	 * The foreman-only fields (work years, team size, comment and outer counts) sit beside the
	 * designer fields, so one bean serves both detail screens.
	 */
	private String work_years;
	private String team_persons;
	private String comment_count;
	private String outer_count;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLevel_type() {
		return level_type;
	}

	public void setLevel_type(String level_type) {
		this.level_type = level_type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getServe_area() {
		return serve_area;
	}

	public void setServe_area(String serve_area) {
		this.serve_area = serve_area;
	}

	public String getVerified() {
		return verified;
	}

	public void setVerified(String verified) {
		this.verified = verified;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCase_count() {
		return case_count;
	}

	public void setCase_count(String case_count) {
		this.case_count = case_count;
	}

	public String getLevel_type_value() {
		return level_type_value;
	}

	public void setLevel_type_value(String level_type_value) {
		this.level_type_value = level_type_value;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public ArrayList<ForemanAndDesignerCaseBean> getList() {
		return list;
	}

	public void setList(ArrayList<ForemanAndDesignerCaseBean> list) {
		this.list = list;
	}

	public ArrayList<DesignerGridItemBean.ContactType> getContact() {
		return contact;
	}

	public void setContact(ArrayList<DesignerGridItemBean.ContactType> contact) {
		this.contact = contact;
	}

	public String getWork_years() {
		return work_years;
	}

	public void setWork_years(String work_years) {
		this.work_years = work_years;
	}

	public String getTeam_persons() {
		return team_persons;
	}

	public void setTeam_persons(String team_persons) {
		this.team_persons = team_persons;
	}

	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getOuter_count() {
		return outer_count;
	}

	public void setOuter_count(String outer_count) {
		this.outer_count = outer_count;
	}

}
