/*
 * A row of the local favorites table keyed by id, holding the five detail fields copied when the
 * user favorites an item.
 */
package com.elladex.lookpreferential;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ZhaoYouHuiRecomBean implements Serializable{

	@DatabaseField(id = true)
	public int id;
	@DatabaseField
	public String focus_src;
	@DatabaseField
	public String title;
	@DatabaseField
	public int view_type;
	@DatabaseField
	public String view_url;
}
