/*
 * Builds a full-screen dialog in code: a dimmed backdrop whose tap closes the dialog, with a white
 * panel at the bottom holding a button bar above two equal-width wheels. Each show() calls
 * prepareToShow. It first gives both wheels to the setter, then has the setter set adapters and
 * change listeners, and finally hands it the backdrop and both buttons to wire. The setter
 * therefore decides what the buttons do and may replace the backdrop's click listener. Until init
 * is called, no setter runs and the wheels stay empty.
 */
package com.elladex.view.wheelView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanbelia.picker.WheelView;
import com.elladex.R;

/**
 * Dialog with two wheels side by side under a bar of two buttons; the setter given to init fills
 * them. The left button reads "添加" (the two-page setters open the add screen with it) until
 * setLeftButtonText switches it to "取消" for setters whose left button only closes the dialog.
 * Tapping outside the panel closes the dialog.
 */
public class DoubleWheel extends WheelDialog {

	private LinearLayout rootView;
	private WheelView leftWheel;
	private WheelView rightWheel;
	private Button leftButton;
	private Button rightButton;

	public DoubleWheel(Context context) {
		super(context, R.style.dialog_menu);
		initView(context);
		Window w = getWindow();
		// The window fills the screen, so the backdrop and its dismiss-on-tap cover everything
		// outside the panel.
		w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	private int dp(Context context, int v) {
		// Converts dp to whole pixels, dropping any fraction. For example, 80 dp at density 1.5
		// gives 120.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
	}

	private void initView(Context context) {
		rootView = new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setGravity(Gravity.BOTTOM);
		// Black at half alpha (0x80) dims whatever is behind the panel.
		rootView.setBackgroundColor(0x80000000);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		// A clickable panel consumes its own taps, so touching the panel or the wheels does not
		// fall through to the backdrop and close the dialog.
		panel.setClickable(true);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(0xFFF0F0F0);
		leftButton = new Button(context);
		leftButton.setText("添加");
		rightButton = new Button(context);
		rightButton.setText("确定");
		bar.addView(leftButton, new LinearLayout.LayoutParams(dp(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT));
		// A zero-width spacer with weight 1 takes all the remaining width, pushing the two 80 dp
		// buttons to the ends of the bar.
		bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(rightButton, new LinearLayout.LayoutParams(dp(context, 80), ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		leftWheel = new WheelView(context);
		rightWheel = new WheelView(context);
		// Width 0 with equal weights splits the row evenly between the two wheels.
		wheels.addView(leftWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(rightWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		panel.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rootView.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The left button becomes a plain "取消".
	 */
	public void setLeftButtonText() {
		leftButton.setText("取消");
	}

	@Override
	protected void prepareToShow() {
		if (wheelSetter != null) {
			// initWheels must come first, because setters store the wheels there and use them in
			// the later calls.
			wheelSetter.initWheels(leftWheel, rightWheel);
			wheelSetter.setAdapters();
			wheelSetter.addOnChangeListeners();
			wheelSetter.setOnClickListeners(rootView, leftButton, rightButton);
		}
	}
}
