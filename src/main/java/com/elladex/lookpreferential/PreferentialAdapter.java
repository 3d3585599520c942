/*
 * Feeds a list view with offer cards built from a list of ZhaoYouHuiRecomBean, each card showing
 * an image, a title and a detail button. getView recycles rows through a ViewHolder kept in the
 * view's tag, colours each row from a seven-colour cycle chosen by position, and loads the focus
 * image through one shared AsyncLoadingImageTask. The button opens ZhaoYouHuiDetailActivity with
 * the offer's id. The list given to the constructor is held by reference and may be null, which
 * counts as empty.
 */
package com.elladex.lookpreferential;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;

import java.util.List;

public class PreferentialAdapter extends BaseAdapter {
    private Context mContext;
    private List<ZhaoYouHuiRecomBean> zhaoYouHuiDetailBeans = null;
    private int colorCount = 0;
    /**
     * Resource ids of the seven row colours; position % 7 picks one, so rows 0 and 7 share the
     * first colour.
     */
    private int[] mBgColor;
    /**
     * One loader instance is reused for every row's image.
     */
    private AsyncLoadingImageTask loadingImage;
    
    public PreferentialAdapter(Context context,List<ZhaoYouHuiRecomBean> zhaoYouHuiDeatilBeans){
        mContext = context;
        zhaoYouHuiDetailBeans=zhaoYouHuiDeatilBeans;
        mBgColor = new int[] {
                R.color.color_listitem1,R.color.color_listitem2,R.color.color_listitem3,R.color.color_listitem4,
                R.color.color_listitem5,R.color.color_listitem6,R.color.color_listitem7
        } ;
        loadingImage = new  AsyncLoadingImageTask(); 
    }
    
    @Override
    public int getCount() {
        // A null list reports zero rows.
        return zhaoYouHuiDetailBeans == null ? 0 : zhaoYouHuiDetailBeans.size();
    }

    @Override
    public ZhaoYouHuiRecomBean getItem(int position) {
        // Returns null for a null or empty list, or for a position outside 0..size-1, instead of
        // throwing.
        return zhaoYouHuiDetailBeans != null && zhaoYouHuiDetailBeans.size() >0 && position >= 0 && position < zhaoYouHuiDetailBeans.size() ? zhaoYouHuiDetailBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // A new row inflates the layout and caches its child views in a holder; a recycled row
        // reuses the holder from its tag, so each value set below has to be set again for every
        // position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lookpreferential_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.content_img);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.title_tv);
            holder.detailBtn = (Button) convertView.findViewById(R.id.detail_btn);
            holder.detailLinear = (LinearLayout) convertView.findViewById(R.id.detail_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Example: position 9 gives 9 % 7 = 2, so the third colour is used for both the panel
        // background and the button text.
        colorCount = position%7;
        holder.detailLinear.setBackgroundColor(mContext.getResources().getColor(mBgColor[colorCount]));
        holder.detailBtn.setTextColor(mContext.getResources().getColor(mBgColor[colorCount]));
        if(position%7 == 0){
            colorCount = 0;
        }
        
        final ZhaoYouHuiRecomBean mZhaoYouHuiDetailBean = getItem(position);
       
        // Only a non-null item fills in the image, the title and the click listener.
        if(mZhaoYouHuiDetailBean != null) {
            String path = mZhaoYouHuiDetailBean.focus_src;
            loadingImage.execute(holder.icon, path,R.drawable.design_grid_bitmap_default);
            
            String title = mZhaoYouHuiDetailBean.title;
            holder.titleTxt.setText(title);
            
            // A new listener replaces the one from the row's previous use; it captures this row's
            // bean, so a click opens the item the row now shows.
            holder.detailBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    Intent intent = new Intent(mContext,ZhaoYouHuiDetailActivity.class);
                    // Only the offer id is passed, under the key "id".
                    intent.putExtra("id",mZhaoYouHuiDetailBean.id);
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }
    
    /**
     * Holds the row's child views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView icon;
        TextView titleTxt;
        LinearLayout detailLinear;
        Button detailBtn;
    }

}
