/*
 * Fills a three-slot advertisement panel inside an existing view for one of four categories chosen
 * by the caller: designer, foreman, goods or diary. The constructor looks up that category's slot
 * views and wires the click listener, then starts an asynchronous RSKnowledgeAd request. Its
 * success callback parses the returned list into tempList and, when the list is non-empty, shows
 * the panel and fills up to three slots. tempList is the state shared between that callback and
 * onClick, which opens a detail screen for a filled slot, or hides the panel and clears the
 * category's flag in LanbeliaAppContext.
 */
package com.elladex.knowledge.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.lanbelia.app.LanbeliaAppContext;
import com.elladex.R;
import com.elladex.activity.JuPianYiDetailActivity;
import com.elladex.foreman_and_designer.ForemanDetailActivity;
import com.elladex.foreman_and_designer.view.LevelHandler;
import com.elladex.knowledge.bean.DesignerAdBean;
import com.elladex.knowledge.bean.GoodsAdBean;
import com.elladex.service.Service;
import com.elladex.service.remote.RSKnowledgeAd;
import com.elladex.service.remote.jsonparse.ParseCaseJson;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示ad的view
 */
public class KnowledgeDesignADView implements View.OnClickListener {
    /**
     * Used as the log tag only when the ad list fails to parse.
     */
    private final String TAG = "KnowledgeDetailAdView";

    /**
     * Root of the ad panel; every slot view is looked up inside it, and its visibility is changed
     * by a successful load and by the close button.
     */
    private View view;
    private Context mContext;

    /** 广告类型 */
    private int category;

    /** 设计广告 */
    private final int DESIGNER = 2;
    /** 项目经理广告 */
    private final int FOREMAN = 3;
    /** 聚品易 */
    private final int GOODS = 4;
    /** 业主日记 */
    private final int DIARY = 5;

    /** 当前外部请求请求list */
    private List tempList = null;
    /**
     * Request currently in flight; every completion path in requestAdList sets it back to null.
     */
    private RSKnowledgeAd rs;

    private ImageButton knowledge_ad_cancle;
    /**
     * Price views are looked up only for GOODS and stay null for the other categories.
     */
    private TextView knowledge_ad_price1, knowledge_ad_price2,
            knowledge_ad_price3;
    private TextView knowledge_ad_name1, knowledge_ad_name2, knowledge_ad_name3;
    /**
     * Case-count views are looked up only for DESIGNER, FOREMAN and DIARY and stay null for GOODS.
     */
    private TextView knowledge_ad_case1, knowledge_ad_case2, knowledge_ad_case3;
    /** 设计师和项目经理的广告view */
    private LinearLayout knowledge_ad1, knowledge_ad2, knowledge_ad3, knowledge_rating_linear1,
            knowledge_rating_linear2, knowledge_rating_linear3;
    /** 设计师和项目经理的广告头像 */
    private ImageView knowledge_ad_photo1, knowledge_ad_photo2,
            knowledge_ad_photo3;

    /**
     * Order matters: initView must find the slot views before initData starts the request whose
     * callback writes into them. Any category other than the four constants finds only the shared
     * views and sends no request, so tempList stays null.
     */
    public KnowledgeDesignADView(Context context, View view, int category) {
        mContext = context;
        this.view = view;
        this.category = category;
        initView();
        initData();
    }

    private void initView() {
        knowledge_ad_cancle = (ImageButton) view
                .findViewById(R.id.knowledge_ad_cancle);
        knowledge_ad1 = (LinearLayout) view.findViewById(R.id.knowledge_ad1);
        knowledge_ad2 = (LinearLayout) view.findViewById(R.id.knowledge_ad2);
        knowledge_ad3 = (LinearLayout) view.findViewById(R.id.knowledge_ad3);
        knowledge_ad_photo1 = (ImageView) view
                .findViewById(R.id.knowledge_ad_photo1);
        knowledge_ad_photo2 = (ImageView) view
                .findViewById(R.id.knowledge_ad_photo2);
        knowledge_ad_photo3 = (ImageView) view
                .findViewById(R.id.knowledge_ad_photo3);
        knowledge_ad_name1 = (TextView) view
                .findViewById(R.id.knowledge_ad_name1);
        knowledge_ad_name2 = (TextView) view
                .findViewById(R.id.knowledge_ad_name2);
        knowledge_ad_name3 = (TextView) view
                .findViewById(R.id.knowledge_ad_name3);

        // Only the views a category uses are looked up, so the fill methods branch on these same
        // categories and never touch the fields left null here.
        switch (category) {
		case DESIGNER:
		case FOREMAN:
		case DIARY:
			knowledge_ad_case1 = (TextView) view.findViewById(R.id.knowledge_ad_case1);
			knowledge_ad_case2 = (TextView) view.findViewById(R.id.knowledge_ad_case2);
			knowledge_ad_case3 = (TextView) view.findViewById(R.id.knowledge_ad_case3);
			knowledge_rating_linear1 = (LinearLayout) view.findViewById(R.id.knowledge_rating_linear1);
			knowledge_rating_linear2 = (LinearLayout) view.findViewById(R.id.knowledge_rating_linear2);
			knowledge_rating_linear3 = (LinearLayout) view.findViewById(R.id.knowledge_rating_linear3);
			break;
		case GOODS:
			knowledge_ad_price1 = (TextView) view.findViewById(R.id.knowledge_ad_price1);
			knowledge_ad_price2 = (TextView) view.findViewById(R.id.knowledge_ad_price2);
			knowledge_ad_price3 = (TextView) view.findViewById(R.id.knowledge_ad_price3);
			break;

		default:
			break;
		}

        setListener();
    }

