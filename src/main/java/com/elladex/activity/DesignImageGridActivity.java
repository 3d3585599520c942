/*
 * Shows thumbnails of a design case in a three-column grid and opens the full-screen pager at a
 * tapped image, passing the matching high-resolution URLs. The lists come either from a
 * DesignDetailBean in the intent, whose pictures each give a thumbnail and a high-resolution URL,
 * or from a plain URL array used for both. When a bean is given, the title's function button
 * toggles whether it is stored in the local database and updates the heart icon; storing also
 * sends a sampling request. The stored state goes back to the caller as the "favored" result on
 * back.
 */
package com.elladex.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.PauseOnScrollListener;
import com.iss.utils.BitmapUtils;
import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.Images.SimpleImageLoaderOptions;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.db.bean.DesignDetailBean;
import com.elladex.db.bean.DesignPicsBean;
import com.elladex.service.Service;
import com.elladex.service.remote.RSTjDesignCaseKeep;

import java.sql.SQLException;
import java.util.List;

/**
 * 案例展示
 * 这里为gridView 展示所有的图片
 *
 */
public class DesignImageGridActivity extends BaseActivity {
	private static final String	TAG =	"DesignImageGridActivity";

	private GridView grid;
	
	private String[] imageUrls;
	
	/**
	 * Parallel to imageUrls: index i is the full-size version of thumbnail i, handed to the pager.
	 */
	private String[] imageUrlsHigh;
	
	private BitmapDrawable defaultBitmapDrawable;
	
	private BitmapDrawable defaultBitmapDrawableCover;
	
	/**
	 * Shared loader instance used by the adapter and by the pause-on-scroll listener.
	 */
	private ImageLoader    imageLoader = ImageLoader.getInstance();
	/**
	 * this param is use for Pause on scroll to stop loader
	 */
	protected boolean pauseOnScroll = false;
	/**
	 * this param is use for Pause on fling to stop loader
	 */
	protected boolean pauseOnFling = true;
	
	private TitleLayout titleLayout;
	
	private DesignDetailBean bean;
	
	public static final int CANCEL_FAVOR = 1;
	public static final int FAVORED = 2;
	public static final int NONE = 3;
	
	/**
	 * Request in flight for the favourite sample; while non-null it blocks new requests until a
	 * handler clears it.
	 */
	private RSTjDesignCaseKeep rsTjDesignCaseKeep;
	private static final String CAIJITAG = "design_image_list";
	
	@Override
	protected void initView() {
		grid = (GridView) findViewById(R.id.gridView);
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		titleLayout.setTitleName("案例图片列表");
		// Placeholder background for grid cells, set once when a cell is inflated.
		defaultBitmapDrawable= new BitmapDrawable(getResources(), BitmapUtils.readBitMap(this, R.drawable.design_grid_bitmap_default));
	}

	@Override
	protected void initData() {
		// Fallback thumbnails, used when no bean is passed.
		imageUrls = getIntent().getStringArrayExtra("imageUrls");
		//传DesignDetailBean
		bean = (DesignDetailBean) getIntent().getSerializableExtra("INTENT_DESIGN_DETAIL_BEAN");
		// Without a bean the grid shows the passed URLs, and the pager gets the same ones.
		if(bean!=null){
			//判断其是否已经被收藏
			setFavorIconFavored(isFavored());
			// Bean pictures replace any passed URLs; getPicsList can fail with SQLException, and
			// then no adapter is set and the grid stays empty.
			try {
				List<DesignPicsBean> pics = bean.getPicsList();
				imageUrls = new String[pics.size()];
				imageUrlsHigh = new String[pics.size()];
				for(int i=0;i<imageUrls.length;i++){
					DesignPicsBean pic = pics.get(i);
					imageUrls[i] = pic.getPic();
					imageUrlsHigh[i] = pic.getOpic();
				}
			} catch (SQLException e) {
				Log.e(TAG,"数据库操作失败",e);
				return;
			}
			grid.setAdapter(new ImageAdapter());
		}else if(imageUrls!=null){
			// No separate high-resolution set exists here, so the pager shows the thumbnail URLs.
			imageUrlsHigh = imageUrls;
			grid.setAdapter(new ImageAdapter());
		}
		 
	}

