package com.welbefen.anjubao.intelligent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welbefen.anjubao.intelligent.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CarParkServer;

/** Starts the server replacement once for all tests, points the app at it, and waits for answers. */
public final class TestServer {

	private static final File LOG = new File("target/server.log");
	private static CarParkServer server;
	private static int phones = (int) (System.currentTimeMillis() % 100000);

	public static synchronized CarParkServer start() throws Exception {
		if (server == null) {
			LOG.delete();
			System.setProperty("carpark.server.log", LOG.getAbsolutePath());
			server = new CarParkServer(0);
			server.start();
			System.setProperty("carpark.server", "http://127.0.0.1:" + server.getPort() + "/");
		}
		return server;
	}

	/** Idles the main looper until the condition holds (answers come from SendRequestThread) */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer in time");
			}
			Thread.sleep(20);
		}
	}

	/** Clicks the view as a user does, forgetting the toasts shown before */
	public static void click(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
	}

	/** Waits for a toast (after the last click) and returns its text */
	public static String awaitToast() throws InterruptedException {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Scrolls the pull-to-refresh list to its end (up) or its start (down), pulls it on from there as a finger does and lets the list go on */
	public static void pull(View list, boolean up) {
		ListView inner = ((PullToRefreshListView) list).getRefreshableView();
		inner.setSelection(up ? Math.max(0, inner.getCount() - 1 - inner.getFooterViewsCount()) : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ShadowToast.reset();
		long t = SystemClock.uptimeMillis();
		int h = list.getHeight() - 20;
		int[] ys = up ? new int[] { h, h - 30, h - 40, 0, 0 } : new int[] { 20, 50, 60, h, h };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** The last SMS the server wrote to its log for the phone, after the given words */
	public static String sms(String phone, String words) throws Exception {
		String found = null;
		List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
		for (String line : lines) {
			if (line.startsWith("SMS to " + phone + ": " + words + " ")) {
				found = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return found;
	}

	/** A phone number no test used before */
	public static synchronized String newPhone() {
		return "139" + String.format("%08d", ++phones);
	}

	/** Registers a new user at the server as the register screen does; returns {phone, password} */
	public static String[] newUser() throws Exception {
		String phone = newPhone();
		call("appCode", "phoneNo=" + phone);
		call("appRegister", "moblie=" + phone + "&code=" + sms(phone, "验证码"));
		return new String[] { phone, sms(phone, "初始密码") };
	}

	/** Logs the user in through the login screen, as a user does */
	public static void login(String[] user) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.ed_phone)).setText(user[0]);
		((EditText) login.findViewById(R.id.ed_password)).setText(user[1]);
		click(login, R.id.btn_sure);
		await(() -> login.isFinishing());
	}

	/** The screen the activity started last */
	public static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Posts the form to the server's action, as the app does; returns the answer */
	public static String call(String action, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:" + start().getPort() + "/" + action).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
