/*
 * Static factory methods that each create a DoubleWheel or SingleWheel dialog and build the
 * WheelViewSetter variant that supplies its data: database DAOs, category ids, city lists,
 * condition lists or a string array. Each method passes the setter to the dialog's init and
 * returns the dialog. Every setter receives the dialog it configures, so the two reference each
 * other. All but the non-linkage variant also receive the view that should show the result.
 */
package com.elladex.view.wheelView;

import android.content.Context;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.fitmentcase.bean.ConditionBean;
import com.elladex.lookpreferential.AllCityBean;
import com.elladex.lookpreferential.CityAndCountiesBeanVisible;
import com.elladex.view.wheelView.setters.D_OneAndTwoPageBean;
import com.elladex.view.wheelView.setters.D_OneAndTwoPageBeanForKnowledge;
import com.elladex.view.wheelView.setters.D_OneAndTwoPageBeanForTally;
import com.elladex.view.wheelView.setters.D_OneAndTwoPageBeanVisible;
import com.elladex.view.wheelView.setters.DoubleWheelNotLinkage;
import com.elladex.view.wheelView.setters.S_OnePageBean;
import com.elladex.view.wheelView.setters.S_StringArray;
import com.elladex.view.wheelView.setters.S_TwoPageBean;

import java.sql.SQLException;
import java.util.List;

public class WheelFactory {

	private static List<AllCityBean> mDatas;
	
	/**
	 * Replaces the static city list shared by all callers of this class.
	 */
	public static void setDatas(List<AllCityBean> datas) {
		mDatas = datas;
	}
	
	/**
	 * 
	 * 两页数据  可见
	 * @param context
	 * @param dao
	 * @param targetId
	 * @return
	 * @throws SQLException 
	 */
	public static DoubleWheel getDoubleWheelWithOneAndTwoPageBeanVisible(Context context,Dao<OnePageBean, Integer> dao, DatabaseOpenHelper databaseOpenHelper, View targetId) throws SQLException{
		// The setter needs the dialog instance, so the dialog is built first and init is called
		// only after the setter exists.
		DoubleWheel dw=new DoubleWheel(context);
		WheelViewSetter setter=new D_OneAndTwoPageBeanVisible(context,dw,dao,databaseOpenHelper,targetId);
		dw.init(setter);
		return dw;
	}
	
	/**
	 * “城市-区县” 两级联动
	 * 
	 */
	public static DoubleWheel getDoubleWheelWithCityAndCountiesBeanVisible(Context context, List<AllCityBean> datas,View targetView) {
		DoubleWheel dw=new DoubleWheel(context);
		// City and county data come from the datas argument.
		WheelViewSetter setter=new CityAndCountiesBeanVisible(context,dw,datas ,targetView);
		dw.init(setter);
		return dw;
	
	}
	
	/**
	 * 两页数据
	 * @param context
	 * @param dao
	 * @param targetId
	 * @return
	 * @throws SQLException 
	 */
	public static DoubleWheel getDoubleWheelWithOneAndTwoPageBean(Context context,Dao<OnePageBean, Integer> dao, DatabaseOpenHelper databaseOpenHelper, View targetId) throws SQLException{
		DoubleWheel dw=new DoubleWheel(context);
		WheelViewSetter setter=new D_OneAndTwoPageBean(context,dw,dao,databaseOpenHelper,targetId);
		dw.init(setter);
		return dw;
	}	
	
	
	/**
	 * 
	 * 文章中心知识列表
	 * @param context
	 * @param targetId
	 * @return
	 * @throws SQLException 
	 */
	public static DoubleWheel getDoubleWheelForKnowledgeCategory(Context context,int catid,int subid, View targetId) throws SQLException{
		DoubleWheel dw=new DoubleWheel(context);
		// Knowledge categories are chosen by catid and subid; no DAO is passed to this setter.
		WheelViewSetter setter=new D_OneAndTwoPageBeanForKnowledge(context,dw,catid,subid,targetId);
		dw.init(setter);
		return dw;
	}
	
	
	
	/*
	 * form TwoPageSingle
	 */
	public static WheelDialog getSingleWheelWithTwoPageBean(Context context,Dao<TwoPageBean, Integer> dao,int parent_id, View targetId){
		// The one-argument constructor leaves the dialog's own targetView null; the target goes to
		// the setter instead.
		SingleWheel sw=new SingleWheel(context);
		WheelViewSetter setter=new S_TwoPageBean(context, sw, dao,parent_id,targetId);
		sw.init(setter );
		return sw;
		
	}
	/**
	 * for  tally
	 * 用于账本  方案签字合同类型
	 */
	public static DoubleWheel getDoubleWheelWithOneAndTwoPageBeanForTally(Context context,Dao<OnePageBean, Integer> dao,int idOne, DatabaseOpenHelper databaseOpenHelper, View targetId) throws SQLException{
		DoubleWheel dw=new DoubleWheel(context);
		// Like the plain two-page variant, but idOne is passed to the setter along with the DAO
		// and helper.
		WheelViewSetter setter=new D_OneAndTwoPageBeanForTally(context,dw,dao, idOne,databaseOpenHelper,targetId);
		dw.init(setter);
		return dw;
	}
	
	
	public static DoubleWheel getDoubleWheelWithArrayListNotLinkage(Context context,List<ConditionBean> leftData,List<ConditionBean> righttData) throws SQLException{
		DoubleWheel dw=new DoubleWheel(context);
		// Only this variant changes the left button text, before init, and it passes no target
		// view to its setter.
		dw.setLeftButtonText();
		DoubleWheelNotLinkage setter=new DoubleWheelNotLinkage(context, dw, leftData,righttData);
		dw.init(setter);
		return dw;
	}
	
	/**
	 * 	Single  
	 * @param context
	 * @param dao
	 * @param targetId
	 * @return
	 */
	public static SingleWheel getSingleWheelWithOnePageBean(Context context,Dao<OnePageBean, Integer> dao, DatabaseOpenHelper databaseOpenHelper,View targetId){
		// Returns the SingleWheel type, while the string-array and TwoPageBean variants return
		// WheelDialog.
		SingleWheel sw=new SingleWheel(context);
		WheelViewSetter setter=new S_OnePageBean(context, sw, dao,databaseOpenHelper,targetId);
		sw.init(setter);
		return sw;
	}
	
	
	/**
	 * 单栏“文本”不联动WheelDialog
	 * @param context
	 * @param datas
	 * @param targetId
	 * @return
	 */
	public static WheelDialog getSingleWheelWithStringArray(Context context, String[] datas,View targetId,int pos){
		SingleWheel sw=new SingleWheel(context);

		// pos goes to the setter together with the array and the target view.
		WheelViewSetter setter=new S_StringArray(context, sw, datas,targetId,pos);
		sw.init(setter);
		return sw;
	}

}
