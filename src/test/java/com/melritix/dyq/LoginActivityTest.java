/*
 * Checks the login screen through the Host helpers: launching shows the name and password fields,
 * login and register buttons, with the account list hidden. A login through Host then leaves a
 * "userlist" preference entry that begins with the account and holds no password.
 */
package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void startOpensTheLoginScreen() throws Exception {
		// Host.launch resolves the launcher activity from the manifest, so this asserts which
		// screen the manifest names.
		Activity activity = Host.launch();
		assertEquals(LoginActivity.class, activity.getClass());
		assertTrue(activity.findViewById(R.id.inputName) instanceof EditText);
		assertTrue(activity.findViewById(R.id.inputPwd) instanceof EditText);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.denglu).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Register_btn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.userlist_data).getVisibility());
	}

	/** An account logged in without "remember the password" is kept in the login history without it. */
	@Test
	public void theHistoryKeepsNoPasswordThatWasNotToBeRemembered() throws Exception {
		Host.login("liming", "123456");
		// The empty default makes a missing entry fail the startsWith check instead of throwing.
		String history = Host.app().getSharedPreferences("userlist", Context.MODE_PRIVATE).getString("userlist", "");
		assertTrue(history, history.startsWith("liming####") && !history.contains("123456"));
	}
}
