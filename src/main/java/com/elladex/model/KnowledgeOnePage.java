/*
 * Category node holding a name and its child KnowledgeTwoPage list. It has no setters, so only
 * reflection or deserialization fills it, and the list may be null.
 */
package com.elladex.model;

import java.io.Serializable;
import java.util.List;

/**
 * 装修知识一级分类（设计/施工/材料），下含二级分类
 */
public class KnowledgeOnePage implements Serializable {

	private static final long serialVersionUID = 3790268735361540214L;

	private String cname;
	private List<KnowledgeTwoPage> knowledgeTwoPages;

	public String getCname() {
		return cname;
	}

	public List<KnowledgeTwoPage> getKnowledgeTwoPages() {
		return knowledgeTwoPages;
	}
}
