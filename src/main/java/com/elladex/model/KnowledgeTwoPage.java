/*
 * Mutable leaf of the knowledge category tree, holding an int id, a name and a description. It is
 * Serializable with a fixed serialVersionUID, so it can be passed or stored as a Java-serialized
 * object.
 */
package com.elladex.model;

import java.io.Serializable;

/**
 * 装修知识二级分类
 */
public class KnowledgeTwoPage implements Serializable {

	private static final long serialVersionUID = -6129571620893462301L;

	private int id;
	private String name;
	private String desc;

	public KnowledgeTwoPage() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
