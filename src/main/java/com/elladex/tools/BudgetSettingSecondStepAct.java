/*
 * Second step of a fitting-budget setup: it takes a hard-fitting total and a soft-fitting total,
 * splits them into six category amounts held in the static BUDGET_ARRAY, and shows each amount in
 * an edit field, as a rounded percentage and as a ratio bar. initView first loads the totals,
 * either from the saved three-row budget summary when opened with from_budget_detail or from
 * intent extras, and then initRatio fills BUDGET_ARRAY from saved page rows or default ratios and
 * pushes it to the views. Saving reads the edit fields back into BUDGET_ARRAY, recomputes both
 * totals, runs DSSetup or DSResetup asynchronously and reports the figures through
 * DataCollectionUtil. The reset button hands the totals, type and area back to
 * BudgetSettingFirstStepAct, and its RESULT_NEXT reply reapplies the default split.
 */
package com.elladex.tools;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.app.AppContext;
import com.elladex.db.DBConstant;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BudgetSumBean;
import com.elladex.db.bean.OnePageBean;
import com.elladex.service.Service;
import com.elladex.service.db.DSResetup;
import com.elladex.service.db.DSSetup;
import com.elladex.tools.view.RatioView;
import com.elladex.utils.DataCollectionUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class BudgetSettingSecondStepAct extends BaseActivity implements View.OnClickListener {

    private final String TAG = "BudgetSettingSecondStepAct";

    private TitleLayout titleLayout;

    private TextView sumBudgetTV;

    private TextView hardSumBudgetTV;

    private TextView softSumBudgetTV;

    private TextView shigongTV;

    private TextView jiancaiTV;

    private TextView jiajuTV;

    private TextView jiadianTV;

    private TextView ruanzhuangTV;

    private RatioView shigongRV;

    private RatioView jiancaiRV;

    private RatioView jiajuRV;

    private RatioView jiadianRV;

    private RatioView ruanshiRV;

    private EditText shigongET;

    private EditText jiancaiET;

    private EditText jiajuET;

    private EditText jiadianET;

    private EditText ruanshiET;

    private EditText qitaET;

    private Button constructionHelp;

    private Button buildingMaterialsHelp;

    private Button furnitureHelp;

    private Button electricalHouseholdAppliancesHelp;

    private Button softFitmentHelp;

    private Button otherHelp;

    /**
     * Six category amounts in the order construction, building materials, furniture, household
     * appliances, soft fitment and other. Slots 0–1 make up the hard total and slots 2–4 the soft
     * total, while slot 5 is added only to the grand total. The array is static, so every instance
     * of this screen shares it and its values outlive the activity.
     */
    static final int[] BUDGET_ARRAY = new int[6];

    /**
     * Result sent with the reset intent when this screen was not opened from the budget detail
     * flow.
     */
    public static final int RESULT_BACK = 5;

    /**
     * Result set after a successful save, just before the screen finishes.
     */
    public static final int RESULT_DONE = 6;

    /**
     * Used when the first step is opened on top of this screen. onActivityResult checks only the
     * result code, not this value.
     */
    private static final int REQUEST_CODE = 112;

    /**
     * 硬装预算
     */
    private int hardBudgetPrice;

    /**
     * 软装预算
     */
    private int softBudgetPrice;

    private int from;

    /**
     * True when launched with from_budget_detail. It makes initIntent and dataSetBudget read the
     * database, always routes saving to db_reset, and makes the reset button open the first step
     * instead of returning to it.
     */
    private boolean isFromBackAct = false;

    /**
     * Type and area are 1-based indexes that collectData maps to names; 0 means unset.
     */
    private int type = 0;

    private int area = 0;

    View mRoot;

    @Override
    protected View onAddConentView() {
        mRoot = View.inflate(mContext, R.layout.budget_setting_second_step, null);
        return mRoot;
    }

    @Override
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.llTitle);
        sumBudgetTV = (TextView) findViewById(R.id.second_step_sum_price);
        hardSumBudgetTV = (TextView) findViewById(R.id.hard_budget_price);
        softSumBudgetTV = (TextView) findViewById(R.id.soft_budget_price);

        shigongTV = (TextView) findViewById(R.id.construction_ratio_tv);
        jiancaiTV = (TextView) findViewById(R.id.jiancai_ratio_tv);
        jiajuTV = (TextView) findViewById(R.id.jiaju_ratio_tv);
        jiadianTV = (TextView) findViewById(R.id.jiadian_ratio_tv);
        ruanzhuangTV = (TextView) findViewById(R.id.ruanshi_ratio_tv);
        shigongRV = (RatioView) findViewById(R.id.construction_ratio_rv);
        jiancaiRV = (RatioView) findViewById(R.id.jiancai_ratio_rv);
        jiajuRV = (RatioView) findViewById(R.id.jiaju_ratio_rv);
        jiadianRV = (RatioView) findViewById(R.id.jiadian_ratio_rv);
        ruanshiRV = (RatioView) findViewById(R.id.ruanshi_ratio_rv);
        shigongET = (EditText) findViewById(R.id.construction_et);
        jiancaiET = (EditText) findViewById(R.id.building_materials_et);
        jiajuET = (EditText) findViewById(R.id.furniture_et);
        jiadianET = (EditText) findViewById(R.id.electrical_household_appliances_et);
        ruanshiET = (EditText) findViewById(R.id.soft_fitment_et);
        qitaET = (EditText) findViewById(R.id.other_et);

        titleLayout.setTitleName(R.string.budget_setting);
        titleLayout.setFunc1TextOrResId("", R.drawable.xuanze);

        // initIntent must run before initRatio, because the split and the percentages are computed
        // from the totals it sets.
        setViewListener();
        initIntent(getIntent());
        initRatio();
    }

    private void setViewListener() {
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.budget_setting_reset_btn).setOnClickListener(this);
        findViewById(R.id.construction_btn).setOnClickListener(this);
        findViewById(R.id.building_materials_btn).setOnClickListener(this);
        findViewById(R.id.furniture_btn).setOnClickListener(this);
        findViewById(R.id.electrical_household_appliances_btn).setOnClickListener(this);
        findViewById(R.id.soft_fitment_btn).setOnClickListener(this);
        findViewById(R.id.other_btn).setOnClickListener(this);

        titleLayout.setBackListener(this);
        // onClick treats tvRightFunc1 exactly like the save button and treats imavBack as a plain
        // finish.
        titleLayout.setFunc1Listener(this);
    }

    private void initIntent(Intent intent) {
        // Summary rows are read by position: row 1 supplies the hard budget plus type and area,
        // and row 2 supplies the soft budget; row 0 is not read. A null list, any row count other
        // than three, or an SQLException skips the saved values and falls through to the intent
        // extras.
        isFromBackAct = intent.getBooleanExtra("from_budget_detail", false);
        if (isFromBackAct) {
            try {
                DatabaseOpenHelper helper = getHelper();
                List<BudgetSumBean> sumList = BudgetSumBean.queryForAll(
                        helper.getBudgetSumDao(), getHelper());
                if (sumList != null && sumList.size() == 3) {
                    hardBudgetPrice = sumList.get(1).getBudget();
                    type = sumList.get(1).getType();
                    area = sumList.get(1).getRoom();
                    softBudgetPrice = sumList.get(2).getBudget();
                    return;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // no usable saved budget: fall back to the values passed in the intent
        fillIntentData(intent);
    }

    private void fillIntentData(Intent intent) {
        // Every missing extra becomes 0.
        hardBudgetPrice = intent.getIntExtra("hard_budget", 0);
        softBudgetPrice = intent.getIntExtra("soft_budget", 0);
        type = intent.getIntExtra("type", 0);
        area = intent.getIntExtra("area", 0);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    /**
     * The six amounts are filled first and the views are then updated from them.
     */
    private void initRatio() {
        dataSetBudget();
        uiSetBudget();
    }

    private void dataSetBudget() {
        if (isFromBackAct)
            dataSetFromDB();
        else
            dataSetFromDefault();
    }

    /**
     * Copies the budget of up to six page rows, in query order, into BUDGET_ARRAY. With fewer
     * rows, the remaining slots keep whatever the shared static array held before. An SQLException
     * is only printed.
     */
    private void dataSetFromDB() {
        try {
            DatabaseOpenHelper helper = getHelper();
            List<OnePageBean> oneList = OnePageBean.queryForAll(helper.getOnePageDao(),
                    getHelper());
            int count = Math.min(oneList.size(), BUDGET_ARRAY.length);
            for (int i = 0; i < count; i++) {
                BUDGET_ARRAY[i] = oneList.get(i).getBudget();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Construction, furniture and appliances take a default ratio of their group total, truncated
     * by the int cast. Building materials and soft fitment take the remainder, so each group sums
     * exactly to its total. For example, hard 10001 with a ratio of 0.35 gives construction 3500
     * and materials 6501. Ratio slots 1 and 4 are not read, and "other" restarts at 0.
     */
    private void dataSetFromDefault() {
        BUDGET_ARRAY[0] = (int) (DBConstant.DEFAULT_BUDGET_RATIO[0] * hardBudgetPrice); // shigong
        BUDGET_ARRAY[1] = hardBudgetPrice - BUDGET_ARRAY[0]; // jiancai
        BUDGET_ARRAY[2] = (int) (DBConstant.DEFAULT_BUDGET_RATIO[2] * softBudgetPrice); // jiaju
        BUDGET_ARRAY[3] = (int) (DBConstant.DEFAULT_BUDGET_RATIO[3] * softBudgetPrice); // jiadian
        BUDGET_ARRAY[4] = softBudgetPrice - BUDGET_ARRAY[2] - BUDGET_ARRAY[3]; // ruanshi
        BUDGET_ARRAY[5] = 0;
    }

    /**
     * The grand total includes the "other" slot, while the group totals do not.
     */
    private void uiSetBudget() {
        sumBudgetTV.setText(hardBudgetPrice + softBudgetPrice + BUDGET_ARRAY[5] + "");
        hardSumBudgetTV.setText(hardBudgetPrice + "");
        softSumBudgetTV.setText(softBudgetPrice + "");
        // Each percentage is amount*100/total plus 0.5, truncated, which rounds half up. For
        // example, 3500 of 10001 gives 34.996 + 0.5, which truncates to 35%. Each value is rounded
        // on its own, so a group's percentages need not add up to 100.
        shigongTV
                .setText((int) ((float) (BUDGET_ARRAY[0] * 100) / hardBudgetPrice + 0.5) + "%");
        jiancaiTV
                .setText((int) ((float) (BUDGET_ARRAY[1] * 100) / hardBudgetPrice + 0.5) + "%");
        jiajuTV.setText((int) ((float) (BUDGET_ARRAY[2] * 100) / softBudgetPrice + 0.5) + "%");
        jiadianTV.setText((int) ((float) (BUDGET_ARRAY[3] * 100) / softBudgetPrice + 0.5) + "%");
        ruanzhuangTV.setText((int) ((float) (BUDGET_ARRAY[4] * 100) / softBudgetPrice + 0.5) + "%");

        // The bars receive the unrounded share of the group total, from 0 to 1 when the amounts
        // fit within it.
        shigongRV.setRatio((float) BUDGET_ARRAY[0] / hardBudgetPrice);
        jiancaiRV.setRatio((float) BUDGET_ARRAY[1] / hardBudgetPrice);
        jiajuRV.setRatio((float) BUDGET_ARRAY[2] / softBudgetPrice);
        jiadianRV.setRatio((float) BUDGET_ARRAY[3] / softBudgetPrice);
        ruanshiRV.setRatio((float) BUDGET_ARRAY[4] / softBudgetPrice);

        shigongET.setText(BUDGET_ARRAY[0] + "");
        jiancaiET.setText(BUDGET_ARRAY[1] + "");
        jiajuET.setText(BUDGET_ARRAY[2] + "");
        jiadianET.setText(BUDGET_ARRAY[3] + "");
        ruanshiET.setText(BUDGET_ARRAY[4] + "");
        qitaET.setText(BUDGET_ARRAY[5] + "");

    }

    /**
     * An empty field counts as 0. Any other non-integer text makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void fillOnePageData() {
        BUDGET_ARRAY[0] = Integer.valueOf(TextUtils.isEmpty(shigongET.getText().toString()) ? "0"
                : shigongET.getText().toString());
        BUDGET_ARRAY[1] = Integer.valueOf(TextUtils.isEmpty(jiancaiET.getText().toString()) ? "0"
                : jiancaiET.getText().toString());
        BUDGET_ARRAY[2] = Integer.valueOf(TextUtils.isEmpty(jiajuET.getText().toString()) ? "0"
                : jiajuET.getText().toString());
        BUDGET_ARRAY[3] = Integer.valueOf(TextUtils.isEmpty(jiadianET.getText().toString()) ? "0"
                : jiadianET.getText().toString());
        BUDGET_ARRAY[4] = Integer.valueOf(TextUtils.isEmpty(ruanshiET.getText().toString()) ? "0"
                : ruanshiET.getText().toString());
        BUDGET_ARRAY[5] = Integer.valueOf(TextUtils.isEmpty(qitaET.getText().toString()) ? "0"
                : qitaET.getText().toString());

        // The totals are rebuilt from the edited amounts, so edits change the hard and soft
        // totals; slot 5 stays outside both.
        hardBudgetPrice = BUDGET_ARRAY[0] + BUDGET_ARRAY[1];
        softBudgetPrice = BUDGET_ARRAY[2] + BUDGET_ARRAY[3] + BUDGET_ARRAY[4];
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.save_btn:
            case R.id.tvRightFunc1:
                // The reset path is taken when the screen was opened from the detail flow or when
                // any summary row already exists; otherwise it is a first-time setup.
                if (isFromBackAct || isDBExits())
                    db_reset();
                else
                    db_setup();
                // Runs right after the async job starts. It reads the values that fillOnePageData
                // has already stored synchronously, so it does not wait for, or depend on, the
                // save succeeding.
                collectData();
                break;

            case R.id.budget_setting_reset_btn:
                Intent intent = new Intent(mContext, BudgetSettingFirstStepAct.class);
                intent.putExtra("come_from_second_act", true);
                intent.putExtra("hardBudget", hardBudgetPrice);
                intent.putExtra("softBudget", softBudgetPrice);
                intent.putExtra("type", type);
                intent.putExtra("area", area);
                // From the detail flow, the first step opens on top and its reply arrives in
                // onActivityResult. Otherwise this screen returns the intent with RESULT_BACK and
                // closes, so its caller receives the current totals, type and area.
                if (isFromBackAct)
                    startActivityForResult(intent, REQUEST_CODE);
                else {
                    setResult(RESULT_BACK, intent);
                    finish();
                }
                break;

            case R.id.construction_btn:
                showToast(R.string.construction_help);
                break;

            case R.id.building_materials_btn:
                showToast(R.string.material_help);
                break;

            case R.id.furniture_btn:
                showToast(R.string.funiture_help);
                break;

            case R.id.electrical_household_appliances_btn:
                showToast(R.string.household_electrical_help);
                break;

            case R.id.soft_fitment_btn:
                showToast(R.string.soft_help);
                break;

            case R.id.other_btn:
                showToast(R.string.other_help);
                break;

            case R.id.imavBack:
                finish();
                break;
        }
    }

    /**
     * Saves area, type and the six amounts through DSSetup. On success it clears the
     * need-to-budget flag, persists it, opens BudgetDetailAct, sets RESULT_DONE and closes. On
     * failure it only hides the dialog and logs, leaving the screen open for another attempt.
     */
    private void db_setup() {
        fillOnePageData();
        DSSetup ds = new DSSetup(getHelper(), area, type, BUDGET_ARRAY);
        ds.setOnSuccessHandler(new Service.OnSuccessHandler() {

            public void onSuccess(Object result) {
                hideUncancelProgressDialog();
                // 将needToBudget设为false
                ((AppContext) getApplication()).setNeedToBudget(false);
                ((AppContext) getApplication()).updateSharedPreferences();
                Intent intent = new Intent();
                intent.setClass(mContext, BudgetDetailAct.class);
                startActivity(intent);
                setResult(RESULT_DONE);
                finish();
            }
        });
        ds.setOnFaultHandler(new Service.OnFaultHandler() {

            public void onFault(Exception ex) {
                hideUncancelProgressDialog();
                Log.e(TAG, "生成数据失败 setup", ex);
            }
        });
        // The non-cancellable dialog appears before the job starts and is hidden in both handlers.
        showUncancelProgressDialog(null);
        ds.asyncExecute(this);
    }

    /**
     * Like db_setup, but DSResetup also receives the recomputed totals. When opened from the
     * detail flow, success only sets RESULT_DONE and closes instead of opening BudgetDetailAct
     * again.
     */
    private void db_reset() {
        fillOnePageData();
        DSResetup ds = new DSResetup(getHelper(), area, type, hardBudgetPrice, softBudgetPrice,
                BUDGET_ARRAY);
        ds.setOnSuccessHandler(new Service.OnSuccessHandler() {

            public void onSuccess(Object result) {
                hideUncancelProgressDialog();
                // 将needToBudget设为false
                ((AppContext) getApplication()).setNeedToBudget(false);
                ((AppContext) getApplication()).updateSharedPreferences();
                if (isFromBackAct)
                    setResult(RESULT_DONE);
                else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BudgetDetailAct.class);
                    startActivity(intent);
                    setResult(RESULT_DONE);
                }
                finish();
            }
        });
        ds.setOnFaultHandler(new Service.OnFaultHandler() {

            public void onFault(Exception ex) {
                hideUncancelProgressDialog();
                Log.e(TAG, "生成数据失败 setup", ex);
            }
        });
        showUncancelProgressDialog(null);
        ds.asyncExecute(this);
    }

    /**
     * Sends the same totals and six amounts that uiSetBudget shows, under fixed keys in one map.
     */
    private void collectData() {
        HashMap<String, String> dataCollection = new HashMap<String, String>();
        dataCollection.put("table", "jiaju_tj_budget");
        dataCollection.put("total", hardBudgetPrice + softBudgetPrice + BUDGET_ARRAY[5] + "");
        dataCollection.put("hard_outfit", hardBudgetPrice + "");
        dataCollection.put("soft_outfit", softBudgetPrice + "");
        dataCollection.put("construction", BUDGET_ARRAY[0] + "");
        dataCollection.put("materials", BUDGET_ARRAY[1] + "");
        dataCollection.put("furniture", BUDGET_ARRAY[2] + "");
        dataCollection.put("appliances", BUDGET_ARRAY[3] + "");
        dataCollection.put("furnishing", BUDGET_ARRAY[4] + "");
        dataCollection.put("other", BUDGET_ARRAY[5] + "");
        // Area and type are 1-based indexes into the name tables. A value of 0 or one past the
        // table end sends an empty string; for example, area 2 sends HOUSE_STYLE_NAMES[1].
        dataCollection.put(
                "area",
                area == 0 || area > DBConstant.HOUSE_STYLE_NAMES.length ? "" : DBConstant.HOUSE_STYLE_NAMES[area - 1]);
        dataCollection
                .put(
                        "type",
                        type == 0 || type > DBConstant.HOUSE_SIZE_NAMES.length ? ""
                                : DBConstant.HOUSE_SIZE_NAMES[type - 1]);
        DataCollectionUtil.sendLejuData(mContext, dataCollection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_NEXT is handled, whatever the request code. The returned totals, type and
        // area replace the current ones, and the default split is recomputed, discarding any edits
        // or saved amounts.
        if (resultCode == BudgetSettingFirstStepAct.RESULT_NEXT) {
            fillIntentData(data);
            dataSetFromDefault();
            uiSetBudget();
        }
    }

    /**
     * True when the summary table has at least one row. A null or empty list, or an SQLException,
     * gives false, which routes saving to first-time setup.
     */
    private boolean isDBExits() {
        boolean isExit = false;
        try {
            new BudgetSumBean();
            List<BudgetSumBean> sumBeanList = BudgetSumBean.queryForAll(
                    getHelper().getBudgetSumDao(), getHelper());
            if (sumBeanList != null && sumBeanList.size() != 0)
                isExit = true;
            return isExit;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isExit;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