    private void initData() {

		// DESIGNER and DIARY send the same request id 2, FOREMAN sends 1 and GOODS sends 3; each
		// asks for three ads, one per slot.
		switch (category) {
		case DESIGNER:
		case DIARY:
			// 请求设计广告
			requestAdList(2, 3);
			break;
		case FOREMAN:
			// 请求项目经理广告
			requestAdList(1, 3);
			break;
		case GOODS:
			// 请求聚品易广告
			requestAdList(3, 3);
			break;

		default:
			break;
		}
	}
    
    /** 查询ad list 数据 */
    private void requestAdList(int cate_id, int num) {
        // Each call replaces rs with a new request; the callbacks below read and clear this field,
        // not a local variable.
        rs = new RSKnowledgeAd(cate_id, num);
        rs.builder().setNeedReturnEntireResult(false);
        rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
            @Override
            public void onSuccess(Object result) {
                System.out.print("\n onSuccess:" + result);
                // A null result is handled like a fault: a short toast is shown and the method
                // returns without touching tempList or the panel.
                if (result == null) {
                    rs = null; // 结束
                    Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                
                try {
                	if (category == DESIGNER || category == FOREMAN || category == DIARY){
						tempList = new LinkedList<DesignerAdBean>();
						// The result text must parse as a JSON object whose list key holds an
						// array; a missing key makes get throw JSONException, which the catch
						// below logs.
						JSONArray jsonArray = (JSONArray) new JSONObject(result
	                            .toString()).get("list");
						tempList = ParseCaseJson.parseDesignerAdListJson(jsonArray);
					} else if (category == GOODS) {
						tempList = new LinkedList<GoodsAdBean>();
						JSONArray jsonArray = (JSONArray) new JSONObject(result
	                            .toString()).get("list");
						tempList = ParseCaseJson.parseGoodsAdListJson(jsonArray);
					}
                    
                    // A null or empty parsed list leaves the panel's visibility unchanged, so this
                    // is the only place the panel is made visible.
                    if (tempList != null && tempList.size() > 0) {
                    	view.setVisibility(View.VISIBLE);
                        // 设置广告
                        setData();
                    }
                } catch (JSONException e) {
                    rs = null; // 结束
                    Log.e(TAG, "JSONParseError", e);
                }
                // Reached after both the normal path and a caught parse error, so rs is cleared
                // either way.
                rs = null; // 结束
            }
        });
        rs.setOnFaultHandler(new Service.OnFaultHandler() {
            @Override
            public void onFault(Exception ex) {
                // Request failures show the same short toast as a null result and print the stack
                // trace.
                Toast.makeText(mContext, "网络不可用", Toast.LENGTH_SHORT).show();
                rs = null; // 结束
                ex.printStackTrace();
            }
        });
        rs.asyncExecute(mContext);
    }

    /**
     * Each slot method checks the list size itself, so a two-item list fills slots one and two and
     * leaves slot three as the layout had it.
     */
    private void setData() {
        setOneData();
        setTwoData();
        setThreeData();
    }

    private void setOneData() {
        if (category == DESIGNER || category == FOREMAN || category == DIARY) {
            if (tempList.size() > 0) {
                DesignerAdBean bean = (DesignerAdBean) tempList.get(0);
                knowledge_ad_name1.setText(bean.getTitle());
                // The count is wrapped in parentheses, so a case count of 12 is shown as (12).
                knowledge_ad_case1.setText("(" + bean.getCase_count() + ")");
                // The rating container for this slot is passed to LevelHandler together with the
                // bean's level type and value.
                LevelHandler.levelHandler(mContext, knowledge_rating_linear1, bean.getLevel_type(),
						bean.getLevel_type_value());
                String path = bean.getAvatar();
                setAdImage(path, knowledge_ad_photo1);
            }
        } else if (category == GOODS) {
            if (tempList.size() > 0) {
                GoodsAdBean bean = (GoodsAdBean) tempList.get(0);
                knowledge_ad_name1.setText(bean.getTitle());
                // The price is prefixed with the yuan sign, so a price of 199 shows as ￥199.
                knowledge_ad_price1.setText("￥" + bean.getPrice());
                String path = bean.getPic();
                setAdImage(path, knowledge_ad_photo1);
            }
        }
    }

    private void setTwoData() {
        if (category == DESIGNER || category == FOREMAN || category == DIARY) {
            // Index 1 is read only when the list has at least two entries.
            if (tempList.size() > 1) {
                DesignerAdBean bean = (DesignerAdBean) tempList.get(1);
                knowledge_ad_name2.setText(bean.getTitle());
                knowledge_ad_case2.setText("(" + bean.getCase_count() + ")");
                LevelHandler.levelHandler(mContext, knowledge_rating_linear2, bean.getLevel_type(),
						bean.getLevel_type_value());
                String path = bean.getAvatar();
                setAdImage(path, knowledge_ad_photo2);
            }
        } else if (category == GOODS) {
            if (tempList.size() > 1) {
                GoodsAdBean bean = (GoodsAdBean) tempList.get(1);
                knowledge_ad_name2.setText(bean.getTitle());
                knowledge_ad_price2.setText("￥" + bean.getPrice());
                String path = bean.getPic();
                setAdImage(path, knowledge_ad_photo2);
            }
        }
    }

    private void setThreeData() {
        if (category == DESIGNER || category == FOREMAN || category == DIARY) {
            // Index 2 is read only when the list has at least three entries; a shorter list leaves
            // slot three unfilled.
            if (tempList.size() > 2) {
                DesignerAdBean bean = (DesignerAdBean) tempList.get(2);
                knowledge_ad_name3.setText(bean.getTitle());
                knowledge_ad_case3.setText("(" + bean.getCase_count() + ")");
                LevelHandler.levelHandler(mContext, knowledge_rating_linear3, bean.getLevel_type(),
						bean.getLevel_type_value());
                String path = bean.getAvatar();
                setAdImage(path, knowledge_ad_photo3);
            }
        } else if (category == GOODS) {
            if (tempList.size() > 2) {
                GoodsAdBean bean = (GoodsAdBean) tempList.get(2);
                knowledge_ad_name3.setText(bean.getTitle());
                knowledge_ad_price3.setText("￥" + bean.getPrice());
                String path = bean.getPic();
                setAdImage(path, knowledge_ad_photo3);
            }
        }
    }

    /** 设置头像 */
    private void setAdImage(String path, ImageView imageView) {
        // A null or empty path skips loading and keeps the ImageView's current image; otherwise
        // the async task is given the view, the path and a default drawable resource.
        if (!TextUtils.isEmpty(path)) {
            new AsyncLoadingImageTask().execute(imageView, path,
                    R.drawable.design_grid_bitmap_default);
        }
    }

    /**
     * The same listener handles the close button and all three slots; onClick tells them apart by
     * view id.
     */
    private void setListener() {
        knowledge_ad_cancle.setOnClickListener(this);
        knowledge_ad1.setOnClickListener(this);
        knowledge_ad2.setOnClickListener(this);
        knowledge_ad3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.knowledge_ad_cancle:// 关闭
        	// Closing also clears this category's receive flag in LanbeliaAppContext. Diary and
        	// designer keep separate flags even though they send the same request.
        	view.setVisibility(View.GONE);
            
            switch (category) {
			case DESIGNER:
				LanbeliaAppContext.receiveDesignAd = false;
				break;
			case FOREMAN:
				LanbeliaAppContext.receiveforemanAd = false;
				break;
			case GOODS:
				LanbeliaAppContext.receiveGoodsAd = false;
				break;
			case DIARY:
				LanbeliaAppContext.receiveDiaryAd = false;
				break;

			default:
				break;
			}
            
            break;
        case R.id.knowledge_ad1:
            // These size checks mirror the fill methods: a slot that was never filled does nothing
            // on click, and before a successful load tempList is null.
            if (tempList != null && tempList.size() > 0) {// 跳转到详细界面
                gotoDetail(0);
            }
            break;
        case R.id.knowledge_ad2:
            if (tempList != null && tempList.size() > 1) {// 跳转到详细界面
                gotoDetail(1);
            }
            break;
        case R.id.knowledge_ad3:
            if (tempList != null && tempList.size() > 2) {// 跳转到详细界面
                gotoDetail(2);
            }
            break;
        }

    }

    /** 跳转到详细界面 */
    private void gotoDetail(int position) {
        Intent intent = null;

        // The category chooses both the target screen and the extras, and the cast must match the
        // bean type parsed for that category.
        switch (category) {
		case DESIGNER:
		case DIARY:
			// DESIGNER and DIARY open the same detail screen with key 1, while FOREMAN uses key 2;
			// all three pass the bean id converted to a String.
			intent = new Intent(mContext, ForemanDetailActivity.class);
			intent.putExtra("key", 1);
			intent.putExtra("id", String
					.valueOf(((DesignerAdBean)tempList.get(position)).getId()));
			break;
		case FOREMAN:
			intent = new Intent(mContext, ForemanDetailActivity.class);
			intent.putExtra("key", 2);
			intent.putExtra("id", String
					.valueOf(((DesignerAdBean)tempList.get(position)).getId()));
			break;
		case GOODS:
			intent = new Intent(mContext, JuPianYiDetailActivity.class);
			// Goods pass getId() without converting it to a String and add no key extra.
			intent.putExtra("id", ((GoodsAdBean) tempList.get(position)).getId());
			break;

		default:
			break;
		}

        mContext.startActivity(intent);
    }
}
