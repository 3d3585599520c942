/*
 * Keeps a list of buttons, a list of listeners by index, and a separate cancel button and
 * listener. Every change of buttons goes through rebuild, which re-adds all buttons and then the
 * cancel button, and applies listeners through applyListener. show slides the menu in from below;
 * dismiss hides it at once.
 */
package com.lanbelia.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu that slides up from the bottom of a screen: a column of buttons followed by a "取消"
 * button. It starts hidden. Buttons are numbered from 0 in the order given; the cancel button
 * comes last, and closes the menu unless setListener gives it another listener. addButton
 * replaces the buttons; listeners set by index stay with their index, the cancel listener with
 * the cancel button.
 */
public class BaseBottomMenu extends LinearLayout {

	private final List<Button> buttons = new ArrayList<Button>();
	/**
	 * Indexed like buttons. It may be shorter or longer, and gaps hold null; it is not cleared
	 * when buttons are replaced.
	 */
	private final List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
	/**
	 * Created once and kept across rebuilds, so its listener stays with it.
	 */
	private Button cancelButton;
	private View.OnClickListener cancelListener;

	public BaseBottomMenu(Context context) {
		super(context);
		init();
	}

	public BaseBottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setClickable(true);
		// A background from XML attributes is kept.
		if (getBackground() == null)
			setBackgroundColor(0xFFEEEEEE);
		int pad = dp(10);
		setPadding(pad, pad, pad, pad);
		setVisibility(GONE);
		cancelButton = new Button(getContext());
		cancelButton.setText("取消");
		cancelButton.setTextColor(Color.BLACK);
		// The cancel button is present even before any addButton call.
		rebuild();
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void addButton(String[] names) {
		List<Button> list = new ArrayList<Button>();
		for (String name : names) {
			Button b = new Button(getContext());
			b.setText(name);
			b.setTextColor(Color.BLACK);
			list.add(b);
		}
		setButtons(list);
	}

	public void addButton(Button[] bs) {
		List<Button> list = new ArrayList<Button>();
		for (Button b : bs) {
			// A view can have only one parent; addView would throw for a button still attached
			// elsewhere.
			if (b.getParent() instanceof android.view.ViewGroup)
				((android.view.ViewGroup) b.getParent()).removeView(b);
			list.add(b);
		}
		setButtons(list);
	}

	private void setButtons(List<Button> list) {
		buttons.clear();
		buttons.addAll(list);
		rebuild();
	}

	private void rebuild() {
		removeAllViews();
		LinearLayout.LayoutParams lp;
		// Runs one past the last button; that slot is the cancel button. With 2 buttons, indexes 0
		// and 1 are buttons and 2 is cancel, with a top margin.
		for (int i = 0; i <= buttons.size(); i++) {
			Button b = i < buttons.size() ? buttons.get(i) : cancelButton;
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (i == buttons.size())
				lp.topMargin = dp(10);
			addView(b, lp);
			applyListener(i);
		}
	}

	private void applyListener(int index) {
		if (index < buttons.size()) {
			// A null clears any listener left on a reused Button.
			buttons.get(index).setOnClickListener(index < listeners.size() ? listeners.get(index) : null);
		} else if (index == buttons.size()) {
			cancelButton.setOnClickListener(cancelListener != null ? cancelListener : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * index is a button number; the number right after the last button means the cancel button.
	 */
	public void setListener(int index, View.OnClickListener listener) {
		// Which index means cancel depends on the current count. Before any addButton the count is
		// 0, so setListener(0, l) sets the cancel listener.
		if (index == buttons.size()) {
			cancelListener = listener;
		} else {
			// Pads with nulls so the listener can be stored at its index. It is applied to a
			// button only once one exists there, at the next rebuild.
			while (listeners.size() <= index)
				listeners.add(null);
			listeners.set(index, listener);
		}
		applyListener(index);
	}

	/** Button at index, or null when there is none. */
	public Button getButtonAt(int index) {
		return index >= 0 && index < buttons.size() ? buttons.get(index) : null;
	}

	public void show() {
		if (getVisibility() == VISIBLE)
			return;
		setVisibility(VISIBLE);
		// Draws the menu above its siblings.
		bringToFront();
		// Starts one full height of the menu below its place and slides up to it over 200 ms.
		TranslateAnimation a = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		a.setDuration(200);
		startAnimation(a);
	}

	public void dismiss() {
		if (getVisibility() != VISIBLE)
			return;
		// Cancels a show animation still running.
		clearAnimation();
		setVisibility(GONE);
	}
}
