/*
 * Drives the friends-circle feature through its screens and checks Store's "circlePosts",
 * "collections" and "collectionFolders" records against what users see. openFeed logs a user in,
 * taps the home cell for menu item 7 and opens the fifth tab of the hub that starts. row scrolls a
 * list until a laid-out row holding a given text appears, popupItem taps an entry of the showing
 * popup, and started picks a started activity by class. Results of screens opened for a result are
 * passed back by hand with receiveResult. The helpers drain recorded starts and reset toasts
 * first, so one user's leftovers cannot satisfy another's waits.
 */
package com.melritix.dyq;

import static com.melritix.dyq.Host.waitFor;
import static com.melritix.dyq.Host.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melritix.dyq.circlefriend.CircleFriendAcitvity;
import com.melritix.dyq.circlefriend.CircleFriendIndexActivity;
import com.melritix.dyq.circlefriend.PingLunActivity;
import com.melritix.dyq.circlefriend.ShuoShuoReleaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/**
 * The circle of friends: the feed, the fifth tab of the messaging hub, and the user's
 * own space, reached from the icon of one of his posts in the feed.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

	@Test
	public void postWithPhotoIsLikedAndCommentedByAFriendAndTheAuthorSeesBoth() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// `made` is true only when this test created the cache directory, so the finally block
		// deletes only what the test made.
		File cache = new File("/sdcard/.TTS");
		boolean made = cache.mkdirs();
		try {
			// A real 40x30 JPEG on disk, whose path is handed back as if the camera had taken it.
			File photo = File.createTempFile("circle", ".jpg");
			photo.deleteOnExit();
			Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(photo)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			Activity feed = openFeed("liming");
			feed.findViewById(R.id.circle_friend_title_edit).performClick();
			// The compose screen is started for a result; it is opened here by hand from the
			// recorded intent.
			Intent releaseIntent = shadowOf(feed).getNextStartedActivityForResult().intent;
			Activity release = Host.open(releaseIntent);
			waitFor(() -> Host.texts(release.getWindow().getDecorView()).contains("我的好友"));

			// a text over the 120 characters that EditTextWatcher allows is cut back, with a warning
			EditText text = (EditText) release.findViewById(R.id.circle_friend_shuoshuo_release_textview);
			// 130 NUL characters turned into 130 copies of 长: ten over the limit, so the text is
			// cut back to 120.
			text.setText(new String(new char[130]).replace('\0', '长'));
			assertEquals(120, text.length());
			assertEquals("最多只能输入120个字", ShadowToast.getTextOfLatestToast());

			text.setText("我的第一条说说，拍了一张照片");
			GridView grid = (GridView) release.findViewById(R.id.circle_friend_shuoshuo_release_img_girdview);
			// The first grid cell opens a chooser; its first entry must start Photograph for a
			// result.
			grid.getAdapter().getView(0, null, grid).findViewById(R.id.circle_friend_shuoshuo_release_gridview_item_img).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			Intent camera = shadowOf(release).getNextStartedActivityForResult().intent;
			assertEquals(Photograph.class.getName(), camera.getComponent().getClassName());
			// The photo path is returned under "homework_path", the extra the compose screen reads
			// the picture from.
			shadowOf(release).receiveResult(camera, camera.getFlags(), new Intent().putExtra("homework_path", photo.getPath()));
			assertEquals(2, grid.getAdapter().getCount());
			release.findViewById(R.id.circle_friend_title_bar_right).performClick();
			waitFor(() -> release.isFinishing());
			assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
			// The newest post record must be this user's post, with its picture stored as a
			// non-empty file.
			JSONObject post = last(Store.get().records("circlePosts"));
			assertEquals("100201", post.getString("userId"));
			assertEquals("我的第一条说说，拍了一张照片", post.getString("content"));
			assertTrue(Store.get().file(post.getString("contentPic")).length > 0);

			// the friend sees it in her feed, likes it and comments
			Activity friendFeed = openFeed("zhaoli");
			View row = row(friendFeed, R.id.circle_friend_main_listview, "我的第一条说说，拍了一张照片");
			row.findViewById(R.id.circlefriend_item_button_left).performClick();
			// Waits for the like to reach the post record, then checks it belongs to the second
			// user.
			waitFor(() -> post.getJSONArray("loves").length() == 1);
			assertEquals("100202", post.getJSONArray("loves").getJSONObject(0).getString("userId"));
			row.findViewById(R.id.circlefriend_item_button_right).performClick();
			// The first entry of the row's popup starts the comment screen for a result.
			popupItem(0);
			Intent ask = shadowOf(friendFeed).getNextStartedActivityForResult().intent;
			Activity pinglun = Host.open(ask);
			assertEquals(PingLunActivity.class, pinglun.getClass());
			((EditText) pinglun.findViewById(R.id.editTextCommunicationChatRoom)).setText("拍得真好");
			pinglun.findViewById(R.id.buttonCommunicationChatRoomSendMessage).performClick();
			// The comment screen's result code and intent are handed back to the feed by hand; the
			// feed then posts the comment, and it appears as name:text.
			shadowOf(friendFeed).receiveResult(ask, shadowOf(pinglun).getResultCode(), shadowOf(pinglun).getResultIntent());
			waitFor(() -> post.getJSONArray("comments").length() == 1);
			assertEquals("拍得真好", post.getJSONArray("comments").getJSONObject(0).getString("content"));
			waitFor(() -> Host.texts(friendFeed.getWindow().getDecorView()).contains("赵丽:拍得真好"));

			// in the author's space, opened from her feed, the like is hers: a tap takes it back
			row(friendFeed, R.id.circle_friend_main_listview, "我的第一条说说，拍了一张照片")
					.findViewById(R.id.circlefriend_friend_icon).performClick();
			Activity his = started(CircleFriendIndexActivity.class);
			View liked = row(his, R.id.circle_friend_index_listview, "我的第一条说说，拍了一张照片");
			liked.findViewById(R.id.circlefriend_item_button_left).performClick();
			// Tapping like in the author's space as the user who liked it removes that like from
			// the record.
			waitFor(() -> post.getJSONArray("loves").length() == 0);
			// and a tap once the button takes taps again likes it again, as her
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			liked.findViewById(R.id.circlefriend_item_button_left).performClick();
			waitFor(() -> post.getJSONArray("loves").length() == 1);
			assertEquals("100202", post.getJSONArray("loves").getJSONObject(0).getString("userId"));

			// the author sees the like and the comment in his space
			Activity authorFeed = openFeed("liming");
			View own = row(authorFeed, R.id.circle_friend_main_listview, "我的第一条说说，拍了一张照片");
			// The author's row shows one picture, the one uploaded above.
			assertEquals(1, ((GridView) own.findViewById(R.id.circlefriend_item_release_img_girdview)).getAdapter().getCount());
			own.findViewById(R.id.circlefriend_friend_icon).performClick();
			Activity space = started(CircleFriendIndexActivity.class);
			waitFor(() -> Host.texts(space.getWindow().getDecorView()).contains("赵丽:拍得真好"));
			View mine = row(space, R.id.circle_friend_index_listview, "我的第一条说说，拍了一张照片");
			// The like button shows the count with two leading spaces.
			assertEquals("  1", ((android.widget.TextView) mine.findViewById(R.id.circlefriend_item_button_left)).getText().toString());
		} finally {
			if (made) {
				for (File f : cache.listFiles())
					f.delete();
				cache.delete();
			}
		}
	}

	@Test
	public void collectedPostMovesIntoANewFolderAndShowsThere() throws Exception {
		Activity feed = openFeed("zhaoli");
		View row = row(feed, R.id.circle_friend_main_listview, "周末和爸爸去科技馆，看到了恐龙化石。");
		row.findViewById(R.id.circlefriend_item_button_right).performClick();
		// The third popup entry collects the post.
		popupItem(2);
		waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));

		// The space is opened from a different post's author icon; the collection shows there too.
		row(feed, R.id.circle_friend_main_listview, "今天终于学会骑自行车了！").findViewById(R.id.circlefriend_friend_icon).performClick();
		Activity space = started(CircleFriendIndexActivity.class);
		// The first tap on the header button must bring up the folder list, including 未分类, before
		// the second tap opens the popup whose second entry creates a folder.
		space.findViewById(R.id.circle_friend_index_head_right).performClick();
		waitFor(() -> Host.texts(space.getWindow().getDecorView()).contains("未分类"));
		space.findViewById(R.id.circle_friend_index_head_right).performClick();
		popupItem(1);
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("科学");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "分类创建成功!".equals(ShadowToast.getTextOfLatestToast()));

		row(space, R.id.circle_friend_index_listview, "周末和爸爸去科技馆，看到了恐龙化石。")
				.findViewById(R.id.circlefriend_item_button_right).performClick();
		popupItem(2);
		// The fourth entry of the row's popup moves the collection, and the first folder offered
		// must lead to 科学 showing.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> Host.texts(space.getWindow().getDecorView()).contains("科学"));

		space.findViewById(R.id.circle_friend_index_head_right).performClick();
		popupItem(3);
		waitFor(() -> Host.texts(space.getWindow().getDecorView()).contains("周末和爸爸去科技馆，看到了恐龙化石。")
				&& Host.texts(space.getWindow().getDecorView()).contains("科学"));
		JSONObject folder = last(Store.get().records("collectionFolders"));
		assertEquals("科学", folder.getString("classifyName"));
		JSONObject kept = last(Store.get().records("collections"));
		// The newest collection must point to post 9414 and to the new folder's id.
		assertEquals("9414", kept.getString("contentId"));
		assertEquals(folder.getString("id"), kept.getString("classifyId"));

		// cancelling it takes the row away
		row(space, R.id.circle_friend_index_listview, "周末和爸爸去科技馆，看到了恐龙化石。")
				.findViewById(R.id.circlefriend_item_button_right).performClick();
		// The fifth popup entry cancels the collection; both the record and the row have to go.
		popupItem(4);
		waitFor(() -> !Store.get().records("collections").contains(kept));
		waitFor(() -> !Host.texts(space.getWindow().getDecorView()).contains("周末和爸爸去科技馆，看到了恐龙化石。"));
	}

	@Test
	public void eachEditedCollectionChangesItsOwnRow() throws Exception {
		String a = "周末和爸爸去科技馆，看到了恐龙化石。", b = "今天终于学会骑自行车了！";
		// The live list; its size before the test lets the finally block trim back what this test
		// adds.
		List<JSONObject> kept = Store.get().records("collections");
		int before = kept.size();
		try {
			Activity feed = openFeed("zhaoli");
			for (String post : new String[] { a, b }) {
				// Resets toasts so the previous round's 收藏成功! cannot satisfy this round's wait.
				ShadowToast.reset();
				row(feed, R.id.circle_friend_main_listview, post).findViewById(R.id.circlefriend_item_button_right).performClick();
				popupItem(2);
				waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
			}
			row(feed, R.id.circle_friend_main_listview, b).findViewById(R.id.circlefriend_friend_icon).performClick();
			Activity space = started(CircleFriendIndexActivity.class);
			space.findViewById(R.id.circle_friend_index_head_right).performClick();
			waitFor(() -> Host.texts(space.getWindow().getDecorView()).contains("未分类"));
			for (String post : new String[] { a, b }) {
				row(space, R.id.circle_friend_index_listview, post).findViewById(R.id.circlefriend_item_button_right)
						.performClick();
				// The first popup entry opens the edit screen for that collection; its result is
				// fed back to the space by hand.
				popupItem(0);
				Activity edit = started(com.melritix.dyq.circlefriend.CollectionEditActivity.class);
				((EditText) edit.findViewById(R.id.circle_friend_shuoshuo_forward_xinde)).setText("改过的" + post);
				edit.findViewById(R.id.circle_friend_title_bar_right).performClick();
				shadowOf(space).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
			}
			ListView list = (ListView) space.findViewById(R.id.circle_friend_index_listview);
			// Builds every adapter row rather than only laid-out children, so both edited rows
			// count even when one is scrolled away.
			waitFor(() -> {
				List<String> shown = new java.util.ArrayList<String>();
				for (int i = 0; i < list.getAdapter().getCount(); i++)
					shown.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
				return shown.contains("改过的" + a) && shown.contains("改过的" + b);
			});
		} finally {
			synchronized (Store.get()) {
				// Drops the records added at the end of the list, under Store's lock, so later
				// tests see the collections as before.
				while (kept.size() > before)
					kept.remove(kept.size() - 1);
			}
		}
	}

	// ---------------------------------------------------------------- helpers


	/** Logs in, opens the messaging hub from the home (menu index 7) and shows its fifth tab, the feed. */
	private static Activity openFeed(String account) throws Exception {
		// Drains starts recorded by earlier logins so the later waits do not pick them up.
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
		ShadowToast.reset();
		// another user of the same device starts the app anew, unconnected
		((com.melritix.constant.SysVars) Host.app()).bConnected = false;
		Activity home = Host.login(account, "123456");
		assertNotNull(home);
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) home.findViewById(R.id.mainPage);
		GridView grid = null;
		// Keeps the last page whose main grid has an adapter.
		for (int i = 0; i < pages.getChildCount(); i++) {
			GridView g = (GridView) pages.getChildAt(i).findViewById(R.id.mainGridView);
			if (g != null && g.getAdapter() != null)
				grid = g;
		}
		int pos = -1;
		// pos is the last cell holding item 7. If no cell holds it, pos stays -1 and getView
		// fails.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (Integer.valueOf(7).equals(grid.getAdapter().getItem(i)))
				pos = i;
		// Drains starts made during login, so started sees the hub's start.
		while (shadowOf(Host.app()).getNextStartedActivity() != null)
			;
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		TabActivity hub = (TabActivity) started(TTS_Main.class);
		hub.getTabHost().setCurrentTab(4);
		// The fifth tab's content intent is read and opened with Host.open instead of being
		// launched by the tab host.
		Intent tab = shadowOf(shadowOf(hub.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(CircleFriendAcitvity.class.getName(), tab.getComponent().getClassName());
		Activity feed = Host.open(tab);
		waitFor(() -> ((ListView) feed.findViewById(R.id.circle_friend_main_listview)).getAdapter() != null);
		return feed;
	}

	/** The row of a list whose texts include the given one, scrolled to as a person would. */
	private static View row(Activity a, int listId, String text) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		// A one-element array lets the lambda hand its result out.
		final View[] found = new View[1];
		waitFor(() -> {
			// For each position, selection plus measure and layout at the list's current size make
			// ListView create children around it. Only those children are searched, so the view
			// returned is a laid-out row whose buttons take clicks. waitFor repeats the scan until
			// some row holds the text.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && found[0] == null; i++) {
				list.setSelection(i);
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
				for (int j = 0; j < list.getChildCount(); j++)
					if (Host.texts(list.getChildAt(j)).contains(text))
						found[0] = list.getChildAt(j);
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Taps an entry of the popup menu that is shown. */
	private static void popupItem(int position) {
		PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
		// Fails unless the latest popup is still showing.
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_popup_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Waits until the app starts an activity of the class, and opens it (other started ones are dropped). */
	private static Activity started(Class<? extends Activity> cls) throws Exception {
		final Intent[] found = new Intent[1];
		// Each pass drains every recorded start, keeping the last intent of the wanted class and
		// dropping the rest; waitFor repeats until one turns up.
		waitFor(() -> {
			for (Intent i; (i = shadowOf(Host.app()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
					found[0] = i;
			return found[0] != null;
		});
		return Host.open(found[0]);
	}

}
