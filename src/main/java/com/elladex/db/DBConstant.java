/*
 * Fixed budget categories, house type and size names, and default split weights for budget
 * records. First-level types in ONEPAGE_TYPE index into parallel tables of second-level names and
 * weights, so a first-level amount can be split over its items by multiplying it by each weight.
 * DEFAULT_BUDGET evaluates to 100000, and the first two DEFAULT_BUDGET_RATIO entries add up to
 * 0.21 + 0.79 = 1.0.
 */
package com.elladex.db;

/**
 * @Description:数据库常量
 */
public interface DBConstant {

	/**
	 * Ids 1 to 3, also listed in this order in BUDGET_SUM_BEAN_IDS.
	 */
	public final static int SUM = 1;// 总预算
	public final static int HARD = 2;// 硬装
	public final static int SOFT = 3;// 软装

	public final static int[] BUDGET_SUM_BEAN_IDS = { SUM, HARD, SOFT };

	/**总预算*/
	public final static String SUM_BUDGET = "总预算";

	/*新房、二手房*/
	public final static String HOUSE_SIZE_NAMES[] = { "新房", "二手房" };

	/*50平以下、50-90平、90-120平、120-150平、150-250平、250平以上*/
	public final static String HOUSE_STYLE_NAMES[] = { "50㎡以下", "50-90㎡", "90-120㎡", "120-150㎡", "150-250㎡", "250㎡以上" };

	/*施工、建材、家具、家电、软装、其他*/
	public final static String[] ONEPAGE_TYPE = { "施工", "建材", "家具", "家电", "软装", "其他" };
	
	/**1级预算/2级预算/3级预算 第0级预算权重**/
	public final static float DEFAULT_BUDGET_RATIO[]= {0.21f,0.79f,0.33f,0.33f,0.33f};

	/** 建材系数 */
	public final static float DEFAULT_BUDGET_JIANCAI_PERCENT[] = { 0.19f, 0.13f, 0.26f, 0.09f, 0.13f, 0.08f, 0.015f, 0.025f, 0.065f, 0.015f };
	/** 施工系数 */
	public final static float[] DEFAULT_BUDGET_SHIGONG_PERCENT = { 0.16f, 0.84f };
	
	/** 家具系数 */
	public final static float DEFAULT_BUDGET_JIAJU_PERCENT[] = { 0.11f, 0.11f, 0.11f, 0.11f, 0.11f, 0.11f, 0.11f, 0.11f, 0.12f };

	/** 家电系数 */
	public final static float DEFAULT_BUDGET_JIADIAN_PERCENT[] = { 0.16f, 0.16f, 0.16f, 0.16f, 0.16f, 0.2f };

	/** 软装系数 */
	public final static float DEFAULT_BUDGET_RUANZHUANG_PERCENT[] = { 0.12f, 0.12f, 0.12f, 0.12f, 0.12f, 0.12f, 0.12f, 0.16f };

	/** 其他系数 */
	public final static float DEFAULT_BUDGET_OTHER_PERCENT[] = { 0.0f };

	/*水电、清工辅料*/
	public final static String SHIGONE_TWOPAGE_TYPE[] = { "水电", "清工辅料" };
	/*瓷砖、地板、橱柜、卫浴、门窗、壁纸涂料、卫浴五金、吊顶、灯饰、开关插座*/
	public final static String JIANCAI_TWOPAGE_TYPE[] = { "瓷砖", "地板", "橱柜", "卫浴", "门窗", "壁纸涂料", "卫浴五金", "吊顶", "灯饰", "开关插座" };
	/*床、沙发、衣柜、餐桌椅、书桌、书柜、电视柜、茶几、床头柜*/
	public final static String JIAJU_TWOPAGE_TYPE[] = { "床", "沙发", "衣柜", "餐桌椅", "书桌", "书柜", "电视柜", "茶几", "床头柜" };
	/*电视、冰箱、洗衣机、空调、音响、厨具*/
	public final static String JIADIAN_TWOPAGE_TYPE[] = { "电视", "冰箱", "洗衣机", "空调", "音响", "厨具" };

	/*窗帘、窗帘杆、挂件、摆件、床品布艺、钟表、靠垫靠枕、地毯*/
	public final static String RUANZHUANG_TWOPAGE_TYPE[] = { "窗帘", "窗帘杆", "挂件", "摆件", "床品布艺", "钟表", "靠垫靠枕", "地毯" };

	/*其他*/
	public final static String OTHER_TWOPAGE_TYPE[] = { "其他" };

	/**
	 * Row i lists the second-level names under ONEPAGE_TYPE[i], and TWOPAGE_PERCENTS[i] gives one
	 * weight per name at the same index. For example, row 3 (家电) has six names and weights 0.16 ×
	 * 5 + 0.2 = 1.0. The first five weight rows each sum to 1.0, while the 其他 row holds a single
	 * 0.0. Adding a name needs a matching weight, or index lookups across the two tables go out of
	 * step.
	 */
	public final static String TWOPAGE_TYPE[][] = { SHIGONE_TWOPAGE_TYPE, JIANCAI_TWOPAGE_TYPE, JIAJU_TWOPAGE_TYPE, JIADIAN_TWOPAGE_TYPE,
			RUANZHUANG_TWOPAGE_TYPE, OTHER_TWOPAGE_TYPE, };

	/** for markprice*/
	public final static float TWOPAGE_PERCENTS[][] = { DEFAULT_BUDGET_SHIGONG_PERCENT, DEFAULT_BUDGET_JIANCAI_PERCENT,
			DEFAULT_BUDGET_JIAJU_PERCENT, DEFAULT_BUDGET_JIADIAN_PERCENT, DEFAULT_BUDGET_RUANZHUANG_PERCENT, DEFAULT_BUDGET_OTHER_PERCENT };

	/** 默认总预算 */
	final static int DEFAULT_BUDGET = 1000000 / 10;
}
