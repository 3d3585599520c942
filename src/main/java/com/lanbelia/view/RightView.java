/*
 * Builds the right-hand menu panel: each menu entry opens a web page, starts another activity,
 * opens the market listing, clears the image cache, removes share tokens or checks for a new
 * version. A version check runs silently in onResume and shows its result in the version text.
 * Tapping the version entry runs a manual check, which shows a progress dialog and either a toast
 * or an update dialog whose update button opens the returned url. initView must fill the button
 * fields before setListener attaches this fragment as their shared click listener.
 */
package com.lanbelia.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbelia.app.LanbeliaBaseFragment;
import com.elladex.R;
import com.elladex.activity.AboutActivity;
import com.elladex.activity.AppRecommendedActivity;
import com.elladex.activity.FeedBackActivity;
import com.elladex.service.Service;
import com.elladex.service.remote.RSCommonVersion;
import com.elladex.tools.QQShareUtils;
import com.elladex.tools.SinaMicroBlogShareUtils;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 右边的菜单栏界面视图。
 */
@SuppressLint("ValidFragment")
public class RightView extends LanbeliaBaseFragment implements View.OnClickListener {

	/**
	 * Log tag used by both version-check callbacks.
	 */
	private static final String TAG = "RightView";

	// 微博的URL
	private static final String WEIBO_URL = "http://weibo.example/brand";

	private View contentView = null;
	private View btnFeedBack = null;
	private View btnScore = null;
	private View btnAbout = null;
	private View btnWeibo = null;
	private View btnClearCache = null;
	// 注销
	private View btnCancellation = null;
	private View btnVersion = null;
	private View btnAppRecommend = null;
	private TextView txtVersionCode = null;
	/**
	 * Progress dialog for a manual version check; each showDialog call replaces it with a new
	 * dialog.
	 */
	private ProgressDialog pd = null;
	/**
	 * Package name used to build the market link for the rating entry.
	 */
	private String mPackageName;

	public RightView() {
	}

	public RightView(String packageName) {
		mPackageName = packageName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.right_view, container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Replaces any value given to the constructor, so the rating link always uses the running
		// app's own package.
		mPackageName = getActivity().getPackageName();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id, so only views registered in setListener with ids
		// listed here have an effect.
		switch (view.getId()) {
		// 微博
		case R.id.btnWeibo:
			openBrowser(WEIBO_URL);
			break;
		// 意见反馈
		case R.id.btnFeedBack:
			Intent intent = new Intent(getActivity(), FeedBackActivity.class);
			startActivity(intent);
			break;
		// 评分
		case R.id.btnScore:
			// The market scheme link opens the listing for mPackageName in a store app.
			Uri uri = Uri.parse("market://details?id=" + mPackageName);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		// 关于
		case R.id.btnAbout:
			intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		// 更新版本
		case R.id.btnVersion:
			// false means a user-started check: progress dialog, toast on failure and an update
			// dialog when one exists.
			requestCheckVersion(false);
			break;
		// 应用推荐
		case R.id.btnAppRecommend:
			intent = new Intent(getActivity(), AppRecommendedActivity.class);
			startActivity(intent);
			break;
		// 清除缓存
		case R.id.btnClearCache:
			// Clears the cache of a FinalBitmap instance created for this activity, then confirms
			// with a toast.
			FinalBitmap.create(getActivity()).clearCache();
			showToast("清除成功");
			break;
		case R.id.btnCancellation:
			// Uses fresh helper instances to call removeQZoneToken and removeSinaMicroBlogToken;
			// the case then reaches default, which only breaks.
			QQShareUtils qqUtils = new QQShareUtils(getActivity());
			qqUtils.removeQZoneToken();
			SinaMicroBlogShareUtils sinaUtils = new SinaMicroBlogShareUtils(
					getActivity());
			sinaUtils.removeSinaMicroBlogToken();
		default:
			break;
		}
	}

