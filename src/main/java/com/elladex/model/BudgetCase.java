/*
 * Serializable holder for one budget case: a name, several cost categories and a total, all kept
 * as strings with plain getters and setters. Nothing is computed here, so the total is whatever a
 * caller sets, not a sum of the parts.
 */
package com.elladex.model;

import java.io.Serializable;

/**
 * 预算案例
 */
public class BudgetCase implements Serializable {
	/**
	 * Fixed serialization id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -9075021117053544665L;
	 
	 	/**
	 	 * 案例名称
	 	 */
	 private	String name;

	/**
	 * 总人工费
	 */
	private	String  laborCosts;
	/**
	 * 总建材费
	 */
	private	String buildingCosts;
	/**
	 *软装饰品
	 */
	private	String softCosts;
	/**
	 *家具电器
	 */
	private	String furnitureCosts;
	/**
	 *主材费
	 */
	private	String elseCosts;
	/**
	 * Unlike the other fields this one starts with a capital letter; its accessors are still
	 * getTotalCosts and setTotalCosts.
	 */
	private	String  TotalCosts;
 
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLaborCosts() {
		return laborCosts;
	}
	public void setLaborCosts(String laborCosts) {
		this.laborCosts = laborCosts;
	}
	public String getBuildingCosts() {
		return buildingCosts;
	}
	public void setBuildingCosts(String buildingCosts) {
		this.buildingCosts = buildingCosts;
	}
	public String getSoftCosts() {
		return softCosts;
	}
	public void setSoftCosts(String softCosts) {
		this.softCosts = softCosts;
	}
	public String getFurnitureCosts() {
		return furnitureCosts;
	}
	public void setFurnitureCosts(String furnitureCosts) {
		this.furnitureCosts = furnitureCosts;
	}
	public String getElseCosts() {
		return elseCosts;
	}
	public void setElseCosts(String elseCosts) {
		this.elseCosts = elseCosts;
	}
	public String getTotalCosts() {
		return TotalCosts;
	}
	public void setTotalCosts(String totalCosts) {
		TotalCosts = totalCosts;
	}
	

	
}
