/*
 * Lets the user add a second-level category under a first-level one and save it through the ORM
 * DAOs. The parent id arrives as an intent extra and preselects the parent name shown in the
 * header text; tapping that text opens a single-choice wheel. On the done action the parent is
 * resolved again from the displayed name. A child with the same name under that parent is reused,
 * or a new one is built, and the row is marked shown and written with createOrUpdate before the
 * screen closes.
 */
package com.elladex.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelia.utils.ToastAlone;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.OnePageBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.view.wheelView.SingleWheel;
import com.elladex.view.wheelView.WheelFactory;

import java.sql.SQLException;
import java.util.List;

/**
 * 二级分类添加界面
 */
public class AddNewTwoPageActivity extends BaseActivity {

    private TextView addOneText;
    private EditText addTwoEdit;
    private TitleLayout tally_second_titile_layout;

    private OnePageBean onePageBean = null;
    /**
     * Stays -1 when the intent carries no ONE_PAGE_BEAN_ID extra, and that id is still passed to
     * queryForId in initData.
     */
    private int onePageId = -1;

    @Override
    protected View onAddConentView() {
        onePageId = getIntent().getIntExtra("ONE_PAGE_BEAN_ID", -1);
        return inflateView(R.layout.tally_second_page);
    }

    @Override
    protected void initView() {
        addOneText = (TextView) findViewById(R.id.second_first_edit_taca);
        tally_second_titile_layout = (TitleLayout) findViewById(R.id.llTitle);
        addTwoEdit = (EditText) findViewById(R.id.second_second_edit_taca);
    }

    @Override
    protected void initData() {
        tally_second_titile_layout.setTitleName("新增装修类别");
        tally_second_titile_layout.setFuncShow(true, false);
        tally_second_titile_layout.setFunc1TextOrResId("完成", 0);
        DatabaseOpenHelper openHelper = getHelper();
        try {
            // If no row matches or the query throws, onePageBean stays null and the parent text
            // keeps its layout default.
            onePageBean = openHelper.getOnePageDao().queryForId(onePageId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (onePageBean != null && !TextUtils.isEmpty(onePageBean.getName())) {
            addOneText.setText(onePageBean.getName());
        }
    }

    @Override
    protected void setListener() {
        tally_second_titile_layout.setFunc1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is looked up by the name now shown in the text, so a choice made on
                // the wheel overrides the intent's parent. If several records share that name, the
                // last match in the list wins; if none match, the earlier onePageBean is kept.
                String onePageName = addOneText.getText().toString().trim();
                try {
                    List<OnePageBean> list =OnePageBean.queryAllBudgetNotZero(getHelper().getOnePageDao());
                    if(!list.isEmpty()){
                        for(OnePageBean bean : list){
                            if(bean.getName().equals(onePageName)){
                                onePageBean =bean;
                            }
                        }
                    }
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }

                if (onePageBean == null) {
                    ToastAlone.showToast(mContext, "请选择一级分类", 1);
                    return;
                }
                String name = addTwoEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    try {
                        // Reusing a same-named child under this parent avoids a duplicate row, and
                        // setShow(true) below applies to both a reused and a new record.
                        TwoPageBean bean =TwoPageBean.queryByName(getHelper().getTwoPageDao(),name,onePageBean.getId(),getHelper());
                        if(bean == null){
                            bean = new TwoPageBean();
                            bean.setName(name);
                            bean.setParent(OnePageBean.queryById(getHelper().getOnePageDao(), onePageBean.getId(), getHelper()));
                            bean.setDefaulted(false);
                        }
                        bean.setShow(true);
                        getHelper().getTwoPageDao().createOrUpdate(bean);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    ToastAlone.showToast(mContext, "添加成功", 1);
                    AddNewTwoPageActivity.this.finish();

                } else {
                    ToastAlone.showToast(mContext, "二级分类不能为空", 1);
                }
            }
        });


        tally_second_titile_layout.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewTwoPageActivity.this.finish();
            }
        });

        addOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The wheel receives the tapped view, and the save handler later reads the parent
                // name from this view's text.
                SingleWheel singleWheel = WheelFactory.getSingleWheelWithOnePageBean(mContext, getHelper().getOnePageDao(),
                        getHelper(), v);
                singleWheel.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