	/**
	 * 打开浏览器
	 * 
	 * @param url
	 */
	private void openBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// Trims the url so leading or trailing whitespace from the server's update url does not
		// end up in the parsed Uri.
		Uri content_url = Uri.parse(url.trim());
		intent.setData(content_url);
		// The action string is the same value as Intent.ACTION_VIEW, so the system picks an app
		// such as a browser for the Uri.
		startActivity(intent);
	}

	@Override
	protected void initView() {
		txtVersionCode = (TextView) contentView
				.findViewById(R.id.txtVersionCode);
		btnFeedBack = contentView.findViewById(R.id.btnFeedBack);
		btnAbout = contentView.findViewById(R.id.btnAbout);
		btnVersion = contentView.findViewById(R.id.btnVersion);
		btnWeibo = contentView.findViewById(R.id.btnWeibo);
		btnAppRecommend = contentView.findViewById(R.id.btnAppRecommend);
		btnScore = contentView.findViewById(R.id.btnScore);
		btnClearCache = contentView.findViewById(R.id.btnClearCache);
		btnCancellation = contentView.findViewById(R.id.btnCancellation);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		// Every button here needs initView to have assigned it first, or this throws a
		// NullPointerException.
		btnFeedBack.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		btnVersion.setOnClickListener(this);
		btnAppRecommend.setOnClickListener(this);
		btnScore.setOnClickListener(this);
		btnClearCache.setOnClickListener(this);
		btnCancellation.setOnClickListener(this);
	}

	private void showDialog() {
		pd = new ProgressDialog(getActivity());
		pd.setMessage("正在检测新版本");
		pd.show();
	}

	private void hideDialog() {
		// Guards against a silent check finishing before any manual check has created a dialog.
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts a silent check that only updates the version text.
		requestCheckVersion(true);
	}

	private void requestCheckVersion(final boolean justCheck) {
		// Stays empty if the package lookup fails, and the empty string is then sent in the
		// version request.
		String versionName = "";
		try {
			PackageInfo info = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		RSCommonVersion rs = new RSCommonVersion(versionName);
		rs.setOnSuccessHandler(new Service.OnSuccessHandler() {
			@Override
			public void onSuccess(Object result) {
				// Runs in both modes; in silent mode it dismisses whatever dialog pd still refers
				// to.
				hideDialog();
				try {
					// A missing key or invalid JSON ends here with a log entry, and the user sees
					// nothing.
					parseVersionJson(result.toString(), justCheck);
				} catch (JSONException e) {
					Log.e(TAG, "解析json失败", e);
				}
			}
		});
		rs.setOnFaultHandler(new Service.OnFaultHandler() {
			@Override
			public void onFault(Exception ex) {
				Log.e(TAG, "更新版本接口出错", ex);
				hideDialog();
				// Silent checks fail without any toast; only a manual check tells the user.
				if (!justCheck) {
					Toast.makeText(getActivity(), "没有网络，请稍后重试",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		// The request is started before the progress dialog is shown, and the dialog is dismissed
		// by whichever callback runs.
		rs.asyncExecute(getActivity());
		if (!justCheck) {
			showDialog();
		}
	}

	private void parseVersionJson(String result, boolean justCheck)
			throws JSONException {
		JSONObject obj = new JSONObject(result);
		// 0 means no update; any other value, for example 1, means a newer version exists.
		int is_update = obj.getInt("is_update");
		// Silent mode only changes the version text and never reads version, desc or url.
		if (justCheck) {
			if (is_update == 0) {
				txtVersionCode.setText("已是最新版本");
			} else {
				// 新版本
				txtVersionCode.setText("New");
			}
		} else {
			if (is_update == 0) {
				Toast.makeText(getActivity(), "您的版本已是最新", Toast.LENGTH_LONG)
						.show();
			} else {
				// Only read when an update exists; for
				// {"is_update":1,"version":"2.1","desc":"...","url":"..."} the dialog title starts
				// with 2.1.
				final String version = obj.getString("version");
				String desc = obj.getString("desc");
				final String url = obj.getString("url");
				updateDialog(version, desc, url);
			}
		}
	}

	private void updateDialog(final String version, String desc,
			final String url) {
		// Title is the version followed by a fixed suffix, and the message is the server's
		// description text.
		new AlertDialog.Builder(getActivity())
				.setTitle(version + "版本更新日志")
				.setMessage(desc)
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismisses first, then sends the update url to openBrowser.
						openBrowser(url);
					}
				}).show();
	}
}