	@Override
	protected void setListener() {
		titleLayout.setBackListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
		titleLayout.setFunc1Listener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// State is read before the change so the icon flips to its opposite only when the
				// database call succeeded.
				boolean curFavorBoolean = isFavored();
				if(bean != null&&(curFavorBoolean?toCancelFavor(bean):tofavor(bean))){
					//设置图标
					setFavorIconFavored(!curFavorBoolean);
				}
			}
		});
		
		// Image loading pauses during a fling but continues during a slow scroll, per the two
		// flags above.
		grid.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling, null));
	}
	
	/**
	 * 收藏
	 */
	private boolean tofavor(DesignDetailBean bean){
		try {
			// Stores the bean through its DAO; on SQLException nothing else changes, and returning
			// false keeps the icon as it was.
			bean.cache(getHelper().getDesignDetailBeanDao() ,getHelper());
		} catch (SQLException e) {
			Log.e(TAG,"数据库添加操作失败",e);
			return false;
		}
		// fromDB is the in-memory flag isFavored reads, so it is updated only after the database
		// write succeeds.
		bean.setFromDB(true);
		showToast("收藏成功");
		postCAIJIFavored();
		return true;
	}
	
	/**
	 * 取消收藏
	 */
	private boolean toCancelFavor(DesignDetailBean bean){
		try {
			// Removes the stored bean; a failure returns false and leaves fromDB true.
			bean.removeCache(getHelper().getDesignDetailBeanDao(),getHelper());
		} catch (SQLException e) {
			Log.e(TAG,"数据库删除操作失败",e);
			return false;
		}
		bean.setFromDB(false);
		showToast("取消收藏成功");
		return true;
	}
	
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, DesignHQImagesActivity.class);
		// The pager indexes this array with the grid position, so it must line up with imageUrls.
		intent.putExtra("imageUrlsHigh", imageUrlsHigh);
		intent.putExtra("imageUrlsPos", position);
		startActivity(intent);
	}

	public class ImageAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			// Cell count follows the thumbnail array; the adapter is set only once that array is
			// non-null.
			return imageUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_design_grid, null);
				holder = new ViewHolder();
				holder.frame = (FrameLayout) view.findViewById(R.id.rootView);
				holder.image = (ImageView) view.findViewById(R.id.img);
			    // Cell side is (screen width - 8) / 3 pixels; on a 1080-pixel-wide screen that is
			    // 1072 / 3 = 357 pixels, set as both width and height so cells are square.
			    DisplayMetrics dm = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(dm);
				int scr_width = dm.widthPixels -8;
		        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.frame.getLayoutParams();
		        param.width = scr_width/3;
		        param.height = scr_width/3;
		        holder.frame.setLayoutParams(param);
				holder.imagePress = (ImageView) view.findViewById(R.id.imgPressed);
				holder.image.setBackgroundDrawable(defaultBitmapDrawable);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Loads on every bind, including recycled cells, so each cell shows the image for its
			// current position.
			imageLoader.displayImage(imageUrls[position], holder.image, SimpleImageLoaderOptions.newInstance());
			// Reattached on each bind because a recycled cell's position changes; the pressed
			// overlay, not the image, takes the click.
			holder.imagePress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startImagePagerActivity(position);
				}
			});
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			
			public ImageView imagePress;
			
			public FrameLayout frame;
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected View onAddConentView() {
		setNeedSetBaseFrameLayoutBackgroundDrawable(false);
		return inflateView(R.layout.ac_design_grid);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	
	@Override
	public void onBackPressed() {
		// The caller receives the favourite state as "favored" with RESULT_OK on every back press,
		// whether or not anything changed.
		Intent data = new Intent();
		data.putExtra("favored", isFavored());
		setResult(RESULT_OK,data);
		super.onBackPressed();
		
	}
	
	private void setFavorIconFavored(boolean isFavored){
		titleLayout.setFunc1TextOrResId(0,isFavored ? R.drawable.ic_topbar_favorite_solid_bg : R.drawable.ic_topbar_favorite_bg);
	}
	
	private boolean isFavored(){
		// False without a bean, so the plain URL mode never shows as favourited.
		return bean != null && bean.isFromDB();
	}
	
	private void postCAIJIFavored(){      
		
		// Only one sample request at a time; a favourite made while one is pending sends nothing
		// more.
		if(rsTjDesignCaseKeep == null){
			String macId = PublicUtils.getMachineCode(this);
			String x = ((AppContext)getApplication()).getCoordXString();
			String y = ((AppContext)getApplication()).getCoordYString();
			// Sends the coordinates, machine code, case uid and subject, tagged with this screen's
			// CAIJITAG.
			rsTjDesignCaseKeep = new RSTjDesignCaseKeep("jiaju_design_keep",x,y,macId,bean.getUid()+"",bean.getSubject(),CAIJITAG);
			rsTjDesignCaseKeep.setOnSuccessHandler(new Service.OnSuccessHandler() {
				@Override
				public void onSuccess(Object result) {
					System.out.println(TAG+" : "+result.toString());
					// Clearing the field on success or fault lets the next favourite report again.
					rsTjDesignCaseKeep = null;
				}
			});
			rsTjDesignCaseKeep.setOnFaultHandler(new Service.OnFaultHandler() {
				@Override
				public void onFault(Exception ex) {
					Log.e(TAG, "设计案例收藏采样接口出错", ex);     
					rsTjDesignCaseKeep = null;
				}
			});
			rsTjDesignCaseKeep.asyncExecute(this);
		}
	}  
}
