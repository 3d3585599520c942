/*
 * Persists one bill entry: up to four image paths, a voice path, an amount total, an amount paid
 * and a required parent TwoPageBean row. Amount changes always go through the parent first,
 * handing it its own figure adjusted by this entry's change, and then save this row, so the
 * parent's totals track its entries. Deleting zeroes the amounts through the same path before
 * removing the row. The two path methods switch between stored file names and full paths under the
 * app's voice or image folder.
 */
package com.elladex.db.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Until;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.app.AppContext;
import com.elladex.db.DatabaseOpenHelper;

import java.io.File;
import java.sql.SQLException;

@DatabaseTable
public class BillDetailBean extends AbstractBaseBean 
{

	private static final long serialVersionUID = -8419489806147166362L;

	@DatabaseField
	private String sec_imagePath;
	
	@DatabaseField
	private String thi_imagePath; 
	
	@DatabaseField
	private String fou_imagePath; 
	
	@DatabaseField
	private String location;
	
	public String getSec_imagePath() {
		return sec_imagePath;
	}

	public void setSec_imagePath(String sec_imagePath) {
		this.sec_imagePath = sec_imagePath;
	}

	public String getThi_imagePath() {
		return thi_imagePath;
	}

	public void setThi_imagePath(String thi_imagePath) {
		this.thi_imagePath = thi_imagePath;
	}

	public String getFou_imagePath() {
		return fou_imagePath;
	}

	public void setFou_imagePath(String fou_imagePath) {
		this.fou_imagePath = fou_imagePath;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	@DatabaseField
	private String voicePath;
	
	/**
	 * Marked id without generation, so the caller must set a unique id before create.
	 */
	@DatabaseField(id = true)
	private int id;

	@DatabaseField
	private String imagePath;

	@DatabaseField
	private String roomType;

	@DatabaseField
	private String name;

	@DatabaseField
	private String Date;

	@DatabaseField
	private int total;

	@DatabaseField
	private int paid;

	@DatabaseField
	private boolean isFenQi;

	/**
	 * Gson skips this field when built with version 1 or higher. foreignAutoRefresh loads the
	 * parent row whenever this entry is read, so parent is non-null for loaded entries, which the
	 * update methods rely on.
	 */
	@Until(1)
	@DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
	private TwoPageBean parent;

	/**
	 * Not a database field, so it is never stored and stays null after a load unless set.
	 */
	private String parentName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPaid() {
		return paid;
	}

	public void setPaid(int paid) {
		this.paid = paid;
	}

	public boolean isFenQi() {
		return isFenQi;
	}

	public void setFenQi(boolean isFenQi) {
		this.isFenQi = isFenQi;
	}

	public TwoPageBean getParent() {
		return parent;
	}

	public void setParent(TwoPageBean parent) {
		this.parent = parent;
	}


	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	
	@Override
	public <T> void delete(Dao<T, Integer> dao, DatabaseOpenHelper helper)
			throws SQLException {
		// Zeroing paid and total first removes this entry's amounts from the parent before the row
		// itself is deleted.
		updates(helper, 0, 0, 0);
		super.delete(dao, helper);
	}
	
	@Override
	public void updatePayout(DatabaseOpenHelper helper, int newPayout)
			throws SQLException {
		super.updatePayout(helper, newPayout);
		// Negative values are ignored and nothing is saved.
		if(newPayout>=0){
			// The parent gets its payout shifted by this entry's change. Example: total 300,
			// parent payout 1000, newPayout 500 gives 500 - 300 + 1000 = 1200. This must run
			// before setTotal, which overwrites the old total used in the difference.
			parent.updatePayout(helper, newPayout-total+parent.getPayout());
			setTotal(newPayout);
			updateOrCreate(helper.getBillDetailDao(), helper);
		}
	}
	
	@Override
	public void updatePaid(DatabaseOpenHelper helper, int newPaid)
			throws SQLException {
		if(newPaid>=0){
			// Same delta rule as payout: with paid 100, parent paid 400 and newPaid 250, the
			// parent receives 250 - 100 + 400 = 550.
			parent.updatePaid(helper,newPaid-paid+parent.getPaid());
			setPaid(newPaid);
			updateOrCreate(helper.getBillDetailDao(), helper);
		}
	}

	@Override
	protected void updates(DatabaseOpenHelper helper, int newBudget,
			int newPaid, int newPayout) throws SQLException {
		// Budget is passed through unchanged, and paid and payout are shifted by this entry's
		// differences, which must be read before the setters below overwrite them.
		parent.updates(helper, parent.getBudget()+0,newPaid-paid+parent.getPaid(), newPayout-total+parent.getPayout());
		setPaid(newPaid);
		setTotal(newPayout);
		updateOrCreate(helper.getBillDetailDao(), helper);
	}
	
	/**
	 * With add true, a non-empty stored name gets the voice folder path prepended; with false, a
	 * value starting with that folder is cut back to the text after its last separator. The add
	 * branch does not check for an existing prefix, so each call with true prepends it again.
	 */
	public void updateVoicePath(boolean add){
		String sdpath = AppContext.getVoiceFolderPath();
		if(add){
			if(!TextUtils.isEmpty(voicePath))
				voicePath = sdpath+voicePath;
		}else{
			if(TextUtils.isEmpty(voicePath)) return;
			if(voicePath.startsWith(sdpath)){//数据库中存放的是相对路径
				int index = voicePath.lastIndexOf(File.separator);
				// Keeps only the final path segment, so a file in a subfolder of the voice folder
				// loses its subfolder.
				voicePath = voicePath.substring(index+1);
			}
		}
	}
	
	/**
	 * Applies the same prefix-or-strip rule as updateVoicePath to each of the four image paths
	 * independently, skipping empty ones.
	 */
	public void updateImagePath(boolean add){
		String sdpath = AppContext.getImageFolderPath();	
		if(add){
			if(!TextUtils.isEmpty(imagePath))
				imagePath = sdpath+imagePath;
			
			if(!TextUtils.isEmpty(sec_imagePath))
				sec_imagePath = sdpath+sec_imagePath;
			
			if(!TextUtils.isEmpty(thi_imagePath))
				thi_imagePath = sdpath+thi_imagePath;
			
			if(!TextUtils.isEmpty(fou_imagePath))
				fou_imagePath = sdpath+fou_imagePath;
			
		}else{
			
			int index;
			if(!TextUtils.isEmpty(imagePath)&&imagePath.startsWith(sdpath)){//数据库中存放的是相对路径
				index = imagePath.lastIndexOf(File.separator);
				imagePath = imagePath.substring(index+1);
			}
			
			if(!TextUtils.isEmpty(sec_imagePath)&&sec_imagePath.startsWith(sdpath)){//数据库中存放的是相对路径
				index = sec_imagePath.lastIndexOf(File.separator);
				sec_imagePath = sec_imagePath.substring(index+1);
			}
			
			if(!TextUtils.isEmpty(thi_imagePath)&&thi_imagePath.startsWith(sdpath)){//数据库中存放的是相对路径
				index = thi_imagePath.lastIndexOf(File.separator);
				thi_imagePath = thi_imagePath.substring(index+1);
			}
			
			if(!TextUtils.isEmpty(fou_imagePath)&&fou_imagePath.startsWith(sdpath)){//数据库中存放的是相对路径
				index = fou_imagePath.lastIndexOf(File.separator);
				fou_imagePath = fou_imagePath.substring(index+1);
			}
			
			
		}
	}
	
}
