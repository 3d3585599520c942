/*
 * Plain Java program that writes an ORMLite table configuration file for the app's persisted bean
 * classes. main hands the class list to OrmLiteConfigUtil.writeConfigFile, which reads each
 * class's field annotations and writes one table entry per class. The Android side of ORMLite can
 * then load that file instead of scanning annotations at runtime, so the file has to be
 * regenerated whenever a listed class or its fields change.
 */
package com.elladex.db;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.DesignDetailBean;
import com.elladex.db.bean.DesignPicsBean;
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
import com.elladex.db.bean.CityBean;
import com.elladex.foreman_and_designer.bean.ConsultDesignerBean;
import com.elladex.foreman_and_designer.bean.ConsultForemanBean;
import com.elladex.foreman_and_designer.bean.DesignerGridItemBean;
import com.elladex.foreman_and_designer.bean.ForemanListBean;

import java.io.IOException;
import java.sql.SQLException;

/**
 * 生成 ormlite 配置文件
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	/**
	 * Every class here gets a table entry, in the order given. A persisted bean left out of this
	 * array is absent from the generated file. The classes come from both the db.bean and
	 * foreman_and_designer.bean packages.
	 */
	private static final Class<?>[] classes = new Class[] {

	/**
	 * 软装中的一级预算
	 */
	BudgetSumBean.class,
			/**
			 * 硬装中的一级预算
			 */
			OnePageBean.class,
			/**
			 * 硬装中的二级预算
			 */
			TwoPageBean.class,
			/**
			 * 我的相册：钱管家账本
			 */
			MyPhotoBean.class,
			/**
			 * 我的相册：大头
			 */
			BillDetailBean.class,
			/**
			 * 我的相册：网络相册
			 */
			NetworkBean.class,

			/**
			 * 硬装中的一级预算 和 二级预算 的 详情
			 */
			OneDetailBean.class, TwoDetailBean.class,
			/**
			 * 我的相册：网络相册中的图片
			 */
			NetworkPicBean.class,
			/**
			 * 强推应用
			 */
			RecommendAppBean.class,
			/**
			 * 知识和案例
			 */
			KnowledgeCaseBean.class,

			/**
			 * 新设计案例详情（可在本地切换风格，然后购买）
			 */
			DesignDetailBean.class,

			/**
			 * 新设计案例详情中的图片和风格
			 */
			DesignPicsBean.class,

			/**
			 * 省/直辖市
			 */
			ProvinceCityBean.class,
			/**
			 * 市
			 */
			CityBean.class,
			/**
			 * 区
			 */
			TownBean.class,
			/**
			 * 用户
			 */
			UserBean.class,

			/** 点滴购买商品记录 */
			JuPianYiBuyRecordBean.class,
			/** 点滴购买商品类型和炸开的详情 */
			JuPianYiDetailBean.class,

			/**
			 * 设计师列表中的item
			 */
			DesignerGridItemBean.class,

			/**
			 * 找工长列表中的item
			 * */
			ForemanListBean.class,

			NewKnowledgeCaseBean.class,
			/**
			 * 小区案例推荐
			 * */
			BuildingBean.class,
			/**
			 * 找设计列表中的item
			 * */
			ConsultDesignerBean.class,
			/**
			 * 找工长列表中的item
			 * */
			ConsultForemanBean.class

	};

	public static void main(String[] args) {
		System.out.println("------main--------");
		try {
			// The path is relative, so the file is written under the working directory the program
			// is started from.
			String filePath = "ormlite_config.txt";
			OrmLiteConfigUtil.writeConfigFile(filePath, classes);
		} catch (SQLException e) {
			// Failures are only printed and main still returns normally, so a missing or partial
			// file gives no error exit status.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
