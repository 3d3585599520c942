/*
 * Base for wheel dialogs. It holds the setter given to init and the actor set by setWheelActor,
 * and makes show() run the subclass's prepareToShow before the dialog appears. Because this
 * happens on every show, the setter rebuilds adapters and listeners each time. Any change to the
 * setter's state since the last show, such as a new start position, takes effect then.
 */
package com.elladex.view.wheelView;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog holding one or more wheels. The WheelViewSetter given to init fills and wires the wheels
 * in prepareToShow, which runs each time the dialog is shown; the setters tell the WheelActor what
 * was confirmed.
 */
public abstract class WheelDialog extends Dialog {

	/**
	 * Told when the user confirms. What it receives depends on the setter: wheel indexes
	 * (Integer), the chosen beans, or null.
	 */
	public interface WheelActor {
		<T> void doActionWhenConfirm(T... t);
	}

	protected WheelViewSetter wheelSetter;

	private WheelActor wheelActor;

	public WheelDialog(Context context, int theme) {
		super(context, theme);
	}

	public void init(WheelViewSetter setter) {
		this.wheelSetter = setter;
	}

	public WheelActor getWheelActor() {
		return wheelActor;
	}

	public void setWheelActor(WheelActor actor) {
		this.wheelActor = actor;
	}

	/**
	 * Hands the wheels and buttons to wheelSetter.
	 */
	protected abstract void prepareToShow();

	@Override
	public void show() {
		prepareToShow();
		super.show();
	}
}
