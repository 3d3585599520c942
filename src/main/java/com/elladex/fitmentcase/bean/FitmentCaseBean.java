/*
 * An ORMLite-persisted case record that supplies its cover URL, width and height to a waterfall
 * view through the WaterFallItem getters. Identity for both the table and equality is the id field
 * alone.
 */
package com.elladex.fitmentcase.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.view.WaterFallItem;

@DatabaseTable
public class FitmentCaseBean extends WaterFallItem {

	@DatabaseField(id = true)
	public String id;
	@DatabaseField
	public int cover_width;
	@DatabaseField
	public int cover_height;
	@DatabaseField
	public String cover_src;
	@DatabaseField
	public String title;

	@Override
	public String getImageUrl() {
		return cover_src;
	}

	@Override
	public int getImageWidth() {
		return cover_width;
	}

	@Override
	public int getImageHeight() {
		return cover_height;
	}

	/**
	 * Only id feeds the hash, matching equals; a null id gives 31 * 1 + 0 = 31.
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
		// An exact class match is required, so a subclass instance never equals this one.
		if (getClass() != obj.getClass())
			return false;
		FitmentCaseBean other = (FitmentCaseBean) obj;
		// Two null ids count as equal, the same as two equal non-null ids.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	
}
