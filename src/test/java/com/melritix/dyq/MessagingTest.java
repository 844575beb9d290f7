/*
 * These tests drive the app's messaging screens under Robolectric while Peer objects, each a
 * socket client logged into the local chat server, act as the other users. A test usually starts
 * its peers through peer(), logs in through Host and opens the hub with openHub. It then moves
 * between tabs and newly started activities with tab() and started(), and checks what the peers
 * received through await(), which notifications the app posted, and what Store now holds. Every
 * peer is kept in the peers list so closePeers can close its socket after each test. Tests that
 * change friends, members, admins or classes in Store put them back in a finally block.
 */
package com.melritix.dyq;

import static com.melritix.dyq.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melritix.bean.ChatMessages;
import com.melritix.bean.UserMessage;
import com.melritix.constant.SysVars;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Store;

/**
 * The messaging hub: the app's user on one side, and on the other a second user
 * played by a plain socket client that speaks the chat protocol, as the server's other side does.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

	/**
	 * Every Peer made through peer() is added here, so its socket is closed after the test whether
	 * the test passed or failed.
	 */
	private final List<Peer> peers = new ArrayList<Peer>();

	@After
	public void closePeers() throws Exception {
		// Closing a socket makes that peer's blocked readLine throw, and the reader thread's empty
		// catch then ends the thread.
		for (Peer p : peers)
			p.socket.close();
	}

	@Test
	public void friendRequestSentFromAddFriendIsAccepted() throws Exception {
		// The steps run in a helper so the finally block always removes the 100201 and 100203
		// friendship from Store, even when an assertion fails, and later tests start without it.
		try {
			friendRequestSentAndAccepted();
		} finally {
			Store.get().removeFriends("100201", "100203");
		}
	}

	private void friendRequestSentAndAccepted() throws Exception {
		// The peer logs in first, so it is online when the request is sent and can receive it as a
		// msgType 6 line.
		Peer gang = peer("100203");
		TabActivity hub = openHub("liming");
		Activity contacts = tab(hub, 0);
		contacts.findViewById(R.id.create).performClick();
		// The contacts tab's create button must have started Add_TTS_Friend; started() waits for
		// that intent and opens it.
		Activity add = started(Add_TTS_Friend.class);
		((EditText) add.findViewById(R.id.editTextAddFriendID)).setText("100201");
		add.findViewById(R.id.buttonAddFriendQuery).performClick();
		// Typing the user's own id, 100201, is refused at once with a toast, so this is checked
		// without waiting.
		assertEquals("不能添加自己！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.editTextAddFriendID)).setText("100203");
		add.findViewById(R.id.buttonAddFriendQuery).performClick();
		// Looking up 100203 completes asynchronously, so the test polls until that user's name
		// appears on the screen.
		waitFor(() -> Host.texts(add.getWindow().getDecorView()).contains("赵刚"));
		// his own id typed next is refused and takes the found one's panel, and its add button, away
		final View found = add.findViewById(R.id.linearLayoutAddFriendInfo);
		((EditText) add.findViewById(R.id.editTextAddFriendID)).setText("100201");
		add.findViewById(R.id.buttonAddFriendQuery).performClick();
		// The refusal hides the panel from the previous lookup straight away, so its add button
		// cannot be pressed for the wrong user.
		assertEquals(View.GONE, found.getVisibility());
		((EditText) add.findViewById(R.id.editTextAddFriendID)).setText("100203");
		add.findViewById(R.id.buttonAddFriendQuery).performClick();
		// After a second lookup the panel only comes back once the asynchronous query has
		// answered.
		waitFor(() -> found.getVisibility() == View.VISIBLE);
		add.findViewById(R.id.buttonAddFriendAdd).performClick();
		// The add button opens a dialog whose custom view is an EditText for the request message.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(ask).getView()).setText("我是李明");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Blocks until the peer has received a line with msgType 6, and its msg field must be the
		// text typed into the dialog.
		JSONObject request = gang.await(6);
		assertEquals("我是李明", request.getString("msg"));
		waitFor(() -> "发送成功.".equals(ShadowToast.getTextOfLatestToast()));

		// The peer replies with msgType 9, naming 100201 as friendId, and the app should post a
		// notification whose id is the sender's userId, 100203.
		gang.send("{'userId':100203,'msgType':9,'msg':'','friendName':'赵刚','friendId':100201,'userName':'赵刚'}");
		Notification n = notification(100203);
		assertEquals("好友同意", shadowOf(n).getContentTitle().toString());
		assertEquals("赵刚已成为您的好友", shadowOf(n).getContentText().toString());
		// Store keeps the server's records, so this checks that the acceptance was recorded there.
		assertTrue(Store.get().areFriends("100201", "100203"));
	}

	@Test
	public void privateTextAndImageShowInBothChatRoomsAndRecentContacts() throws Exception {
		// The file names already in /sdcard/.TTS are noted here, so the finally block deletes only
		// the files this test adds.
		List<String> before = sdcard();
		try {
			Peer li = peer("100202");
			TabActivity hub = openHub("liming");
			Activity contacts = tab(hub, 0);
			tapContact(contacts, "赵丽");
			Activity room = started(Communication_ChatRoom.class);
			((EditText) room.findViewById(R.id.editTextCommunicationChatRoom)).setText("明天见");
			room.findViewById(R.id.buttonCommunicationChatRoomSendMessage).performClick();
			// await(1) returns the first received msgType 1 line and does not remove it, so the
			// next line reads the same message.
			assertEquals("明天见", li.await(1).getString("msg"));
			assertEquals("100201", li.await(1).getString("sendUserId"));

			// The field name receviceUserId is spelled the way the app and the server read it.
			li.send("{'receviceUserId':100201,'msgType':1,'msg':'好的','userName':'丽丽','sendUserId':100202}");
			waitFor(() -> Host.texts(room.getWindow().getDecorView()).contains("好的"));

			// a face from the expression panel goes out as its code
			room.findViewById(R.id.buttonCommunicationChatRoomExpression).performClick();
			View pages = room.findViewById(R.id.mainPage);
			// The expression panel builds its pages asynchronously, so the test waits until the
			// grid of faces exists.
			waitFor(() -> pages.findViewById(R.id.mainGridView) != null);
			GridView faces = (GridView) pages.findViewById(R.id.mainGridView);
			// Clicking the face at position 3 puts its code into the input box, and sending it
			// yields "[/3]".
			faces.performItemClick(faces.getAdapter().getView(3, null, faces), 3, 3);
			// Earlier msgType 1 lines are cleared so that await(1) can only match the message sent
			// next.
			li.received.clear();
			room.findViewById(R.id.buttonCommunicationChatRoomSendMessage).performClick();
			assertEquals("[/3]", li.await(1).getString("msg"));

			// a photo from the camera screen goes up through uploadFile and out as [img:url]
			File photo = File.createTempFile("photo", ".jpg");
			photo.deleteOnExit();
			// A real 40 by 30 JPEG is written, so the upload carries image bytes that can be
			// decoded.
			Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			try (FileOutputStream out = new FileOutputStream(photo)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			room.findViewById(R.id.photograph_button).performClick();
			// The camera button starts Photograph for a result; the intent is only read here, and
			// that activity is not run.
			Intent camera = shadowOf(room).getNextStartedActivityForResult().intent;
			assertEquals(Photograph.class.getName(), camera.getComponent().getClassName());
			li.received.clear();
			// The result is delivered directly, with request code 2 and the photo path in the
			// extra homework_path.
			shadowOf(room).receiveResult(camera, 2, new Intent().putExtra("homework_path", photo.getPath()));
			String img = li.await(1).getString("msg");
			// This reads the same message as the line above and checks the sender name that the
			// app attached to it.
			assertEquals("小明", li.await(1).getString("userName"));
			assertTrue(img, img.startsWith("[img:http://www.files.example/upload/image/"));
			assertNotNull(Store.get().file(img.substring("[img:http://www.files.example/".length(), img.length() - 1)));

			// an image from the other side shows in the room and opens full size
			li.send("{'receviceUserId':100201,'msgType':1,'msg':'[img:http://www.files.example/upload/image/p100202.jpg]','userName':'丽丽','sendUserId':100202}");
			// A one-element array lets the lambda in the next line hand the found view back out.
			final ImageView[] shown = new ImageView[1];
			// The test polls until the last row shows a clickable image and the downloaded copy
			// exists under /sdcard/.TTS.
			waitFor(() -> (shown[0] = receivedImage(room)) != null && new File("/sdcard/.TTS/p100202.jpg").exists());
			shown[0].performClick();
			Activity viewer = started(SimpleSampleActivity.class);
			assertEquals("/sdcard/.TTS/p100202.jpg", viewer.getIntent().getStringExtra("imgPath"));
			assertNotNull(((ImageView) viewer.findViewById(R.id.show)).getDrawable());

			// Index 2 is the recent contacts tab, whose list is filled asynchronously.
			Activity recent = tab(hub, 2);
			waitFor(() -> Host.texts(recent.getWindow().getDecorView()).contains("赵丽"));
			assertTrue(Host.texts(recent.getWindow().getDecorView()).contains("[图片]"));

			// a message from 赵刚 comes in between; the next one to 赵丽 moves her conversation to the top, once
			final List<ChatMessages> chats = ((SysVars) Host.app()).chatList;
			peer("100203").send("{'receviceUserId':100201,'msgType':1,'msg':'在吗','userName':'赵刚','sendUserId':100203}");
			// The test waits until 100203's conversation is first in chatList, so the next send
			// has something to move past.
			waitFor(() -> "100203".equals(chats.get(0).getSendId()));
			li.received.clear();
			((EditText) room.findViewById(R.id.editTextCommunicationChatRoom)).setText("回头聊");
			room.findViewById(R.id.buttonCommunicationChatRoomSendMessage).performClick();
			assertEquals("回头聊", li.await(1).getString("msg"));
			// Each chat is mapped to the other party: the receiver when 100201 sent it, otherwise
			// the sender. The expected [100202, 100203] shows 100202 back at the top and listed
			// only once.
			assertEquals("[100202, 100203]", chats.stream().map(m -> "100201".equals(m.getSendId()) ? m.getReceiverId() : m.getSendId())
					.collect(Collectors.toList()).toString());
		} finally {
			// Only names missing from the listing taken before the test are deleted. Through the
			// link made by sdcard(), this also covers files written under ".tts".
			for (File f : new File("/sdcard/.TTS").listFiles())
				if (!before.contains(f.getName()))
					f.delete();
		}
	}

	@Test
	public void friendRequestInTheNoticeTabIsAcceptedThroughTheApplyScreen() throws Exception {
		// Same pattern as the first friend test: the finally block undoes the 100302 and 100203
		// friendship.
		try {
			friendRequestAcceptedInTheNoticeTab();
		} finally {
			Store.get().removeFriends("100302", "100203");
		}
	}

	private void friendRequestAcceptedInTheNoticeTab() throws Exception {
		Peer gang = peer("100203");
		TabActivity hub = openHub("zhaojiazhang");
		// Here the peer sends the request itself, with msgType 6, friendId 100302 and a message,
		// to the user who has just logged in.
		gang.send("{'userId':100203,'msgType':6,'msg':'妈妈加我','friendName':'赵刚','friendId':100302,'userName':'赵刚','friendIcon':'upload/Avatar/100203.jpg'}");
		Notification n = notification(100203);
		assertEquals("好友申请", shadowOf(n).getContentTitle().toString());
		assertEquals("赵刚申请加您为好友", shadowOf(n).getContentText().toString());
		// the notices tab is marked new, and the notification opens the hub on that tab
		View noticeTab = shadowOf(shadowOf(hub.getTabHost()).getSpecByTag("Tab4")).getIndicatorAsView();
		// The test polls until the first child image of the notices tab indicator was created from
		// R.drawable.tts_notice_new.
		waitFor(() -> shadowOf(((ImageView) ((android.view.ViewGroup) noticeTab).getChildAt(0)).getDrawable())
				.getCreatedFromResId() == R.drawable.tts_notice_new);
		// Opening the notification's saved intent builds the hub again, and that hub must select
		// tab 3.
		TabActivity again = (TabActivity) Host.open(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(3, again.getTabHost().getCurrentTab());
		Activity notices = tab(again, 3);
		ListView list = (ListView) notices.findViewById(R.id.listViewSystemMsg);
		// The notices list's first row shows the request text built from the incoming message.
		assertEquals("[赵刚申请加你为好友]", Host.texts(list.getAdapter().getView(0, null, list)).toString());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity apply = started(Response_ApplyActivity.class);
		assertTrue(Host.texts(apply.getWindow().getDecorView()).containsAll(Arrays.asList("赵刚申请加你为好友", "妈妈加我")));
		apply.findViewById(R.id.apply_agree).performClick();
		// Agreeing must send the peer a msgType 9 line, the same type the peer itself sent to
		// accept in the first test.
		gang.await(9);
		// Store records the friendship only after the server has handled that line, so the test
		// polls for it.
		waitFor(() -> Store.get().areFriends("100302", "100203"));
		// Once accepted, the request row has been removed from the notices list.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void messageToAnOfflineUserArrivesAtLoginAndItsNotificationOpensTheChat() throws Exception {
		Peer wang = peer("100101");
		// The message is sent while 100301 is not logged in, so the server must hold it until that
		// user's login.
		wang.send("{'receviceUserId':100301,'msgType':1,'msg':'请来开家长会','userName':'王老师','sendUserId':100101}");
		Activity home = Host.login("lijiazhang", "123456");
		assertNotNull(home);
		// The notification for the held message uses the sender's id, 100101.
		Notification n = notification(100101);
		assertEquals("王老师", shadowOf(n).getContentTitle().toString());
		assertEquals("请来开家长会", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// The notification intent marks a private chat, and opening it must show a chat room that
		// contains the message.
		assertEquals("pri", open.getStringExtra("chatType"));
		Activity room = Host.open(open);
		assertTrue(room instanceof Communication_ChatRoom);
		List<String> seen = Host.texts(room.getWindow().getDecorView());
		assertTrue(seen.toString(), seen.containsAll(Arrays.asList("王老师", "请来开家长会")));
	}

	@Test
	public void pushesToATeacherBecomeNotificationsOpeningTheirScreens() throws Exception {
		Peer liu = peer("100102"), father = peer("100301");
		assertNotNull(Host.login("wanglaoshi", "123456"));
		// msgType 24 goes out with a classId and no receiver, and the test expects the teacher's
		// app to be notified.
		liu.send("{'sendUserId':100102,'msgType':24,'msg':'周三第二节改上数学','userName':'刘老师','classId':'2001'}");
		// This notification's id is the msgType, 24, and not the sender's id.
		Notification n = notification(24);
		assertEquals("调课信息", shadowOf(n).getContentTitle().toString());
		assertEquals("上课安排有调整!", shadowOf(n).getContentText().toString());
		assertEquals(ClassScheduleActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// msg is itself JSON. Each \\' in the Java source becomes \' in the line, which the outer
		// parser turns into a plain quote, leaving {'className':...} for the app to parse.
		father.send("{'sendUserId':100301,'msgType':27,'msg':'{\\'className\\':\\'三年级一班\\',\\'StudentName\\':\\'李明\\',"
				+ "\\'startDateSet\\':\\'2013/10/08\\',\\'endDateSet\\':\\'2013/10/09\\'}','userName':'李明爸爸','receviceUserId':'100101'}");
		n = notification(27);
		// The expected text joins className, StudentName and both dates from that inner JSON.
		assertEquals("三年级一班的李明请假了(2013/10/08-2013/10/09)。", shadowOf(n).getContentText().toString());
		assertEquals(LeaveActivity_Select.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void classAdminTransferIsAcceptedFromItsNotification() throws Exception {
		// The class record is held so the finally block can give the admin role back to 100102.
		Store.SchoolClass c = Store.get().schoolClass("2002");
		try {
			Peer liu = peer("100102");
			Activity home = Host.login("wanglaoshi", "123456");
			assertNotNull(home);
			// msg carries only the class id, 2002.
			liu.send("{'sendUserId':100102,'msgType':52,'msg':'2002','userName':'刘老师','receviceUserId':100101}");
			Notification n = notification(52100101);
			assertEquals("管理员转让", shadowOf(n).getContentTitle().toString());
			Activity notices = Host.open(shadowOf(n.contentIntent).getSavedIntent());
			assertTrue(notices instanceof PersonCenterTransAdmin_SystemMessage);
			ListView list = (ListView) notices.findViewById(R.id.listViewClassmanage);
			// The list is filled asynchronously, so the test waits until it holds exactly the one
			// transfer row.
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			View row = list.getAdapter().getView(0, null, list);
			assertTrue(Host.texts(row).containsAll(Arrays.asList("刘老师", "班级转让消息")));
			row.findViewById(R.id.btnAgree).performClick();
			AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> "接收管理员成功".equals(ShadowToast.getTextOfLatestToast()));
			// Confirming moves the class's adminId in Store to the accepting teacher, 100101.
			assertEquals("100101", c.adminId);
			// accepting again: the class was handed over already
			row.findViewById(R.id.btnAgree).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The same row, accepted a second time, must give a different toast, because the class
			// is no longer 100102's to hand over.
			waitFor(() -> "管理员已转让给其他成员".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The original admin is restored whatever happened above.
			c.adminId = "100102";
		}
	}

	@Test
	public void discussionGroupIsCreatedWithAFriendWhoGetsItsMessages() throws Exception {
		Peer li = peer("100202");
		TabActivity hub = openHub("liming");
		tab(hub, 0);
		Activity flocks = tab(hub, 1);
		// The group filter, the create button and its create_group item are clicked in that order
		// to reach FlockCreateAcivity.
		flocks.findViewById(R.id.group).performClick();
		flocks.findViewById(R.id.create).performClick();
		flocks.findViewById(R.id.create_group).performClick();
		Activity create = started(FlockCreateAcivity.class);
		((EditText) create.findViewById(R.id.quanzi_create_quanziname)).setText("周末学习");
		tick(create, "赵丽");
		create.findViewById(R.id.title_bar_right).performClick();
		// Creating the group invites the ticked friend with a msgType 49 line that carries the new
		// groupName and groupId.
		JSONObject invited = li.await(49);
		assertEquals("周末学习", invited.getString("groupName"));
		waitFor(() -> "讨论组创建成功！".equals(ShadowToast.getTextOfLatestToast()) && create.isFinishing());
		// The groupId from the invitation finds the group in Store, and its members list must hold
		// the creator first, then the invitee.
		Store.Group g = Store.get().group(invited.getString("groupId"));
		assertEquals(Arrays.asList("100201", "100202"), g.members);

		ListView groups = (ListView) flocks.findViewById(R.id.listViewCommunicationGroup);
		// The flocks tab's group list fills asynchronously once the group exists.
		waitFor(() -> groups.getAdapter().getCount() == 1);
		// a teacher is invited from the group's information screen
		Peer liu = peer("100102");
		groups.getAdapter().getView(0, null, groups).findViewById(R.id.flockImageViewItemInfo).performClick();
		Activity info = started(GroupInfoActivity.class);
		GridView cells = (GridView) info.findViewById(R.id.member);
		// The last cell of the member grid is the add cell, so its icon is clicked to invite more
		// people.
		View add = cells.getAdapter().getView(cells.getAdapter().getCount() - 1, null, cells);
		assertEquals("[新增]", Host.texts(add).toString());
		add.findViewById(R.id.icon).performClick();
		Activity invite = started(FlockCreateAcivity.class);
		tick(invite, "刘强");
		invite.findViewById(R.id.title_bar_right).performClick();
		assertEquals(g.id, liu.await(49).getString("groupId"));
		// showedToast matches any toast shown so far, not only the latest one.
		waitFor(() -> ShadowToast.showedToast("添加成员成功！") && invite.isFinishing());
		assertEquals(Arrays.asList("100201", "100202", "100102"), g.members);

		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		Activity room = started(Communication_ChatRoom.class);
		((EditText) room.findViewById(R.id.editTextCommunicationChatRoom)).setText("周六图书馆见");
		room.findViewById(R.id.buttonCommunicationChatRoomSendMessage).performClick();
		// A message in the group chat must reach every member online as msgType 50.
		assertEquals("周六图书馆见", li.await(50).getString("msg"));
		assertEquals("周六图书馆见", liu.await(50).getString("msg"));
		// This line includes groupId so the app can place the reply in the open group room.
		li.send("{'sendUserId':100202,'msgType':50,'msg':'好呀','msgSize':1,'groupId':" + g.id + ",'userName':'周末学习','receviceUserId':100202}");
		waitFor(() -> Host.texts(room.getWindow().getDecorView()).contains("好呀"));
		// the whole group came back to the adder (51, before 好呀): the members known before stay
		List<String> members = new ArrayList<String>();
		// Only containment is checked, because the list of group users may hold more entries than
		// these two.
		for (UserMessage u : ((SysVars) Host.app()).groupUsers_Map.get(g.id))
			members.add(u.getFriendID());
		assertTrue(members.toString(), members.containsAll(Arrays.asList("100202", "100102")));
	}

	@Test
	public void systemMessagePollerStoresAFriendRequestMadeThroughTheWebService() throws Exception {
		// The user logged in is 100102, the receiver of the request made on the next line.
		assertNotNull(Host.login("liulaoshi", "123456"));
		// The web service is called directly, and it must answer with the string "true".
		assertEquals("true", com.melritix.dyq.util.WebService_Private_Chat.ask_For_Adding_Friend("100203", "100102", -10, "刘老师好"));
		// nothing in the app starts the poller; started as the platform would start it
		org.robolectric.android.controller.ServiceController<NewMsg_System_Service> poller = Robolectric
				.buildService(NewMsg_System_Service.class).create();
		try {
			// read by its path: a second open helper here could race the poller's in creating the tables
			String path = Host.app().getDatabasePath("100102").getPath();
			// Each poll opens the database read only and checks that the first system_msg row
			// comes from 100203.
			waitFor(() -> {
				try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
						android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
						android.database.Cursor c = db.rawQuery("SELECT userIDByReceiver FROM system_msg", null)) {
					return c.moveToFirst() && c.getString(0).equals("100203");
				} catch (android.database.sqlite.SQLiteException notYet) {
					// Until the poller has created the table, the query throws SQLiteException,
					// which counts as not done yet.
					return false;
				}
			});
		} finally {
			// The service is destroyed even when waitFor fails, so it does not keep polling into
			// later tests.
			poller.destroy();
		}
		// The newest systemMessages record in Store must be addressed to 100102 and marked
		// delivered.
		JSONObject kept = Store.get().records("systemMessages").get(Store.get().records("systemMessages").size() - 1);
		assertEquals("100102", kept.getString("userId"));
		assertTrue(kept.getBoolean("delivered"));
	}

	@Test
	public void teacherDeletesAFriendFromTheFriendsInformation() throws Exception {
		try {
			TabActivity hub = openHub("wanglaoshi");
			Activity contacts = tab(hub, 0);
			ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.expandableListView);
			View liu = null;
			// Only the first group of the contact list is scanned; a later matching row replaces
			// an earlier one.
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(0); c++) {
				View row = list.getExpandableListAdapter().getChildView(0, c, false, null, list);
				if (Host.texts(row).contains("刘强(刘老师)"))
					liu = row;
			}
			// Tapping the contact's head image opens InformationEdit for that friend.
			liu.findViewById(R.id.imageViewItemHead).performClick();
			Activity info = started(InformationEdit.class);
			info.findViewById(R.id.deleteFriend).performClick();
			waitFor(() -> "好友删除成功！".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(info.isFinishing());
			// The friendship must be gone from Store after the delete toast.
			assertTrue(!Store.get().areFriends("100101", "100102"));
		} finally {
			// The friendship is added back so other tests find 100101 and 100102 as friends.
			Store.get().addFriends("100101", "100102");
		}
	}

	@Test
	public void joiningAFlockIsAcceptedByItsOwnerAndItCanBeLeft() throws Exception {
		// The flock record is held so the finally block can drop 100201 from its members.
		Store.Flock f = Store.get().flock("5001");
		try {
			Peer wang = peer("100101");
			TabActivity hub = openHub("liming");
			tab(hub, 0);
			Activity flocks = tab(hub, 1);
			flocks.findViewById(R.id.create).performClick();
			flocks.findViewById(R.id.add_flock).performClick();
			Activity add = started(Add_TTS_Flock.class);
			((EditText) add.findViewById(R.id.FlockOrFriend_Number)).setText("5001");
			add.findViewById(R.id.btn_Add_FlockOrFriend).performClick();
			// The search for flock 5001 completes asynchronously, and its name shows once found.
			waitFor(() -> Host.texts(add.getWindow().getDecorView()).contains("群名称:三年级一班家长群"));
			((EditText) add.findViewById(R.id.add_flock_request_message)).setText("我是李明");
			add.findViewById(R.id.add_flock_request).performClick();
			waitFor(() -> "请求已发送！".equals(ShadowToast.getTextOfLatestToast()));
			// The join request reaches the peer as msgType 10 for group 5001.
			assertEquals("5001", wang.await(10).getString("groupId"));

			wang.send("{'userId':100101,'msgType':13,'msg':'MSG_GROUP','msgSize':5,'groupId':5001,'userName':'王老师','receviceUserId':100201}");
			// The notification itself is not inspected; waiting for it makes sure the app has
			// handled the msgType 13 line before the notices tab is opened.
			notification(100101);
			Activity notices = tab(hub, 3);
			ListView list = (ListView) notices.findViewById(R.id.listViewSystemMsg);
			assertEquals("[同意你加入5001号群]", Host.texts(list.getAdapter().getView(0, null, list)).toString());
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			Activity apply = started(Response_ApplyActivity.class);
			// Confirming on the apply screen closes it, and by then the flock list and Store both
			// show the membership.
			apply.findViewById(R.id.reply_confirm).performClick();
			assertTrue(apply.isFinishing());
			ListView joined = (ListView) flocks.findViewById(R.id.listViewCommunicationFlock);
			assertTrue(Host.texts(joined.getAdapter().getView(0, null, joined)).contains("三年级一班家长群"));
			assertTrue(f.members.contains("100201"));

			// and left again from the flock's information screen
			joined.getAdapter().getView(0, null, joined).findViewById(R.id.flockImageViewItemInfo).performClick();
			Activity info = started(Flock_InformationEdit.class);
			info.findViewById(R.id.button_quit_flock).performClick();
			// Quitting is asynchronous, so the test waits for both the toast and the screen
			// closing.
			waitFor(() -> "已退出该群".equals(ShadowToast.getTextOfLatestToast()) && info.isFinishing());
			assertTrue(!f.members.contains("100201"));
		} finally {
			f.members.remove("100201");
		}
	}

	@Test
	public void classLinkRequestIsAcceptedByTheClassAdmin() throws Exception {
		// The user record is held so the finally block can reset classId to 2002.
		Store.User gang = Store.get().user("100203");
		try {
			Peer asker = peer("100203");
			assertNotNull(Host.login("wanglaoshi", "123456"));
			// as AddSocialSchoolUserActivity sends it: class, school, 1 for a student
			asker.send("{'sendUserId':100203,'msgType':46,'msg':'2001,1001,1','userName':'赵刚','receviceUserId':100101}");
			// The link request arrives as notification 46100101, which opens the class management
			// notices.
			Notification n = notification(46100101);
			assertEquals("关联班级请求", shadowOf(n).getContentTitle().toString());
			Activity notices = Host.open(shadowOf(n.contentIntent).getSavedIntent());
			ListView list = (ListView) notices.findViewById(R.id.listViewClassmanage);
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			View row = list.getAdapter().getView(0, null, list);
			assertTrue(Host.texts(row).containsAll(Arrays.asList("赵刚", "关联班级消息")));
			row.findViewById(R.id.btnAgree).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> "已审核通过".equals(ShadowToast.getTextOfLatestToast()));
			// Approval moves the requesting user into class 2001 in Store.
			assertEquals("2001", gang.classId);
		} finally {
			gang.classId = "2002";
		}
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * The device's external storage, mounted at /sdcard. Its names are case-insensitive there, so
	 * the app's folders "/sdcard/.TTS" and "/sdcard/.tts" are one folder; on this host ".tts" is
	 * made a link to ".TTS" (what it held is moved over). Returns the names the folder holds.
	 */
	static List<String> sdcard() throws Exception {
		// Storage is reported as mounted so the app will write to the card paths.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Path upper = Paths.get("/sdcard/.TTS"), lower = Paths.get("/sdcard/.tts");
		Files.createDirectories(upper);
		// The link is made only once per host; on later calls .tts is already a link and nothing
		// changes.
		if (!Files.isSymbolicLink(lower)) {
			// A real .tts folder left by earlier runs is merged into .TTS before it is replaced.
			if (Files.isDirectory(lower))
				merge(lower, upper);
			// The relative target ".TTS" resolves inside /sdcard, next to the link.
			Files.createSymbolicLink(lower, Paths.get(".TTS"));
		}
		return Arrays.asList(upper.toFile().list());
	}

	/**
	 * Moves from's contents into to, recursively. Folders present in both are merged, a file whose
	 * name already exists in to is deleted from from (so .tts/a.jpg is dropped when .TTS/a.jpg
	 * exists), and anything else is moved. from is then removed once it is empty.
	 */
	private static void merge(Path from, Path to) throws Exception {
		for (File f : from.toFile().listFiles()) {
			Path t = to.resolve(f.getName());
			if (f.isDirectory() && Files.isDirectory(t))
				merge(f.toPath(), t);
			else if (Files.exists(t))
				f.delete();
			else
				Files.move(f.toPath(), t);
		}
		Files.delete(from);
	}

	/** The notification of that id, once the app has posted it. */
	private static Notification notification(final int id) throws Exception {
		final NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted from the app's asynchronous message handling, so the test
		// polls the shadow NotificationManager.
		waitFor(() -> shadowOf(nm).getNotification(id) != null);
		return shadowOf(nm).getNotification(id);
	}

	/** Ticks the person of that name in the member list of FlockCreateAcivity. */
	private static void tick(Activity create, String name) {
		// Every group and child is scanned, and only the first row whose texts contain the name is
		// ticked. If no row matches, an AssertionError is thrown.
		ExpandableListView members = (ExpandableListView) create.findViewById(R.id.quanzi_create_expandablelist);
		android.widget.ExpandableListAdapter a = members.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View row = a.getChildView(g, c, false, null, members);
				if (Host.texts(row).contains(name)) {
					((android.widget.CheckBox) row.findViewById(R.id.quanzi_create_child_checkbox)).setChecked(true);
					return;
				}
			}
		throw new AssertionError("no member " + name);
	}

	/** Taps the contact of that name in the contacts tab (Communication_), opening its group first. */
	private static void tapContact(Activity contacts, String name) throws Exception {
		ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.expandableListView);
		android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (Host.texts(a.getChildView(g, c, false, null, list)).toString().contains(name)) {
					// The group is expanded first so the child has a flat list position. For
					// example, with only group 1 expanded, child 0 of group 1 comes after two
					// headers, at flat position 2.
					list.expandGroup(g);
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(a.getChildView(g, c, false, null, list), flat, 0);
					return;
				}
		throw new AssertionError("no contact " + name);
	}

	/** The image of the other side's last message in a chat room, once it is shown. */
	private static ImageView receivedImage(Activity room) {
		ListView list = (ListView) room.findViewById(R.id.listViewCommunicationChatRoom);
		// Only the last row is looked at, which is the newest message in the room.
		int last = list.getAdapter().getCount() - 1;
		View row = list.getAdapter().getView(last, null, list);
		ImageView img = (ImageView) row.findViewById(R.id.ChatDialogYouImage);
		// null is returned until the image is visible and clickable, so waitFor keeps polling.
		return img.getVisibility() == View.VISIBLE && img.hasOnClickListeners() ? img : null;
	}

	/** Logs in and opens the messaging hub from the home's chat icon (menu index 7). */
	private TabActivity openHub(String account) throws Exception {
		Activity home = Host.login(account, "123456");
		assertNotNull(home);
		// The home screen's ViewPager is searched for a page whose grid has an adapter; if several
		// do, the last one found is used.
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) home.findViewById(R.id.mainPage);
		GridView grid = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			GridView g = (GridView) pages.getChildAt(i).findViewById(R.id.mainGridView);
			if (g != null && g.getAdapter() != null)
				grid = g;
		}
		int pos = -1;
		// The menu entry is found by its adapter item, the Integer 7, and not by its position,
		// because the items can sit at any position.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (Integer.valueOf(7).equals(grid.getAdapter().getItem(i)))
				pos = i;
		assertTrue(pos >= 0);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		return (TabActivity) started(TTS_Main.class);
	}

	/**
	 * Shows a tab of the hub: the host's TabHost only keeps the tab specs, so the activity that
	 * the tab's intent names is opened with that intent, as the platform's tab would hold it.
	 */
	static Activity tab(TabActivity hub, int index) throws Exception {
		// Selecting the tab makes its spec current, so the spec read next is the chosen tab's.
		hub.getTabHost().setCurrentTab(index);
		android.widget.TabHost.TabSpec spec = shadowOf(hub.getTabHost()).getCurrentTabSpec();
		return Host.open(shadowOf(spec).getContentAsIntent());
	}

	/** Waits until the app starts an activity of the class, and opens it (other started ones are dropped). */
	private static Activity started(Class<? extends Activity> cls) throws Exception {
		final android.content.Intent[] found = new android.content.Intent[1];
		waitFor(() -> {
			// Each poll drains every started intent and keeps the last one that names cls; all the
			// others are dropped.
			for (android.content.Intent i; (i = shadowOf(Host.app()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
					found[0] = i;
			return found[0] != null;
		});
		return Host.open(found[0]);
	}


	private Peer peer(String id) throws Exception {
		// The servers are started each time a peer is made, before that peer connects to the chat
		// server's port.
		stubs.Servers.start();
		Peer p = new Peer(id);
		peers.add(p);
		return p;
	}

	/** A second user: a socket client of the chat server, logged in with msgType 32 and 0. */
	static class Peer {
		final Socket socket;
		final Writer out;
		/**
		 * Written by the reader thread and read by the test thread, so it is a synchronized list,
		 * and find locks it too.
		 */
		final List<JSONObject> received = java.util.Collections.synchronizedList(new ArrayList<JSONObject>());

		/**
		 * The constructor connects, starts the reader thread, logs in with msgType 32, waits for
		 * the server's msgType 32 reply, and only then sends msgType 0.
		 */
		Peer(String id) throws Exception {
			socket = new Socket("127.0.0.1", stubs.ChatServer.port());
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Thread t = new Thread() {
				public void run() {
					try {
						// Each line is one JSON object. A line with a msgOffline array is unpacked
						// into its messages, so await can match held messages by type.
						for (String line; (line = in.readLine()) != null;) {
							JSONObject o = new JSONObject(line);
							synchronized (received) {
								if (o.has("msgOffline"))
									for (int i = 0; i < o.getJSONArray("msgOffline").length(); i++)
										received.add(o.getJSONArray("msgOffline").getJSONObject(i));
								else
									received.add(o);
							}
						}
					} catch (Exception e) {
					}
				}
			};
			// As a daemon, a reader still blocked in readLine does not keep the JVM running.
			t.setDaemon(true);
			t.start();
			send("{'userId':'" + id + "','password':'123456','msgType':32}");
			await(32);
			send("{'userId':" + id + ",'msgType':0,'userName':' '}");
		}

		void send(String line) throws Exception {
			// The newline ends the message, matching the line-by-line reading on both ends.
			out.write(line + "\n");
			out.flush();
		}

		/**
		 * Returns the first match in arrival order. optInt gives 0 when msgType is missing, so
		 * such entries match type 0.
		 */
		JSONObject find(int type) {
			synchronized (received) {
				for (JSONObject o : received)
					if (o.optInt("msgType") == type)
						return o;
			}
			return null;
		}

		/**
		 * The match is not removed, so a second await for the same type returns the same object;
		 * tests clear received to wait for a newer one.
		 */
		JSONObject await(final int type) throws Exception {
			waitFor(() -> find(type) != null);
			return find(type);
		}
	}
}
