/*
 * ORMLite entity for a saved knowledge or case favourite, with a generated id and a uid string
 * identifying the item, plus static query helpers that take its DAO. There are no setters, so rows
 * are read back rather than built through this class.
 */
package com.elladex.db.bean;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.db.DatabaseOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的知识和案例（旧版），按 uid 识别一条知识
 */
@DatabaseTable
public class KnowledgeCaseBean extends AbstractBaseBean {

	private static final long serialVersionUID = 5072397154081522637L;

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String uid;
	@DatabaseField
	private String title;
	@DatabaseField
	private String url;
	/** 收藏时间（毫秒数的字符串） */
	@DatabaseField
	private String favortime;

	public KnowledgeCaseBean() {
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getFavortime() {
		return favortime;
	}

	/**
	 * Returns every row's uid, in database order.
	 */
	public static List<String> queryByClumn(Dao<KnowledgeCaseBean, Integer> dao) throws SQLException {
		List<String> list = new ArrayList<String>();
		QueryBuilder<KnowledgeCaseBean, Integer> builder = dao.queryBuilder();
		// Only the uid column is selected, so the other fields of the loaded beans stay at their
		// defaults.
		builder.selectColumns("uid");
		for (KnowledgeCaseBean bean : builder.query()) {
			list.add(bean.getUid());
		}
		return list;
	}

	public static List<KnowledgeCaseBean> queryByUid(Dao<KnowledgeCaseBean, Integer> dao, String uid) throws SQLException {
		// Returns every row with this uid, so duplicates come back together; the list is empty
		// when there are none.
		return dao.queryForEq("uid", uid);
	}

	/**
	 * Newest favourite first; null when the table is empty.
	 */
	public static List<KnowledgeCaseBean> queryForAllByTimeDesc(Dao<KnowledgeCaseBean, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		// favortime is a string column, so the sort is by text; this matches time order only while
		// all values have the same number of digits.
		List<KnowledgeCaseBean> list = dao.query(dao.queryBuilder().orderBy("favortime", false).prepare());
		return list.size() == 0 ? null : list;
	}
}
