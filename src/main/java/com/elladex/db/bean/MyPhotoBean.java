/*
 * Maps one photo record to an ORMLite table and reads those records back in grouped or sorted
 * forms. Each record holds up to four image paths, four thumbnail paths, a recording path and a
 * required foreign parent, which is a TwoPageBean. The grouping queries follow
 * getParent().getParent().getName() to reach a top-level category name. They then order the
 * categories by DBConstant.ONEPAGE_TYPE. The two update methods rewrite the stored paths in place,
 * either between bare file names and paths under the app's image or voice folder or the other way
 * round.
 */
package com.elladex.db.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Until;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.elladex.app.AppContext;
import com.elladex.db.DBConstant;
import com.elladex.db.DatabaseOpenHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@DatabaseTable
public class MyPhotoBean extends AbstractBaseBean {

	/** 
	*  不要忘了定义序列化ID哦～。
	*/ 
	private static final long serialVersionUID = -7190462839762849710L;

	/**
	 * The key is declared with id = true rather than generatedId, so the caller must set it before
	 * the row is created. Two beans with the same id are equal, whatever their other fields hold.
	 */
	@DatabaseField(id = true)
	private int id;
	
	/**
	 * Image and thumbnail paths may hold either a bare file name or a full path. Which form they
	 * hold depends on the last call to updateImagePath.
	 */
	@DatabaseField 
	private String imgPath1 = null;
	
	@DatabaseField 
	private String imgPath2 = null;
	
	@DatabaseField 
	private String imgPath3 = null;
	
	@DatabaseField 
	private String imgPath4 = null;
	
	@DatabaseField 
	private String thumbPath1 = null;
	
	@DatabaseField 
	private String thumbPath2 = null;
	
	@DatabaseField 
	private String thumbPath3 = null;
	
	@DatabaseField 
	private String thumbPath4 = null;
	
	//音频文件路径
	@DatabaseField 
	private String recordPath = null;
	
	@DatabaseField 
	private int price;
	
	@DatabaseField 
	private String address = null;
	
	@DatabaseField 
	private String remark = null;
	
	/**
	 * Gson skips this field when its Gson instance is built with a version of 1.0 or higher.
	 * foreignAutoRefresh loads the parent when the row is read, which the grouping queries need
	 * before they can follow getParent().getParent(). The column cannot be null, so a parent must
	 * be set before the row is created.
	 */
	@Until(1.0f)
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private TwoPageBean parent = null;
	
	/**
	 * 当前事件
	 */
	@DatabaseField 
	private long recordTime;
	
	//一次性添加的事件,
	@DatabaseField 
	private String dateStr;
	
	//一次性添加的事件
	@DatabaseField
	private long datelong;
	
	
	@DatabaseField
	private String title;
	
	public MyPhotoBean() {
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getImgPath1() {
		return imgPath1;
	}
	
	public void setImgPath1(String imgPath1) {
		this.imgPath1 = imgPath1;
	}
	
	public String getImgPath2() {
		return imgPath2;
	}
	
	public void setImgPath2(String imgPath2) {
		this.imgPath2 = imgPath2;
	}
	
	public String getImgPath3() {
		return imgPath3;
	}
	
	public void setImgPath3(String imgPath3) {
		this.imgPath3 = imgPath3;
	}
	
	public String getImgPath4() {
		return imgPath4;
	}
	
	public void setImgPath4(String imgPath4) {
		this.imgPath4 = imgPath4;
	}
	
	public String getThumbPath1() {
		return thumbPath1;
	}
	
	public void setThumbPath1(String thumbPath) {
		this.thumbPath1 = thumbPath;
	}
	
	public String getThumbPath2() {
		return thumbPath2;
	}
	
	public void setThumbPath2(String thumbPath) {
		this.thumbPath2 = thumbPath;
	}
	
	public String getThumbPath3() {
		return thumbPath3;
	}
	
	public void setThumbPath3(String thumbPath) {
		this.thumbPath3 = thumbPath;
	}
	
	public String getThumbPath4() {
		return thumbPath4;
	}
	
	public void setThumbPath4(String thumbPath) {
		this.thumbPath4 = thumbPath;
	}
	
	public String getRecordPath() {
		return recordPath;
	}
	
	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}
	
