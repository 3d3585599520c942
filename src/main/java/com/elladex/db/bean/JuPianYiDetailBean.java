/*
 * Turns one goods-detail JSON document into a single ORMLite row, flattening nested objects and
 * arrays into '#'-joined strings, and gathers its purchase records into an in-memory list. Rows
 * are found by the server goods id (_id), not by the generated local key. The in-memory record
 * list is shared state: parseJSON fills it from JSON, and getListInflatered refills it from the
 * foreign collection loaded from the database, each clearing it first. creatOrderModel copies the
 * fields an order needs into an OrderCreatorModel.
 */
package com.elladex.db.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Until;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.model.OrderCreatorModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚便宜单个商品详情及购买记录
 */

@DatabaseTable
public class JuPianYiDetailBean extends AbstractBaseBean {

	private static final long serialVersionUID = -4762189411320351178L;
	private static final String TAG = "JuPianYiDetailBean";

	@Until(1.0)
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Server goods id. Gson fills it from the JSON key "id", and parseJSON sets it from the same
	 * key. queryForGoodsID searches this column.
	 */
	@DatabaseField
	@SerializedName("id")
	private int _id;
	@DatabaseField
	private int type;
	@DatabaseField
	private String contact;
	@DatabaseField
	private int limit;
	@DatabaseField
	private float marketprice;
	@DatabaseField
	private float advance;
	/**
	 * Zero means unset; valid() relies on that.
	 */
	@DatabaseField
	private int endtime;
	@DatabaseField
	private float fee;
	@DatabaseField
	private float nowprice;
	/**
	 * Attribute entries of the form "title：%text", joined by '#'.
	 */
	@DatabaseField
	private String attr;
	@DatabaseField
	private int stock;
	@DatabaseField
	private String stand;
	@DatabaseField
	private String shopname;
	@DatabaseField
	private float save;
	@DatabaseField
	private float discount;
	@DatabaseField
	private int starttime;
	@DatabaseField
	private float mobilediscount;
	@DatabaseField
	private int status;
	@DatabaseField
	private String color_value;
	@DatabaseField
	private String color_name;
	@DatabaseField
	private int shopid;
	@DatabaseField
	private String unit;
	/**
	 * City names joined by '#', ordered by ascending numeric city code.
	 */
	@DatabaseField
	private String goods2city;
	@DatabaseField
	private String src;
	/**
	 * The serCode values of the promise array, joined by '#'.
	 */
	@DatabaseField
	private String promise;
	@DatabaseField
	private String title;
	@DatabaseField
	private String detailurl;
	@DatabaseField
	private int purchaser;
	@DatabaseField
	private String body;
	/**
	 * Stays null unless ORMLite fills it when the row is loaded through a DAO; getListInflatered
	 * checks for this before iterating.
	 */
	@Until(1.0)
	@ForeignCollectionField
	private ForeignCollection<JuPianYiBuyRecordBean> records;
	@DatabaseField
	private boolean favored;
	@DatabaseField
	private long favoredtime;

	/**
	 * Not a database column; holds records either parsed from JSON or copied out of the foreign
	 * collection.
	 */
	private List<JuPianYiBuyRecordBean> juPianYiBuyRecordBeans = new LinkedList<JuPianYiBuyRecordBean>();

	/**
	 * Matches on the _id column. queryForFirst returns null when no row matches and only the first
	 * row when several do.
	 */
	public static JuPianYiDetailBean queryForGoodsID(DatabaseOpenHelper helper,
			int _id) throws SQLException {
		QueryBuilder<JuPianYiDetailBean, Integer> builder = helper
				.getJuPianYiDetailBeanDao().queryBuilder();
		builder.where().eq("_id", _id);
		JuPianYiDetailBean bean = builder.queryForFirst();
		return bean;
	}

	/**
	 * Every key read here must exist, or JSONException is thrown. Fields are assigned in groups:
	 * id and url first, then the baseInfo values, then the detailInfo values, then the records. A
	 * failure partway leaves the earlier groups already updated.
	 */
	public void parseJSON(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);

		int _id = jsonObj.getInt("id");
		String detailUrl = jsonObj.getString("url");

		set_id(_id);
		setDetailurl(detailUrl);

		JSONObject baseObj = jsonObj.getJSONObject("baseInfo");

		int type = baseObj.getInt("type");
		int purchaser = baseObj.getInt("purchaser");
		int starttime = baseObj.getInt("start_time");
		int endtime = baseObj.getInt("endTime");
		int status = baseObj.getInt("status");
		int stock = baseObj.getInt("stock");
		int limit = baseObj.getInt("limit");
		// Values are read as strings and trimmed before getFloat, so an empty value becomes 0.
		// Non-numeric text throws NumberFormatException, not JSONException.
		float marketprice = getFloat(baseObj.getString("marketPrice").trim());
		float nowprice = getFloat(baseObj.getString("nowPrice").trim());
		float discount = getFloat(baseObj.getString("discount").trim());
		float save = getFloat(baseObj.getString("save").trim());
		float fee = getFloat(baseObj.getString("fee").trim());
		float advance = getFloat(baseObj.getString("advance").trim());
		float mobilediscount = getFloat(baseObj.getString("mobilediscount")
				.trim());

