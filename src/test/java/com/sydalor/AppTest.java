package com.sydalor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.RequestUrl;
import com.sydalor.stub.StubServer;
import com.sydalor.utils.LoginJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stand-in server for each test, and helpers that run the main looper
 * while the app's threads and tasks talk to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The seeded user of the stand-in server, who has chosen a city. */
	protected static final String USER = "13800000000", PASSWORD = "123456";
	protected StubServer server;
	private HttpServer loginServer;

	@Before
	public void startServer() throws Exception {
		// Listens on the port of BASE_URL, so the app's own request URLs reach this server.
		server = StubServer.start(new java.net.URI(GlobalProperty.BASE_URL).getPort());
		CustomerInfo.setCategoryId("11");
	}

	@After
	public void stopServer() {
		server.stop();
		// GlobalProperty.login is static and outlives the test, so the URL that loginReplies may
		// have changed is restored.
		GlobalProperty.login = GlobalProperty.BASE_URL + "login";
		if (loginServer != null) {
			loginServer.stop(0);
		}
	}

	/** Sends the app's logins to a server of the test's own that answers each with the reply. */
	protected void loginReplies(String reply) throws IOException {
		// Port 0 takes a free port, which is read back below for the login URL.
		loginServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		loginServer.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			// The exact length makes the body go out with a fixed length. An empty reply has
			// length 0, which HttpServer sends chunked.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		loginServer.start();
		GlobalProperty.login = "http://127.0.0.1:" + loginServer.getAddress().getPort() + "/login";
	}

	/** Runs the main looper until the condition holds, failing after 15 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Fails after 15000 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Robolectric runs the main looper only when idled, so results posted by background
			// threads are delivered here.
			ShadowLooper.idleMainLooper();
			try {
				// The short sleep gives background threads time between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent waitForStarted(Activity activity, Class<?> next) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			// getNextStartedActivity removes the intent it returns, so intents for other
			// activities are dropped while waiting.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null && intent.getComponent().getClassName().equals(next.getName())) {
				started[0] = intent;
			}
			return started[0] != null;
		});
		return started[0];
	}

	/** Starts the activity the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create to resume and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits for a dialog showing the text and returns it. */
	protected static Dialog waitForDialog(String text) {
		waitFor(() -> {
			// Only the latest dialog counts; an older dialog with the text does not end the wait.
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Whether a TextView below the view shows the text. */
	protected static boolean hasText(View view, String text) {
		// Matches with contains, so part of a text is enough.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs the seeded user in on the server, as LoginActivity does, and keeps the session. */
	protected static void loggedIn() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", USER);
		data.put("passWord", PASSWORD);
		data.put("categoryId", "11");
		// Goes to whatever GlobalProperty.login holds, so a test that called loginReplies first
		// logs in there.
		String reply = RequestUrl.sendData(GlobalProperty.login, data);
		// The customerId is in the data text of the outer reply, so the outer parser runs before
		// the login parser.
		CustomerInfo.setCustomerId(LoginJsonDataUtils.parseJson(ParseJsonUtils.parseJson(reply).getData()).getCustomerId());
	}

	protected static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
