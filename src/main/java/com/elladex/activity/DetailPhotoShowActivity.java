/*
 * Shows a list of image URLs full screen in a horizontal Gallery, opening at the tapped index. The
 * list and index come from the launching intent, the list inside a bundle extra; onCreate reads
 * them before calling initView and then initData, which needs both the views and the list. Each
 * gallery cell is an ImageView loaded through the shared image loader with a stub picture, disc
 * caching and the memory-saving decode options from getOptions.
 */
package com.elladex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.iss.imageloader.core.DisplayImageOptions;
import com.iss.imageloader.core.ImageLoader;
import com.lanbelia.view.TitleLayout;
import com.elladex.R;

import java.util.ArrayList;

/**
 * 预算详情界面(点击装修展示图片的Item 弹出的，为大图全屏显示activity)
 * 
 *
 */
public class DetailPhotoShowActivity extends Activity {

	// 标题栏
	private TitleLayout						titleLayout			= null;
	// 展示图片的流水灯
	private Gallery							gallery				= null;
	// 当前获取的是第几张图片
	private int								index				= 0;
	// 需要展示的图片
	private ArrayList<String> 				address 			= new ArrayList<String>();

	
	// 程序上下文
	private Context mContext;
	/**
	 * Attribute list holding the gallery item background, passed to obtainStyledAttributes in the
	 * adapter constructor.
	 */
	public static final int[] Gallery1 = { android.R.attr.galleryItemBackground };

	
	// 该方法创建时候就调用
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_big_photo);
		// The launching intent must carry this bundle, or the getSerializable call is made on
		// null; the list must be an ArrayList of URL strings.
		address 				= (ArrayList<String>) getIntent().getBundleExtra("BILL_DETAIL_BEAN_BUNDLE").getSerializable("DETAIL_IMAGE_LIST");
		index 					= getIntent().getIntExtra("DETAIL_IMAGE_ITEM_INDEX", 0);
		// 初始化控件
		initView();
		// 初始化数据
		initData();
	}
	// 初始化控件
	protected void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		gallery 	= (Gallery) findViewById(R.id.gallery);
	}
	// 初始化数据
	protected void initData() {
		titleLayout.setTitleName("装修展示");                                          //标题栏标题
		titleLayout.setBackListener(new View.OnClickListener() {                        	 //返回事件处理
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		gallery.setAdapter(new GalleryAdapter(this));

		// With 5 images an index of 5 is ignored and the gallery stays at its first item.
		if (index < address.size()) {         //点击的图片所在位置大于图片数组的范围返回默认
			gallery.setSelection(index);
		}
	}
	
	/**
	 * 设置图片的解码参数
	 * @return
	 */
	public BitmapFactory.Options getOptions(){
		BitmapFactory.Options opt 	= new BitmapFactory.Options();
		// RGB_565 halves per-pixel memory compared with ARGB_8888 and drops alpha; purgeable,
		// shareable input lets the system reclaim decoded pixels.
		opt.inPreferredConfig		= Bitmap.Config.RGB_565;
		opt.inPurgeable 			= true;
		opt.inInputShareable		= true;
		return opt;
	}
	
	private class GalleryAdapter extends BaseAdapter {

		// 构造函数
		public GalleryAdapter(Context context) {
			
			// 初始化程序上下文
			mContext = context;
			// TypedArray是一个数组容器,用于存放属性的id值
			TypedArray a = obtainStyledAttributes(Gallery1);
			a.recycle();
		}

		// 获取图片的总数
		public int getCount() {
			// One cell per URL.
			return address.size();
		}

		// 获取当前对象
		public Object getItem(int position) {
			return null;
		}

		// 获取当前的ID
		public long getItemId(int position) {
			return 0;
		}

		// 获取视图 pos索引
		public View getView(int pos, View convertView, ViewGroup parent) {

			// A recycled cell is reused as is; a new one is sized to fill the gallery in both
			// directions.
			if (convertView == null) {
				convertView = new ImageView(mContext);
				Gallery.LayoutParams params = new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				convertView.setLayoutParams(params);
			} 

			// Options are rebuilt on every call, each time with a fresh getOptions result.
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showStubImage(R.drawable.budget_detai_image);
			builder.cacheOnDisc();
			builder.decodingOptions(getOptions());
			DisplayImageOptions opt = builder.build();
			// The loader shows budget_detai_image until the image from the URL or its disc cache
			// is ready.
			ImageLoader.getInstance().displayImage(address.get(pos), (ImageView)convertView,opt);
			((ImageView) convertView).setPadding(20, 10, 20, 10);
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_CENTER);
			return convertView;
		}

	}

	
}