		String title = baseObj.getString("title");
		String src = baseObj.getString("src");
		String unit = baseObj.getString("unit");
		String stand = baseObj.getString("stand");
		String color_value = baseObj.getString("color_value");
		String color_name = baseObj.getString("color_name");

		JSONObject city = baseObj.getJSONObject("goods2city");
		StringBuffer sb = new StringBuffer();

		List<Integer> intList = new ArrayList<Integer>();
		Iterator<String> keys = city.keys();
		// Reads at most 100 city keys. Each key must parse as an integer.
		for (int count = 0; keys.hasNext() && count < 100; count++) {
			String me = keys.next().trim();
			intList.add(Integer.parseInt(me));
		}
		// Sorting boxed Integers gives numeric order, not text order: keys "10" and "2" become [2,
		// 10], producing "name2#name10".
		Integer[] intarr = new Integer[intList.size()];
		intList.toArray(intarr);
		// 按城市编号排序
		Arrays.sort(intarr);
		int i;
		// '#' goes only between entries; an empty goods2city object yields "".
		for (i = 0; i < intarr.length; i++) {
			sb.append(city.getString(intarr[i] + "")
					+ (i == intarr.length - 1 ? "" : "#"));
		}

		String goods2city = sb.toString().trim();

		setType(type);
		setPurchaser(purchaser);
		setStarttime(starttime);
		setEndtime(endtime);
		setStatus(status);
		setStand(stand);
		setStock(stock);
		setLimit(limit);
		setMarketprice(marketprice);
		setNowprice(nowprice);
		setDiscount(discount);
		setSave(save);
		setFee(fee);
		setAdvance(advance);
		setMobilediscount(mobilediscount);
		setTitle(title);
		setSrc(src);
		setUnit(unit);
		setColor_value(color_value);
		setColor_name(color_name);
		setGoods2city(goods2city);

		JSONObject detailInfo = jsonObj.getJSONObject("detailInfo");

		sb = new StringBuffer();
		JSONArray promiseArray = detailInfo.getJSONArray("promise");

		// For example, entries with serCode "A" and "B" give "A#B".
		for (i = 0; i < promiseArray.length(); i++) {
			JSONObject obj = promiseArray.getJSONObject(i);
			String serCode = obj.getString("serCode");
			String addStr = serCode
					+ (i == promiseArray.length() - 1 ? "" : "#");
			sb.append(addStr);
		}
		String promise = sb.toString().trim();

		String shopname = detailInfo.getString("shopName");
		int shopid = detailInfo.getInt("shopId");
		String contact = detailInfo.getString("contact");

		sb = new StringBuffer();
		JSONArray attrArray = detailInfo.getJSONArray("attr");
		for (i = 0; i < attrArray.length(); i++) {
			JSONObject obj = attrArray.getJSONObject(i);
			String attrTitle = obj.getString("title");
			String attrText = obj.getString("text");
			// Entries whose title is empty are dropped. Otherwise a full-width colon is appended,
			// so title "Size" with text "XL" becomes "Size：%XL". The '#' separator depends on the
			// array position, not on whether later entries are kept.
			if (attrTitle != null && !attrTitle.equals("")) {
				attrTitle += "：";
				sb.append(attrTitle
						+ "%"
						+ (attrText == null ? "" : attrText)
						+ (i == attrArray.length() - 1 ? "" : "#"));
			}
		}

		String attr = sb.toString().trim();

		setPromise(promise);
		setShopname(shopname);
		setShopid(shopid);
		setContact(contact);
		setAttr(attr);

