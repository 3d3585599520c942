/*
 * Holds the detail record parsed from the server response. cache and delete let it save or remove
 * itself as a local table row keyed by id. Each of them runs the DAO operation, then opens a
 * connection on the writable database with auto-commit off and commits it.
 */
package com.elladex.lookpreferential;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.AbstractBaseBean;

import java.sql.SQLException;

@DatabaseTable
public class ZhaoYouHuiDetailBean extends AbstractBaseBean {
	private static final long serialVersionUID = -8153617380800162231L;

	/**
	 * id is the primary key, so createOrUpdate replaces any existing row that has the same id.
	 */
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
	@DatabaseField
	public String content;
	@DatabaseField
	public int type;
	@DatabaseField
	public String name;
	@DatabaseField
	public String gender;
	@DatabaseField
	public String phone;

	public void cache(DatabaseOpenHelper helper) throws SQLException {
		Dao<ZhaoYouHuiDetailBean, Integer> zhaoyouhuiDetailDao = helper
				.getDao(ZhaoYouHuiDetailBean.class);
		// The DAO writes first, and then the separate connection below commits.
		zhaoyouhuiDetailDao.createOrUpdate(this);
		AndroidDatabaseConnection connection = new AndroidDatabaseConnection(
				helper.getWritableDatabase(), true);
		connection.setAutoCommit(false);
		connection.commit(null);
	}

	public void delete(DatabaseOpenHelper helper) throws SQLException {
		Dao<ZhaoYouHuiDetailBean, Integer> zhaoyouhuiDetailDao = helper
				.getDao(ZhaoYouHuiDetailBean.class);
		zhaoyouhuiDetailDao.delete(this);
		AndroidDatabaseConnection connection = new AndroidDatabaseConnection(
				helper.getWritableDatabase(), true);
		connection.setAutoCommit(false);
		connection.commit(null);
	}
}
