/*
 * Shows a swipeable gallery of design cases whose ids and starting position come from the
 * launching intent, loading each case's details only when it is first selected. A selection looks
 * for the case in the local database by id and, if it is not there, requests it from the network
 * and parses the JSON reply into a bean. Loaded beans are kept in an array parallel to the id
 * array, and the adapter redraws from that array. Whether a case is favored is the bean's fromDB
 * flag, which the favor button, the image grid screen's result and the database writes keep in
 * step. The task machine is registered between resume and pause, and destroy stops image loading
 * and recycles the bitmaps this screen owns.
 */
package com.elladex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.imageloader.core.ImageLoader;
import com.iss.imageloader.core.assist.FailReason;
import com.iss.imageloader.core.assist.ImageLoadingListener;
import com.iss.utils.BitmapUtils;
import com.lanbelia.utils.PublicUtils;
import com.lanbelia.view.TitleLayout;
import com.elladex.Images.SimpleImageLoaderOptions;
import com.elladex.R;
import com.elladex.app.AppContext;
import com.elladex.db.bean.DesignDetailBean;
import com.elladex.db.bean.DesignPicsBean;
import com.elladex.service.Service;
import com.elladex.service.SimpleTaskMachine;
import com.elladex.service.remote.RSDesignCaseDetail;
import com.elladex.service.remote.RSTjDesignCaseCall;
import com.elladex.service.remote.RSTjDesignCaseKeep;
import com.elladex.test.Images;
import com.elladex.utils.ADCustomStringUtil;
import com.elladex.view.AnimatedSizingGallery;
import com.elladex.view.DesignDetailScrollView;

