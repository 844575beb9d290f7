/*
 * Exercises canteen ordering by a student and checks the results against the "canteenAccounts" and
 * "orders" records in Store. The open helper logs in, checks the first screen started, then opens
 * OrderingActivity directly and waits for the balance and the dishes. Dishes are picked by name
 * from the gallery adapters, and the day is set through the date picker dialog. Balances and
 * per-user order counts are read before and after a submit, so a refused order can be shown to
 * change nothing.
 */
package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/** Canteen ordering from the student's home (OrderingActivity), against the canteen records. */
@RunWith(RobolectricTestRunner.class)
public class CanteenTest {

	/**
	 * Logs the student in and opens the ordering screen as Student_Application's menu item 14
	 * does (for students the order icon sits in the pay-for grid, which opens DialogActivity).
	 */
	static OrderingActivity open(String account) throws Exception {
		Student_Application home = (Student_Application) Host.login(account, "123456");
		// Host.next yields the first activity the login started; the dialog activity has to come
		// first.
		assertEquals(ApplicationDialogActivity.class, Host.next().getClass());
		final OrderingActivity o = (OrderingActivity) Host.open(new Intent(home, OrderingActivity.class));
		// Waits up to 10000 ms for both the balance text and at least one dish, since both arrive
		// asynchronously.
		assertTrue(Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return o.txtmoney.getText().length() > 0 && names((Gallery) o.findViewById(R.id.gallery)).size() > 0;
			}
		}, 10000));
		return o;
	}

	/** The dish names a gallery shows. */
	static List<String> names(Gallery g) {
		List<String> out = new ArrayList<String>();
		Adapter a = g.getAdapter();
		// A null adapter yields an empty list; each cell is built fresh and only its R.id.name
		// text is read.
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(((TextView) a.getView(i, null, g).findViewById(R.id.name)).getText().toString());
		return out;
	}

	static void pick(Gallery g, String dish) {
		// Picks the first cell with that name; the view passed to performItemClick is null, so the
		// activity must work from the position alone.
		int i = names(g).indexOf(dish);
		assertTrue(dish + " in " + names(g), i >= 0);
		g.performItemClick(null, i, i);
	}

	/** Taps the day field and sets the picker to today plus the given days. */
	static void chooseDay(OrderingActivity o, int days) {
		o.findViewById(R.id.date).performClick();
		// The day field has to open a DatePickerDialog as the latest dialog; anything else fails
		// the cast.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.add carries over month and year, so the 31st plus one day becomes the 1st of
		// the next month.
		c.add(Calendar.DAY_OF_MONTH, days);
		// Calendar.MONTH is zero-based, the same as the month argument of updateDate.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the date handler and any toast it shows have happened before the
		// caller checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static JSONObject account(String userId) {
		// Returns the first account whose userId matches, or null when none does.
		for (JSONObject a : Store.get().records("canteenAccounts"))
			if (userId.equals(a.optString("userId")))
				return a;
		return null;
	}

	static int orders(String userId) {
		// Counts all order records of the user, so a test compares counts before and after rather
		// than absolute numbers.
		int n = 0;
		for (JSONObject o : Store.get().records("orders"))
			n += userId.equals(o.optString("userId")) ? 1 : 0;
		return n;
	}

	@Test
	public void studentOrdersTwoDishesForTomorrowAndPaysFromTheCard() throws Exception {
		final OrderingActivity o = open("liming");
		final BigDecimal before = new BigDecimal(account("100201").getString("balance"));
		assertEquals("李明", o.txtname.getText().toString());
		assertEquals(before.toPlainString() + "元", o.txtmoney.getText().toString());
		int count = orders("100201");

		// a breakfast dish picked first is dropped with the switch to lunch
		pick((Gallery) o.findViewById(R.id.gallery), "肉包");
		o.findViewById(R.id.lunch).performClick();
		assertTrue(Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names((Gallery) o.findViewById(R.id.gallery)).contains("红烧肉");
			}
		}, 10000));
		// After the switch to lunch, the second gallery offers exactly one dish.
		assertEquals("[清炒时蔬]", names((Gallery) o.findViewById(R.id.gallery2)).toString());
		pick((Gallery) o.findViewById(R.id.gallery), "红烧肉");
		pick((Gallery) o.findViewById(R.id.gallery2), "清炒时蔬");
		chooseDay(o, 1);
		Calendar c = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		assertEquals(tomorrow, o.tvDate.getText().toString());
		o.findViewById(R.id.submit).performClick();

		// The two lunch dishes are expected to cost 11.00 in all. setScale(2) without a rounding
		// mode needs a balance with at most two decimals: 20.5 minus 11.00 gives 9.50.
		final String left = before.subtract(new BigDecimal("11.00")).setScale(2).toPlainString();
		assertTrue(Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("订单提交成功") && o.txtmoney.getText().toString().equals(left + "元");
			}
		}, 10000));
		// The stored balance is written in the same two-decimal plain form that the screen shows.
		assertEquals(left, account("100201").getString("balance"));
		assertEquals(count + 1, orders("100201"));

		// The list view has to show exactly the one new order, with the second content pane made
		// visible.
		o.findViewById(R.id.list).performClick();
		final ListView list = (ListView) o.findViewById(R.id.orderlist);
		assertTrue(Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() > 0;
			}
		}, 10000));
		assertEquals(View.VISIBLE, o.findViewById(R.id.content2).getVisibility());
		List<String> row = Host.texts(list.getChildAt(0));
		// Row texts in order: total, dishes joined by 、, the order day (today) and the pickup day
		// (tomorrow).
		assertEquals("[总价：, 11.00元, 菜品：, 红烧肉、清炒时蔬, 下单时间：, " + today + ", 取餐时间：, " + tomorrow + "]",
				row.toString());
		assertEquals(left + "元", o.txtmoney2.getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The detail screen opened by the tap adds the meal, lunch, ahead of the same fields
		// without their labels.
		assertEquals("[午餐, 11.00元, 红烧肉、清炒时蔬, " + today + ", " + tomorrow + "]",
				Host.texts(Host.next().getWindow().getDecorView()).toString());
	}

	@Test
	public void aDayBeyondThreeDaysIsRefusedAndNothingIsOrdered() throws Exception {
		final OrderingActivity o = open("zhaoli");
		String balance = account("100202").getString("balance");
		int count = orders("100202");
		pick((Gallery) o.findViewById(R.id.gallery), "肉包");
		// Five days lies outside the three-day window, so the picker refuses it with a toast and
		// the day stays unset.
		chooseDay(o, 5);
		assertTrue(ShadowToast.showedToast("只能选择未來3日內的時間"));
		o.findViewById(R.id.submit).performClick();
		// Without a day, the submit is refused; both the balance string and the order count must
		// be unchanged.
		assertTrue(Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("请选择预定日期");
			}
		}, 5000));
		assertEquals(balance, account("100202").getString("balance"));
		assertEquals(count, orders("100202"));
	}
}
