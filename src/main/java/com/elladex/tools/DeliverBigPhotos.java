/*
 * A serializable holder for a list of photo paths and the index of the selected one. Callers fill
 * the list through the returned live reference, and the selected index starts at 0.
 */
package com.elladex.tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeliverBigPhotos implements Serializable {

	/**
	 * 生成序列id
	 */
	private static final long serialVersionUID = 257744880146737155L;
	
	//选择第几张图片
	private int select_pos=0;

	private List<String> listOfPhotoPath = new ArrayList<String>();

	public int getSelect_pos() {
		return select_pos;
	}

	public void setSelect_pos(int select_pos) {
		this.select_pos = select_pos;
	}

	public List<String> getListOfPhotoPath() {
		return listOfPhotoPath;
	}

	

}
