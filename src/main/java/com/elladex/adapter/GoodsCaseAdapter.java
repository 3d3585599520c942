/*
 * Lists goods, each with an image, a title, a colored and enlarged current price, a struck-through
 * market price and a discount. The rows show the list in reverse order, so position 0 binds the
 * last element. A single AsyncLoadingImageTask, created in the constructor, is shared by all rows:
 * each bound row calls execute on that same instance with its ImageView, path and default
 * drawable. Price text uses Spannable styling, with colorChange applied to the current price and
 * to the discount.
 */
package com.elladex.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.elladex.R;
import com.elladex.db.bean.GoodsInfo;
import com.elladex.utils.ADCustomStringUtil;

import java.util.List;

public class GoodsCaseAdapter extends BaseAdapter
{
	private final Context mContext;

	private	List<GoodsInfo.GoodsBaseInfo> juPianYiDetailBeans = null;
	/**
	 * Created once per adapter; every row's image request goes through this one instance.
	 */
	private AsyncLoadingImageTask loadingImage;
	public GoodsCaseAdapter(Context context,
			List<GoodsInfo.GoodsBaseInfo> goodsCaseBean)
	{
		mContext = context;
		juPianYiDetailBeans = goodsCaseBean;
		loadingImage = new AsyncLoadingImageTask();
	}
	
	@Override
	public int getCount()
	{
		return (null == juPianYiDetailBeans) ? 0 : juPianYiDetailBeans.size();
	}

	@Override
	public GoodsInfo.GoodsBaseInfo getItem(int position)
	{
		// Returns null for a null or empty list or for an out-of-range index; getView then leaves
		// the row's previous content in place.
		return (null != juPianYiDetailBeans && juPianYiDetailBeans.size() > 0 && position >= 0 && position < juPianYiDetailBeans.size()) ? juPianYiDetailBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ShangpingItemHolder billHolder = null;
		// A recycled view without a tag leads to a fresh inflation.
		if (null != convertView && null != convertView.getTag())
		{
			billHolder = (ShangpingItemHolder) convertView.getTag();
		}else{
			billHolder = new ShangpingItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shangping_recomm_list, null);
			billHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			billHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			billHolder.nowRice = (TextView) convertView.findViewById(R.id.now_rice);
			billHolder.marketRice = (TextView) convertView.findViewById(R.id.market_rice);
			billHolder.discount = (TextView) convertView.findViewById(R.id.discount);
			convertView.setTag(billHolder);
		}

		// Reverses the order: with 5 items, position 0 reads index 4 and position 4 reads index 0.
		GoodsInfo.GoodsBaseInfo mJuPianYiDetailBean =  getItem(getCount()-position-1);
		if (null != mJuPianYiDetailBean) {
		
		//浮动图片加载
			String path = mJuPianYiDetailBean.src;
			// Passes the item's src path and a default drawable id to the shared task.
			loadingImage.execute(billHolder.icon, path,R.drawable.design_grid_bitmap_default);
        
		float discount = mJuPianYiDetailBean.discount;
		String beantitle = mJuPianYiDetailBean.title;
		SpannableString title = new SpannableString(beantitle);
		billHolder.txtTitle.setText(title);
		
		// The formatted current price gets colorChange and 1.2 times the normal text size across
		// its whole length.
		String nowPrice = ADCustomStringUtil.convertToMoneyFormatStringFromTwoBitFloat(mJuPianYiDetailBean.nowPrice);
		SpannableString nowprice = new SpannableString(nowPrice);
		nowprice.setSpan(new ForegroundColorSpan(colorChange), 0, nowPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		nowprice.setSpan(new RelativeSizeSpan(1.2f),0 ,nowPrice.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		billHolder.nowRice.setText(nowprice);
		
		String marketPrice = ADCustomStringUtil.convertToMoneyFormatStringFromTwoBitFloat(mJuPianYiDetailBean.marketPrice);
		SpannableString marktprice = new SpannableString(marketPrice);
		// The market price is struck through across its full length to set it apart from the
		// current price.
		marktprice.setSpan(new StrikethroughSpan(), 0, marketPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		billHolder.marketRice.setText(marktprice);
		
		float mDiscount = mJuPianYiDetailBean.discount;
		// Float concatenation keeps one decimal for whole values, so 8 becomes "8.0折" and 8.5
		// becomes "8.5折".
		String strDiscount = mDiscount + "折";
		SpannableString disprice = new SpannableString(strDiscount);
		disprice.setSpan(new ForegroundColorSpan(colorChange), 0, strDiscount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		billHolder.discount.setText(disprice);	
	}
		return convertView;
	}
	/**
	 * Opaque ARGB color for the current price and discount spans.
	 */
	final static int colorChange = 0xfffd620e;

	private static class ShangpingItemHolder
	{
		public ImageView icon ;
		public TextView txtTitle ;
		public TextView nowRice ;
		public TextView marketRice ;
		public TextView discount;
	}

}
