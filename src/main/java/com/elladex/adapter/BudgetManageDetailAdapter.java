/*
 * Shows a list of TwoPageBean sub-categories. Position 0 is a header row, the last position is an
 * add-category row, and the rows between hold data. getView inflates a fresh row each time, and
 * postionHandle styles it by position and short-circuits the header and footer. Data rows then get
 * the money editor, budget and balance text, a delete button and an optional recommendation pager.
 * The adapter-wide editable and canRemove modes change what every row shows and redraw the list
 * when set. Typed amounts are checked against a cap shared by all rows and flagged through
 * editIllegal. Deletes go through the database helper behind a deleting flag that a Handler clears
 * 500 ms later.
 */
package com.elladex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelia.utils.PublicUtils;
import com.elladex.R;
import com.elladex.activity.BudgetManageAddNewCategoryActivity;
import com.elladex.activity.BudgetManageDetailActivity;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.db.bean.BillDetailBean;
import com.elladex.db.bean.MyPhotoBean;
import com.elladex.db.bean.TwoPageBean;
import com.elladex.model.ShopRecommOne;
import com.elladex.test.BudgetDetailViewPager;
import com.elladex.utils.ADCustomStringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 *预算管理自己设定的分类
 */
public class BudgetManageDetailAdapter extends BaseAdapter {
    /**
     * Text colors for the balance label; inflateWithData picks the green one when budget minus
     * payout is negative and the orange one otherwise.
     */
    private static final int BALANCE_TEXTCOLOR_ORANGE = 0xffE1610E;
    private static final int BALANCE_TEXTCOLOR_GREEN = 0xff7FAD48;
    protected static final String TAG = BudgetManageDetailAdapter.class.getSimpleName();
    
    private Context mContext = null;
    private List<TwoPageBean> data = null;
    private boolean editable = false;
    private boolean canRemove = false;
    /**
     * Tracks each recommendation pager attached to a row so that only one is expanded at a time;
     * getView drops a recycled row's pager from it before inflating a new row.
     */
    private RecommendListManager mRecommendManger = new RecommendListManager();
    /**
     * Raised by ThisTextWatcher when a typed amount exceeds the cap and cleared when the field is
     * emptied or a legal amount is typed; read from outside through isEditIllegal.
     */
    private boolean editIllegal = false;
    /**
     * Recommendation records matched by category id against each row's name; the constructor
     * replaces this list with the one passed in.
     */
    private List<ShopRecommOne> shopRecommOnes =new ArrayList<ShopRecommOne>();

    private DatabaseOpenHelper helper;
    /**
     * Sent as the "id" extra to BudgetManageAddNewCategoryActivity when the footer row is tapped.
     */
    private int _id;
    
    /**
     * Message code and delay in milliseconds used to clear the deleting flag after a delete click
     * has been handled.
     */
    private static final int HANDLER_DELETEDONE = 1;
    private static final int HANDLER_DELETE_DELAYED = 500;
    
    /**
     * Set on the first delete click and cleared only by mHandler 500 ms later, so further delete
     * clicks in that window are ignored even if a dialog is still open.
     */
    private boolean deleting; // 判断是否正在实现删除功能
    
    
    
    
    /**
     * The list is kept by reference, so rows removed by delete clicks also disappear from the
     * caller's list.
     */
    public BudgetManageDetailAdapter(List<TwoPageBean> data, Context mContext, DatabaseOpenHelper helper, int id,List<ShopRecommOne> shopRecommOnes) {
        this.data = data;
        this.helper = helper;
        this.mContext = mContext;
        _id = id;
        this.shopRecommOnes =shopRecommOnes;
    }

