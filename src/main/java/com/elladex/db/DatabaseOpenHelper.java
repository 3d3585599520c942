/*
 * Opens and versions the app's single SQLite file through ORMLite. The constructors fix the file
 * name, the schema version and the table config. onCreate builds every table for a fresh install,
 * and onUpgrade moves an existing file forward one version step at a time. The version 8 step
 * relies on private helpers that rebuild tables in place, copy group-buy detail rows into the
 * goods table, and split the first budget summary into two. The public getters hand out DAOs for
 * many of the beans; each is fetched lazily and kept in a field, so callers share the same DAO
 * objects for the life of the helper.
 */
package com.elladex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.CityBean;
import com.elladex.db.bean.DesignDetailBean;
import com.elladex.db.bean.DesignPicsBean;
import com.elladex.db.bean.FitmentCaseBean;
import com.elladex.db.bean.GoodsInfo;
import com.elladex.db.bean.JuPianYiBuyRecordBean;
import com.elladex.db.bean.JuPianYiDetailBean;
import com.elladex.db.bean.KnowledgeCaseBean;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.NetworkBean;
import com.elladex.db.bean.NetworkPicBean;
import com.elladex.db.bean.NewKnowledgeCaseBean;
import com.elladex.db.bean.OneDetailBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.ProvinceCityBean;
import com.elladex.db.bean.RecommendAppBean;
import com.elladex.db.bean.TownBean;
import com.elladex.db.bean.TwoDetailBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.db.bean.UserBean;
import com.elladex.foreman_and_designer.bean.BuildingBean;
import com.elladex.foreman_and_designer.bean.ConsultDesignerBean;
import com.elladex.foreman_and_designer.bean.ConsultForemanBean;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.foreman_and_designer.bean.ForemanListBean;
import com.elladex.lookpreferential.ZhaoYouHuiDetailBean;
import com.elladex.lookpreferential.ZhaoYouHuiRecomBean;
import com.elladex.service.db.DSCityInsert;
import com.elladex.utils.Logger;

import java.sql.SQLException;
import java.util.List;

/**
 * 口袋乐居-数据库助手类
 */
