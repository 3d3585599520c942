/*
 * Overlay layout that inflates floating_view into itself and switches between a loading panel, a
 * no-data panel and a network-error panel. Each show method makes the container visible, shows its
 * own panel and hides the other two, so the last show call decides what is seen. hideAll hides all
 * three panels and then the container itself. A tap on the reload image inside the error panel
 * calls the Reload callback if one is set.
 */
package com.elladex.foreman_and_designer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elladex.R;

public class FloatingView extends LinearLayout implements OnClickListener {
	private LinearLayout loadingView;
	private LinearLayout noDataView;
	private LinearLayout errorNetWorkView;
	private ImageView reloadView;
	private Reload reload;
	
	public FloatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatingView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.floating_view, this);
		loadingView = (LinearLayout) findViewById(R.id.loading_view);
		noDataView = (LinearLayout) findViewById(R.id.no_data_view);
		errorNetWorkView = (LinearLayout) findViewById(R.id.error_net_work_view);
		// The reload image is searched for only inside the error panel, so it is found only if the
		// layout nests it there.
		reloadView = (ImageView) errorNetWorkView.findViewById(R.id.error_net_reload);
		reloadView.setOnClickListener(this);
	}

	public void hideAll() {
		hideLoadingView();
		hideNoDataView();
		hideErrorNetWorkView();
		setVisibility(View.GONE);
	}
	
	private void showThis(){
		// Only GONE is changed; an INVISIBLE container stays invisible.
		if(getVisibility() == View.GONE)
			setVisibility(View.VISIBLE);
	}

	public void showLoadingView() {
		showThis();
		// Visibility is set only when it differs, here from GONE; INVISIBLE panels are left as
		// they are.
		if (loadingView.getVisibility() == View.GONE)
			loadingView.setVisibility(View.VISIBLE);
		hideNoDataView();
		hideErrorNetWorkView();
	}

	public void hideLoadingView() {
		if (loadingView.getVisibility() == View.VISIBLE)
			loadingView.setVisibility(View.GONE);
	}

	public void showNoDataView() {
		showThis();
		if (noDataView.getVisibility() == View.GONE)
			noDataView.setVisibility(View.VISIBLE);
		hideLoadingView();
		hideErrorNetWorkView();
	}

	public void hideNoDataView() {
		if (noDataView.getVisibility() == View.VISIBLE)
			noDataView.setVisibility(View.GONE);
	}

	public void showErrorNetWorkView() {
		showThis();
		if (errorNetWorkView.getVisibility() == View.GONE)
			errorNetWorkView.setVisibility(View.VISIBLE);
		hideLoadingView();
		hideNoDataView();
	}

	public void hideErrorNetWorkView() {
		if (errorNetWorkView.getVisibility() == View.VISIBLE)
			errorNetWorkView.setVisibility(View.GONE);
	}
	
	public interface Reload{
		public void reload();
	}
	
	public void setReloadCallBack(Reload reload){
		this.reload = reload;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.error_net_reload:
			if(reload != null)
				reload.reload();
			break;
		}
		
	}
}
