/*
 * Parses paged JSON lists of design cases into DesignCaseListItemBean items. One adapter shows
 * them and can switch between an image layout and a text layout. parseJson fills the inherited
 * list and advances the page after each non-empty response, and the adapter reads that list by
 * position. Tapping a row opens DesignDetailsActivity with the ids of every loaded case and the
 * tapped position.
 */
package com.elladex.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.imageloader.core.ImageLoader;
import com.elladex.Images.SimpleImageLoaderOptions;
import com.elladex.R;
import com.elladex.activity.DesignDetailsActivity;
import com.elladex.db.bean.DesignCaseListItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignCaseModelList extends
		AbstractModelList<DesignCaseListItemBean> {

	private Context mContext = null;
	/**
	 * Built when the object is created, so getModesAdapter and clear() can use it right away.
	 */
	private DesignModesAdapter modesAdapter = new DesignModesAdapter();

	public DesignCaseModelList(Context context, int pageSize) {
		super(pageSize);
		this.mContext = context;
	}

	public DesignCaseModelList(Context context) {
		// 5 is the same page size the base class uses by default.
		this(context, 5);
	}

	@Override
	public void clear() {
		super.clear();
		getModesAdapter().notifyDataSetChanged();
	}

	@Override
	protected boolean parseJson(String json) throws JSONException {
		if (json == null || "".equals(json)) {
			return false;
		}
		JSONObject jsonObj = new JSONObject(json);
		setMaxPageCount( jsonObj.getInt("count"));
		JSONArray jsonArr = jsonObj.getJSONArray("data");
		if (jsonArr.length() == 0) {
			if (isRefresh())
				clear();
			return false;
		}
		if (isRefresh())
			refresh();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject obj = jsonArr.getJSONObject(i);
			DesignCaseListItemBean mode = new DesignCaseListItemBean();
			mode.setAddtime(obj.getInt("addtime"));
			mode.setId(obj.getInt("id"));
			mode.setCity_name(obj.getString("city_name"));
			mode.setHouse(obj.getString("house"));
			mode.setPic(obj.getString("pic"));
			mode.setOpic(obj.getString("opic"));
			mode.setStyle(obj.getString("style"));
			mode.setSubject(obj.getString("subject"));
			mode.setRoom(obj.getString("room"));
			addLast(mode);
		}
		// Only a non-empty page advances the counter.
		pageIncrease();
		return true;
	}

	/**
	 * Switches every row to the text layout; notifyDataSetChanged redraws the visible rows with
	 * it.
	 */
	public void showWithText() {
		modesAdapter.setShowBigTitle(true);
		modesAdapter.notifyDataSetChanged();
	}

	public void showWithImages() {
		modesAdapter.setShowBigTitle(false);
		modesAdapter.notifyDataSetChanged();
	}

	private class DesignModesAdapter extends ModesAdapter {
		private boolean showBigTitle = false;

		public boolean isShowBigTitle() {
			return showBigTitle;
		}

		public void setShowBigTitle(boolean showBigTitle) {
			this.showBigTitle = showBigTitle;
		}

		@Override
		public int getCount() {
			return size();
		}

		@Override
		public Object getItem(int pos) {
			return DesignCaseModelList.this.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuse here checks only for null, which works because every inflated row is tagged
			// with its holder below.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_design_case_list, null);
				holder.textLayout = convertView.findViewById(R.id.textLayout);
				holder.imgsLayout = convertView.findViewById(R.id.imagesLayout);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.imgDesignPic);
				holder.title = (TextView) convertView
						.findViewById(R.id.txtDesignTitle);
				holder.bigTitle = (TextView) convertView
						.findViewById(R.id.txtDesignBigTitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DesignCaseListItemBean mode = (DesignCaseListItemBean) getItem(pos);


			ImageLoader.getInstance().displayImage(mode.getPic(), holder.pic,
					SimpleImageLoaderOptions
							.getOptions(R.drawable.design_opic_bitmap_default));
			holder.title.setText(mode.getSubject());
			holder.bigTitle.setText(mode.getSubject());
			// Exactly one of the two layouts is visible, depending on showBigTitle.
			holder.imgsLayout.setVisibility(isShowBigTitle() ? View.GONE
					: View.VISIBLE);
			holder.textLayout.setVisibility(isShowBigTitle() ? View.VISIBLE
					: View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, DesignDetailsActivity.class);
					// The id array is rebuilt from the whole list when the row is tapped, so pos
					// indexes into it directly.
					intent.putExtra("design_case_ids",
							getIntArrayByModelId());
					intent.putExtra("design_case_list_selection_pos", pos);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}
	}

	public ModesAdapter getModesAdapter() {
		return modesAdapter;
	}

	/**
	 * Ids follow list order, so entry i belongs to the item at position i; an empty list gives an
	 * empty array.
	 */
	public int[] getIntArrayByModelId() {
		int id[] = new int[size()];
		for (int i = 0; i < id.length; i++) {
			id[i] = get(i).getId();
		}
		return id;
	}

	private class ViewHolder {
		ImageView pic;
		TextView title, bigTitle;
		View imgsLayout, textLayout;
	}
}