	public int getPrice() {
		return price;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public TwoPageBean getParent() {
		return parent;
	}
	
	public void setParent(TwoPageBean parent) {
		this.parent = parent;
	}
	
	/**
	 * 按二级分类分组
	 * @param dao
	 * @param databaseHelper
	 * @return
	 * @throws SQLException
	 */
	public static Map<String, Object> queryForAllGroupByParentId(Dao<MyPhotoBean, Integer> dao, DatabaseOpenHelper databaseHelper) throws SQLException {
		// Returns a map with two entries. "catas" holds the top-level names in ONEPAGE_TYPE order,
		// and "bigDataMap" maps each top-level name to a list. The method returns null, not an
		// empty map, when the table has no rows.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		QueryBuilder<MyPhotoBean, Integer> queryBuilder = dao.queryBuilder();
		// Grouping by the foreign key column gives one row per distinct TwoPageBean parent.
		queryBuilder.groupBy("parent_id");
		List<MyPhotoBean> groupList = dao.query(queryBuilder.prepare());
		if (groupList.size() != 0) {
			List<String> catas = new ArrayList<String>();
			Map<String, Object> alterMap = new HashMap<String, Object>();
			int i = 0;
			for (i=0; i<groupList.size(); i++) {
				MyPhotoBean photoBean = groupList.get(i);
				// At this stage alterMap is used only as a set of the distinct top-level names.
				// Its values are replaced further down.
				String grandPaName = photoBean.getParent().getParent().getName();
				alterMap.put(grandPaName, grandPaName);
			}
			// Names found in the data but absent from ONEPAGE_TYPE stay in alterMap. They are left
			// out of "catas", so they appear in "bigDataMap" only.
			for (i=0; i<DBConstant.ONEPAGE_TYPE.length; i++) {
				if (alterMap.containsKey(DBConstant.ONEPAGE_TYPE[i])) {
					catas.add(DBConstant.ONEPAGE_TYPE[i]);
				}
			}
			dataMap.put("catas", catas);
			// Putting a new value for a key that already exists does not change the map's
			// structure, so the key iterator stays valid.
			Iterator<String> iterator = alterMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				alterMap.put(key, new ArrayList<MyPhotoBean>());
			}
			// Each entry added is the parent's whole photo list. Each value in "bigDataMap"
			// therefore holds one element per second-level parent under that top-level name.
			for (MyPhotoBean photoBean: groupList) {
				String key = photoBean.getParent().getParent().getName();
				((ArrayList)alterMap.get(key)).add(photoBean.getParent().getMyPhotoBeanList());
			}
			dataMap.put("bigDataMap", alterMap);
			return dataMap;
		}
		return null;
	}
	/**
	 * 按照日期分组
	 * @param dao
	 * @param databaseHelper
	 * @return
	 * @throws SQLException
	 */
	public static Map<String, Object> queryForAllGroupByDate(Dao<MyPhotoBean, Integer> dao, DatabaseOpenHelper databaseHelper) throws SQLException {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		QueryBuilder<MyPhotoBean, Integer> queryBuilder = dao.queryBuilder();
		// Grouping by dateStr gives one row per distinct date string. That string is the key for
		// both result lists.
		queryBuilder.groupBy("dateStr");
		List<MyPhotoBean> groupList = dao.query(queryBuilder.prepare());
		if (groupList.size() != 0) {
			List<String> dates = new ArrayList<String>();
			// The dates list and the list built below follow the same row order. Index i in
			// "dates" therefore matches index i in "dataList".
			for (int i=0; i<groupList.size(); i++) {
				MyPhotoBean photoBean = groupList.get(i);
				String dateStr = photoBean.getDateStr();
				dates.add(dateStr);
			}
			
			ArrayList<List<MyPhotoBean>> dataList = new ArrayList<List<MyPhotoBean>>();
			// One extra query runs for each distinct date. For example, three dates mean one
			// grouping query plus three queryForEq calls.
			for (MyPhotoBean photoBean: groupList) {
				dataList.add(dao.queryForEq("dateStr", photoBean.getDateStr()));
			}
			dataMap.put("dates", dates);
			dataMap.put("dataList", dataList);
			return dataMap;
		}
		// As in the grouping by parent, an empty table returns null rather than an empty map.
		return null;
	}
	
