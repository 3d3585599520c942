/*
 * Maps one ORMLite table row with a generated id, a title, a description and a category, plus
 * static query helpers that each take the table's Dao. queryByClumn returns every id as text.
 * queryByUid returns the rows whose id equals the given string. queryForAllByTimeDesc returns all
 * rows ordered by descending id, or null when the table is empty.
 */
package com.elladex.knowledge.bean;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.AbstractBaseBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 装修百科列表Bean
 */
@SuppressWarnings("serial")
@DatabaseTable
public class KnowledgeListBean extends AbstractBaseBean {

	
    /**
     * The database assigns this id on insert and it serves as the primary key.
     */
    @DatabaseField(generatedId = true)
    private int id;

	@DatabaseField
	private String title;

	@DatabaseField
	private String desc;
	
	@DatabaseField
	private String category;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	/**
	 * Selects only the id column and runs the generated SQL as a raw query, so each result is a
	 * string array whose first element is the id text. An empty table yields an empty list, and
	 * the SQL is also printed to standard output.
	 */
	public static ArrayList<String> queryByClumn(Dao<KnowledgeListBean, Integer> dao) throws SQLException{
		ArrayList<String> list = new ArrayList<String>();
		QueryBuilder<KnowledgeListBean, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.selectColumns("id");
		System.out.println(queryBuilder.prepareStatementString());
		GenericRawResults<String[]> rawResults =
				dao.queryRaw(queryBuilder.prepareStatementString());
		List<String[]> results = rawResults.getResults();
		for (int i = 0; i < results.size(); i++) {
			String[] strings = results.get(i);
			list.add(strings[0]);
		}
		return list;
	}
	public static List<KnowledgeListBean> queryByUid(
			Dao<KnowledgeListBean, Integer> dao, String mId) throws SQLException {
		// This initial list is replaced by the query result.
		List<KnowledgeListBean> list = new ArrayList<KnowledgeListBean>();
		
		QueryBuilder<KnowledgeListBean, Integer> queryBuilder = dao
				.queryBuilder();
		// Because id is the generated primary key, this matches at most one row, and the result is
		// an empty list when nothing matches.
		queryBuilder.where().eq("id", mId);
		PreparedQuery<KnowledgeListBean> prepare = queryBuilder.prepare();
		list = dao.query(prepare);
		return list;
	}
	
	public static List<KnowledgeListBean> queryForAllByTimeDesc(Dao<KnowledgeListBean, Integer> dao,DatabaseOpenHelper databaseOpenHelper) throws SQLException{
		List<KnowledgeListBean> rList = new ArrayList<KnowledgeListBean>();
		QueryBuilder<KnowledgeListBean, Integer> queryBuilder = dao.queryBuilder();
		// Orders by id, with higher ids first.
		queryBuilder.orderBy("id", false);
		PreparedQuery<KnowledgeListBean> prepare = queryBuilder.prepare();
		rList = dao.query(prepare);
		// Callers receive null rather than an empty list when there are no rows.
		if(rList.size()==0){
			rList = null;
		}
		return rList;
	}
}
