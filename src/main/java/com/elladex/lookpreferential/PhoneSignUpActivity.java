/*
 * Collects a name, a one-letter gender code and a phone number for the offer passed in the
 * launching intent, checks them, and posts them as a sign-up request. The overridden base-class
 * hooks set it up: onAddConentView supplies the layout, initView binds the widgets and reads the
 * offer bean, and setListener wires the back button, the gender radio group and the submit button.
 * A valid submit snapshots the form into the name, gender and phone fields, starts the HTTP
 * request and sends an analytics record. The success callback copies the same values into the
 * bean, saves it through an ORMLite DAO and leaves the screen.
 */
package com.elladex.lookpreferential;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanbelia.view.TitleLayout;
import com.j256.ormlite.dao.Dao;
import com.elladex.R;
import com.elladex.activity.BaseActivity;
import com.elladex.service.Service;
import com.elladex.utils.DataCollectionUtil;
import com.elladex.utils.HttpUtils;
import com.elladex.utils.Logger;
import com.elladex.utils.StringUitls;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class PhoneSignUpActivity extends BaseActivity implements Service.OnSuccessHandler, Service.OnFaultHandler {
    private TitleLayout titleLayout = null;
    private EditText mNameEditTxt;
    private EditText mPhoneEditTxt;
    private String mRadioSelect;
    private RadioGroup mRadioGroup;
    private Button mSubmitBtn;
    
    private ZhaoYouHuiDetailBean bean;
    
    private String name;
    private String gender;
    private String phone;

    @Override
    protected View onAddConentView() {
        setNeedSetBaseFrameLayoutBackgroundDrawable(false);
        return inflateView(R.layout.phone_signup);
    }

    @Override
    protected void initView() {
        initTitleLayout();

        initContentView();

        // Precondition: the intent carries this extra, because submit reads bean.id and bean.title
        // and onSuccess writes into the bean.
        bean = (ZhaoYouHuiDetailBean) getIntent().getSerializableExtra("bean");
        // Default gender code "f", the same code the listener below gives the female radio; it
        // holds until the group reports a checked change.
        mRadioSelect = "f";

    }

    private void initContentView() {
        mNameEditTxt = (EditText) findViewById(R.id.name_edittxt);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group_info);
        mPhoneEditTxt = (EditText) findViewById(R.id.phonenum_edittxt);

        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        
    }

    private void initTitleLayout() {
        titleLayout = (TitleLayout) findViewById(R.id.llTitle);
        titleLayout.setTitleName("手机报名");
        titleLayout.setBackBtnShow(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        
        // Maps the checked radio id to the gender code that is sent to the server; any other id
        // leaves the previous code in place.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_man) {
                    mRadioSelect = "m";
                } else if (checkedId == R.id.radio_femal) {
                    mRadioSelect = "f";
                }

            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The fields are refreshed from the widgets on each click, so validation and the
                // request see the current text with surrounding whitespace trimmed.
                getPersonInfo();
                // Checks run in the order name empty, phone format, phone empty, and only the
                // first failing one is reported.
                if(TextUtils.isEmpty(name)) {
                    showToast("姓名不能为空");
                }else if (!StringUitls.isMobileNO(mPhoneEditTxt.getText().toString().trim())) {
                    Toast.makeText(mContext, "电话号码格式不正确", Toast.LENGTH_LONG).show();
                }else if(TextUtils.isEmpty(phone)){
                    showToast("电话不能为空");
                }else{
                    // The request is asynchronous. The analytics record is sent straight after it
                    // starts; the database write waits for onSuccess.
                    requestInfo();
                    cijiSinupData();
                }
                
            }
        });
        
    }
    
    /**
     * Analytics record for a sign-up.
     */
    private void cijiSinupData() {
        // The record pairs the offer title with the entered name and phone under a fixed table
        // key; it goes out whether or not the request later succeeds.
        Map<String, String> data = new HashMap<String, String>();
        data.put("table", "jiaju_discount_apply");
        data.put("discount_name", bean.title);
        data.put("apply_name", name);
        data.put("apply_sjh", phone);
        DataCollectionUtil.sendLejuData(this, data);
        
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Snapshots the form into the fields that requestInfo, cijiSinupData and onSuccess read;
     * gender is taken from mRadioSelect rather than queried from the radio group.
     */
    private void getPersonInfo() {
        name = mNameEditTxt.getText().toString().trim();
        gender = mRadioSelect;
        phone = mPhoneEditTxt.getText().toString().trim();
        
    }
    private void requestInfo() {
        // Shown here and hidden by both onFault and onSuccess, so one of those callbacks must run
        // for the dialog to close.
        showUncancelProgressDialog("正在提交数据");
        HttpUtils httpUtil = new HttpUtils(HttpUtils.MethodType.METHOD_POST, "v2/jiaju/offsale/apply.json");
        HashMap<String, String> params = new HashMap<String, String>();
        // The id is turned into a string by concatenating it with an empty string; for example, id
        // 42 becomes "42".
        params.put("id",""+bean.id);
        params.put("name", name);
        params.put("gender", gender);
        params.put("phone", phone);

        httpUtil.setParams(params);
        // This activity is registered for both outcomes, so the result comes back to onFault or
        // onSuccess below.
        httpUtil.setOnFaultHandler(this);
        httpUtil.setOnSuccessHandler(this);

        httpUtil.asyncExecute(this);
    }
    @Override
    public void onFault(Exception ex) {
        // On failure only a short toast is shown and the dialog is hidden; the form stays open
        // with its values so the user can submit again.
        Toast.makeText(mContext, "报名失败", Toast.LENGTH_SHORT).show();
        hideUncancelProgressDialog();
    }
    @Override
    public void onSuccess(Object result) {
        Logger.d("baoming", "result"+result);
        Toast.makeText(mContext, "报名成功", Toast.LENGTH_SHORT).show();
        hideUncancelProgressDialog();
        //更新数据库
        try {
            // The bean takes the submitted details before saving; ORMLite's createOrUpdate inserts
            // a row or updates the existing one, depending on whether the bean's id is already
            // stored.
            bean.name = name;
            bean.phone = phone;
            bean.gender = mRadioSelect;
            Dao<ZhaoYouHuiDetailBean, Integer> dao = 
                        getHelper().getDao(ZhaoYouHuiDetailBean.class);
            dao.createOrUpdate(bean);
        } catch (SQLException e) {
            // A database failure is only logged. The server has already accepted the sign-up.
            e.printStackTrace();
        }
        // Leaves the screen after the save attempt, whether or not the save succeeded.
        onBackPressed();
    }

   
}
