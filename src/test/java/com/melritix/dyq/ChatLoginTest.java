package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

	@Test
	public void teacherLogsInToTheTeacherHome() throws Exception {
		Activity home = Host.login("wanglaoshi", "123456");
		assertEquals(Teacher_Application_2.class, home.getClass());
	}

	@Test
	public void wrongPasswordIsRefusedOnTheLoginScreen() throws Exception {
		assertNull(Host.login("wanglaoshi", "wrong"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}
}
