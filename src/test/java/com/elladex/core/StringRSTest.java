/*
 * Tests the remote-service classes against StubServer by calling syncExecute and checking its
 * result or exception. The cases are: a GET that yields the answer's data, a POST in raw mode that
 * yields the whole answer, a server refusal raised as ADRemoteException with the server's message,
 * and an unreachable base URL raised as ADNetworkNotAvailableException.
 */
package com.elladex.core;

import com.elladex.AppRun;
import com.elladex.service.exception.ADNetworkNotAvailableException;
import com.elladex.service.exception.ADRemoteException;
import com.elladex.service.remote.RSCommonSuggest;
import com.elladex.service.remote.RSCommonVersion;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Requests through StringRS against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StringRSTest {

	private final StubServer server = StubServer.start();

	/** The application's launch requests end within the test. */
	@After
	public void settle() {
		AppRun.settle();
	}

	@Test
	public void getHandsOnTheEnvelopesData() throws Exception {
		Object result = new RSCommonVersion("0.1").syncExecute(RuntimeEnvironment.getApplication());
		assertEquals(1, new JSONObject((String) result).getInt("is_update"));
	}

	@Test
	public void postSendsFormAndRawModeHandsOnTheWholeAnswer() throws Exception {
		RSCommonSuggest rs = new RSCommonSuggest("me@home.cn", "好用");
		// With message processing off, the caller gets the whole answer text, including its
		// "result" field.
		rs.setNeedProcessMsg(false);
		String raw = (String) rs.syncExecute(RuntimeEnvironment.getApplication());
		assertEquals(1, new JSONObject(raw).getInt("result"));
		List<Map<String, String>> rows = server.records("suggest");
		// The last record is read because earlier tests may have posted suggestions too.
		assertEquals("好用", rows.get(rows.size() - 1).get("content"));
	}

	@Test
	public void serverRefusalBecomesTheRemoteExceptionCallersCatch() throws Exception {
		try {
			new RSCommonSuggest("not-an-address", "x").syncExecute(RuntimeEnvironment.getApplication());
			fail();
		} catch (ADRemoteException e) {
			assertEquals("bad email", e.getMessage());
		}
	}

	@Test
	public void noServerGivesNetworkNotAvailable() throws Exception {
		String url = System.getProperty("elladex.url.basic");
		// Points the base URL at a local port with nothing listening; the finally block restores
		// it so later requests reach StubServer again.
		System.setProperty("elladex.url.basic", "http://127.0.0.1:1/api/");
		try {
			new RSCommonVersion("1").syncExecute(RuntimeEnvironment.getApplication());
			fail();
		} catch (ADNetworkNotAvailableException e) {
			assertTrue(e.getMessage().startsWith("network"));
		} finally {
			System.setProperty("elladex.url.basic", url);
		}
	}
}
