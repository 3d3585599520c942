/*
 * Serializable description of one case video: title, description, source and cover URLs, and
 * duration and hit count kept as strings. Equality and hashing use the id only.
 */
package com.elladex.fitmentcase.bean;

import java.io.Serializable;

/**
 * 案例描述
 */
public class FitmentCaseVideoBean implements Serializable {

	private static final long serialVersionUID = -1277743893910666510L;

	public String id;
	
	public String title;
	
	// 描述
	public String desc;
	
	public String source_src;
	public String cover_src;
	
	// 视频播放时间
	public String duration;
	
	// 视频播放次数
	public String hits;

	/**
	 * A null id hashes to 31, and equals treats two instances with null ids as the same.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FitmentCaseVideoBean other = (FitmentCaseVideoBean) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
}
