/*
 * ORMLite entity for a recommended entry with a generated id: title, description, logo, picture,
 * version and download link. AppRecommAdapter reads logo and title to draw a cell and opens
 * download_link on tap.
 */
package com.elladex.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 强推应用：isApp 为 true 的是应用，否则是顶部的推荐图片
 */
@DatabaseTable
public class RecommendAppBean extends AbstractBaseBean {

	private static final long serialVersionUID = -2304750213474096512L;

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String title;
	@DatabaseField
	private String description;
	@DatabaseField
	private String logo;
	@DatabaseField
	private String pic;
	@DatabaseField
	private String version;
	/**
	 * When a cell is tapped, this value is trimmed and passed to Uri.parse.
	 */
	@DatabaseField
	private String download_link;
	/**
	 * The field is named app, so ORMLite stores it in a column named app, while the accessors are
	 * isApp and setApp.
	 */
	@DatabaseField
	private boolean app;

	public RecommendAppBean() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownload_link() {
		return download_link;
	}

	public void setDownload_link(String download_link) {
		this.download_link = download_link;
	}

	public boolean isApp() {
		return app;
	}

	public void setApp(boolean app) {
		this.app = app;
	}
}
