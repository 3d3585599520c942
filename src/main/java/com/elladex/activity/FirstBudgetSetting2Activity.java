/*
 * Second step of a budget setup flow: it splits a total budget into five sub-budgets held in
 * BUDGET_ARRAY, shows them on five BudgetBarView bars and two pager fragments, and saves them.
 * onCreate takes the starting values either from the stored BudgetSumBean with id 1 (when
 * comeFromBackActivity is set) or from the intent, then builds the views and fills the array
 * through basicDataInit. Plus and minus buttons move one slot by 1000 under a 1000000 ceiling and
 * refresh that bar and the fragments' total. "完成" writes the array through DSSetup or DSResetup
 * and then reports a sample remotely; back and "上一步" pass the current sum to the first step.
 */
package com.elladex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanbelia.app.LanbeliaBaseFragment;
import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.db.DBConstant;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.fragment.BudgetSettingSecondFragment1;
import com.elladex.fragment.BudgetSettingSecondFragment2;
import com.elladex.service.Service;
import com.elladex.service.db.DSResetup;
import com.elladex.service.db.DSSetup;
import com.elladex.service.remote.RSTjBudget;
import com.elladex.view.BudgetBarView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FirstBudgetSetting2Activity extends BaseFragmentActivity
{
	//头的标签
	protected static final String TAG = "FirstBudgetSetting2Activity";
	
	//前一个界面传来的总预算
	private int givenBudget = 0;
	/**
	 * Layout type and room count; both come from the intent or the stored bean, and both are
	 * handed unchanged to DSSetup or DSResetup.
	 */
	private int type = 0;
	private int room = 0;
	
	private ViewPager pager;
	private TitleLayout titleLayout;
	private FrameLayout firstFrameLayout;
	private ImageView baseImageView ;
	//上一个界面要提交的数据
	private BudgetSumBean mainBean = null;
	/**
	 * Stored per-category rows, only filled when restoring; reSet copies them into BUDGET_ARRAY by
	 * position.
	 */
	private List<OnePageBean> ones;
	
	//标志是否从FirstBudgetSettingActivity中来
	private boolean comeFromBackActivity;
	/**
	 * Request code for the "上一步" launch of the first step; onActivityResult acts on a reply only
	 * when it carries this code.
	 */
	private static final int REQUEST_CODE = 112;
	public static final int RESULT_BACK = 5;	//返回的RESULT
	
	/**
	 * Result codes: RESULT_BACK goes out with the current sum on back press, RESULT_DONE after a
	 * successful save.
	 */
	public static final int RESULT_DONE = 6;	//返回的RESULT

	/**
	* @Title: onAddConentView
	* @Description: 重写父类的方法
	* @return View 
	*/
	@Override
	protected View onAddConentView()
	{
		// An empty placeholder, because onCreate sets the real layout itself with setContentView.
		return new View(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read first, because initBudgetOnCreate uses it to choose where the starting values come
		// from.
		comeFromBackActivity = getIntent().getBooleanExtra("comeFromBackActivity", false);
		//初始化预算值
		initBudgetOnCreate();
		// The budget values are loaded before the views exist, because initViewsForSBKJ ends with
		// basicDataInit, which writes them into the bars.
		setContentView(R.layout.ac_first_budget_setting_2);
		//初始化界面
		initViewsForSBKJ();
		//背景
		Bitmap bm=BitmapFactory.decodeResource(getResources(), R.drawable.main_common_bg);
		BitmapDrawable bd = new BitmapDrawable(getResources(),bm);
		firstFrameLayout.setBackgroundDrawable(bd);
	}
	
	/**
	 * Shows a full-size hint image over the screen; a tap on the image hides it again, and the
	 * bitmap it loads is recycled in onDestroy.
	 */
	private void showFuDongView(int resID){
		
		baseImageView.setVisibility(View.VISIBLE);
		Bitmap bm=BitmapFactory.decodeResource(getResources(), resID);
		BitmapDrawable bd = new BitmapDrawable(getResources(),bm);
		baseImageView.setBackgroundDrawable(bd);
		baseImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				baseImageView.setVisibility(View.GONE);
			}
		});
	}
	
	private void initBudgetOnCreate() {
		
		// Restoring reads the saved row with id 1; on an SQLException the fields keep their
		// defaults and ones stays null.
		if(comeFromBackActivity){
			try
			{
				mainBean = BudgetSumBean.queryById(getHelper().getBudgetSumDao(), 1, getHelper());
				givenBudget = mainBean.getBudget();
				ones = mainBean.getOnePageBeanList();
				room = mainBean.getRoom();
				type = mainBean.getType();
				
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			
		}else{
			//从intent里获得预算值
			givenBudget = getIntent().getIntExtra("budget", 0);
			// The current field value is the fallback, so a missing extra leaves room and type at
			// 0.
			room = getIntent().getIntExtra("room", room);
			type = getIntent().getIntExtra("type", type);
		}
	}

	@Override
	protected void initView()
	{
		
	}
	//初始化 预算设置组件的界面 SBKJ=新建
	private void initViewsForSBKJ()
	{
		//设置之后的完成按钮
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		//viewpager
		pager = (ViewPager) findViewById(R.id.viewpagerBudgetSetting);
		//各个预算条
        budgetBarShiGong = (BudgetBarView) findViewById(R.id.budgetBarShiGong);
        budgetBarJianCai = (BudgetBarView) findViewById(R.id.budgetBarJianCai);
        budgetBarJiaJu = (BudgetBarView) findViewById(R.id.budgetBarJiaJu);
        budgetBarJiaDian = (BudgetBarView) findViewById(R.id.budgetBarJiaDian);
        budgetBarRuanZhuang = (BudgetBarView) findViewById(R.id.budgetBarRuanZhuan);
        //背景
        firstFrameLayout = (FrameLayout) findViewById(R.id.RelativeLayout1);
        //浮动的布局
        baseImageView = (ImageView) findViewById(R.id.base_fudong_image);
      //第一次进入页面 弹出图片
    	if(((AppContext)getApplication()).isNeedShowBudgetSetting()) {
    		((AppContext)getApplication()).setNeedShowBudgetSetting(false);
    		//写入共享首选项
    		((AppContext)getApplication()).updateNeedShowBudgetSetting();
    		showFuDongView(R.drawable.budget_setting_two);
    	}
        
        //设置TitleBar中显示的文字
        titleLayout.setFuncShow(true, comeFromBackActivity);
        titleLayout.setTitleName("预算设置");
        titleLayout.setFunc1TextOrResId("完成", 0);
        //判断是否从上个界面返回的
        if(comeFromBackActivity){
        	
        	 // The "上一步" button gets its text only when this screen was opened to edit a saved
        	 // budget, matching the listener registered in setListener.
        	 titleLayout.setFunc2TextOrResId("上一步", 0);
        }
       
        // The fragments are fields created with the activity, so updateFragmentBudgetUIText can
        // reach them even before the pager has asked for its pages.
        pager.setAdapter(new MyFragmetAdapter(getSupportFragmentManager()));
        
        //初始化，画面弹出
    	basicDataInit();
	}
	
	@Override
	protected void initData()
	{
		
	}
		
	//数据基本设置
	private void basicDataInit()
	{
		
		// A default split is always computed first; when restoring, reSet then overwrites the
		// array and the bars with the saved values.
		regularSet();
		
		if(comeFromBackActivity) {
			reSet();
		}
	}
	//恢复预算设置
	private void reSet() 
	{
		re_initializeAllSingleBudgetByGivenOnes();
		re_setCurMoneyFroBudgetBarViewsByEachSinlgeBudget();
	}
	
	//接受FirstBudgetSettingActivity返回的数据
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		// Only a RESULT_NEXT reply from the first step is handled: the new total replaces the old
		// one and the default split is recomputed, which discards any manual changes.
		if(requestCode == REQUEST_CODE && resultCode == FirstBudgetSettingActivity.RESULT_NEXT){
			//没有提交时返回的参数
			intentFrom(data);
			//画面初始化
			regularSet();
		}
		
	 }

	//从页面1界面intent得到设定值
	private void intentFrom(Intent data)
	{
		//得到三个值
		updateBudget(data.getIntExtra("budget",givenBudget));
		// The budget falls back to the current total, but room and type fall back to 0 when the
		// reply lacks them.
		room = data.getIntExtra("room",0);
		type = data.getIntExtra("type",0);
	}
	//画面初始化
	private void regularSet() 
	{
		//数据set-预算
		dataSet_Budget();
		
		//画面set-预算
		uiSet_Budget();
	}
	//数据set-预算
	private void dataSet_Budget() 
	{
		// Clamps the total to 0..1000000 and splits it by DEFAULT_BUDGET_RATIO.
		initializeAllSingleBudgetByDefaultRatio(givenBudget);
	}
	//画面set-预算
	private void uiSet_Budget() 
	{
		// Bars first, then the total text; the fragments read getTotalBudget, so the array must
		// already hold the new split.
		initializeAllBudgetBarViews();
		updateFragmentBudgetUIText();
	}
	
	private void updateBudget(int budget)
	{
		givenBudget = budget;
	}
	@Override
	protected void setListener()
	{
		if(comeFromBackActivity){
			 titleLayout.setFunc2Listener(new View.OnClickListener()
		        {
		            
		            @Override
		            public void onClick(View v)
		            {
		                //点击上一步 返回页面1
		            	Intent intent = new Intent(FirstBudgetSetting2Activity.this,
		            			FirstBudgetSettingActivity.class);
		            	intent.putExtra("comeFromBackActivity", comeFromBackActivity);
		            	// Sends the sum of the five slots, not givenBudget, so adjustments made
		            	// here carry back to the first step.
		            	intent.putExtra("budget", getTotalBudget());
		            	startActivityForResult(intent, REQUEST_CODE);
		            }
		        });
		}
		
        titleLayout.setFunc1Listener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                //点击完成 返回首页
            	if(comeFromBackActivity){
            		
            		db_resetup();
            	}else{
            		
            		db_setup();
            	}
            }
        });
        
        titleLayout.setBackListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FirstBudgetSetting2Activity.this.onBackPressed();
			}
		});
	}

    /**
     * Reads the saved row with id 1 and posts it with device code and coordinates through
     * RSTjBudget, asynchronously; success is ignored and failure is only logged.
     */
    private void caiJiData()
    {
        String strMacAddr = PublicUtils.getMachineCode(FirstBudgetSetting2Activity.this);
        String coordX = ((AppContext)this.getApplication()).getCoordXString();
        String coordY = ((AppContext)this.getApplication()).getCoordYString();
       
        BudgetSumBean bean = new BudgetSumBean();
        
        int s_ShiGong = -1, s_JianCai = -1, s_JiaJu = -1, s_JiaDian = -1, s_RuanZhuang = -1;
        String strHouseType = null;
        String strHouseStyle = null;
        try
        {
            // If the query throws, the freshly constructed bean is reported instead, with null
            // names and -1 for every sub-budget.
            bean = BudgetSumBean.queryById(getHelper().getBudgetSumDao(), 1, getHelper());
            
            if (bean.getRoom() > 0)
            {
                // room and type are 1-based indexes into the name tables; a value of 0 or below
                // leaves the name null, so room 3 maps to HOUSE_SIZE_NAMES[2].
                strHouseType = DBConstant.HOUSE_SIZE_NAMES[bean.getRoom()-1];
            }
            
            if (bean.getType() > 0)
            {
                strHouseStyle = DBConstant.HOUSE_STYLE_NAMES[bean.getType()-1];
            }
            
            ArrayList<OnePageBean> onePageBeans = bean.getOnePageBeanList();
            // List positions 0 to 4 map to the five categories; a shorter list leaves the rest at
            // -1, and any entry past index 4 is ignored.
            for (int i = 0; i < onePageBeans.size(); i++)
            {
                OnePageBean onePageBean = onePageBeans.get(i);
                switch(i)
                {
                    case 0:
                        s_ShiGong = onePageBean.getBudget();
                        break;
                    case 1:
                        s_JianCai = onePageBean.getBudget();
                        break;
                    case 2:
                        s_JiaJu = onePageBean.getBudget();
                        break;
                    case 3:
                        s_JiaDian = onePageBean.getBudget();
                        break;
                    case 4:
                        s_RuanZhuang = onePageBean.getBudget();
                        break;
                    default:
                        break;
                }
            }
        }
        catch (SQLException e)
        {
            Log.e(TAG, "完成一级分类采样接口'数据库'出错", e);
        }
        RSTjBudget rs = new RSTjBudget(strMacAddr, -1, null, null, coordX, coordY,
                bean.getBudget(), strHouseType, strHouseStyle,
                s_ShiGong, s_JianCai, s_JiaJu, s_JiaDian, s_RuanZhuang);
        rs.setOnSuccessHandler(new Service.OnSuccessHandler()
        {
            
            @Override
            public void onSuccess(Object result)
            {
                
            }
        });
        rs.setOnFaultHandler(new Service.OnFaultHandler()
        {
            
            @Override
            public void onFault(Exception ex)
            {
                Log.e(TAG, "完成一级分类采样接口出错", ex);
            }
        });
        rs.asyncExecute(this);
    }
	
    @Override
    public void onClick(View v)
    {
        // Each button pair moves one slot by 1000, then pushes that slot to its bar and the new
        // sum to both fragments.
        switch(v.getId())
        {
            case R.id.btnShiGonMinus:
                decreaseSingleBudgetWithinLimits(0, 1000); 
                budgetBarShiGong.setCurMoney(BUDGET_ARRAY[0]);
                updateFragmentBudgetUIText();
                break;
            case R.id.btnShiGonPlus:
                increaseSingleBudgetWithinLimits(0, 1000);
                budgetBarShiGong.setCurMoney(BUDGET_ARRAY[0]);
                updateFragmentBudgetUIText();
                break;
            
            case R.id.btnJianCaiMinus:
                decreaseSingleBudgetWithinLimits(1, 1000); 
                budgetBarJianCai.setCurMoney(BUDGET_ARRAY[1]);
                updateFragmentBudgetUIText();
                break;
            case R.id.btnJianCaiPlus:
                increaseSingleBudgetWithinLimits(1, 1000);
                budgetBarJianCai.setCurMoney(BUDGET_ARRAY[1]);
                updateFragmentBudgetUIText();
                break;
            
            case R.id.btnJiaJuMinus:
                decreaseSingleBudgetWithinLimits(2, 1000); 
                budgetBarJiaJu.setCurMoney(BUDGET_ARRAY[2]);
                updateFragmentBudgetUIText();
                break;
            case R.id.btnJiaJuPlus:
                increaseSingleBudgetWithinLimits(2, 1000); 
                budgetBarJiaJu.setCurMoney(BUDGET_ARRAY[2]);
                updateFragmentBudgetUIText();
                break;
            
            case R.id.btnJiaDianMinus:
                decreaseSingleBudgetWithinLimits(3, 1000); 
                budgetBarJiaDian.setCurMoney(BUDGET_ARRAY[3]);
                updateFragmentBudgetUIText();
                break;
            case R.id.btnJiaDianPlus:
                increaseSingleBudgetWithinLimits(3, 1000); 
                budgetBarJiaDian.setCurMoney(BUDGET_ARRAY[3]);
                updateFragmentBudgetUIText();
                break;
            
            case R.id.btnRuanZhuanMinus:
                decreaseSingleBudgetWithinLimits(4, 1000); 
                budgetBarRuanZhuang.setCurMoney(BUDGET_ARRAY[4]);
                updateFragmentBudgetUIText();
                break;
            case R.id.btnRuanZhuanPlus:
                increaseSingleBudgetWithinLimits(4, 1000); 
                budgetBarRuanZhuang.setCurMoney(BUDGET_ARRAY[4]);
                updateFragmentBudgetUIText();
                break;
                default:
                    break;
        }
    }
    
    private BudgetBarView budgetBarShiGong, budgetBarJianCai, budgetBarJiaJu,
            budgetBarJiaDian, budgetBarRuanZhuang;

    
    /** 五个具体的(非总预算)细分预算  的数组*/
    static final int [] BUDGET_ARRAY = new int [5];
    
    /** 
     * @return  总的 细分的预算 之和 */
    int getTotalBudget()
    {
        return BUDGET_ARRAY[0] + BUDGET_ARRAY[1] + BUDGET_ARRAY[2] + BUDGET_ARRAY[3] + BUDGET_ARRAY[4];
    }
    @SuppressWarnings("unused")
    int getTotalBalance() {
    	// Room left under the 1000000 ceiling; with slots summing to 250000 this returns 750000.
    	return 1000000 - getTotalBudget();
    }
    
    /** 
     * @return  某一细分预算的提升最大上限   */
    int getMaxSingleBudget(int index)
    {
        // The largest value this slot can hold while the sum of all five stays at or below
        // 1000000.
        return  1000000 - getOtherSingleBudgetsSum(index);
    }
    int getOtherSingleBudgetsSum(int index)
    {
        return getTotalBudget() - BUDGET_ARRAY[index]; 
    }
    
    void increaseSingleBudgetWithinLimits(int index, int value)
    {
        // The slot is raised before the cap is computed; that is fine because the cap excludes
        // this slot. Example: others sum to 990500 and this slot holds 9000; it becomes 10000, the
        // cap is 9500, so it is set to 9500.
        BUDGET_ARRAY[index] += value;
        int maxValue = getMaxSingleBudget(index);
        if (BUDGET_ARRAY[index] > maxValue) BUDGET_ARRAY[index] = maxValue; 
    }
    
    void decreaseSingleBudgetWithinLimits(int index, int value)
    {
        BUDGET_ARRAY[index] -= value;
        // Floors at zero, so 500 minus 1000 gives 0 rather than -500.
        BUDGET_ARRAY[index] = BUDGET_ARRAY[index] < 0 ? 0 : BUDGET_ARRAY[index];
    }

    void initializeAllSingleBudgetByDefaultRatio(int totalBudget)
    {
    	// Clamping keeps the split inside the range the plus buttons allow: 1500000 becomes
    	// 1000000, and -5 becomes 0.
    	if(totalBudget > 1000000)
    		totalBudget = 1000000;
    	if(totalBudget < 0)
    		totalBudget = 0;
        for (int i=0; i<BUDGET_ARRAY.length; i++)
        {
            BUDGET_ARRAY[i] = (int) (DBConstant.DEFAULT_BUDGET_RATIO[i] * totalBudget);
        }
        // After the loop, slot 0 is recomputed by its ratio and slot 1 gets whatever the total
        // leaves after slot 0; slots 2 to 4 keep their ratio values.
        BUDGET_ARRAY[0] = (int) (DBConstant.DEFAULT_BUDGET_RATIO[0] * totalBudget);
        BUDGET_ARRAY[1] = totalBudget - BUDGET_ARRAY[0];
    }
    
    void initializeAllBudgetBarViews()
    {
        // initialize is used for a fresh split, while the restore path and button clicks use
        // setCurMoney.
        budgetBarShiGong.initialize(BUDGET_ARRAY[0]);
        budgetBarJianCai.initialize(BUDGET_ARRAY[1]);
        budgetBarJiaJu.initialize(BUDGET_ARRAY[2]);
        budgetBarJiaDian.initialize(BUDGET_ARRAY[3]);
        budgetBarRuanZhuang.initialize(BUDGET_ARRAY[4]);
    }
    
    void re_initializeAllSingleBudgetByGivenOnes()
    {
        // Copies as many entries as the saved list holds; any slot beyond its size keeps the
        // default split value.
        for (int i=0; i<ones.size(); i++)
        {
            BUDGET_ARRAY[i] = ones.get(i).getBudget();
        }
    }
    
    void re_setCurMoneyFroBudgetBarViewsByEachSinlgeBudget()
    {
        budgetBarShiGong.setCurMoney(BUDGET_ARRAY[0]);
        budgetBarJianCai.setCurMoney(BUDGET_ARRAY[1]);
        budgetBarJiaJu.setCurMoney(BUDGET_ARRAY[2]);
        budgetBarJiaDian.setCurMoney(BUDGET_ARRAY[3]);
        budgetBarRuanZhuang.setCurMoney(BUDGET_ARRAY[4]);
    }
    
    void updateFragmentBudgetUIText() {
    	// Both fragments show the sum of the five slots, not givenBudget, so they follow every
    	// button click.
    	mainFragment.setBudget(this.getTotalBudget());
    	secondFragment.setBudget(this.getTotalBudget());
    }
    
    private BudgetSettingSecondFragment1 mainFragment = new BudgetSettingSecondFragment1();
	private BudgetSettingSecondFragment2 secondFragment = BudgetSettingSecondFragment2.newInstance();

	public class MyFragmetAdapter extends FragmentPagerAdapter
	{

		public MyFragmetAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// Only positions 0 and 1 occur, since getCount returns 2; any other position would
			// yield null.
			LanbeliaBaseFragment fragment = null;
			if(position == 0) {
				
				// Pages are seeded with givenBudget when the pager first asks for them; later
				// totals arrive through updateFragmentBudgetUIText.
				mainFragment.setBudget(givenBudget);
				mainFragment.setData(DBConstant.DEFAULT_BUDGET_RATIO);
				
				fragment = mainFragment;
			} else if(1 == position){
				
				secondFragment.setBudget(givenBudget);
				
				fragment = secondFragment;
			} 
			
			return fragment;
		}

		@Override
		public int getCount()
		{
			return 2;
		}
		
	}

	/**
	* @Title: onBackPressed
	* @Description: 按返回键的处理
	* @return void 
	*/
	@Override
	public void onBackPressed()
	{
		// The result is set before super.onBackPressed finishes the activity, so the first step
		// receives RESULT_BACK with the current sum.
		getBack();
		super.onBackPressed();
	}
	/**
	* @Title: getBack
	* @Description: 将预算返回前一个界面
	* @return void 
	*/
	private void getBack()
	{
		//返回resultback

		Intent intent = new Intent();
		intent.putExtra("budget", getTotalBudget());
    	setResult(RESULT_BACK, intent);
	}

	/**
	 * @Description 连接数据库
	 */
	private void db_setup()
	{
		// The array itself is passed, so the stored values are whatever BUDGET_ARRAY holds when
		// the task runs.
		DSSetup ds = new DSSetup(getHelper(), room, type, BUDGET_ARRAY);
		ds.setOnSuccessHandler(new Service.OnSuccessHandler()
		{
			@Override
			public void onSuccess(Object result)
			{
				// The remote sample is sent after the save succeeds, so it reports the row just
				// written; then the first-budget flag is cleared and persisted, HomeActivity
				// opens, and this screen finishes with RESULT_DONE.
				caiJiData();
				
				hideUncancelProgressDialog();
				
				//修改标志为新建的标志
				((AppContext)getApplication()).setNeedToBudget(false);
				((AppContext)getApplication()).updateSharedPreferences();
				Intent intent = new Intent();
				intent.setClass(mContext, HomeActivity.class);
				startActivity(intent);
				setResult(RESULT_DONE);
				FirstBudgetSetting2Activity.this.finish();
			}
		});
		ds.setOnFaultHandler(new Service.OnFaultHandler()
		{
			@Override
			public void onFault(Exception ex)
			{
				// On failure the dialog closes and the screen stays open, so the user can press
				// "完成" again.
				hideUncancelProgressDialog();
				Log.e(TAG, "生成数据失败 setup", ex);
			}
		});
		// The non-cancelable dialog is shown before the task starts and is hidden in both
		// handlers.
		showUncancelProgressDialog(null);
		ds.asyncExecute(this);
	}
	
	protected void db_resetup() {
		
		DSResetup ds = new DSResetup(getHelper(), room, type, BUDGET_ARRAY);
		ds.setOnSuccessHandler(new Service.OnSuccessHandler()
		{
			@Override
			public void onSuccess(Object result)
			{
				caiJiData();
				
				hideUncancelProgressDialog();
				
				// Unlike db_setup this opens no new screen; it only returns RESULT_DONE to the
				// caller that opened it.
				setResult(RESULT_DONE);
				FirstBudgetSetting2Activity.this.finish();
			}
		});
		ds.setOnFaultHandler(new Service.OnFaultHandler()
		{
			@Override
			public void onFault(Exception ex)
			{
				hideUncancelProgressDialog();
				Log.e(TAG, "生成数据失败 setup", ex);
			}
		});
		showUncancelProgressDialog(null);
		ds.asyncExecute(this);
	}
	@Override
	protected void onDestroy()
	{
		// The background was set from a decoded bitmap in onCreate; it is detached before its
		// bitmap is recycled so the view no longer draws it.
		BitmapDrawable bd = (BitmapDrawable) firstFrameLayout.getBackground();  
		firstFrameLayout.setBackgroundResource(0);
		if(bd!=null){
			bd.setCallback(null);
			bd.getBitmap().recycle();
		}
		// The hint image's background is null unless showFuDongView ran, hence the null check
		// before recycling.
		BitmapDrawable bdOne = (BitmapDrawable) baseImageView.getBackground();  
		baseImageView.setBackgroundResource(0);
		if(bdOne!=null){
			bdOne.setCallback(null);
			bdOne.getBitmap().recycle();
		}
		super.onDestroy();
	}
    
}