import java.sql.SQLException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignDetailsActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {

	private static final String TAG = "DesignDetailsActivity";
	/**
	 * Passed as the last argument of the favorite sampling request, so the record names this
	 * screen as its source.
	 */
	private static final String CAIJITAG = "design_detail";

	private AnimatedSizingGallery gallery = null;
	/**
	 * Owned bitmaps keyed by an identifier; the first bitmap stored for a key is kept, and the
	 * whole map is recycled and set to null in onDestroy.
	 */
	private HashMap<String, Bitmap> bitmapRecyclePool = new HashMap<String, Bitmap>();
	/**
	 * Non-null only while a favorite sampling request is in flight; its handlers reset it so the
	 * next favor can post again.
	 */
	private RSTjDesignCaseKeep rsTjDesignCaseKeep;
	private RSTjDesignCaseCall rsTjDesignCaseCall;
	/**
	 * Six item views shared by all positions through position modulo 6, so for example positions
	 * 1, 7 and 13 all draw into the same view.
	 */
	private View[] convertViews = new View[6];

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	private static final int REQUEST_CODE = 123;

	private TextView txtIndicator = null;
	private int[] uids = null;
	/**
	 * Parallel to uids: beans[i] is the details for uids[i], or null until loaded from the
	 * database or network.
	 */
	private DesignDetailBean[] beans;

	private ImageView imgBg = null;

	private ThisAdapter adapter = new ThisAdapter();
	private TitleLayout titleLayout = null;

	private BitmapDrawable defaultMainBg;
	private BitmapDrawable defaultTitleImgBg;

	@Override
	protected View onAddConentView() {
		// This screen paints its own background through imgBg, so the base frame's default
		// background is turned off.
		setNeedSetBaseFrameLayoutBackgroundDrawable(false);
		return inflateView(R.layout.ac_design_detail);
	}

	@Override
	protected void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.llTitle);
		imgBg = (ImageView) findViewById(R.id.imgBg);

		gallery = (AnimatedSizingGallery) findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(this);
		// The intent must carry the design_case_ids extra; its length fixes the gallery's item
		// count and the size of beans.
		uids = getIntent().getIntArrayExtra("design_case_ids");
		beans = new DesignDetailBean[uids.length];
		gallery.setAdapter(adapter);

		int pos = getIntent().getIntExtra("design_case_list_selection_pos", 0);
		// Selection handling writes the indicator text, so the view is looked up before
		// setSelection runs.
		this.txtIndicator = (TextView) findViewById(R.id.txtIndicator);
		gallery.setSelection(pos);


		titleLayout.setTitleName("\u8bbe\u8ba1\u6848\u4f8b");
		setFavorIconFavored(false);

		// Both defaults are decoded once here and shared by every item view; clearRecyclePool
		// recycles their bitmaps on destroy.
		defaultMainBg = new BitmapDrawable(getResources(),
				BitmapUtils.readBitMap(this,
						R.drawable.design_detail_main_bg_default));
		defaultTitleImgBg = new BitmapDrawable(getResources(),
				BitmapUtils.readBitMap(this, R.drawable.design_opic_bitmap_default));
		
		imgBg.setBackgroundDrawable(defaultMainBg);
	}

	private void setIndicator(int pos) {
		// Shows a one-based position over the total, e.g. position 2 of 9 ids gives "3/9".
		this.txtIndicator.setText(new StringBuilder(String.valueOf(pos + 1))
				.append("/").append(uids.length).toString());
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		gallery.setOnSingleTapUpListener(new AnimatedSizingGallery.OnSingleTapUpListener() {

			@Override
			public void onSingleTapUp() {
				try {
					gotoPicGridActivity();
				} catch (SQLException e) {
					Log.e(TAG, "\u8df3\u8f6cactivity\u9519\u8bef", e);
				}
			}
		});
		titleLayout.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleLayout.setFunc1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the favored state of the selected position before toggling; the icon flips
				// only when the database write succeeds, and nothing happens while the current
				// bean is still unloaded.
				boolean curFavorBoolean = isFavored(gallery
						.getSelectedItemPosition());
				DesignDetailBean bean = getCurrentBean();
				if (bean != null) {
					boolean result = curFavorBoolean ? toCancelFavor(bean)
							: tofavor(bean);
					if (result) {
						setFavorIconFavored(!curFavorBoolean);
					}
				}
			}
		});
	}

	/**
	 * Saves the bean and its data through the DAO; on SQLException it returns false so the caller
	 * leaves the icon unchanged.
	 */
	private boolean tofavor(DesignDetailBean bean) {
		try {
			bean.cache(getHelper()
					.getDesignDetailBeanDao(), getHelper());
		} catch (SQLException e) {
			Log.e(TAG, "\u6570\u636e\u5e93\u6dfb\u52a0\u64cd\u4f5c\u5931\u8d25", e);
			return false;
		}
		// fromDB is the favored flag that isFavored reads, so it is set only after the write
		// succeeded.
		bean.setFromDB(true);
		showToast("\u6536\u85cf\u6210\u529f");
		// Only favoring posts a sampling record; cancelling does not.
		postCAIJIFavored();
		return true;
	}

	private boolean toCancelFavor(DesignDetailBean bean) {
		try {
			// Deletes the cached bean through the DAO; returns false on SQLException so the
			// favored flag and icon stay as they were.
			bean.removeCache(getHelper()
					.getDesignDetailBeanDao(), getHelper());
		} catch (SQLException e) {
			Log.e(TAG, "\u6570\u636e\u5e93\u5220\u9664\u64cd\u4f5c\u5931\u8d25", e);
			return false;
		}
		bean.setFromDB(false);
		showToast("\u53d6\u6d88\u6536\u85cf\u6210\u529f");
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	private void setFavorIconFavored(boolean favored) {
		this.titleLayout.setFunc1TextOrResId(
				0,
				favored ? R.drawable.ic_topbar_favorite_solid_bg
						: R.drawable.ic_topbar_favorite_bg);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// Every selection change empties the image loader's memory cache, so images shown earlier
		// are not served from memory afterwards.
		ImageLoader.getInstance().clearMemoryCache();

		setIndicator(position);
		// An already-loaded bean only refreshes the favor icon; an unloaded one starts a database
		// lookup or network request.
		boolean need = needFetchData(position);
		if (!need) {
			setFavorIconFavored(isFavored(position));
		} else {
			try {
				fetchDataByUidIndex(position);
			} catch (SQLException e) {
				Log.e(TAG, "\u83b7\u53d6\u8bbe\u8ba1\u6848\u4f8b\u8be6\u7ec6\u6570\u636e\u51fa\u9519", e);
			}
		}
	}

	private boolean isFavored(int position) {
		DesignDetailBean bean = beans[position];
		// An unloaded position counts as not favored.
		return bean == null ? false : bean.isFromDB();
	}

	private boolean needFetchData(int position) {
		return beans[position] == null;
	}

	private void fetchDataByUidIndex(int index) throws SQLException {
		int uid = uids[index];
		// Looks for a saved copy first; a bean found in the database is used as is, and only a
		// miss goes to the network.
		DesignDetailBean bean = DesignDetailBean.queryByUid(
				getHelper().getDesignDetailBeanDao(),
				uid);
		if (bean == null) {
			requestDesignDetail(index);
		} else {
			bean.getPicsList();
			addNewBean(index, bean);
		}
		// When the network path was taken, beans[index] is still null here, so the icon shows not
		// favored until the user changes selection again.
		setFavorIconFavored(isFavored(index));
	}

	private void addNewBean(int index, DesignDetailBean bean) {
		setBeansByIndex(index, bean);
		// The bean is always stored, but the adapter is refreshed only if the user is still on
		// that position; another position picks it up when the gallery asks for its view.
		if (index == this.gallery.getSelectedItemPosition()) {
			this.adapter.notifyDataSetChanged();
		}
	}

	private void setBeansByIndex(int index, DesignDetailBean bean) {
		beans[index] = bean;
	}

	private void requestDesignDetail(final int index) {
		// Runs asynchronously; index is captured so the reply is stored at the position that
		// asked, even if the selection has since moved.
		RSDesignCaseDetail rs = new RSDesignCaseDetail(uids[index]);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {

			@Override
			public void onSuccess(Object result) {
				String resultStr = result.toString();
				try {
					// Every listed key must be present: a missing key throws JSONException, and
					// non-numeric qgflbj or zlbj throws NumberFormatException, both of which leave
					// beans[index] null so the next selection of that position retries.
					JSONObject jsonObj = new JSONObject(resultStr);
					DesignDetailBean bean = new DesignDetailBean();
					bean.setUid(jsonObj.getInt("id"));
					bean.setAddtime(jsonObj.getInt("addtime"));
					bean.setCity(jsonObj.getString("city_name"));
					bean.setContent(jsonObj.getString("content"));
					bean.setDecor(jsonObj.getString("decor"));
					bean.setDinfo(jsonObj.getString("dinfo"));
					bean.setDmail(jsonObj.getString("demail"));
					bean.setDname(jsonObj.getString("dname"));
					bean.setDphone(jsonObj.getString("dphone"));
					bean.setDpic(jsonObj.getString("dpic"));
					bean.setDstyle(jsonObj.getString("dstyle"));
					bean.setHouse(jsonObj.getString("house"));
					bean.setLogo(jsonObj.getString("logo"));
					bean.setOlogo(jsonObj.getString("ologo"));
					bean.setQgflbj(Float.parseFloat(jsonObj
							.getString("qgflbj")));
					bean.setRoom(jsonObj.getString("room"));
					bean.setStyle(jsonObj.getString("style"));
					bean.setSubject(jsonObj.getString("subject"));
					bean.setZlbj(Float.parseFloat(jsonObj.getString("zlbj")));
					JSONArray arr = jsonObj.getJSONArray("pic");
					// Each element of the pic array becomes a picture bean linked to its parent
					// and added to the bean's temporary list.
					for (int i = 0; i < arr.length(); i++) {
						DesignPicsBean pic = new DesignPicsBean();
						JSONObject picObj = arr.getJSONObject(i);
						pic.setOpic(picObj.getString("opic"));
						pic.setSpace(picObj.getString("space"));
						pic.setPic(picObj.getString("pic"));
						pic.setTitle(picObj.getString("title"));
						pic.setParent(bean);
						bean.addToTemp(pic);
					}
					addNewBean(index, bean);
				} catch (JSONException | NumberFormatException e) {
					Log.e(TAG, "\u89e3\u6790json\u51fa\u9519", e);
				}
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {

			@Override
			public void onFault(Exception ex) {
				// Failure only shows a toast; beans[index] stays null, so selecting the position
				// again sends a new request.
				showToast("\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
			}
		});
		// The task machine is registered only between onResume and onPause.
		SimpleTaskMachine.getInstance().excute(rs, true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	private void gotoPicGridActivity() throws SQLException {
		DesignDetailBean bean = getCurrentBean();
		// Does nothing while the current case is still loading.
		if (bean != null) {
			Intent intent = new Intent(this, DesignImageGridActivity.class);
			// Passes the whole case bean along with the thumbnail list, and the result is read
			// back in onActivityResult.
			intent.putExtra("imageUrls", Images.imageThumbUrls);
			intent.putExtra("INTENT_DESIGN_DETAIL_BEAN", bean);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			// The grid screen reports the favored state it ended with; a missing extra counts as
			// not favored.
			boolean favored = data.getBooleanExtra("favored", false);
			setFavorIconFavored(favored);
			getCurrentBean().setFromDB(favored);
		}
	}

	private DesignDetailBean getCurrentBean() {
		// May return null when the selected position has not been loaded yet.
		return beans[gallery.getSelectedItemPosition()];
	}

	/**
	 * Posts the favorite sampling record for the current design case.
	 */
	private void postCAIJIFavored() {
		// A pending request blocks a new one, so repeated favors while one is in flight send a
		// single record.
		if (rsTjDesignCaseKeep == null) {
			String machineCode = PublicUtils.getMachineCode(this);
			String coordXString = ((AppContext) getApplication())
					.getCoordXString();
			String coordYString = ((AppContext) getApplication())
					.getCoordYString();
			// The record carries the device code, the app's coordinates, the case id and subject,
			// and the screen tag.
			rsTjDesignCaseKeep = new RSTjDesignCaseKeep("jiaju_design_keep",
					coordXString, coordYString, machineCode, String
							.valueOf(getCurrentBean().getUid()),
					getCurrentBean().getSubject(), CAIJITAG);
			rsTjDesignCaseKeep.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Object result) {
					System.out.println("DesignDetailsActivity : "
							+ result.toString());
					// Clearing the field on both success and fault lets the next favor post again.
					rsTjDesignCaseKeep = null;
				}
			});
			rsTjDesignCaseKeep.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Exception ex) {
					Log.e(TAG, "\u8bbe\u8ba1\u6848\u4f8b\u6536\u85cf\u91c7\u6837\u63a5\u53e3\u51fa\u9519", ex);
					rsTjDesignCaseKeep = null;
				}
			});
			rsTjDesignCaseKeep.asyncExecute(this);
		}
	}

	/**
	 * Posts the phone call sampling record for the current design case.
	 */
	private void postCAIJIPhoneCall() {
		// Same single-in-flight guard as the favorite record, keyed on its own field.
		if (rsTjDesignCaseCall == null) {
			String machineCode = PublicUtils.getMachineCode(this);
			String coordXString = ((AppContext) getApplication())
					.getCoordXString();
			String coordYString = ((AppContext) getApplication())
					.getCoordYString();
			// The call record adds the designer phone, a time string built from the current time,
			// and the app channel.
			rsTjDesignCaseCall = new RSTjDesignCaseCall("jiaju_design_call",
					coordXString, coordYString, machineCode,
					getCurrentBean().getDphone(), PublicUtils
							.getDesginDetailCallDate(System.currentTimeMillis()),
					String.valueOf(getCurrentBean().getUid()),
					getCurrentBean().getSubject(), AppContext.getCHANEL());
			rsTjDesignCaseCall.setOnSuccessHandler(new Service.OnSuccessHandler() {

				@Override
				public void onSuccess(Object result) {
					System.out.println("DesignDetailsActivity : "
							+ result.toString());
					rsTjDesignCaseCall = null;
				}
			});
			rsTjDesignCaseCall.setOnFaultHandler(new Service.OnFaultHandler() {

				@Override
				public void onFault(Exception ex) {
					Log.e(TAG, "\u8bbe\u8ba1\u6848\u4f8b\u6536\u85cf\u91c7\u6837\u63a5\u53e3\u51fa\u9519", ex);
					rsTjDesignCaseCall = null;
				}
			});
			rsTjDesignCaseCall.asyncExecute(this);
		}
	}
	@Override
	public void onResume() {
		// Registering before super keeps task results delivered to this screen only while it is in
		// the foreground.
		SimpleTaskMachine.getInstance().register();

		super.onResume();
	}

	@Override
	public void onPause() {
		SimpleTaskMachine.getInstance().unregister();

		super.onPause();
	}

	private Bitmap getBitmapFromRecyclePool(String key) {
		return bitmapRecyclePool.get(key);
	}

	@Override
	public void onDestroy() {
		ImageLoader.getInstance().stop();
		clearRecyclePool();
		super.onDestroy();
	}

	private void addInRecyclePool(String identify, Bitmap bm) {
		// Once the pool has been cleared on destroy it is null and new bitmaps are ignored; an
		// existing key keeps its first bitmap.
		if (bitmapRecyclePool != null
				&& !bitmapRecyclePool.containsKey(identify)) {
			bitmapRecyclePool.put(identify, bm);
		}
	}

	private void clearRecyclePool() {
		// Setting an existing key to null replaces a value without changing the key set, so it
		// does not break the loop over keySet.
		for (String key : bitmapRecyclePool.keySet()) {
			Bitmap bm = bitmapRecyclePool.get(key);
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
				bitmapRecyclePool.put(key, null);
			}
		}
		bitmapRecyclePool = null;
		// The callbacks are detached before the default bitmaps are recycled, since every item
		// view and imgBg may still reference these drawables.
		defaultMainBg.setCallback(null);
		defaultMainBg.getBitmap().recycle();
		defaultTitleImgBg.setCallback(null);
		defaultTitleImgBg.getBitmap().recycle();
		System.gc();
	}

	private class ThisAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return beans.length;
		}

		@Override
		public Object getItem(int position) {
			return beans[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Views are chosen by position modulo the six slots, not by the convertView the
			// gallery offers, so each slot is inflated once and then rebound.
			int index = position % convertViews.length;
			View itemView = convertViews[index];
			final ViewHolder holder;
			if (itemView == null) {
				Log.e(TAG, "null need init " + position);
				holder = new ViewHolder();
				itemView = LayoutInflater.from(DesignDetailsActivity.this)
						.inflate(R.layout.item_design_detail, null);
				convertViews[index] = itemView;

				holder.rootView = itemView.findViewById(R.id.view);
				holder.img = (ImageView) itemView.findViewById(R.id.imgTitle);
				holder.txtCompany = (TextView) itemView
						.findViewById(R.id.txtCompany);
				holder.txtAddTime = (TextView) itemView
						.findViewById(R.id.txtAddtime);
				holder.txtDesigner = (TextView) itemView
						.findViewById(R.id.txtDesigner);
				holder.txtDesignerInfo = (TextView) itemView
						.findViewById(R.id.txtDesginerInfo);
				holder.txtSubject = (TextView) itemView
						.findViewById(R.id.txtSubject);
				holder.txtLocation = (TextView) itemView
						.findViewById(R.id.txtLocation);
				holder.txtMainCost = (TextView) itemView
						.findViewById(R.id.txtMainCost);
				holder.txtOtherCost = (TextView) itemView
						.findViewById(R.id.txtOtherCost);
				holder.txtPhoneNumber = (TextView) itemView
						.findViewById(R.id.txtPhoneNumber);
				holder.txtRoom = (TextView) itemView.findViewById(R.id.txtRoom);
				holder.txtStyle = (TextView) itemView
						.findViewById(R.id.txtStyle);
				holder.ibtnPhoneCall = (ImageButton) itemView
						.findViewById(R.id.ibtnPhoneCall);
				holder.scrollView = (DesignDetailScrollView) itemView
						.findViewById(R.id.scrollView);

				holder.designerZone = itemView.findViewById(R.id.designZone);
				holder.phoneZone = itemView.findViewById(R.id.phoneZone);

				// New item images start with the shared default background until a logo loads.
				holder.img.setBackgroundDrawable(defaultTitleImgBg);
				itemView.setTag(holder);
			} else {
				holder = (ViewHolder) itemView.getTag();
			}

			DesignDetailBean bean = (DesignDetailBean) getItem(position);
			if (bean != null) {
				holder.txtCompany.setText(bean.getDecor());
				holder.txtAddTime.setText(PublicUtils.getCommDateString(bean
						.getAddtime()));
				holder.txtDesigner.setText("\u8bbe\u8ba1\u5e08\uff1a" + bean.getDname());
				holder.txtLocation.setText(bean.getCity());
				holder.txtStyle.setText("\u98ce\u683c\uff1a" + bean.getStyle());
				// The literal text null, which org.json returns for a JSON null, is shown as an
				// empty room value.
				holder.txtRoom.setText(new StringBuilder("\u5c45\u5ba4\uff1a").append(
						bean.getRoom().equals("null") ? "" : bean.getRoom())
						.toString());
				holder.txtSubject.setText(bean.getSubject());

				float zlbj = bean.getZlbj();
				if (zlbj > 10000) {
					zlbj /= 10000.0f;
				}
				holder.txtMainCost.setText("\u4e3b\u6750\u62a5\u4ef7\uff1a" + getMoneyValue(bean.getZlbj()));
				holder.txtOtherCost.setText("\u6e05\u5de5\u8f85\u6599\u62a5\u4ef7\uff1a"
						+ getMoneyValue(bean.getQgflbj()));
				holder.txtDesignerInfo.setText(new StringBuilder(String.valueOf(bean
						.getDinfo())).append("\n").toString());

				holder.txtPhoneNumber.setText(bean.getDphone());
				// A touch listener is set on every bind, replacing the one from the position this
				// view last showed.
				holder.ibtnPhoneCall.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action) {
						case MotionEvent.ACTION_DOWN:
							// Flags the gallery while the button is held and clears the flag on
							// release.
							gallery.setSpecialOnTouchState(true);
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
							gallery.setSpecialOnTouchState(false);
							// Release posts the call record, then opens the dialer with the number
							// filled in; ACTION_DIAL does not place the call itself.
							postCAIJIPhoneCall();
							Uri uri = Uri.parse("tel:"
									+ ((DesignDetailBean) getItem(position))
											.getDphone());
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
							break;
						}
						// Returning true consumes every event, so the button's own click handling
						// never runs.
						return true;
					}
				});
				holder.url = bean.getLogo();
				// Whichever item's logo finishes loading sets the screen-wide background,
				// including items next to the selected one.
				ImageLoader.getInstance().displayImage(bean.getLogo(),
						holder.img, SimpleImageLoaderOptions.newInstance(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								imgBg.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				// An unloaded position clears the text, listener and image left from the position
				// this shared view last showed.
				holder.txtCompany.setText("");
				holder.txtAddTime.setText("");
				holder.txtDesigner.setText("");
				holder.txtLocation.setText("");
				holder.txtStyle.setText("");
				holder.txtRoom.setText("");
				holder.txtSubject.setText("");
				holder.txtMainCost.setText("");
				holder.txtOtherCost.setText("");
				holder.txtDesignerInfo.setText("");
				holder.txtPhoneNumber.setText("");
				holder.ibtnPhoneCall.setOnTouchListener(null);
				holder.url = null;
				holder.img.setImageDrawable(null);
			}
			// Runs for both branches, so a null bean hides the designer, phone and info areas.
			setVisibility(holder, bean);
			return itemView;
		}
		

		/**
		 * NaN gives an empty string; a value above 10000 is divided by 10000, e.g. 25000 becomes
		 * 2.5, formatted by the helper and given a unit suffix; anything else is truncated, so
		 * 9999.7 and exactly 10000 print as "9999" and "10000".
		 */
		private String getMoneyValue(float f) {
			String s;
			if (Float.isNaN(f)) {
				s = "";
			} else if (f > 10000) {
				String s1 = String.valueOf(ADCustomStringUtil
						.convertToFloatTwoBit(f / 10000.0f));
				s = new StringBuilder(s1).append("\u4e07").toString();
			} else {
				String s1 = String.valueOf((int) f);
				s = new StringBuilder(s1).toString();
			}
			return s;
		}

		private void setVisibility(ViewHolder holder, DesignDetailBean bean) {
			// INVISIBLE keeps each area's space in the layout, so the item's height does not
			// change between cases.
			holder.designerZone.setVisibility(haveDesigner(bean) ? View.VISIBLE
					: View.INVISIBLE);
			holder.phoneZone.setVisibility(havePhone(bean) ? View.VISIBLE
					: View.INVISIBLE);
			holder.txtDesignerInfo
					.setVisibility(!haveDinfo(bean) ? View.INVISIBLE
							: View.VISIBLE);
		}

		private boolean haveDesigner(DesignDetailBean bean) {
			return bean != null && bean.getDname() != null
					&& !bean.getDname().equals("");
		}

		private boolean havePhone(DesignDetailBean bean) {
			// A phone is shown only when it is longer than five characters, e.g. "12345" is
			// rejected and "123456" is shown; the empty and "0" checks are covered by the length
			// rule.
			return bean != null && bean.getDphone() != null
					&& !bean.getDphone().equals("")
					&& !bean.getDphone().equals("0")
					&& bean.getDphone().length() > 5;
		}

		private boolean haveDinfo(DesignDetailBean bean) {
			return bean != null && bean.getDinfo() != null
					&& !bean.getDinfo().equals("");
		}
	}

	/**
	 * Holds the views of one gallery item.
	 */
	public static class ViewHolder {

		/**
		 * The logo URL last bound to this view, or null when the view shows an unloaded position.
		 */
		String url;
		DesignDetailScrollView scrollView;

		View rootView;
		ImageView img;
		TextView txtCompany;
		TextView txtAddTime;
		TextView txtDesigner;
		TextView txtDesignerInfo;
		TextView txtSubject;
		TextView txtLocation;
		TextView txtStyle;
		TextView txtRoom;
		TextView txtMainCost;
		TextView txtOtherCost;
		TextView txtPhoneNumber;
		ImageButton ibtnPhoneCall;

		View designerZone;
		View phoneZone;
	}
}
