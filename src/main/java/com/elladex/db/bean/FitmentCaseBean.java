/*
 * Stores one case record keyed by a caller-set string id, with a title, type and cover image size;
 * insertTime defaults to the object's creation time in milliseconds.
 */
package com.elladex.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class FitmentCaseBean extends AbstractBaseBean {

	private static final long serialVersionUID = 8341409219730153720L;

	@DatabaseField(id = true)
	public String id;
	@DatabaseField
	public String title;
	@DatabaseField
	public String type;
	@DatabaseField
	public String cover_src;
	@DatabaseField
	public int cover_width;
	@DatabaseField
	public int cover_height;
	@DatabaseField
	public long insertTime = System.currentTimeMillis();

}
