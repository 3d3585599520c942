/*
 * Shows a swipeable full-screen gallery of images loaded from file paths passed in the launching
 * intent, and reports back to the caller through a result code. onCreate reads the extras, then
 * initView binds the title bar and gallery, initData decodes each non-null path into a bitmap list
 * and selects the requested item, and setListener wires the title-bar buttons. The bitmap list is
 * shared with the inner adapter, which reads it by position, so it must be filled before the
 * adapter is set.
 */
package com.elladex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanbelia.view.TitleLayout;
import com.elladex.R;
import com.elladex.utils.ADBitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoShowActivity extends Activity {

    /**
     * Result codes sent back to the caller: the back button sets RESULT_BACK and the second title
     * function sets RESULT_RETAKE.
     */
    public static final int RESULT_BACK    = 10;
    public static final int RESULT_DELETE  = 11;
    public static final int RESULT_RETAKE  = 12;
    private TitleLayout     titleLayout    = null;
    private Gallery         gallery        = null;
    private Context         mContext;
    private List<Bitmap>    data           = null;
    public static final int Gallery1[]= new int[]{
        android.R.attr.galleryItemBackground
    };
    private int              whereFrom     = -1;
    private String[] paths;

    private int index = 0;
    
    private int sampleSize = 5;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_big_photo);
        // A value of 1 picks the first title in initData; any other value, including the
        // missing-extra default of -1, picks the second one.
        whereFrom = this.getIntent().getIntExtra("ACTIVITY_WHERE_FROM", -1);
        index = getIntent().getIntExtra("DETAIL_IMAGE_ITEM_INDEX",0);
        sampleSize = 1;
        paths = getIntent().getStringArrayExtra("imgPath");
        initView();
        initData();
        setListener();
       
    }
    
    protected void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.llTitle);
        // This listener is replaced in setListener, which runs afterwards and also sets
        // RESULT_BACK before finishing.
        titleLayout.setBackListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhotoShowActivity.this.finish();
            }
        });
        gallery = (Gallery) findViewById(R.id.gallery);
    }

    protected void initData() {
        if(whereFrom==1){
            titleLayout.setTitleName("装修展示");
        }else{
            titleLayout.setTitleName("随手拍");
        }
        // Holds the decoded bitmaps in path order with null paths skipped, so a position here can
        // differ from the same position in paths.
        if (data == null) data = new ArrayList<Bitmap>();
        
        // paths comes straight from the imgPath extra and is iterated without a null check, so
        // that extra is expected to be present.
        for(String i : paths){
        	if(i != null)
        		data.add(getImageBitmap(i));
        }
        
        gallery.setAdapter(new GalleryAdapter(this));
        
        // Only an index below paths.length is applied, shifted past skipped null paths; otherwise
        // the gallery keeps its default first selection.
        if(index < paths.length) {
        	// Counts the non-null paths before index to map it into data; for example, paths {a,
        	// null, c} with index 2 gives sel 1, the bitmap decoded from c.
        	int sel = 0;
        	for (int k = 0; k < index; k++) {
        		if (paths[k] != null) sel++;
        	}
        	if (sel < data.size())
        		gallery.setSelection(sel);
        }
    }

    private Bitmap getImageBitmap(String imgPath) {
    	return ADBitmapUtils.createBitmapFromFile(this, imgPath);
    }

    protected void setListener() {
        titleLayout.setBackListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_BACK);
                PhotoShowActivity.this.finish();
            }
        });
        titleLayout.setFunc1Listener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        titleLayout.setFunc2Listener(new View.OnClickListener() {
            public void onClick(View v) {
                PhotoShowActivity.this.setResult(RESULT_RETAKE);
                PhotoShowActivity.this.finish();
            }
        });
    }

    private class GalleryAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        public GalleryAdapter(Context c) {
            // Overwrites the activity's mContext, which getView later uses to inflate item
            // layouts.
            mContext = c;
            TypedArray a = obtainStyledAttributes(Gallery1);
            // Resource id of the theme's gallery item background, or 0 when the theme does not
            // define it.
            mGalleryItemBackground = a.getResourceId(0, 0);
            a.recycle();
        }
        public int getCount() {
            return data.size();
        }
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return 0;
        }
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // A new item view is inflated and tagged with its holder only when the gallery passes
            // no recycled view; recycled views reuse the cached ImageView.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.photo_show, null);
                vh.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.img.setImageBitmap(data.get(pos));
            return convertView;
        }
    }
    /**
     * Caches the item ImageView on each inflated view so recycled views skip findViewById.
     */
    static class ViewHolder {
        ImageView img;
    }
}
