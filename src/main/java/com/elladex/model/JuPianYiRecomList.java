/*
 * Parses paged JSON of discounted goods into JuPianYiRecomBean items and shows them in a ListView
 * through an inner adapter whose first row is an auto-scrolling advertisement pager and whose
 * other rows are product cards. parseJson appends each page's items and stores the server's page
 * numbers in the SimplePageCounter, which isMax and getNextPage read to drive further loads. The
 * adapter creates the pager only when row 0 is first shown, so onResume and onPause do nothing
 * until then.
 */
package com.elladex.model;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.lrucache.AsyncLoadingImageTask;
import com.iss.utils.BitmapUtils;
import com.elladex.R;
import com.elladex.db.bean.JuPianYiRecomBean;
import com.elladex.service.remote.RSJuPianYiList;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.view.AdvertisementViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JuPianYiRecomList extends AbstractModelList<JuPianYiRecomBean> {
	
	private SimplePageCounter simplePageCounter=new SimplePageCounter();
	private ModesAdapter modesAdapter = new JuPianYiAdapter();
	/**
	 * Badge drawables indexed by product type: 0 for BAO_KUAN rows, 1 for MIAO_SHA rows; null if
	 * the protected constructor was used.
	 */
	private BitmapDrawable[] corners=null;
	private Context mContext=null;

	protected JuPianYiRecomList(int pageSize) {
		super(pageSize);
	}

	/**
	 * The Context is needed both to decode the badges here and for the adapter to inflate row
	 * layouts; the protected constructor leaves both unset.
	 */
	public JuPianYiRecomList(Context context) {
		this(-2);
		mContext=context;
		initCornerDrawables();
	}

	/**
	 * 右上角标签图drawable
	 */
	private void initCornerDrawables() {
		corners = new BitmapDrawable[2];
		corners[0] = new BitmapDrawable(BitmapUtils.readBitMap(mContext,R.drawable.icon_baokuan_corner));
		corners[1] = new BitmapDrawable(BitmapUtils.readBitMap(mContext,R.drawable.icon_miaosha_corner));
	}

	@Override
	public void clear() {
		super.clear();
		getModesAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void setRefresh(){
		super.setRefresh(true);
		resetPageCounter();
	}

	@Override
	protected boolean parseJson(String json) throws JSONException {
		if (json!=null&&!json.equals("")) {
			if (isRefresh()) {
				this.refresh();
			}
			JSONObject jsonData = new JSONObject(json);
			int curpage=jsonData.getInt("curPage");
			int totalpage=jsonData.getInt("totalPage");
			// Stored before the list is checked, so even an empty page updates the counter; e.g.
			// curPage 2 of totalPage 5 gives getNextPage 3 and isMax false.
			setCurrentPage(curpage);
			setTotalPage(totalpage);
			JSONArray jsonList = jsonData.getJSONArray("list");
			if (jsonList.length() != 0) {
				for (int i = 0; i < jsonList.length(); i++) {
					JSONObject obj = jsonList.getJSONObject(i);
					JuPianYiRecomBean bean = new JuPianYiRecomBean();
					int id = obj.getInt("id");
					float nowPrice = Float.valueOf(obj.getString("nowPrice"));
					float markePrice = Float.valueOf(obj.getString("markePrice"));
					float discount = Float.valueOf(obj.getString("discount"));

					int source_goods_id = obj.getInt("source_goods_id");
					int goods_id = obj.getInt("goods_id");
					int type = obj.getInt("type");
					int status = obj.getInt("status");
					String unit = obj.getString("unit");
					String title = obj.getString("title");
					String src = obj.getString("src");
					String url = obj.getString("url");

					bean.setId(id);
					bean.setNowPrice(nowPrice);
					bean.setMarketPrice(markePrice);
					bean.setDiscount(discount);
					bean.setSource_goods_id(source_goods_id);
					bean.setGoods_id(goods_id);
					bean.setType(type);
					bean.setStatus(status);
					bean.setUnit(unit);
					bean.setSrc(src);
					bean.setTitle(title);
					bean.setUrl(url);
					addLast(bean);
				}
				return true;
			}else {
				clear();
				return false;
			}
		}else {
			clear();
			return false;
		}

	}

	public ModesAdapter getModesAdapter() {
		return modesAdapter;
	}
	@Override
	public boolean isMax() {
		return getSimplePageCounter().isMax();
	}
	public SimplePageCounter getSimplePageCounter() {
		return simplePageCounter;
	}
	
	//---服务于ListView分页的计数器
	private class SimplePageCounter {
		private int currentPage;
		private int totalPage = -1;

		public boolean isMax() {
			return getCurrentPage()==getTotalPage();
		}

		public void reset() {
			currentPage = 0;
			totalPage = -1;
		}

		public int getTotalPage() {
			return totalPage;
		}

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage=currentPage;
		}

	}
	public int getCurrentPage() {
		return simplePageCounter.getCurrentPage();
	}
	public int getNextPage() {
		return simplePageCounter.getCurrentPage()+1;
	}
	public void setTotalPage(int totalPage) {
		simplePageCounter.setTotalPage(totalPage);
	}
	public void setCurrentPage(int currentPage) {
		simplePageCounter.setCurrentPage(currentPage);
	}
	
	@Override
	protected void resetPageCounter() {
		simplePageCounter.reset();
	}
	
	private View mAdverView;
	private AdvertisementViewPager mViewPager;
	
	/**
	 * mViewPager is only set once getView has built row 0, so before that there is nothing to
	 * scroll.
	 */
	public void onResume(){
		if(adverReady()){
			startAdverAutoScroll();
		}
	}
	
	public void onPause(){
		if(adverReady()){
			pauseAdverAutoScroll();
		}
	}
	
	private void pauseAdverAutoScroll() {
		mViewPager.pauseAutoScroll();
	}

	private void startAdverAutoScroll() {
		mViewPager.startAutoScroll();
	}

	private boolean adverReady(){
		return mViewPager!=null;
	}
	
	private static class ViewHolder{
		ImageView icon;
		ImageView imgCorner;
		TextView txtTitle;
		TextView txtDiscount;
		TextView txtNowPrice;
		TextView txtMarktPrice;
	}
	
	/**
	 * 菊盘易适配器
	 *
	 */
	private class JuPianYiAdapter extends ModesAdapter {
		private static final int ADVERTISING_HEIGHT = 100;
		/**
		 * Fixed pool of row views reused by position modulo its length; the ListView's convertView
		 * is ignored.
		 */
		private View[] useViews = new View[15];
	    private AsyncLoadingImageTask loadingImage = new AsyncLoadingImageTask();
		@Override
		public int getCount() {
			// One extra row for the advertisement header at position 0, so product i appears at
			// position i+1 and is read back with get(pos-1).
			return size()+1;
		}

		@Override
		public Object getItem(int pos) {
			return get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup container) {
			View view;
			// The header is inflated once and the same view is returned on every later call;
			// scrolling starts as soon as it is created.
			if (pos==0) {
				if (mAdverView==null) {
					mAdverView = LayoutInflater.from(mContext).inflate(R.layout.item_jupianyi_adver, null);
					mViewPager = (AdvertisementViewPager)mAdverView.findViewById(R.id.adverViewPager);
					mViewPager.set(ADVERTISING_HEIGHT);
					startAdverAutoScroll();
				}
				view=mAdverView;
			} else {
				// e.g. position 1 maps to slot 0 and position 16 to slot 0 again ((16-1) % 15), so
				// those two rows share one view.
				int index = (pos-1) % useViews.length;
				// --在View的数组中获得View
				if (null == useViews[index]) {
					useViews[index] = createNewConvertView();
				}
				view = useViews[index];
				ViewHolder holder = (ViewHolder) view.getTag();
				JuPianYiRecomBean bean = (JuPianYiRecomBean) getItem(pos-1);
		    	String imgUrl = bean.getSrc();
		    	loadingImage.execute(holder.icon, imgUrl, R.drawable.design_opic_bitmap_default);
		    	String beantitle = bean.getTitle();
		    	float discount = bean.getDiscount();
		    	
		    	//--设置商品标题
		    	holder.txtTitle.setText(beantitle);
		    	
		    	//--初始化折扣显示
		    	float floatmarketPrice = bean.getMarketPrice();
		    	float floatnowPrice = bean.getNowPrice();
		    	String marketPrice = ADCustomStringUtil.convertToMoneyFormatStringFromTwoBitFloat(floatmarketPrice);
		    	String nowPrice= ADCustomStringUtil.convertToMoneyFormatStringFromTwoBitFloat(floatnowPrice);
		    	// The discount float is followed by the unit character, e.g. 8.5f becomes "8.5折".
		    	String discountPrice = discount+"折";
		    	
		    	// Current price and discount share one foreground colour, the price also drawn at
		    	// 1.2 times size; the market price is struck through as the old price.
		    	SpannableString nowprice = new SpannableString(nowPrice);
		    	nowprice.setSpan(new ForegroundColorSpan(0xFFFD620E), 0, nowPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	nowprice.setSpan(new RelativeSizeSpan(1.2f), 0, nowPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	SpannableString disprice = new SpannableString(discountPrice);
		    	disprice.setSpan(new ForegroundColorSpan(0xFFFD620E), 0, discountPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		    	SpannableString marktprice = new SpannableString(marketPrice);
		    	marktprice.setSpan(new StrikethroughSpan(), 0, marketPrice.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	
		    	//--设置折扣信息
		    	holder.txtNowPrice.setText(nowprice);
		    	holder.txtDiscount.setText(disprice);
		    	holder.txtMarktPrice.setText(marktprice);
		    	
		    	//--设置标签
				int type = bean.getType();
				// Every branch sets visibility because pooled views keep the previous row's badge;
				// unmatched types use INVISIBLE, which keeps the badge's layout space.
				if (type == RSJuPianYiList.JuPianYiType.BAO_KUAN.value()) {
					// 爆款
					holder.imgCorner.setVisibility(View.VISIBLE);
					holder.imgCorner.setImageDrawable(corners[0]);
				} else if (type == RSJuPianYiList.JuPianYiType.MIAO_SHA.value()) {
					// 秒杀
					holder.imgCorner.setVisibility(View.VISIBLE);
					holder.imgCorner.setImageDrawable(corners[1]);
				} else {
					holder.imgCorner.setVisibility(View.INVISIBLE);
				}
				
				// Returning false leaves the touch unconsumed, so the ListView's own click and
				// scroll handling still receives it.
				view.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						return false;
					}
				
				});
			}
			return view;
		}
		/**
		 * 创建View
		 * @return View
		 */
		private View createNewConvertView() {
			ViewHolder holder = new ViewHolder();
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jupianyi_recomm_list, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.imgCorner = (ImageView) convertView.findViewById(R.id.imgCorner);
			holder.txtNowPrice = (TextView)convertView.findViewById(R.id.txtNowPrice) ;
			holder.txtTitle = (TextView)convertView.findViewById(R.id.txtTitle) ;
			holder.txtDiscount = (TextView)convertView.findViewById(R.id.txtDiscount) ;
			holder.txtMarktPrice =(TextView)convertView.findViewById(R.id.txtMarktPrice) ;
			convertView.setTag(holder);
			return convertView;
		}

		
	}

}