	/**
	 * Flattens all photos into category blocks in ONEPAGE_TYPE order, keeping the descending
	 * date order inside each block. Photos whose category name is not in ONEPAGE_TYPE are
	 * dropped. An empty table gives an empty list.
	 */
	public static List<MyPhotoBean> queryForAllByParentId(Dao<MyPhotoBean, Integer> dao, DatabaseOpenHelper databaseHelper) throws SQLException {
		List<MyPhotoBean> datas = new ArrayList<MyPhotoBean>();
		// The photos are read newest first. Each bucket below keeps the order in which photos are
		// appended, so the date order survives inside each block.
		List<MyPhotoBean> list = queryForAllByDateDesc(dao, databaseHelper);
		Map<String, List<MyPhotoBean>> alterMap = new HashMap<String, List<MyPhotoBean>>();
		int i = 0;
		for (i=0; i<list.size(); i++) {
			MyPhotoBean photoBean = list.get(i);
			// Every photo must have a parent and a grandparent. A null link at either level ends
			// the method with a NullPointerException.
			String grandPaName = photoBean.getParent().getParent().getName();
			List<MyPhotoBean> data = alterMap.get(grandPaName);
			if (data == null) {
				data = new ArrayList<MyPhotoBean>();
				alterMap.put(grandPaName, data);
			}
			data.add(list.get(i));
		}
		// For example, if ONEPAGE_TYPE is {A, B} and the buckets are B=[p3] and A=[p1, p2], the
		// result is [p1, p2, p3].
		for (i=0; i<DBConstant.ONEPAGE_TYPE.length; i++) {
			if (alterMap.containsKey(DBConstant.ONEPAGE_TYPE[i])) {
				datas.addAll(alterMap.get(DBConstant.ONEPAGE_TYPE[i]));
			}
		}
		return datas;
	}
	
	/**
	 * Sorts by datelong with ascending set to false, so the largest value comes first. Rows with
	 * equal values come in whatever order the database returns.
	 */
	public static List<MyPhotoBean> queryForAllByDateDesc(Dao<MyPhotoBean, Integer> dao, DatabaseOpenHelper databaseHelper) throws SQLException {
		QueryBuilder<MyPhotoBean, Integer> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("datelong", false);
		List<MyPhotoBean> datas = dao.query(queryBuilder.prepare());
		return datas;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String date) {
		this.dateStr = date;
	}

	public long getDatelong() {
		return datelong;
	}

