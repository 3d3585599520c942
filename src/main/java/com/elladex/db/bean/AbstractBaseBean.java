/*
 * Base class for the ORMLite-mapped beans. Its instance methods pass the bean itself to a
 * caller-supplied DAO to create, update, delete or refresh its row, and its static helpers query a
 * DAO directly. The four update hooks do nothing here, so subclasses override them to keep stored
 * totals in step.
 */
package com.elladex.db.bean;

import com.j256.ormlite.dao.Dao;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.model.BaseModel;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractBaseBean implements Serializable, BaseModel {

	private static final long serialVersionUID = -2156405429461828363L;

	/**
	 * The unchecked cast to T means the caller must pass the DAO for this bean's own class, or the
	 * DAO call fails at run time.
	 */
	public <T> void delete(Dao<T, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		dao.delete((T) this);
	}

	public <T> void create(Dao<T, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		dao.create((T) this);
	}

	public <T> void update(Dao<T, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		dao.update((T) this);
	}

	public <T> void updateOrCreate(Dao<T, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		dao.createOrUpdate((T) this);
	}

	public <T> void refresh(Dao<T, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		dao.refresh((T) this);
	}

	public static <T> List<T> queryForAll(Dao<T, Integer> dao, DatabaseOpenHelper helper) throws SQLException {
		return dao.queryForAll();
	}
	
	public static <T> T queryById(Dao<T, Integer> dao, int id,DatabaseOpenHelper helper) throws SQLException {
		return dao.queryForId(id);
	}
	
	/**
	 * Matches rows whose name and parent_id columns both equal the given values, so the bean's
	 * table needs columns with those names.
	 */
	public static <T> T queryByName(Dao<T, Integer> dao, String name ,int parent_id,DatabaseOpenHelper helper) throws SQLException {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("parent_id", parent_id);
		List<T> list = dao.queryForFieldValues(map);
		// Returns null both when no row matches and when more than one does; only a single match
		// is returned.
		return (list.size() == 1 ? list.get(0):null);
		
	}
	
	
	/**
	 * These hooks are empty here; beans that keep running totals override them.
	 */
	public void updateBudget(DatabaseOpenHelper helper,int newBudget) throws SQLException {
	}

	public void updatePaid(DatabaseOpenHelper helper,int newPaid) throws SQLException {
	}
	
	public void updatePayout(DatabaseOpenHelper helper,int newPayout) throws SQLException {
	}
	
	protected void updates(DatabaseOpenHelper helper,int newBudget,int newPaid,int newPayout) throws SQLException {
	}
	
	
}