    /**
     * Toggling edit mode redraws every row: the money editor shows only in edit mode, and
     * recommendation setup runs only outside it.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public int getCount() {
        // Two extra rows frame the data: position 0 is the header and position data.size()+1 is
        // the add-category row. With three categories the count is 5 and positions 1 to 3 hold
        // data.
        return data.size() + 2;
    }

    @Override
    public TwoPageBean getItem(int position) {
        // Maps adapter positions to data indices by subtracting one, and returns null for the
        // header, the footer and an empty list. With two items, position 2 gives data.get(1) and
        // position 3 gives null.
        return null != data && data.size() > 0 && position >= 1 && position < data.size() + 1 ? data.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            // The recycled row's pager is removed from the manager so that hideAll and unHideAll
            // act only on pagers of rows that are still shown.
            mRecommendManger.list.remove(((ViewHolder) convertView.getTag()).mViewPager);
        }
        // Every call inflates a new row and does not reuse convertView, so the text watcher and click
        // listeners below are attached once per view and never pile up.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_budget_manage_detail, null);
        holder.label = (TextView) view.findViewById(R.id.label);
        holder.btnDelete = view.findViewById(R.id.extra_delete_button);
        holder.btnRecomm = view.findViewById(R.id.extra_recomm_button);
        
        holder.recommImageView = (ImageView) view.findViewById(R.id.cheap_image_left);
        holder.budget = (TextView) view.findViewById(R.id.budget);
        holder.balance = (TextView) view.findViewById(R.id.balance);
        holder.btnNewCategory = view.findViewById(R.id.btn_new_category);
        holder.normalItemView = view.findViewById(R.id.normalItemView);
        holder.editText = (EditText) view.findViewById(R.id.edit);
        holder.moneyEditorLayout = view.findViewById(R.id.money_editor);
        holder.btnEraseAll = (ImageButton) view.findViewById(R.id.btnEraseAll);
        holder.moneySimbol = (TextView) view.findViewById(R.id.moneySimbol);
        holder.mViewPager = (BudgetDetailViewPager) view.findViewById(R.id.viewPager);
      
        holder.editText.setOnEditorActionListener(new MoneyEditActionListener(holder));
        holder.btnEraseAll.setOnClickListener(new EraseAllOnClickListener(holder));
        // Tapping the currency symbol forwards a click to the amount field.
        holder.moneySimbol.setOnClickListener(new MoneySimbolOnClick(holder));
        view.setTag(holder);
        
        // postionHandle styles every row and returns true for the header and footer, which carry
        // no bean, so only data rows reach the lookups at index position-1.
        if (!postionHandle(view, holder.normalItemView, holder, position)) { // 获取数据
            editorHandle(holder);
            inflateWithData(position, holder, view);

            // The delete listener receives the data index (position-1), while ThisTextWatcher in
            // inflateWithData keeps the raw adapter position.
            deleteHandle(position - 1, holder);
        final TwoPageBean bean = data.get(position - 1);
        
        }
        return view;
    }

    /**
     * Fills a data row from its bean. When neither remove nor edit mode is on, it also attaches
     * the recommendation pager whose record matches this category.
     */
    private void inflateWithData(int position, ViewHolder holder, View view) {
        final TwoPageBean bean = data.get(position - 1);
        holder.label.setText(bean.getName());
        String budgetStr = ADCustomStringUtil.convertToMoneyFormatStringFromInteger(bean.getBudget());
        holder.budget.setText(budgetStr);
        // The hint drops the first character of the formatted budget string, so an empty field
        // still shows the current amount.
        holder.editText.setHint(budgetStr.substring(1));
        // The watcher stores pending amounts in the bean's tempInt, which the watchers of the
        // other rows read when computing their own cap.
        holder.editText.addTextChangedListener(new ThisTextWatcher(position,holder.editText, holder.moneySimbol, holder.btnEraseAll, bean, view));
        // Balance is budget minus payout; a budget of 500 with a payout of 650 gives -150 and the
        // green color.
        int balanceInt = bean.getBudget() - bean.getPayout();
        String balanceStr = ADCustomStringUtil.convertToMoneyFormatStringFromInteger(balanceInt);
        holder.balance.setTextColor(balanceInt < 0 ? BALANCE_TEXTCOLOR_GREEN : BALANCE_TEXTCOLOR_ORANGE);
        holder.balance.setText(balanceStr);

        // The erase button starts hidden, and the watcher shows it once text is typed.
        holder.btnEraseAll.setVisibility(View.GONE);

     // 如果不允许删除
        if (!canRemove) {
         // 如果没有在编辑状态下
            if (!editable) {
                // Each recommendation record is compared with this category's id, which is looked
                // up from the name and turned into a string to match getCate_id.
                for(int i=0; i<shopRecommOnes.size(); i++){
                    String twoId =String.valueOf(PublicUtils.getTwoPageForIdByName(bean.getName()));
                    ShopRecommOne one = shopRecommOnes.get(i);
                    if(twoId.equals(one.getCate_id())){
                        
                        // A flag of "1" shows the button and fills the pager with that record, "0"
                        // hides the button, and any other value leaves the button as it was.
                        if(one.getIsHaveData().equals("1")){
                            holder.btnRecomm.setVisibility(View.VISIBLE);
                            
                            holder.mViewPager.setVisibility(View.VISIBLE);
                            holder.mViewPager.set(one, bean.getName());
                            // 在ViewPager的tag中放置箭头图标，用于切换显示状态
                            holder.mViewPager.setTag(holder.recommImageView);
                            
                            // The button toggles this pager through the shared manager, so opening
                            // one row's recommendations collapses whichever row was open before.
                            holder.btnRecomm.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if(mRecommendManger.isShown(holder.mViewPager)){
                                        mRecommendManger.hide(holder.mViewPager);
                                    }else {

                                        mRecommendManger.show(holder.mViewPager);
                                    }
                                }
                            });
                            // Registering the pager also installs its page-change listener, which
                            // keeps the arrow icon in step when the user swipes instead of
                            // tapping.
                            mRecommendManger.add(holder.mViewPager); 
                            
                        }else if(one.getIsHaveData().equals("0")){
                            holder.btnRecomm.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    // * 金额显示框自定义小布局
    private void editorHandle(final ViewHolder holder) {
        // The inline money editor is visible on data rows only while the adapter is in edit mode.
        holder.moneyEditorLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    // * 删除键的隐藏和显示
    private void deleteHandle(final int position, ViewHolder holder) {
        // In remove mode the delete button takes the place of the recommendation button; the click
        // listener is attached in both modes.
        if (canRemove) {
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnRecomm.setVisibility(View.GONE);
        } else {
            holder.btnDelete.setVisibility(View.GONE);
        }
        
        holder.btnDelete.setOnClickListener(new deleteOnClickListener(position));
    
    }

    /**
     * Sets the row background by the row's place in the list, picks which of the normal content
     * and the add-category button is visible, wires the footer tap, and returns true for the two
     * rows without data.
     */
    private boolean postionHandle(View v, View normal, ViewHolder holder, int position) {
        boolean ret = false;
        final int VISIBLE_GONE = 0x00000008;

        if (position == 1) {
            // Position 1 is checked first, so when the count is 3 the single data row gets the
            // only-one background rather than the bottom one it would also qualify for.
            normal.setBackgroundResource(getCount() == 3 ? R.drawable.list_item_iplike_only_one : R.drawable.list_item_iplike_bg_top);
        } else if (position == getCount() - 1) {
            normal.setBackgroundColor(0x00000FFF);
        } else if (position == getCount() - 2) {
            // getCount()-2 is the last data row, which gets the bottom background; every other
            // data row gets the middle one.
            normal.setBackgroundResource(R.drawable.list_item_iplike_bg_bottom);
        } else {
            normal.setBackgroundResource(R.drawable.list_item_iplike_bg_mid);
        }

        // Normal content is hidden on the header and the footer, so the header row shows neither
        // content nor button.
        holder.normalItemView.setVisibility(position == getCount() - 1 ? View.GONE : (position == 0 ? View.GONE : View.VISIBLE));
        // The add-category button appears only on the footer; the position != 0 test always holds
        // there because the count is at least 2.
        holder.btnNewCategory.setVisibility(position == getCount() - 1 && position != 0 ? View.VISIBLE : VISIBLE_GONE);

        // Only the footer opens the add-category screen; other rows have their click listener
        // cleared.
        if (position == getCount() - 1) {
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(mContext, BudgetManageAddNewCategoryActivity.class);
                    // mContext must be an Activity for the cast below; the request code is
                    // BudgetManageDetailActivity's own constant.
                    i.putExtra("id", _id);
                    ((Activity) mContext).startActivityForResult(i, BudgetManageDetailActivity.REQUEST_CODE);
                }
            });
        } else {
            v.setOnClickListener(null);
        }
        ret = (position == 0 || position == getCount() - 1);
        return ret;
    }

    /**
     * Holds the views of one inflated row; getView stores it as the row's tag so that a recycled
     * row's pager can be found again.
     */
    static class ViewHolder {
        TextView label;
        View btnDelete;
        TextView budget;
        TextView balance;
        View btnNewCategory;
        
        View btnRecomm;
        
        EditText editText;
        View normalItemView;
        View moneyEditorLayout;
        ImageButton btnEraseAll;
        TextView moneySimbol;
        private BudgetDetailViewPager mViewPager;
        
        /**
         * Arrow icon next to the recommendation button; it is also stored as the pager's tag so
         * the manager can switch it between left and right.
         */
        public ImageView recommImageView;
    }
    
    /**
     * Click handler for a row's delete button, bound to the data index given at construction.
     */
    private class deleteOnClickListener implements View.OnClickListener{
        private int pos =0;
        
        public deleteOnClickListener(int pos) {
            this.pos =pos;
        }
        
        @Override
        public void onClick(View v) {
            // 在完成删除删除操作前，不允许重复删除分类
            if (!isDeleting()) // 如果当前不是处于删除状态
            {
                // 首先标记为正在删除状态
                setDeleting();
                
                if (data.size() == 0) {
                    
                    return;
                }
                final TwoPageBean bean = data.get(pos);
                
                // If the photo lookup throws, both lists stay null; if only the bill lookup
                // throws, the photo list is still used. With both null the click falls through to
                // the direct-delete branch.
                List<MyPhotoBean> tempPhotoList = null;
                List<BillDetailBean> tempBillList = null;
                try {
                    tempPhotoList = bean.getMyPhotoBeanList(); // 随手拍
                    tempBillList = bean.getBillDetailBeanList(); // 详细账目
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                final List<MyPhotoBean> myPhotoBeanList = tempPhotoList;
                final List<BillDetailBean> billDetailBeanList = tempBillList;
                
                // A category that still has bill entries is never deleted; this dialog only
                // informs the user, and its button does nothing.
                if (null != billDetailBeanList && billDetailBeanList.size() != 0) { // 详细记账对话框
                    AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("请确认").setMessage("此分类您已记账无法删除！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // nop
                                }
                            }).create();
                    dialog.show();
                } else if (null != myPhotoBeanList && myPhotoBeanList.size() != 0) { // 如果我的账本(随手拍)不为空
                        // With photos but no bills, deletion waits for the user to confirm;
                        // cancelling leaves the database and the list unchanged.
                        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("请确认").setMessage("删除此分类预算则会将分类下的随手拍一起删除，确定要删除吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) { // 第一，删除分类下的随手拍
                                        // Photos are deleted one by one before the category; a
                                        // photo that fails is logged and the loop moves on to the
                                        // next.
                                        for (int i = 0; i < myPhotoBeanList.size(); i++) {
                                            try {
                                                myPhotoBeanList.get(i).delete(helper.getMyPhotoDao(), helper);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // 第二，删除分类
                                        try {
                                            bean.delete(helper.getTwoPageDao(), helper); // 第二层的item
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        // 第三，更新列表
                                        data.remove(deleteOnClickListener.this.pos);

                                        notifyDataSetChanged();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                            }
                        }).create();
                        dialog.show();
                }else{
                    // With neither bills nor photos the category is deleted at once, and the row
                    // leaves the list only if the database delete did not throw.
                    try {
                       
                        bean.delete(helper.getTwoPageDao(), helper); // 第二层的item
                        data.remove(pos);
                        notifyDataSetChanged();
                        
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    
                }
                
                // Posted after every branch, including while a dialog is still open, so the
                // deleting flag clears 500 ms after the click rather than when the dialog closes.
                mHandler.sendEmptyMessageDelayed(HANDLER_DELETEDONE, HANDLER_DELETE_DELAYED); // 延迟的
            }
        }
    }

    /**
     * Checks amounts typed into a row's money field and stores legal ones in the bean's tempInt,
     * where -1 marks an empty field.
     */
    private class ThisTextWatcher implements TextWatcher {
        private static final int COLOR_TEXT = 0xffb2a383;
        private static final int COLOR_HINT = 0xffd5d5d5;

        private EditText ed = null;
        private TwoPageBean bean = null;
        private ImageButton btnEraseAll;
        private TextView moneySimbol;
        private int pos = 0;
        private View view = null;
        
        
        public ThisTextWatcher(int pos, EditText ed, TextView moneySimbol, ImageButton btnEraseAll, TwoPageBean bean, View view) {
            this.view = view;
            this.pos = pos;
            this.ed = ed;
            this.bean = bean;
            this.moneySimbol = moneySimbol;
            this.btnEraseAll = btnEraseAll;

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            System.out.println("["+pos+"-view:"+view+"/ed: "+ed+"/bean: "+bean+"/this : "+this+"]");
            String moneyStr = s.toString();
            // An empty field clears both the pending amount and the illegal flag, so this row no
            // longer shrinks the other rows' caps.
            if (null == moneyStr || moneyStr.equals("")) {
                btnEraseAll.setVisibility(View.GONE);
                moneySimbol.setTextColor(COLOR_HINT);
                bean.setTempInt(-1);
                setEditIllegal(false);
            } else {
                btnEraseAll.setVisibility(View.VISIBLE);
                int moneyInt = Integer.valueOf(moneyStr);
                // The cap is 1,000,000 minus the grandparent's budget, reduced by every pending
                // edit in the other rows of this list by how far it exceeds its
                // saved budget. Example: grandparent 200,000, another row budget 10,000 with
                // pending 30,000 gives 800,000 - 20,000 = 780,000.
                int maxValue = 1000000 - bean.getParent().getParent().getBudget();
                // The loop variable shadows the bean field, so ThisTextWatcher.this.bean is needed
                // to skip the row being edited.
                for(TwoPageBean bean: data){
                    if(bean != ThisTextWatcher.this.bean && bean.getTempInt()>0){
                        maxValue -= bean.getTempInt()-bean.getBudget();
                    }
                }
                
                // Over the cap, the flag is raised while tempInt keeps its previous value and the
                // symbol keeps its current color.
                if(moneyInt>maxValue){
                    setEditIllegal(true);
                }else{
                    setEditIllegal(false);
                    bean.setTempInt(moneyInt);
                    moneySimbol.setTextColor(COLOR_TEXT);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Forwards a tap on the currency symbol to the row's amount field.
     */
    private class MoneySimbolOnClick implements View.OnClickListener {
        private ViewHolder holder;

        public MoneySimbolOnClick(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            holder.editText.performClick();
        }

    }

    private class EraseAllOnClickListener implements View.OnClickListener {
        private ViewHolder holder;

        public EraseAllOnClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Clearing the field runs the watcher's empty-text branch: the erase button is hidden,
            // tempInt is set to -1 and the illegal flag is cleared.
            holder.editText.setText("");
        }

    }

    /**
     * Hides the soft keyboard when the editor reports IME_ACTION_UNSPECIFIED; the holder argument
     * is not kept.
     */
    private class MoneyEditActionListener implements TextView.OnEditorActionListener {

        public MoneyEditActionListener(ViewHolder holder) {
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                default:
                    break;
            }
            // Returning true consumes every editor action, including the ones that only reach the
            // default branch.
            return true;
        }
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    /**
     * After the redraw, remove mode shows delete buttons, hides recommendation buttons and skips
     * recommendation setup on every row.
     */
    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
        notifyDataSetChanged();
    }
    
    /**
     * When disable is true, collapses the open pager and hides every registered one; otherwise
     * makes all registered pagers visible again without expanding any.
     */
    private void handleEventOnRecommedViews(boolean disable) {
        if (disable) {
            mRecommendManger.hideAll();
        }else{
            mRecommendManger.unHideAll();
        }
    }
    
    /**
     * Keeps the registered recommendation pagers and the one currently expanded, so that show can
     * collapse the previous pager before opening a new one.
     */
    public static class RecommendListManager{
        private LinkedList<BudgetDetailViewPager> list;

        private BudgetDetailViewPager curShowPager;
        
        /**
         * Set by show, so that the next onPageSelected call returns early and clears it instead of
         * running the toggle logic.
         */
        boolean isfromClick;

        public RecommendListManager() {
            list = new LinkedList<BudgetDetailViewPager>();
        }
        
        public void add(final BudgetDetailViewPager b) {  
            list.add(b);
            b.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                
                @Override
                public void onPageSelected(int position) {
                    if(isfromClick) {
                        isfromClick = false;
                        return;
                    }
                    
                    // 当position==0时，表示显示的是第1个（非循环）
                    Log.e(TAG, "b is " + b.hashCode());
                    // Page 0 counts as expanded: reaching it collapses the current pager and makes
                    // this one current with the right arrow. Any other page marks this pager
                    // closed with the left arrow and leaves curShowPager unchanged.
                    if (isViewPagerShowing(b)) {
                        hideCurShowPager();
                        setCurShowPager(b);
                        ((ImageView) b.getTag()).setImageResource(R.drawable.cheap_recomm_right);
                        b.setShown(true);
                    } else {
                        ((ImageView) b.getTag()).setImageResource(R.drawable.cheap_recomm_left);
                        b.setShown(false);
                    }
                }
                
                private boolean isViewPagerShowing(BudgetDetailViewPager pager) {
                    return pager.getCurrentItem()==0;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    
                }
            });
        }

        /**
         * Collapses the current pager first so its arrow is reset before all pagers are hidden;
         * curShowPager itself is kept.
         */
        public void hideAll() {
            hideCurShowPager();
            setAllVisibility(View.GONE);
        }

        public void unHideAll() {
            setAllVisibility(View.VISIBLE);
        }

        /**
         * The previous pager is collapsed and its arrow reset before curShowPager is replaced; in
         * the other order, hideCurShowPager would act on the new pager.
         */
        public void show(BudgetDetailViewPager viewPager) {
            isfromClick = true;
            hideCurShowPager();
            
            setCurShowPager(viewPager);
            getCurShowPager().show();
            showArrow();
        }

        public boolean isShown(BudgetDetailViewPager viewPager) {
            // Delegates to the pager's own isShown; the button click uses the result to choose
            // between hide and show.
            return viewPager.isShown();
        }

        /**
         * Ignores its argument: it hides and then clears curShowPager, whichever pager that is.
         */
        public void hide(BudgetDetailViewPager viewPager) {
            getCurShowPager().hide();
            setCurShowPager(null);
        }

        private void setAllVisibility(int v) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setVisibility(v);
            }
        }

        /**
         * Does nothing when no pager is current; otherwise it collapses the pager and resets its
         * arrow but keeps it as curShowPager.
         */
        final void hideCurShowPager() {
            if (null != getCurShowPager()) {
                getCurShowPager().hide();
                hideArrow();
            }
        }

        /**
         * Both arrow helpers need a non-null curShowPager whose tag is the ImageView set in
         * inflateWithData.
         */
        private void hideArrow() {
            ((ImageView) getCurShowPager().getTag()).setImageResource(R.drawable.cheap_recomm_left);
        }

        private void showArrow() {
            ((ImageView) getCurShowPager().getTag()).setImageResource(R.drawable.cheap_recomm_right);
        }
        
        public BudgetDetailViewPager getCurShowPager() {
            return curShowPager;
        }

        public void setCurShowPager(BudgetDetailViewPager curShowPager) {
            this.curShowPager = curShowPager;
        }

    }
    
    public boolean isEditIllegal() {
        return editIllegal;
    }

    /**
     * Written by ThisTextWatcher on every change to the amount field, so it reflects the most
     * recently edited row only.
     */
    public void setEditIllegal(boolean editIllegal) {
        this.editIllegal = editIllegal;
    }
    
    /**
     * Bound to the Looper of the thread that creates the adapter; its only task is to clear the
     * deleting flag once HANDLER_DELETE_DELAYED has passed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_DELETEDONE:
                    setDeleteDone();
                    break;
            }
        };
    };
    
    private void setDeleting() {
        setDeleting(true);
    }

    private void setDeleteDone() {
        setDeleting(false);
    }
    
    public boolean isDeleting() {
        return deleting;
    }

    /**
     * Public, so callers can also reset the flag directly; setDeleting() and setDeleteDone() wrap
     * it for the click path and the Handler.
     */
    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }
    
}
