/*
 * Robolectric tests of push messages: HomeActivity starts PushService, the service polls
 * StubServer's push data and posts notifications, and a tapped notification brings HomeActivity
 * back with the message attached. The test builds and starts the service itself from the intent
 * Home queued, then moves the main looper forward so the polls run. StubServer is reset before and
 * after every test, so edits to its push data and its click records stay within one test. clicks
 * counts the tap records StubServer keeps, optionally for one category.
 */
package com.elladex.home;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elladex.AppRun;
import com.elladex.activity.HomeActivity;
import com.elladex.activity.WebViewActivity;
import com.elladex.bean.MsgADBean;
import com.elladex.msg.service.PushService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: Home starts the service, which polls the stand-in and posts one notification a message; opening one. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	@After
	public void freshServer() {
		// Runs both before and after each test, so the push data changed in one test never reaches
		// another.
		StubServer.start().reset();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Message taps the stand-in has counted, of one category (null: all). */
	static int clicks(String category) {
		// Reads the records under the server's lock, as they are appended while the app runs; a
		// null category counts every record.
		int n = 0;
		synchronized (StubServer.start()) {
			for (Map<String, String> r : StubServer.start().records("jiaju_message_click")) {
				n += category == null || category.equals(r.get("category")) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void homeStartsThePollThatPostsEachNewMessage() {
		JsonObject push = StubServer.start().data("push").getAsJsonObject();
		// The interval is set before Home starts, because the service reads it on its first
		// request.
		push.addProperty("interval", 600);
		AppRun.home();
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		// The intent Home queued is only recorded by Robolectric, so the service is created and
		// given a start command here.
		Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		final ShadowNotificationManager nm = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		// the first poll 20 s after the interval is read
		AppRun.waitFor(() -> {
			// Each check moves the main looper on one second, so the first poll's delay passes
			// within the wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return nm.size() == 2;
		});
		// Notifications are posted under the message's id: 5002 here, and 5003 for the message
		// added below.
		Notification n = nm.getNotification(5002);
		assertEquals("本周建材团购开始报名", n.tickerText.toString());
		assertEquals("本周优惠", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("from_message", false));
		assertEquals("push_offsale", ((MsgADBean) open.getSerializableExtra("push_message")).tjdesc);

		// a message added later comes with the next poll, the server's interval after the first
		JsonObject m = push.getAsJsonArray("messages").get(0).getAsJsonObject().deepCopy();
		m.addProperty("id", 5003);
		m.addProperty("message", "新消息");
		push.getAsJsonArray("messages").add(m);
		// Moving on 600 s, the interval set above, brings the next poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
		AppRun.waitFor(() -> nm.size() == 3);
		assertEquals("新消息", nm.getNotification(5003).tickerText.toString());
	}

	/** The intent of a notification's tap. */
	static Intent message(String type, String link, String category) {
		// Builds the same intent shape a notification's content intent carries: from_message plus
		// a MsgADBean with type, link and category.
		MsgADBean b = new MsgADBean();
		b.type = type;
		b.link = link;
		b.tjdesc = category;
		return new Intent(app(), HomeActivity.class).putExtra("from_message", true).putExtra("push_message", b);
	}

	@Test
	public void aTappedMessageOpensItsLinkAndIsCounted() {
		AppRun.start(message("http", StubServer.url() + "page/diary", "push_diary"));
		Intent web = shadowOf(app()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(StubServer.url() + "page/diary", web.getStringExtra("url"));
		// no new poll from a tapped message
		assertNull(shadowOf(app()).getNextStartedService());
		AppRun.waitFor(() -> clicks("push_diary") == 1);
		assertEquals(StubServer.url() + "page/diary", StubServer.start().records("jiaju_message_click").get(0).get("url"));
	}

	@Test
	public void otherLinksOpenAsViewsExceptTheHomeHostAndNoMessageIsNotCounted() {
		AppRun.start(new Intent(app(), HomeActivity.class).putExtra("from_message", true));
		AppRun.start(message("app", "elladex://index/home", "push_index"));
		// Neither the launch without a message nor the link on the home host started an activity,
		// so the queue is empty.
		assertNull(shadowOf(app()).getNextStartedActivity());
		AppRun.start(message("app", "market://details?id=com.example", "push_app"));
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.example", view.getDataString());
		assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// the counts go out one after another: once the last is in, the others are too
		AppRun.waitFor(() -> clicks("push_app") == 1);
		// Two counts: push_index and push_app; the launch without a message adds none.
		assertEquals(2, clicks(null));
	}
}
