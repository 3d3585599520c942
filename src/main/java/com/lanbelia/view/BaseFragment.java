/*
 * Fragment base that places the subclass's content inside fr_base, whose layout also holds
 * no-data, loading and failure views. showView makes exactly one of them visible, and the failure
 * layout's reload button calls reLoad. Subclasses may name a data layout inside their content
 * through getDataLayoutId. If they don't, the whole content parent is what gets shown and hidden.
 */
package com.lanbelia.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elladex.R;

/**
 * Fragment 基本类，可切换显示内容、无数据、加载中、加载失败（点击重新加载）几种布局
 * 注意：子类可以提供一个dataLayout，用来展示内容，如果不提供则会使用默认的内容父布局
 */
public abstract class BaseFragment extends Fragment {

	protected static final int VIEW_TYPE_NODATA = 1;
	protected static final int VIEW_TYPE_LOADING = 2;
	protected static final int VIEW_TYPE_FAIL = 3;
	protected static final int VIEW_TYPE_CONTENT = 4;
	protected View mDataLayout = null; // 显示数据的layout
	protected TextView mNoData = null; // 当没有数据给显示给出的提示
	protected View mLoading = null; // 进度条，loading
	protected View mLoadingFaild = null;

	private View[] mViews;
	private int[] mViewTypes;
	
	private Toast toast;

	/**
	 * 创建要展示的view，子类实现
	 */
	protected abstract View createContentView(LayoutInflater inflater);

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The content is built first so that getDataLayoutId's id can be looked up inside it.
		View content = createContentView(inflater);
		View parent = inflater.inflate(R.layout.fr_base, null);
		
		LinearLayout mContentParent = (LinearLayout) parent.findViewById(R.id.lyotContent);
		
		// init view
		int dataLayoutId = getDataLayoutId();
		// With id 0, the whole lyotContent parent acts as the data view, so hiding "content" hides
		// everything the subclass added.
		if (dataLayoutId != 0) {
			mDataLayout = content.findViewById(dataLayoutId);
		} else {
			mDataLayout = mContentParent;
		}

		mNoData = (TextView) parent.findViewById(R.id.no_data);
		mLoading = parent.findViewById(R.id.loading);
		mLoadingFaild = parent.findViewById(R.id.faild_layout);

		// 多布局
		mViews = new View[] { mDataLayout, mNoData, mLoading, mLoadingFaild };
		mViewTypes = new int[] { VIEW_TYPE_CONTENT, VIEW_TYPE_NODATA, VIEW_TYPE_LOADING, VIEW_TYPE_FAIL };

		mLoadingFaild.findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoad();
			}
		});
		// The -1 values are MATCH_PARENT for width and height, so the content fills the parent.
		mContentParent.addView(content,-1,-1);
		return parent;
	}

	

	/**
	 * 子类可以提供一个id，表示要显示数据的layout，可以不提供
	 * 注意：必须在createContentView可以找到这个layout
	 * @return
	 */
	protected int getDataLayoutId() {
		return 0;
	}

	/**
	 * 显示几种布局中的其中一个
	 * @param viewType
	 */
	protected void showView(int viewType) {
		// Before onCreateView the arrays are null and this does nothing; other views become
		// INVISIBLE, not GONE, so they keep their space, and an unknown type hides all four.
		if (mViewTypes != null) {
			for (int i = 0; i < mViewTypes.length; i++) {
				if (viewType == mViewTypes[i]) {
					mViews[i].setVisibility(View.VISIBLE);
				} else {
					mViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * 重新加载，子类可以重写
	 */
	protected void reLoad() {
		;
	}
	
	protected void showToast(String msg) {
		if (getActivity() != null) {
			// One Toast is reused, so a new message replaces the text on screen instead of
			// queueing another toast.
			if (toast == null) {
				toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				toast.setText(msg);
				toast.show();
			}
		}
	}
	
	protected void showToast(int rid) {
		showToast(getString(rid));
	}
}
