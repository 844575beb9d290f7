package com.melritix.dyq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J27-J29: the school pages, the class pages and the personal blog, against the web-page records. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/** Shows a tab: the host's TabHost keeps only the specs, so the tab's activity opens from its intent. */
	static Activity tab(TabActivity host, int index) throws Exception {
		host.getTabHost().setCurrentTab(index);
		return Host.open(shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		assertTrue(Host.waitFor(c, 15000));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void parentReadsTheHeadmastersMessageAndTheNews() throws Exception {
		ApplicationActivity home = HomeTest.home("lijiazhang");
		HomeTest.tap(home.gridview2, "xiaowang");
		HomeTest.tap(home.mainGridView, "xiaowang");
		TabActivity school = (TabActivity) Host.next();
		waitFor(() -> text(school, R.id.schoolname).equals("阳光实验小学"));
		assertEquals("Sunshine Experimental Primary School", text(school, R.id.schoolEname));

		Activity index = tab(school, 0);
		ListView news = (ListView) index.findViewById(R.id.news_list);
		waitFor(() -> text(index, R.id.text_content).contains("欢迎各位家长") && news.getAdapter() != null);
		System.out.println(Host.texts(index.getWindow().getDecorView()));
	}
}
