/*
 * Serializable key/value pair holding one filter condition, with both fields public.
 */
package com.elladex.fitmentcase.bean;

import java.io.Serializable;

/**
 * 用于封装筛选条件实体类
 * 
 */
public class ConditionBean implements Serializable{

	private static final long serialVersionUID = -8080155809344561977L;

	public String key;
	public String value;
}
