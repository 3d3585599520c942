/*
 * Contract for a city item that exposes its name and numeric id.
 */
package com.elladex.model;

public interface I_CityModel {
	public String getName();
	public int getId();
}