public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {
	//定义:数据库名称[koudaileju.db]
	private static final String DATABASE_NAME = "koudaileju.db";
	//定义:数据库版本号(每次修改表格结构,版本必须要向上递增)
	private static final int DATABASE_VERSION = 8;
	// 数据库日志信息显示 Tag
	private static final String TAG = "koudailejuDataBaseOpenHelper";
	//定义形参:上下文环境
	private Context mContext = null;

	//预算表Dao
	private Dao<BudgetSumBean, Integer> budgetSumDao = null;
	//一级预算Dao
	private Dao<OnePageBean, Integer> onePageDao = null;
	//二级预算Dao
	private Dao<TwoPageBean, Integer> twoPageDao = null;
	//随手拍照片信息表
	private Dao<MyPhotoBean, Integer> myPhotoDao = null;
	//记一笔详情Dao
	private Dao<BillDetailBean, Integer> billDetailDao = null;
	//局部模板封面Dao
	private Dao<NetworkBean, Integer> networkModelDao = null;
	//局部模板Dao
	private Dao<OneDetailBean, Integer> oneDetailDao = null;
	//局部模板预览小图内容Dao
	private Dao<TwoDetailBean, Integer> twoDetailDao = null;
	//局部模板预览大图内容Dao
	private Dao<NetworkPicBean, Integer> networkPicDao = null;
	//推荐软件Dao
	private Dao<RecommendAppBean, Integer> recommendAppDao = null;
	//最新装修知识Dao
	private Dao<NewKnowledgeCaseBean, String> newKnowledgeCaseDao = null;
	//知识案例Dao
	private Dao<KnowledgeCaseBean, Integer> knowledgeCaseDao = null;
	//设计师大图详情Dao
	private Dao<DesignDetailBean, Integer> designDetailBeanDao = null;
	//设计师大图详情图标对象Dao
	private Dao<DesignPicsBean, Integer> designPicsBeanDao = null;
	//省市表Dao
	private Dao<ProvinceCityBean, Integer> provinceCityBeanDao = null;
	//市表Dao
	private Dao<CityBean, Integer> cityBeanDao = null;
	//镇表Dao
	private Dao<TownBean, Integer> townBeanDao = null;
	//用户Dao
	private Dao<UserBean, Integer> userBeanDao = null; 
	//聚惠一详情Dao
	private Dao<JuPianYiDetailBean, Integer> juPianYiDetailBeanDao = null;
	//聚惠一详购买记录Dao
	private Dao<JuPianYiBuyRecordBean, Integer> JuPianYiBuyRecordBeanDao = null;
	//找优惠详情Dao
	private Dao<ZhaoYouHuiDetailBean,Integer> zhaoYouHuiDetailBeanDao = null;
	//设计师列表Dao
	private Dao<DesignerGridItemBean, Integer> designerGridItemBean = null; 
	//工长列表Dao
	private Dao<ForemanListBean, Integer> foremanListBean = null; 
	
	/**
	 * 构造函数[覆写1]
	 * @param context:上下文环境
	 */
	public DatabaseOpenHelper(Context context) {
		// The context is kept because two upgrade paths need it: the version 7 step passes it to
		// the city insert, and updateOnePageBean casts its application context to AppContext.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		mContext = context;
	}

	/**
	 * 构造函数[覆写2]，传入的数据库参数不使用，始终使用默认的数据库名称、版本号和配置文件
	 * @param context:上下文环境
	 * @param databaseName:数据库名称	
	 * @param factory:游标工厂
	 * @param databaseVersion:数据库版本号
	 * @param configFile:数据库配置文件
	 */
	public DatabaseOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, int configFile) {
		// Because this constructor uses the same fixed values as the one-argument form, both forms
		// open the same file at the same version with the same config.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		mContext = context;
	}
	
	/**
	 * SQLiteOpenHelper calls this only when the file is first created, so it must create every
	 * table the current version expects. A table added in a later upgrade step must also be added
	 * here, or new installs lack it. The two group-buy tables are not created here. All calls
	 * share one try block, so the first SQLException is logged and every table after it is
	 * skipped.
	 */
	@Override
	public void onCreate(android.database.sqlite.SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		System.out.println("Sqlite onCreate ------------ my self");
		try {
			TableUtils.createTable(connectionSource, BudgetSumBean.class);
			TableUtils.createTable(connectionSource, OnePageBean.class);
			TableUtils.createTable(connectionSource, TwoPageBean.class);
			
			TableUtils.createTable(connectionSource, MyPhotoBean.class);
			TableUtils.createTable(connectionSource, BillDetailBean.class);
			
			TableUtils.createTable(connectionSource, NetworkBean.class);
			TableUtils.createTable(connectionSource, OneDetailBean.class);
			TableUtils.createTable(connectionSource, TwoDetailBean.class);
			TableUtils.createTable(connectionSource, NetworkPicBean.class);
			
			TableUtils.createTable(connectionSource, RecommendAppBean.class);
			
			TableUtils.createTable(connectionSource, KnowledgeCaseBean.class);
			TableUtils.createTable(connectionSource, DesignDetailBean.class);
			TableUtils.createTable(connectionSource, DesignPicsBean.class);
			
			TableUtils.createTable(connectionSource, ProvinceCityBean.class);
			TableUtils.createTable(connectionSource, CityBean.class);
			TableUtils.createTable(connectionSource, TownBean.class);
			
			TableUtils.createTable(connectionSource, UserBean.class);
			
			TableUtils.createTable(connectionSource, DesignerGridItemBean.class); 
			TableUtils.createTable(connectionSource, ForemanListBean.class); 

			//for version 8
			TableUtils.createTable(connectionSource, FitmentCaseBean.class);
			// Together with the foreman and designer list tables above, these creations mirror the
			// tables that the version 8 upgrade step creates. The two lists have to stay in step.
			TableUtils.createTable(connectionSource, NewKnowledgeCaseBean.class);
			TableUtils.createTable(connectionSource, ZhaoYouHuiDetailBean.class);
			TableUtils.createTable(connectionSource, ZhaoYouHuiRecomBean.class);
			
			TableUtils.createTable(connectionSource, BuildingBean.class);
			TableUtils.createTable(connectionSource, ConsultDesignerBean.class);
			TableUtils.createTable(connectionSource, ConsultForemanBean.class);
			
			//商品基本信息表
			TableUtils.createTable(connectionSource, GoodsInfo.GoodsBaseInfo.class);
			
		} catch (SQLException e) {
			Log.e(TAG,e.getMessage());
		}
	}

	/**
	 * 当数据库版本迁移时回调
	 */
	@Override
	public void onUpgrade(android.database.sqlite.SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// SQLiteOpenHelper passes the version stored in the file and DATABASE_VERSION. Each block
		// tests oldVersion on its own, so an old file runs every later step in ascending order.
		// For example, from version 6 only the 7 and 8 blocks run, and from version 3 all five
		// blocks run. A new schema change belongs in a new block after the last one, with the
		// version constant raised to match.
		try {
			// Dropping with errors ignored and then recreating leaves an empty photo table, so
			// photo rows from before version 4 are not kept.
			if( oldVersion < 4 ) {
				TableUtils.dropTable(connectionSource, MyPhotoBean.class, true);
				TableUtils.createTable(connectionSource, MyPhotoBean.class);
			}
			
			if(oldVersion < 5) {
				// ignoreErrors is false here, so a missing RecommendAppBean table throws and the
				// whole upgrade fails.
				TableUtils.dropTable(connectionSource, RecommendAppBean.class, false);//删除旧表
				//创建新表
				TableUtils.createTable(connectionSource, KnowledgeCaseBean.class);
				TableUtils.createTable(connectionSource, DesignDetailBean.class);
				TableUtils.createTable(connectionSource, RecommendAppBean.class);
				TableUtils.createTable(connectionSource, DesignPicsBean.class);
			}
			
			// Looks up the level-two budget row with the given literal name and index 1, renames
			// it to entry 1 of the construction type array, and saves it through the cached
			// two-page DAO.
			if( oldVersion < 6 ) {
				//将二级预算的名称修改为数组中的名称
				TwoPageBean bean  = TwoPageBean.queryByName(this.getTwoPageDao(), "轻工辅料", 1, this);
				bean.setName(DBConstant.SHIGONE_TWOPAGE_TYPE[1]);
				bean.update( this.getTwoPageDao(), this );
			}
			
			// Adds the region, user and group-buy tables, then drops the discount detail table
			// with errors ignored. The version 8 block creates that table again, so a file coming
			// from below 7 ends up with it empty.
			if( oldVersion < 7 ) {
				//增加数据表
				TableUtils.createTable(connectionSource, ProvinceCityBean.class);
				TableUtils.createTable(connectionSource, CityBean.class);
				TableUtils.createTable(connectionSource, TownBean.class);
				TableUtils.createTable(connectionSource, UserBean.class);
				
				TableUtils.createTable(connectionSource, JuPianYiDetailBean.class);
				TableUtils.createTable(connectionSource, JuPianYiBuyRecordBean.class);
				//清空数据表
				TableUtils.dropTable(connectionSource, ZhaoYouHuiDetailBean.class, true);
				// Start time for the duration written to the log after the city insert finishes.
				long c= System.currentTimeMillis();
				Log.e(TAG, "onUpgrade .." + c);
				//将城市数据插入sqlite中
				DSCityInsert insert = new DSCityInsert(db);
				// The city rows are written through the SQLiteDatabase handed to onUpgrade.
				// Failures here are only logged, so the rest of the upgrade still runs.
				try {
					insert.syncExecute(mContext);
				} catch (Exception e1) {
					Log.e(TAG, "db version 7 upgrade error", e1);
				}
				Log.e(TAG, "onUpgrade .. end" +  (System.currentTimeMillis() - c) +"秒");
			}
			
			// Order matters in this block. updateOnePageBean works on budget tables that already
			// exist. The goods table is created before updateGoodsInfo copies rows into it. The
			// group-buy tables that updateGoodsInfo reads come from the version 7 step.
			if( oldVersion < 8 ) {
				logger.debug("升级数据库......" + oldVersion);
				this.updateOnePageBean();
				//创建多数表
				TableUtils.createTable(connectionSource, NewKnowledgeCaseBean.class);
				
				//创建新的多数表
				TableUtils.createTable(connectionSource, FitmentCaseBean.class);
				TableUtils.createTable(connectionSource, ForemanListBean.class);
				TableUtils.createTable(connectionSource, DesignerGridItemBean.class); 

				TableUtils.createTable(connectionSource, ZhaoYouHuiDetailBean.class);
				TableUtils.createTable(connectionSource, ZhaoYouHuiRecomBean.class);
				TableUtils.createTable(connectionSource, BuildingBean.class);

				TableUtils.createTable(connectionSource, ConsultDesignerBean.class);
				TableUtils.createTable(connectionSource, ConsultForemanBean.class);				
				TableUtils.createTable(connectionSource, GoodsInfo.GoodsBaseInfo.class);

				//修改表
				this.updateMyphoto();
				// Each of the three helpers catches its own SQLException, so a failure in one is
				// printed and the next still runs; none of those errors reaches the outer catch.
				this.updateBillDetail();
				this.updateGoodsInfo();
			}
			
		} catch (SQLException e) {
			// The error is rethrown, so the upgrade is rolled back and SQLiteOpenHelper keeps the
			// old version; the blocks run again on a later start.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Adds the second, third and fourth image path, location and voice columns to the bill table,
	 * then rebuilds the table. All rows are read, the table is dropped and created again from the
	 * current bean mapping, and each row is written back through the same DAO. If any ALTER fails,
	 * for example because the column already exists, the SQLException skips the read and the
	 * rebuild, and the error is only printed.
	 */
	private void updateBillDetail(){
		try {
			Dao<BillDetailBean, Integer> dao = this.getDao(BillDetailBean.class);
			
			dao.executeRaw("ALTER TABLE BillDetailBean add COLUMN sec_imagePath VARCHAR(100)");
			dao.executeRaw("ALTER TABLE BillDetailBean add COLUMN thi_imagePath VARCHAR(100)");
			dao.executeRaw("ALTER TABLE BillDetailBean add COLUMN fou_imagePath VARCHAR(100)");
			dao.executeRaw("ALTER TABLE BillDetailBean add COLUMN location VARCHAR(100)");
			dao.executeRaw("ALTER TABLE BillDetailBean add COLUMN voicePath VARCHAR(100)");
			Logger.d("添加记一笔表字段结束");
			
			// The columns are added first so the old table has them when queryForAll reads it.
			// From the drop until they are created again below, the rows exist only in this list.
			List<BillDetailBean> datas = dao.queryForAll();
			
			TableUtils.dropTable(this.getConnectionSource(), BillDetailBean.class, true);
			Logger.d("删除记一笔表");
			
			TableUtils.createTable(this.getConnectionSource(), BillDetailBean.class);
			Logger.d("创建记一笔表");
			
			
			// Each saved bean is inserted into the recreated table. The DAO obtained before the
			// drop still targets the same table name.
			for( BillDetailBean b : datas ){
				dao.create(b);
				Logger.d("更新一条记一笔记录信息");
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the photo table the same way updateBillDetail rebuilds the bill table, with a
	 * single title column added first. A failed ALTER likewise skips the rebuild.
	 */
	private void updateMyphoto(){
		try {
			Dao<MyPhotoBean, Integer> dao = this.getDao(MyPhotoBean.class);
			
			dao.executeRaw("ALTER TABLE MyPhotoBean add COLUMN title VARCHAR(100)");
			
			List<MyPhotoBean> datas = dao.queryForAll();
			
			//删除
			TableUtils.dropTable(this.getConnectionSource(), MyPhotoBean.class, true);
			//重建
			TableUtils.createTable(this.getConnectionSource(), MyPhotoBean.class);
			//更新
			for( MyPhotoBean b : datas ){
				dao.create(b);
				Logger.d("更新一条随手拍记录信息");
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 将聚惠一详情数据迁移到GoodsInfo.GoodsBaseInfo数据表，并且删除聚惠一相关数据表
	 */
	private void updateGoodsInfo () {
		// Reads every group-buy detail row and, when there is at least one, writes a goods row
		// built from it. Numeric fields become text through String.valueOf, and the goods id is
		// the text form of the detail's integer id; for example, id 12 becomes "12". The goods
		// table must already exist, which the version 8 block ensures by creating it first.
		try {
			Dao<JuPianYiDetailBean, Integer> juPianYiDetailBeanDao = this.getDao(JuPianYiDetailBean.class);
			List<JuPianYiDetailBean> juPianYiDetailBeans = juPianYiDetailBeanDao.queryForAll();
			
			// A null or empty list skips the copy, but the finally block below still drops both
			// tables.
			if( juPianYiDetailBeans != null && juPianYiDetailBeans.size() > 0 ) {
				Dao<GoodsInfo.GoodsBaseInfo, String> goodsBaseInfoDao = this.getDao(GoodsInfo.GoodsBaseInfo.class);

				for (JuPianYiDetailBean juPianYiDetailBean : juPianYiDetailBeans) {
					
					GoodsInfo.GoodsBaseInfo info = new GoodsInfo.GoodsBaseInfo();
					
					info.id = String.valueOf(juPianYiDetailBean.get_id());
					info.url = juPianYiDetailBean.getDetailurl();
					info.title = juPianYiDetailBean.getTitle();
					info.src = juPianYiDetailBean.getSrc();
					info.marketPrice = juPianYiDetailBean.getMarketprice();
					info.nowPrice = juPianYiDetailBean.getNowprice();
					info.discount = juPianYiDetailBean.getDiscount();
					info.save = String.valueOf(juPianYiDetailBean.getSave());
					info.fee = String.valueOf(juPianYiDetailBean.getFee());
					info.advance = String.valueOf(juPianYiDetailBean.getAdvance());
					info.purchaser = String.valueOf(juPianYiDetailBean.getPurchaser());
					info.mobilediscount = String.valueOf(juPianYiDetailBean.getMobilediscount());
					info.start_time = String.valueOf(juPianYiDetailBean.getStarttime());
					info.endTime = String.valueOf(juPianYiDetailBean.getEndtime());
					info.unit = juPianYiDetailBean.getUnit();
					info.stock = String.valueOf(juPianYiDetailBean.getStock());
					info.stand = juPianYiDetailBean.getStand();
					info.color_value = juPianYiDetailBean.getColor_value();
					info.color_name = juPianYiDetailBean.getColor_name();
					info.limit = String.valueOf(juPianYiDetailBean.getLimit());
					info.type = String.valueOf(juPianYiDetailBean.getType());
					info.status = String.valueOf(juPianYiDetailBean.getStatus());
					
					// Each detail row gets one create call. A SQLException on any row ends the
					// loop and jumps to the catch, so later rows are not copied.
					goodsBaseInfoDao.create(info);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the copy finished, so both group-buy tables are gone afterwards.
			// The purchase records are dropped without being copied anywhere.
			try {
				TableUtils.dropTable(this.getConnectionSource(), JuPianYiBuyRecordBean.class, true); //删除聚惠一购买详情表
				TableUtils.dropTable(this.getConnectionSource(), JuPianYiDetailBean.class, true);//删除聚惠一详情表
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 修改数据库第一层：将一级预算栏目合成硬装、软装两个预算，并新增"其他"一级和二级预算栏目
	 */
	private void updateOnePageBean() {
		// Does anything only if the budget summary with id 1 exists. It builds summaries 2 and 3
		// with the same size and style, moves the level-one items under them by position and
		// stores their totals. It then adds an other level-one item under summary 1 with one
		// default level-two item. Last, it sets the application's needToBudget flag and saves the
		// shared preferences.
		try {
			BudgetSumBean sumBean = BudgetSumBean.queryById(this.getBudgetSumDao(), 1, this);
			if( sumBean != null ){
				BudgetSumBean hardSumBean = new BudgetSumBean();
				hardSumBean.setId(2);
				hardSumBean.setSize(sumBean.getSize());
				hardSumBean.setStyle(sumBean.getStyle());
				
				BudgetSumBean softSumBean = new BudgetSumBean();
				softSumBean.setId(3);
				softSumBean.setSize(sumBean.getSize());
				softSumBean.setStyle(sumBean.getStyle());
				if( sumBean != null ){
					//前两个一级栏目归入硬装预算，其余归入软装预算
					List<OnePageBean> oneList = sumBean.getOnePageBeanList();
					// The totals are int sums of the children's values. For example, four items
					// with budgets 100, 200, 50 and 30 give a hard total of 300 from indexes 0 and
					// 1 and a soft total of 80 from indexes 2 and 3. With only one item, the soft
					// totals stay 0.
					int hardSumBudget = 0;
					int hardSumPayout = 0;
					int hardSumPaid = 0;
					int softSumBudget = 0;
					int softSumPayout= 0;
					int softSumPaid = 0;
					for( int i = 0; i < oneList.size(); i++) {
						OnePageBean onePageBean = oneList.get(i);
						
						// Position in the list decides the group, so the order returned by
						// getOnePageBeanList determines which two items count as hard.
						if( i < 2 ) {
							hardSumBudget += onePageBean.getBudget();
							hardSumPayout += onePageBean.getPayout();
							hardSumPaid += onePageBean.getPaid();
							
							onePageBean.setParent(hardSumBean);
						}
						else {
							softSumBudget += onePageBean.getBudget();
							softSumPayout += onePageBean.getPayout();
							softSumPaid += onePageBean.getPaid();
							
							onePageBean.setParent(softSumBean);
						}
					}
					
					hardSumBean.setBudget(hardSumBudget);
					hardSumBean.setPayout(hardSumPayout);
					hardSumBean.setPaid(hardSumPaid);
					// Both summaries are saved before the loop below writes the children's new
					// parent references.
					hardSumBean.updateOrCreate(this.getBudgetSumDao(), this);
					
					softSumBean.setBudget(softSumBudget);
					softSumBean.setPayout(softSumPayout);
					softSumBean.setPaid(softSumPaid);
					softSumBean.updateOrCreate(this.getBudgetSumDao(), this);
					
					//更新父节点
					for( int i = 0; i< oneList.size(); i++) {
						// setParent above changed only the objects in memory; this loop writes
						// each item's new parent to the level-one table.
						oneList.get(i).update(this.getOnePageDao(), this);
					}
	 
					// Unlike the moved items, the new level-one item keeps summary 1 as its
					// parent. Its type is the last index of ONEPAGE_TYPE, and its name comes from
					// index 5 of the same array.
					OnePageBean otherBean = new OnePageBean();
					otherBean.setName(DBConstant.ONEPAGE_TYPE[5]);
					otherBean.setType(DBConstant.ONEPAGE_TYPE.length - 1);
					otherBean.setParent(sumBean);
					otherBean.create(this.getOnePageDao(), this);
					
					// The matching level-two item is shown and marked as default, and its index is
					// that same last index of ONEPAGE_TYPE.
					TwoPageBean otherTwoBean = new TwoPageBean();
					otherTwoBean.setName(DBConstant.OTHER_TWOPAGE_TYPE[0]);
					otherTwoBean.setShow(true);
					otherTwoBean.setDefaulted(true);
					otherTwoBean.setIndex(DBConstant.ONEPAGE_TYPE.length - 1);
					otherTwoBean.setParent(otherBean);
					otherTwoBean.create(this.getTwoPageDao(), this);
				}
				// The application object must be an AppContext for this cast. The flag is set
				// first, then written to shared preferences.
				AppContext appContext = (AppContext)mContext.getApplicationContext();
				appContext.setNeedToBudget( true );
				appContext.updateSharedPreferences();
			}			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * 获取：预算总表
	 * @return Dao<BudgetSumBean, Integer>
	 */
	public Dao<BudgetSumBean, Integer> getBudgetSumDao() {
		// Fetches the DAO on first use and keeps it in the field. If getDao fails, the error is
		// logged, null is returned and the field stays null, so the next call tries again. The
		// getters below follow the same pattern.
		if (null == budgetSumDao) {
			try {
				budgetSumDao = getDao(BudgetSumBean.class);
				
			} catch (SQLException e) {
				Log.e(TAG, "get \"BudgetSumDao\" Error", e);
				e.printStackTrace();
			}
		}

		return budgetSumDao;
	}
	
	/**
	 * 获取：一级预算
	 * @return Dao<OnePageBean, Integer>
	 */
	public Dao<OnePageBean, Integer> getOnePageDao() {
		// updateOnePageBean uses this DAO to save the moved level-one items and to create the new
		// other item.
		if (null == onePageDao) {
			try {
				onePageDao = getDao(OnePageBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"onePageDao\" Error", e);
			}
		}

		return onePageDao;
	}
	
	/**
	 * 获取：二级预算
	 * @return Dao<TwoPageBean, Integer> 
	 */
	public Dao<TwoPageBean, Integer> getTwoPageDao() {
		// Used by the version 6 rename and by updateOnePageBean when it creates the new level-two
		// item.
		if (null == twoPageDao) {
			try {
				twoPageDao = getDao(TwoPageBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"onePageDao\" Error", e);
			}
		}

		return twoPageDao;
	}

	/**
	 * 获取：随手拍Dao
	 * @return MyPhotoDao
	 */
	public Dao<MyPhotoBean, Integer> getMyPhotoDao() {
		// updateMyphoto calls getDao directly rather than this getter, so the upgrade does not
		// fill this field.
		if (null == myPhotoDao) {
			try {
				myPhotoDao = getDao(MyPhotoBean.class);
				
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"onePageDao\" Error", e);
			}
		}

		return myPhotoDao;
	}
	
	/**
	 * 获取：记一笔详情Dao
	 * @return billDetailDao
	 */
	public Dao<BillDetailBean, Integer> getBillDetailDao() {
		// As with the photo DAO, updateBillDetail fetches its own DAO instead of using this cached
		// field.
		if (null == billDetailDao) {
			try {
				billDetailDao = getDao(BillDetailBean.class);
				
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"onePageDao\" Error", e);
			}
		}

		return billDetailDao;
	}
	
	
	/**
	 * 获取：大图Dao
	 * @return networkModelDao
	 */
	public Dao<NetworkBean, Integer> getNetworkModelDao() {
		// Created on first call; it keeps returning null for as long as getDao keeps failing.
		if (null == networkModelDao) {
			try {
				networkModelDao = getDao(NetworkBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"NetworkModel\" Error", e);
			}
		}

		return networkModelDao;
	}
	
	/**
	 * 获取：布局模板详情Dao
	 * @return oneDetailDao
	 */
	public Dao<OneDetailBean, Integer> getOneDetailDao() {
		// Same lazy fetch for the template detail DAO; a failure is logged and null is returned.
		if (null == oneDetailDao) {
			try {
				oneDetailDao = getDao(OneDetailBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"OneDetail\" Error", e);
			}
		}

		return oneDetailDao;
	}
	
	/**
	 * 获取：中图Dao
	 * @return
	 */
	public Dao<TwoDetailBean, Integer> getTwoDetailDao() {
		// Lazily cached like the others; callers must handle a null result when getDao fails.
		if (null == twoDetailDao){
			try {
				twoDetailDao = getDao(TwoDetailBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"TwoDetail\" Error", e);
			}
		}
		return twoDetailDao;
	}
	/**
	 * 获取：大图中图详情Dao
	 * @return
	 */
	public Dao<NetworkPicBean, Integer> getNetworkPicDao() {
		// Lazily cached; a failed fetch leaves the field null so that a later call retries.
		if (null == networkPicDao) {
			try {
				networkPicDao = getDao(NetworkPicBean.class);

			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"NetworkPic\" Error", e);
			}
		}
		return networkPicDao;
	}
	
	
	/**
	 * 推荐软件Dao
	 * @return
	 */
	public Dao<RecommendAppBean, Integer> getRecommendAppDao()
	{
		// The recommended-app table is dropped and recreated in the version 5 step. This getter
		// only reads the cached field once it is set.
		if (null == recommendAppDao) {
			try {
				recommendAppDao = getDao(RecommendAppBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"recommednAppDao\" Error", e);
			}
		}

		return recommendAppDao;
	}
	
	/**
	 * 新版最新知识
	 * @return
	 */
	public Dao<NewKnowledgeCaseBean, String> getNewKnowledgeCaseDao() {
		// Unlike the other getters here, this DAO is typed with a String id.
		if( this.newKnowledgeCaseDao == null ) {
			try {
				this.newKnowledgeCaseDao = this.getDao(NewKnowledgeCaseBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"newKnowledgeCaseDao\" Error", e);
			}
		}
		return this.newKnowledgeCaseDao;
	}
	
	/**
	 * 知识案例Dao
	 * @return
	 */
	public Dao<KnowledgeCaseBean, Integer> getKnowledgeCaseDao() {
		// Lazily cached; the knowledge case table is created for version 5 and above.
		if (null == this.knowledgeCaseDao) {
			try {
				knowledgeCaseDao = getDao(KnowledgeCaseBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"knowledgeCaseDao\" Error", e);
			}
		}

		return knowledgeCaseDao;
	}
	
	/**
	 * 
	 * 设计师大图详情Dao
	 */
	public Dao<DesignDetailBean, Integer> getDesignDetailBeanDao() {
		// The design detail table is created in the version 5 step and in onCreate; this getter
		// caches its DAO on first success.
		if (null == this.designDetailBeanDao) {
			try {
				designDetailBeanDao = getDao(DesignDetailBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"knowledgeCaseDao\" Error", e);
			}
		}

		return designDetailBeanDao;
	}
	
	/**
	 * 
	 * 描述：设计师大图详情图标对象Dao
	 */
	public Dao<DesignPicsBean, Integer> getDesignPicsBeanDao() {
		// The design pictures table comes from the same version 5 step; the DAO is cached after
		// the first successful fetch.
		if (null == this.designPicsBeanDao) {
			try {
				designPicsBeanDao = getDao(DesignPicsBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"knowledgeCaseDao\" Error", e);
			}
		}

		return designPicsBeanDao;
	}
	
	//省市表Dao
	public Dao<ProvinceCityBean, Integer> getProvinceCityBeanDao () {
		// The province table is filled by the city insert during the version 7 upgrade step.
		if( this.provinceCityBeanDao == null ) {
			try {
				this.provinceCityBeanDao = this.getDao(ProvinceCityBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"provinceCityBeanDao\" Error", e);
			}
		}
		
		return this.provinceCityBeanDao;
	}
	
	//市表Dao
	public Dao<CityBean, Integer> getCityBeanDao(){
		// The city table is created in the same version 7 step as the province and town tables.
		if( this.cityBeanDao == null ) {
			try {
				this.cityBeanDao = this.getDao(CityBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"cityBeanDao\" Error", e);
			}
		}
		
		return this.cityBeanDao;
	}
	
	//镇表Dao
	public Dao<TownBean, Integer> getTownBeanDao(){
		// The town table is the third region table created in the version 7 step.
		if( this.townBeanDao == null ) {
			try {
				this.townBeanDao = this.getDao(TownBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"townBeanDao\" Error", e);
			}
		}
		
		return this.townBeanDao;
	}
	
	//用户Dao
	public Dao<UserBean, Integer> getUserBeanDao() {
		// The user table is added at version 7 and is also created by onCreate.
		if( this.userBeanDao == null ) {
			try {
				this.userBeanDao = this.getDao(UserBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"UserBeanDao\" Error", e);
			}
		}
		
		return this.userBeanDao;
	}
	
	//购买记录Dao
	public Dao<JuPianYiBuyRecordBean, Integer> getJuPianYiBuyRecordBeanDao () {
		// The purchase-record DAO follows the same lazy fetch with logging on failure.
		if( this.JuPianYiBuyRecordBeanDao == null ) {
			try {
				this.JuPianYiBuyRecordBeanDao = this.getDao(JuPianYiBuyRecordBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"JuPianYiBuyRecordBeanDao\" Error", e);
			}
		}
		
		return this.JuPianYiBuyRecordBeanDao;
	} 
	
	//找优惠详情Dao
	public Dao<ZhaoYouHuiDetailBean, Integer> getZhaoYouHuiDetailBeanDao() {
		// Typed with an Integer id, like most getters here; the table is recreated in the version
		// 8 step.
		if( this.zhaoYouHuiDetailBeanDao == null ) {
			try {
				this.zhaoYouHuiDetailBeanDao = this.getDao(ZhaoYouHuiDetailBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"ZhaoYouHuiDetailBean\" Error", e);
			}
		}
		
		return this.zhaoYouHuiDetailBeanDao;
	}
	
	//找聚惠一详情Dao
	public Dao<JuPianYiDetailBean, Integer> getJuPianYiDetailBeanDao() {
		// The group-buy detail DAO is cached here. updateGoodsInfo fetches its own DAO instead of
		// using this field.
		if( this.juPianYiDetailBeanDao == null ) {
			try {
				this.juPianYiDetailBeanDao = this.getDao(JuPianYiDetailBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"juPianYiDetailBeanDao\" Error", e);
			}
		}
		
		return this.juPianYiDetailBeanDao;
	}
	
	//找设计师列表Dao
	public Dao<DesignerGridItemBean, Integer> getDesignerGridBeanDao() {
		// The designer list table is created in the version 8 step and in onCreate; its DAO is
		// kept in designerGridItemBean.
		if( this.designerGridItemBean == null ) {
			try {
				this.designerGridItemBean = this.getDao(DesignerGridItemBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"juPianYiDetailBeanDao\" Error", e);
			}
		}
		
		return this.designerGridItemBean;
	}
	
	/**
	 * The foreman list DAO is held in foremanListBean and is fetched and cached like the others.
	 */
	public Dao<ForemanListBean, Integer> getForemanBeanDao() {
		if( this.foremanListBean == null ) {
			try {
				this.foremanListBean = this.getDao(ForemanListBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, "get \"juPianYiDetailBeanDao\" Error", e);
			}
		}
		
		return this.foremanListBean;
	}
	
}
