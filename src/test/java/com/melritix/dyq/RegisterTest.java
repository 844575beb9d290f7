/*
 * Drives registration through the screens: fill opens the register screen from a login screen and
 * types the four fields, emailMark waits for the server's verdict on the e-mail, and register
 * submits and reads the new account number from the confirmation dialog. The tests combine these
 * steps with the shared stubs.Store records. They check that a new user can then log in, that a
 * second registration with the same address adds no user, and that an unreachable server ends the
 * wait. fill must run first, since emailMark and register both read the screen it returns.
 */
package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** Opens the register screen from that login screen and fills it in. */
	static Activity fill(Activity login, String name, String pwd, String pwdOk, String email) throws Exception {
		login.findViewById(R.id.Register_btn).performClick();
		// Host.next() takes the activity the click started, and the class check makes a wrong
		// target fail here rather than at a later findViewById.
		Activity reg = Host.next();
		assertEquals(RegisterActivity.class, reg.getClass());
		((EditText) reg.findViewById(R.id.reg_inputName)).setText(name);
		((EditText) reg.findViewById(R.id.reg_inputPwd)).setText(pwd);
		((EditText) reg.findViewById(R.id.reg_inputPwdOk)).setText(pwdOk);
		EditText mail = (EditText) reg.findViewById(R.id.reg_inputEmail);
		mail.setText(email);
		// leaving the e-mail field checks the address on the server
		mail.getOnFocusChangeListener().onFocusChange(mail, false);
		return reg;
	}

	/** The mark shown beside the e-mail once the check has answered. */
	static int emailMark(final Activity reg) throws Exception {
		// The mark is set only once the server's check answers, so this polls for a background on
		// reg_image, with 10000 as the timeout given to Host.waitFor.
		Host.waitFor(() -> reg.findViewById(R.id.reg_image).getBackground() != null, 10000);
		// getCreatedFromResId gives the drawable resource the background came from, which callers
		// compare with status_online or status_offline.
		return shadowOf(reg.findViewById(R.id.reg_image).getBackground()).getCreatedFromResId();
	}

	/** Registers and returns the account number the app shows. */
	static String register(Activity reg) throws Exception {
		reg.findViewById(R.id.reg_register).performClick();
		// A dialog may exist and not yet show, or lack the txt_conten view, so all three
		// conditions are needed before its text is read.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.txt_conten) != null, 10000);
		Dialog done = ShadowDialog.getLatestDialog();
		String text = ((TextView) done.findViewById(R.id.txt_conten)).getText().toString();
		// The digits after the fixed prefix are captured: for the prefix followed by 100401, the
		// method returns "100401".
		Matcher m = Pattern.compile("您的云桥号为(\\d+)").matcher(text);
		// The dialog text is the assertion message, so a failed match shows what the dialog said.
		assertTrue(text, m.find());
		done.findViewById(R.id.log_Ok).performClick();
		// Pressing OK must close the register screen, leaving the login screen it was opened from.
		assertTrue(reg.isFinishing());
		return m.group(1);
	}

	@Test
	public void registerThenLogInAsTheNewUser() throws Exception {
		Activity login = Host.launch();
		// abc124 differs from abc123 on purpose, so the first submit is refused on the screen
		// before any account is made.
		Activity reg = fill(login, "小新", "abc123", "abc124", "xiaoxin@mail.test");
		assertEquals(R.drawable.status_online, emailMark(reg));
		reg.findViewById(R.id.reg_register).performClick();
		assertEquals("密码与确认密码不一致哦,请重新输入!", ShadowToast.getTextOfLatestToast());
		((EditText) reg.findViewById(R.id.reg_inputPwdOk)).setText("abc123");
		String id = register(reg);

		stubs.Store.User u = stubs.Store.get().userByEmail("xiaoxin@mail.test");
		assertEquals(id, u.id);
		assertEquals("小新", u.myName);
		// The toast record is cleared, so toasts read after this point come only from the login.
		ShadowToast.reset();
		// back on the login screen the registration was opened from
		Activity home = Host.login(login, id, "abc123");
		assertEquals(Teacher_Application_2.class, home.getClass());
	}

	@Test
	public void aRegisteredEmailIsThenRefusedAsTaken() throws Exception {
		Activity login = Host.launch();
		String id = register(fill(login, "小美", "abc123", "abc123", "xiaomei@mail.test"));
		// A second fill from the same login screen reuses the registered address, so the check
		// must now answer taken.
		Activity again = fill(login, "小美二号", "abc123", "abc123", "xiaomei@mail.test");
		assertEquals(R.drawable.status_offline, emailMark(again));
		assertEquals("邮箱已注册，请重新输入！", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.reg_register).performClick();
		Host.waitFor(() -> "邮箱格式有问题哦,请重新输入!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("邮箱格式有问题哦,请重新输入!", ShadowToast.getTextOfLatestToast());
		// Counting every store user with the address proves the refused submit added no record;
		// exactly 1 is expected.
		int holders = 0;
		for (stubs.Store.User u : stubs.Store.get().users)
			if (u.email.equals("xiaomei@mail.test"))
				holders++;
		assertEquals(1, holders);
		assertEquals(id, stubs.Store.get().userByEmail("xiaomei@mail.test").id);
	}

	@Test
	public void aRegistrationThatCannotReachTheServerEndsTheWaitAsAFailure() throws Exception {
		Activity reg = fill(Host.launch(), "小刚", "abc123", "abc123", "xiaogang@mail.test");
		assertEquals(R.drawable.status_online, emailMark(reg));
		// The register operation is made to throw IOException; the previous operation is returned
		// and put back in finally so later tests find a working server.
		stubs.Soap.Op held = Host.swap(stubs.Soap.ASMX, "register_u_user", c -> {
			throw new java.io.IOException("offline");
		});
		try {
			reg.findViewById(R.id.reg_register).performClick();
			Host.waitFor(() -> "邮箱格式有问题哦,请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
			// The latest dialog must no longer show, so the wait opened by the submit is not left
			// on screen.
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		} finally {
			stubs.Soap.add(stubs.Soap.ASMX, "register_u_user", held);
		}
	}
}
