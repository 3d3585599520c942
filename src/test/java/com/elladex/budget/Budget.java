/*
 * Helpers shared by the budget tests. overview() runs the two-screen setup wizard from home and
 * returns the overview it opens. row() reaches list rows as they are laid out, header rows
 * included, and sent() polls the server's records. message(), confirm(), turn() and press() act on
 * whichever dialog Robolectric saw last, so each must follow the tap that opened that dialog.
 */
package com.elladex.budget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elladex.AppRun;
import com.elladex.R;
import com.elladex.db.DatabaseOpenHelper;
import com.elladex.tools.BudgetDetailAct;
import com.lanbelia.picker.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Drives the budget screens: the wizard with its defaults, list rows, dialogs and wheels. */
final class Budget {
	private Budget() {
	}

	/** Home ▸ tools ▸ the wizard with its defaults (hard and soft 100 000) ▸ save: the overview. */
	static BudgetDetailAct overview() {
		Activity home = AppRun.home();
		AppRun.click(home, R.id.btn_tool);
		Activity first = AppRun.next(home);
		AppRun.click(first, R.id.nect_step_btn);
		final Activity second = AppRun.next(first);
		AppRun.click(second, R.id.save_btn);
		// The wizard's second screen finishes on save; only after that is the overview it started
		// looked up.
		AppRun.waitFor(() -> second.isFinishing());
		return AppRun.next(second, BudgetDetailAct.class);
	}

	static DatabaseOpenHelper db() {
		// Makes a new helper on every call instead of taking the one from OpenHelperManager; the
		// tests read rows through it.
		return new DatabaseOpenHelper(RuntimeEnvironment.getApplication());
	}

	/** Row pos of a list as the list lays it out in the window (header rows count). */
	static View row(Activity a, int listId, int pos) {
		return AppRun.row((ListView) a.findViewById(listId), pos);
	}

	/** Waits for a row the stand-in server kept in table with key = value, and returns it. */
	static Map<String, String> sent(final String table, final String key, final String value) {
		final List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		AppRun.waitFor(() -> {
			// Holds the lock of the object StubServer.start() returns while iterating its records.
			synchronized (StubServer.start()) {
				for (Map<String, String> row : StubServer.start().records(table)) {
					if (value.equals(row.get(key))) {
						found.add(row);
						// Stops at the first matching row, so the earliest match is returned,
						// unlike LoginTest.stored, which keeps the last.
						return true;
					}
				}
			}
			return false;
		});
		return found.get(0);
	}

	/** The latest dialog's message. */
	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses the latest dialog's positive button; returns its message. */
	static String confirm() {
		// Read before the click, which may dismiss the dialog.
		String msg = message();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button, so its effects are in place before the caller checks
		// them.
		AppRun.idle();
		return msg;
	}

	/** The wheels of the latest dialog, turned to the given items. */
	static void turn(int... items) {
		List<WheelView> wheels = new ArrayList<WheelView>();
		// Wheels are collected in depth-first view order, and items[i] sets the i-th wheel. With
		// fewer items than wheels the rest stay as they are; with more items, wheels.get fails
		// with IndexOutOfBoundsException.
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelView.class, wheels);
		for (int i = 0; i < items.length; i++) {
			wheels.get(i).setCurrentItem(items[i]);
		}
	}

	/** Presses the latest wheel dialog's button with this text. */
	static void press(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		List<Button> buttons = new ArrayList<Button>();
		collect(d.getWindow().getDecorView(), Button.class, buttons);
		for (Button b : buttons) {
			// contentEquals compares the button's CharSequence with the text, whatever
			// CharSequence type the button holds.
			if (text.contentEquals(b.getText())) {
				b.performClick();
				AppRun.idle();
				return;
			}
		}
		// If no button has the text, the test fails here instead of passing silently.
		throw new AssertionError("no button " + text);
	}

	private static <T> void collect(View v, Class<T> c, List<T> into) {
		// Pre-order: each view is added before its children.
		if (c.isInstance(v)) {
			into.add(c.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), c, into);
			}
		}
	}
}