		// Clearing first keeps repeated parses from piling up records.
		this.clearList();
		JSONArray recordinfo = jsonObj.getJSONArray("recordInfo");
		for (i = 0; i < recordinfo.length(); i++) {
			JuPianYiBuyRecordBean bean = new JuPianYiBuyRecordBean();
			JSONObject obj = recordinfo.getJSONObject(i);

			bean.setPrice(getFloat(obj.getString("price")));
			// Each record points back to this bean before being added.
			bean.setParent(this);
			bean.setNickname(obj.getString("nickName"));
			bean.setGoodsname(obj.getString("goodsName"));
			bean.setAmount(obj.getInt("amount"));
			bean.setAdd_time(obj.getInt("add_time"));
			// Records go only into the in-memory list; the foreign collection is not touched here.
			juPianYiBuyRecordBeans.add(bean);
		}
	}

	/**
	 * Replaces the shared list's contents with every row from the foreign collection and returns
	 * that same list object. The iterator is closed so the database cursor is released. When
	 * records is null, the list is returned empty.
	 */
	public List<JuPianYiBuyRecordBean> getListInflatered() throws SQLException {
		this.clearList();
		if (records != null) {
			CloseableIterator<JuPianYiBuyRecordBean> iterator = records
					.closeableIterator();
			while (iterator.hasNext()) {
				juPianYiBuyRecordBeans.add(iterator.next());
			}
			iterator.close();
			return juPianYiBuyRecordBeans;
		}
		return juPianYiBuyRecordBeans;
	}

	private void clearList() {
		if (juPianYiBuyRecordBeans.size() > 0) {
			juPianYiBuyRecordBeans.clear();
		}
	}

	/**
	 * A null or empty value gives 0; "12.5" gives 12.5f. Any other non-numeric text throws
	 * NumberFormatException.
	 */
	private float getFloat(String value) {
		return value == null || value.equals("") ? 0 : Float.valueOf(value);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String tilte) {
		this.title = tilte;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public float getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(float marketprice) {
		this.marketprice = marketprice;
	}

	public float getNowprice() {
		return nowprice;
	}

	public void setNowprice(float nowprice) {
		this.nowprice = nowprice;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getSave() {
		return save;
	}

	public void setSave(float save) {
		this.save = save;
	}

	public float getFee() {
		return fee;
	}

	public void setFee(float fee) {
		this.fee = fee;
	}

	public float getAdvance() {
		return advance;
	}

	public void setAdvance(float advance) {
		this.advance = advance;
	}

	public int getPurchaser() {
		return purchaser;
	}

	public void setPurchaser(int purchaser) {
		this.purchaser = purchaser;
	}

	public float getMobilediscount() {
		return mobilediscount;
	}

	public void setMobilediscount(float mobilediscount) {
		this.mobilediscount = mobilediscount;
	}

	public int getStarttime() {
		return starttime;
	}

	public void setStarttime(int starttime) {
		this.starttime = starttime;
	}

	public int getEndtime() {
		return endtime;
	}

	public void setEndtime(int endtime) {
		this.endtime = endtime;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getStand() {
		return stand;
	}

	public void setStand(String stand) {
		this.stand = stand;
	}

	public String getColor_value() {
		return color_value;
	}

	public void setColor_value(String color_value) {
		this.color_value = color_value;
	}

	public String getColor_name() {
		return color_name;
	}

	public void setColor_name(String color_name) {
		this.color_name = color_name;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getGoods2city() {
		return goods2city;
	}

	public void setGoods2city(String goods2city) {
		this.goods2city = goods2city;
	}

	public String getPromise() {
		return promise;
	}

	public void setPromise(String promise) {
		this.promise = promise;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public int getShopid() {
		return shopid;
	}

	public void setShopid(int shopid) {
		this.shopid = shopid;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public ForeignCollection<JuPianYiBuyRecordBean> getRecords() {
		return records;
	}

	public String getDetailurl() {
		return detailurl;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Returns the live list, so changes made by callers and later parses or reloads are seen both
	 * ways.
	 */
	public List<JuPianYiBuyRecordBean> getJuPianYiBuyRecordBeans() {
		return juPianYiBuyRecordBeans;
	}

	/**
	 * Later calls to parseJSON and getListInflatered clear and fill the list passed here.
	 */
	public void setJuPianYiBuyRecordBeans(
			List<JuPianYiBuyRecordBean> juPianYiBuyRecordBeans) {
		this.juPianYiBuyRecordBeans = juPianYiBuyRecordBeans;
	}

	public boolean isFavored() {
		return favored;
	}

	public void setFavored(boolean favored) {
		this.favored = favored;
	}

	public long getFavoredtime() {
		return favoredtime;
	}

	public void setFavoredtime(long favoredtime) {
		this.favoredtime = favoredtime;
	}

	/**
	 * True once a nonzero endTime has been parsed or loaded; a freshly built bean is not valid.
	 */
	public boolean valid() {
		return endtime!=0;
	}

	/**
	 * Copies only the fields an order uses. The goods id passed on is the server _id, not the
	 * local key, and goods2city is passed as its '#'-joined string.
	 */
	public OrderCreatorModel creatOrderModel() {
		OrderCreatorModel model = new OrderCreatorModel();
		model.setGoods2cityliststr(goods2city);
		model.setStand(stand);
		model.setStock(stock);
		model.setNowPrice(nowprice);
		model.setMobilediscount(mobilediscount);
		model.setImgUrl(src);
		model.setType(type);
		model.setTitle(title);
		model.setColor_name(color_name);
		model.setUnit(unit);
		model.setGoods(_id);
		return model;
	}

}
