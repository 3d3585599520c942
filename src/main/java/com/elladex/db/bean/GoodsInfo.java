/*
 * Holds one goods record: an id, a link and a nested base-info object whose field names match the
 * keys that JuPianYiDetailBean.parseJSON reads from its baseInfo JSON object.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.Until;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
	public String id;


	public String url;
	public GoodsBaseInfo baseInfo;
	private static final long serialVersionUID = -5260847917278385232L;

	/**
	 * Stored as its own ORMLite table. The three prices and the discount are floats, and every
	 * other value stays a string.
	 */
	@DatabaseTable
	public static class GoodsBaseInfo extends AbstractBaseBean {
		private static final long serialVersionUID = 3000003115562629421L;
		/**
		 * Gson skips this field when built with setVersion at 1.0 or higher; the database column
		 * is unaffected.
		 */
		@Until(1.0)
		@DatabaseField
		public String url;
		/**
		 * The primary key comes from the data rather than being generated, so callers must supply
		 * it before saving.
		 */
		@Until(1.0)
		@DatabaseField(id = true)
		public String id;
		@DatabaseField
		public float nowPrice;
		@DatabaseField
		public float marketPrice;
		@DatabaseField
		public String title;
		@DatabaseField
		public float discount;
		@DatabaseField
		public String src;
		@DatabaseField
		public String fee;
		@DatabaseField
		public String advance;
		@DatabaseField
		public String type;
		@DatabaseField
		public String limit;
		@DatabaseField
		public String stock;
		@DatabaseField
		public String unit;
		@DatabaseField
		public String color_value;
		@DatabaseField
		public String color_name;
		@DatabaseField
		public String stand;
		@DatabaseField
		public String status;
		@DatabaseField
		public String goods_id;
		@DatabaseField
		public String save;
		@DatabaseField
		public String mobilediscount;
		@DatabaseField
		public String endTime;
		@DatabaseField
		public String purchaser;
		@DatabaseField
		public String start_time;

	}
}
