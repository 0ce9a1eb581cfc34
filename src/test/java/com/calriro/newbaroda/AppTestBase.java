package com.calriro.newbaroda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Shared test side: starts the server stand-in (stubs/) once per JVM and drives the app's screens.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final int PORT = Integer.getInteger("stub.port", 18765);
	static final File STUB_LOG = new File("target/stub.log");
	private static Process stub;

	@BeforeClass
	public static void startStub() throws Exception {
		if (portOpen())
			return;
		stub = new ProcessBuilder("java", "stubs/TopupServer.java", String.valueOf(PORT))
				.redirectErrorStream(true).redirectOutput(STUB_LOG).start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> stub.destroy()));
		for (int i = 0; i < 600 && !portOpen(); i++)
			Thread.sleep(100);
		assertTrue("stub server did not start", portOpen());
	}

	private static boolean portOpen() {
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Stores a logged-in user's prefs, as LoginActivity leaves them. */
	static void loginAs(String mobile, String pin, String type, String name) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("username", mobile).putString("pin", pin).putString("ut_type", type)
				.putString("un_name", name).putBoolean("rememberme", true).commit();
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Runs the main looper, with short sleeps for the background threads, until the condition holds. */
	static void waitFor(String what, Supplier<Boolean> condition) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.get())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Runs the steps with the server out of reach (its proxy port closed), as on a lost network. */
	static void offline(Runnable steps) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** All texts shown under a view, joined by newlines. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Waits for a new shown dialog (other than `after`) whose texts contain the given text; returns it. */
	static Dialog waitForDialog(Dialog after, String contains) {
		Dialog[] found = new Dialog[1];
		waitFor("a dialog with " + contains, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d != after && d.isShowing() && texts(d.getWindow().getDecorView()).contains(contains))
				found[0] = d;
			return found[0] != null;
		});
		return found[0];
	}

	static String waitForToast() {
		waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent waitForStarted(Activity a) {
		Intent[] found = new Intent[1];
		waitFor("a started activity", () -> (found[0] = shadowOf(a).getNextStartedActivity()) != null);
		return found[0];
	}

	/** The lines that the stand-in printed so far (requests, and the OTPs it "sends"). */
	static List<String> stubLog() throws Exception {
		return STUB_LOG.exists() ? Files.readAllLines(STUB_LOG.toPath()) : new ArrayList<>();
	}
}
