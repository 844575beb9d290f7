/*
 * Two Robolectric tests of the teacher home's chat icon, both run after logging in and discarding
 * the activities the login starts. The first waits for TTS_Main to start. It then compares the
 * student and parent names the application's SysVars holds for class 2001 with the names the stub
 * Store gives for that class. The second replaces the stubbed getParentListByTeacherID operation
 * with one that fails. It checks for the network toast, a closed dialog and no started activity,
 * then puts the original operation back.
 */
package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.melritix.bean.UserMessage;
import com.melritix.constant.SysVars;

import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeContactsTest {

	@Test
	public void teachersChatIconLoadsHisClassesContactsFromTheServer() throws Exception {
		Activity home = Host.login("wanglaoshi", "123456");
		// Empties the queue of started activities so that the only one left for Host.next is
		// whatever the chat tap starts.
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
		LeaveTest.tap(((ApplicationActivity) home).mainGridView, "chat");
		final Activity[] hub = new Activity[1];
		// The one-element array lets the lambda keep the activity it got, and the wait allows
		// 20000 because TTS_Main starts only after the contact lists are loaded.
		Host.waitFor(() -> (hub[0] = Host.next()) != null, 20000);
		assertEquals(TTS_Main.class, hub[0].getClass());
		SysVars sysVars = (SysVars) home.getApplication();
		// Sorted sets make the comparison ignore order and duplicate names.
		TreeSet<String> students = new TreeSet<String>(), parents = new TreeSet<String>();
		for (Store.User u : Store.get().studentsOfClass("2001"))
			students.add(u.myName);
		for (Store.User u : Store.get().parentsOfClass("2001"))
			parents.add(u.myName);
		assertEquals(students, names(sysVars.class_classmate.get("2001")));
		assertEquals(parents, names(sysVars.class_parents.get("2001")));
	}

	@Test
	public void aFailedParentListLoadEndsTheWaitAndTellsTheTeacher() throws Exception {
		Activity home = Host.login("wanglaoshi", "123456");
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
		((SysVars) home.getApplication()).reloadParnets = true; // as a failed load before leaves it
		// Host.swap returns the operation it replaced, and the finally block re-adds it so later
		// tests in the process see the normal stub.
		stubs.Soap.Op held = Host.swap(stubs.Soap.JAVA, "getParentListByTeacherID", c -> {
			throw new java.io.IOException("offline");
		});
		try {
			LeaveTest.tap(((ApplicationActivity) home).mainGridView, "chat");
			Host.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("无法连接服务器，请检查网络后重试！"));
			// The wait dialog must be dismissed even though the load failed.
			assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(Host.app()).getNextStartedActivity());
		} finally {
			stubs.Soap.add(stubs.Soap.JAVA, "getParentListByTeacherID", held);
		}
	}

	/**
	 * Collects the display names of a class's contact map, ignoring its keys; a null map fails
	 * here with a NullPointerException.
	 */
	private static TreeSet<String> names(Map<String, UserMessage> contacts) {
		TreeSet<String> out = new TreeSet<String>();
		for (UserMessage m : contacts.values())
			out.add(m.getMyName());
		return out;
	}
}