	public void setDatelong(long datelong) {
		this.datelong = datelong;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * The hash uses only id, which matches equals. For example, id 5 gives 31 * 1 + 5 = 36.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The check compares exact classes, so an instance of a subclass never equals a
		// MyPhotoBean, even when the two share an id.
		if (getClass() != obj.getClass()) {
			return false;
		}
		MyPhotoBean other = (MyPhotoBean) obj;
		if (id != other.id) {
			return false;
		}
		return true;
	}
	/**
	 * 更新录音存储路径，当isChangeToName为true时，将路径从音频文件名修改为绝对路径，即加上音频文件夹路径，
	 * 否则将以音频文件夹路径开头的绝对路径修改为音频文件名
	 * @param isChangeToName
	 */
	public void updateVoicePath(boolean isChangeToName) {
		// The folder path is joined on directly with no separator added. A file name becomes a
		// full path only if the folder path already ends in a separator.
		String sdpath = AppContext.getVoiceFolderPath();
		if (isChangeToName) {
			// 将recordPath作为音频文件名，修改为绝对路径。
			if (!TextUtils.isEmpty(recordPath)) {
				// Nothing here checks whether recordPath already starts with the folder, so
				// calling this twice with true adds the folder prefix twice.
				recordPath = sdpath + recordPath;
			}
		} else {
			// 将绝对路径修改为音频文件名，仅处理以音频文件夹路径开头的路径
			if (!TextUtils.isEmpty(recordPath)) {
				// Paths outside the voice folder are left as they are. For a matching path,
				// everything up to the last separator is dropped, including any subfolders. For
				// example, folder "/v/" and "/v/sub/a.amr" give "a.amr".
				if (recordPath.startsWith(sdpath)) {
					int index = recordPath.lastIndexOf(File.separator);
					recordPath = recordPath.substring(index+1);
				}
			}
		}
	}
	/**
	 * 更新图片存储路径，当isChangeToName为true时，将路径从图片文件名修改为绝对路径，即加上图片文件夹路径，
	 * 否则将以图片文件夹路径开头的绝对路径修改为图片文件名
	 * @param isChangeToName
	 */
	public void updateImagePath(boolean isChangeToName) {
		// Rewrites all eight image and thumbnail paths with the same rules that updateVoicePath
		// uses, but with the image folder. Null or empty paths are skipped.
		String sdpath = AppContext.getImageFolderPath();
		if (isChangeToName) {
			// 将imgPath作为图片文件名，修改为绝对路径。
			if (!TextUtils.isEmpty(imgPath1)) {
				// As with the recording path, this branch prefixes each path without checking it
				// first. Each call with true adds the folder once more.
				imgPath1 = sdpath + imgPath1;
			}
			if (!TextUtils.isEmpty(imgPath2)) {
				imgPath2 = sdpath + imgPath2;
			}
			if (!TextUtils.isEmpty(imgPath3)) {
				imgPath3 = sdpath + imgPath3;
			}
			if (!TextUtils.isEmpty(imgPath4)) {
				imgPath4 = sdpath + imgPath4;
			}
			if (!TextUtils.isEmpty(thumbPath1)) {
				thumbPath1 = sdpath + thumbPath1;
			}
			if (!TextUtils.isEmpty(thumbPath2)) {
				thumbPath2 = sdpath + thumbPath2;
			}
			if (!TextUtils.isEmpty(thumbPath3)) {
				thumbPath3 = sdpath + thumbPath3;
			}
			if (!TextUtils.isEmpty(thumbPath4)) {
				thumbPath4 = sdpath + thumbPath4;
			}
		} else {
			// 将绝对路径修改为图片文件名，仅处理以图片文件夹路径开头的路径
			if (!TextUtils.isEmpty(imgPath1)) {
				// Only paths that start with the image folder are cut down to their last segment.
				// A path from anywhere else keeps its full form.
				if (imgPath1.startsWith(sdpath)) {
					int index = imgPath1.lastIndexOf(File.separator);
					imgPath1 = imgPath1.substring(index+1);
				}
			}
			if (!TextUtils.isEmpty(imgPath2)) {
				if (imgPath2.startsWith(sdpath)) {
					int index = imgPath2.lastIndexOf(File.separator);
					imgPath2 = imgPath2.substring(index+1);
				}
			}
			if (!TextUtils.isEmpty(imgPath3)) {
				if (imgPath3.startsWith(sdpath)) {
					int index = imgPath3.lastIndexOf(File.separator);
					imgPath3 = imgPath3.substring(index+1);
				}
			}
			if (!TextUtils.isEmpty(imgPath4)) {
				if (imgPath4.startsWith(sdpath)) {
					int index = imgPath4.lastIndexOf(File.separator);
					imgPath4 = imgPath4.substring(index+1);
				}
			}
			if (!TextUtils.isEmpty(thumbPath1)) {
				if (thumbPath1.startsWith(sdpath)) {
					int index = thumbPath1.lastIndexOf(File.separator);
					thumbPath1 = thumbPath1.substring(index+1);
				}
			}
			if (!TextUtils.isEmpty(thumbPath2)) {
				if (thumbPath2.startsWith(sdpath)) {
					int index = thumbPath2.lastIndexOf(File.separator);
					thumbPath2 = thumbPath2.substring(index+1);
				}
			}
			if (!TextUtils.isEmpty(thumbPath3)) {
				if (thumbPath3.startsWith(sdpath)) {
					int index = thumbPath3.lastIndexOf(File.separator);
					thumbPath3 = thumbPath3.substring(index+1);
				}
			}
			if (!TextUtils.isEmpty(thumbPath4)) {
				if (thumbPath4.startsWith(sdpath)) {
					int index = thumbPath4.lastIndexOf(File.separator);
					thumbPath4 = thumbPath4.substring(index+1);
				}
			}
		}
	}

}
