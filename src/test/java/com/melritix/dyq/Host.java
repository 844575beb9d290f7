package com.melritix.dyq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the platform does for the app under Robolectric: it starts the launcher activity from the
 * manifest, starts the services and activities that the app asks for, and runs the main looper
 * while the app's threads work.
 */
public class Host {

	public static final List<Service> services = new ArrayList<Service>();

	/** the application of the test that launched last: a new one is a new process */
	private static Application lastApp;

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the manifest's launcher activity, as the home screen does. */
	public static Activity launch() throws Exception {
		stubs.Servers.start();
		// a phone is used by touch: its windows open in touch mode, where lists keep no selection
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		if (app() != lastApp)
			endPreviousApp();
		lastApp = app();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		ResolveInfo info = app().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		return open(main);
	}

	/**
	 * The app of an earlier test (another process) ends as its process would: its chat connection closes, so the
	 * chat server keeps what it sends that user for the next login, and its timers stop (the chat service's connect
	 * timer would otherwise try the next app's connector).
	 */
	private static void endPreviousApp() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().equals("java.util.TimerThread")) {
				java.lang.reflect.Field queue = t.getClass().getDeclaredField("queue");
				java.lang.reflect.Field more = t.getClass().getDeclaredField("newTasksMayBeScheduled");
				queue.setAccessible(true);
				more.setAccessible(true);
				Object q = queue.get(t);
				java.lang.reflect.Method clear = q.getClass().getDeclaredMethod("clear");
				clear.setAccessible(true);
				synchronized (q) {
					more.setBoolean(t, false);
					clear.invoke(q);
					q.notify();
				}
			}
		java.lang.reflect.Field session = com.melritix.service.ChatSeverice.class.getDeclaredField("session");
		java.lang.reflect.Field connector = com.melritix.service.ChatSeverice.class.getDeclaredField("connector");
		session.setAccessible(true);
		connector.setAccessible(true);
		if (session.get(null) != null)
			((org.apache.mina.common.IoSession) session.get(null)).close().awaitUninterruptibly();
		if (connector.get(null) != null)
			((org.apache.mina.common.IoConnector) connector.get(null)).dispose();
		session.set(null, null);
		connector.set(null, null);
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		runServices();
		return c.get();
	}

	/**
	 * Opens the earliest of the activities that the app started since the last call (Robolectric
	 * hands them newest first) and drops the others; null when it started none.
	 */
	public static Activity next() throws Exception {
		Intent intent = null;
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;)
			intent = i;
		return intent == null || intent.getComponent() == null ? null : open(intent);
	}

	/** Starts, as the platform would, each service that the app asked for. */
	@SuppressWarnings("unchecked")
	public static void runServices() throws Exception {
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			ComponentName cn = i.getComponent();
			if (cn == null) {
				List<ResolveInfo> r = app().getPackageManager().queryIntentServices(i, 0);
				if (r.isEmpty())
					continue;
				cn = new ComponentName(r.get(0).serviceInfo.packageName, r.get(0).serviceInfo.name);
			}
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
			services.add(Robolectric.buildService(cls, i).create().startCommand(0, 1).get());
		}
	}

	/** Logs in from the login screen; returns the screen the app opened next, or null. */
	public static Activity login(String account, String password) throws Exception {
		return login(launch(), account, password);
	}

	/** Logs in from that login screen; returns the screen the app opened next, or null. */
	public static Activity login(Activity login, String account, String password) throws Exception {
		((android.widget.EditText) login.findViewById(R.id.inputName)).setText(account);
		((android.widget.EditText) login.findViewById(R.id.inputPwd)).setText(password);
		final int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		login.findViewById(R.id.denglu).performClick();
		final Activity[] next = new Activity[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (next[0] = next()) != null || org.robolectric.shadows.ShadowToast.shownToastCount() > toasts;
			}
		}, 20000);
		return next[0];
	}

	/** Runs the main looper until the condition holds; false after the time is up. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			runServices();
			if (condition.call())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		org.junit.Assert.assertTrue("timed out", waitFor(condition, 20000));
	}

	/** Waits until no thread runs the named code (at most 20 s), and only then runs what the main looper holds. */
	public static void settle(String code) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end
				&& Thread.getAllStackTraces().values().stream().anyMatch(t -> java.util.Arrays.toString(t).contains(code)))
			Thread.sleep(50);
		idle();
	}

	/** Has the servers answer an operation with another handler; returns the one it had, to put back. */
	public static stubs.Soap.Op swap(String endpoint, String op, stubs.Soap.Op with) {
		stubs.Servers.start(); // the servers register their operations once
		stubs.Soap.Op held = stubs.Soap.find(endpoint, op);
		stubs.Soap.add(endpoint, op, with);
		return held;
	}

	/** Runs what the main looper holds now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The record the server stored last of a kind. */
	public static org.json.JSONObject last(List<org.json.JSONObject> records) {
		synchronized (stubs.Store.get()) {
			return records.get(records.size() - 1);
		}
	}

	/** The texts a person sees in a view tree: labels, field contents and hints. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0)
				out.add(t.getText().toString());
			else if (t.getHint() != null && t.getHint().length() > 0)
				out.add(t.getHint().toString());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
