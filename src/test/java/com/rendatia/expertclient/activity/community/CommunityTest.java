/*
 * Drives the community screens end to end under Robolectric. Before each test, the StandIn rule
 * logs a doctor in. Each test builds activities, clicks their views, and then checks either what
 * the lists show or what the server's JSON lists hold afterwards. The helpers rows and shows count
 * adapter rows without header and footer wrappers and wait for an expected count. members reads a
 * group's member array from the server's "groups" list. answered and confirm deal with the alert
 * dialogs the screens raise, and recycledIcon checks that a reused row drops an old picture. Some
 * tests change server data after a screen has loaded, so the screen's view is out of date on
 * purpose.
 */
package com.rendatia.expertclient.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendatia.expertclient.StandIn;
import com.rendatia.expertclient.services.LoginService;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.im.doctor.R;
import com.rendatia.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	/**
	 * JUnit builds a new test instance for every test method, so each test gets its own StandIn;
	 * its server field is used both to seed data and to read results back.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Runs before every test, so each screen starts with a doctor logged in; the first test undoes
	 * this deliberately.
	 */
	@Before
	public void login() {
		StandIn.loggedIn();
	}

	/** Rows of a list or grid, without a pull-to-refresh list's header and footer. */
	private static int rows(AdapterView<?> view) {
		// Gives -1 while no adapter is set, so a wait for a count of zero cannot pass before the
		// list has loaded. When the adapter is a HeaderViewListAdapter, which ListView wraps
		// around its adapter once headers or footers are added, only the wrapped adapter's items
		// are counted.
		return view.getAdapter() == null ? -1 : view.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount() : view.getAdapter().getCount();
	}

	/**
	 * The view is looked up anew inside the condition and again on return, so the check and the
	 * result both use whatever view the id resolves to at that moment.
	 */
	private static AdapterView<?> shows(Activity activity, int id, int count) throws Exception {
		StandIn.waitFor(() -> rows((AdapterView<?>) activity.findViewById(id)) == count);
		return (AdapterView<?>) activity.findViewById(id);
	}

	/**
	 * Returns the "members" array of the group whose groupId matches; one test adds to this array
	 * to change what the server holds.
	 */
	private JsonArray members(String groupId) {
		return StandInServer.find(standIn.server.list("groups"), "groupId", groupId).getAsJsonArray("members");
	}

	/** The answer's alert is up (a loading dialog, an AlertDialog too, may be the latest before it). */
	private static boolean answered() {
		// ProgressDialog is itself an AlertDialog subclass, so the latest alert may be a loading
		// spinner; only a showing alert that is not a ProgressDialog counts as the answer.
		android.app.AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		return latest != null && latest.isShowing() && !(latest instanceof ProgressDialog);
	}

	private static void confirm() {
		// Needs an alert to have been shown, otherwise getLatestAlertDialog gives null and this
		// throws. Idling the main looper afterwards runs the work the click queued (dismissing,
		// finishing, follow-up requests) before the test continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Row 0's icon after its row showed another group's picture and was used again. */
	private static ImageView recycledIcon(AdapterView<?> list) {
		// A null convertView makes the adapter inflate a fresh row. Painting that row's icon red
		// mimics a picture left over from another group.
		View row = list.getAdapter().getView(0, null, list);
		((ImageView) row.findViewById(R.id.groupbytype_item_icon)).setImageDrawable(new ColorDrawable(Color.RED));
		// Handing the painted row back as convertView makes the adapter reuse it, so the returned
		// icon shows whether binding a group with no picture clears the old drawable.
		return (ImageView) list.getAdapter().getView(0, row, list).findViewById(R.id.groupbytype_item_icon);
	}

	@Test
	public void myGroupsLoadOnceWhenTheDoctorComesBackLoggedIn() throws Exception {
		// Logging out and clearing the global user means the tab is set up with no doctor.
		new LoginService().loginOut();
		GlobalParams.getInstance().setUser(null);
		ActivityController<CommunityActivity> tab = Robolectric.buildActivity(CommunityActivity.class).setup();
		tab.get().findViewById(R.id.community_bar_mygroup_tv).performClick(); // 请先登录
		// Logging in again and then pausing and resuming the same activity is the path under test:
		// the resume has to load My Groups by itself.
		StandIn.loggedIn();
		tab.pause().resume();
		shows(tab.get(), R.id.community_myGroup, 1);
		// Once the single group is listed, no ProgressDialog may still be showing.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void tabShowsGuideMyGroupsHotAndNewTopicsPageByPage() throws Exception {
		CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
		// The guide dialog is expected on the tab's first launch.
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch( // the guide, the first time
				d -> d instanceof com.rendatia.expertclient.component.GuideDialog && d.isShowing()));
		// A second GuideDialog is built directly to check that a background set before show() is
		// still applied once its layout exists.
		com.rendatia.expertclient.component.GuideDialog guide = new com.rendatia.expertclient.component.GuideDialog(community);
		guide.setBackground(R.drawable.community_mygroup_bg); // before it shows
		guide.show();
		assertNotNull(guide.findViewById(R.id.rl_guid_bg).getBackground());
		// My Groups should list one group, and the recycled-row check shows that its row clears a
		// picture left in the reused view.
		AdapterView<?> mine = shows(community, R.id.community_myGroup, 1);
		assertEquals(null, recycledIcon(mine).getDrawable()); // this group has no picture

		// Hot topics and new topics each show a first page of ten rows.
		community.findViewById(R.id.community_bar_hottopic_tv).performClick();
		ListView topics = (ListView) shows(community, R.id.Refresh_topic_XListView, 10); // replied to within a month
		community.findViewById(R.id.community_bar_newtopic_tv).performClick();
		shows(community, R.id.Refresh_topic_XListView, 10);
		((android.view.View) topics.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		// Clicking the footer content's parent, the footer's clickable view, loads the next page
		// and brings the count to 12.
		shows(community, R.id.Refresh_topic_XListView, 12);

		// Position 1, because position 0 of this ListView is its header row.
		topics.performItemClick(null, 1, 0);
		Intent detail = shadowOf(community).getNextStartedActivity();
		assertEquals(CommunityTopicDetailActivity.class.getName(), detail.getComponent().getClassName());

		// The add-group tile opens the create-group screen.
		community.findViewById(R.id.community_add_myGroup_Layout).performClick();
		assertEquals(CommunityCreateGroupActivity.class.getName(),
				shadowOf(community).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void groupsOfATypeAreJoinedAndQuit() throws Exception {
		CommunityGroupTypeActivity types = Robolectric.buildActivity(CommunityGroupTypeActivity.class).setup().get();
		// Three group types are expected; the type at position 2 is opened, and its name travels
		// as the GROUPNAME extra.
		shows(types, R.id.Community_groupType_List, 3).performItemClick(null, 2, 0);
		Intent intent = shadowOf(types).getNextStartedActivity();
		assertEquals("儿科", intent.getStringExtra("GROUPNAME"));

		// The captured intent is fed to the next activity so that it receives the same extras.
		CommunityGroupByTypeActivity groups = Robolectric.buildActivity(CommunityGroupByTypeActivity.class, intent)
				.setup().get();
		ListView list = (ListView) shows(groups, R.id.Community_groupByType_List, 1);
		assertEquals(null, recycledIcon(list).getDrawable()); // this group has no picture
		// Row 0's membership button joins the group; the test then waits for the success toast and
		// checks that doctor01 is in group "3".
		list.getAdapter().getView(0, null, list).findViewById(R.id.groupbytype_item_AmIIn).performClick();
		StandIn.waitFor(() -> "加入圈子成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(members("3").contains(new com.google.gson.JsonPrimitive("doctor01")));

		// A fresh row is built so that the button reflects the joined state; a second tap asks to
		// quit, and confirm() accepts.
		list.getAdapter().getView(0, null, list).findViewById(R.id.groupbytype_item_AmIIn).performClick();
		confirm();
		StandIn.waitFor(() -> "成功退出该圈子".equals(ShadowToast.getTextOfLatestToast()));
		// After quitting, group "3" is back to one member.
		assertEquals(1, members("3").size());
	}

	@Test
	public void groupsAreFoundByTagAndKeywordAndAStaleJoinIsRefused() throws Exception {
		CommunitySearchGroupActivity search = Robolectric.buildActivity(CommunitySearchGroupActivity.class).setup().get();
		// Five tags are expected; picking the one at position 1 narrows the results to a single
		// group.
		GridView tags = (GridView) shows(search, R.id.searchGroup_gridview, 5);
		tags.performItemClick(null, 1, 0); // 糖尿病
		ListView found = (ListView) shows(search, R.id.searchGroup_Result_List, 1);
		assertEquals("糖尿病之友", ((TextView) found.getAdapter().getView(0, null, found)
				.findViewById(R.id.groupbytype_item_title)).getText().toString());

		// doctor01 is added on the server after the results have loaded, so the row still offers
		// to join; the tap has to end with the already-joined toast.
		members("2").add("doctor01"); // joined elsewhere meanwhile
		found.getAdapter().getView(0, null, found).findViewById(R.id.groupbytype_item_AmIIn).performClick();
		StandIn.waitFor(() -> "您已加入该圈子".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) search.findViewById(R.id.prj_search_keyword)).setText("儿童");
		// The keyword search reuses the same result list; the wait keeps re-reading row 0's title
		// until it names the other group.
		search.findViewById(R.id.prj_search_button).performClick();
		StandIn.waitFor(() -> ((TextView) found.getAdapter().getView(0, null, found)
				.findViewById(R.id.groupbytype_item_title)).getText().toString().equals("儿科医生联盟"));
	}

	@Test
	public void groupIsCreatedWithAtMostFiveTags() throws Exception {
		// Clearing the saved tag list makes the add-tags screen start with nothing chosen, so the
		// create screen later reads back only the tags picked here.
		SharedPreferencesUtils.saveTagList(org.robolectric.RuntimeEnvironment.getApplication(), "");
		AddTagsActivity addTags = Robolectric.buildActivity(AddTagsActivity.class).setup().get();
		GridView common = (GridView) shows(addTags, R.id.grid_view_more, 5);
		// Four common tags are picked, then the first one again, which is refused as a duplicate.
		for (int i = 0; i < 4; i++) {
			common.performItemClick(null, i, 0);
		}
		common.performItemClick(null, 0, 0);
		assertEquals("该标签已经存在，请选择其他标签！", ShadowToast.getTextOfLatestToast());
		((EditText) addTags.findViewById(R.id.editText1)).setText("心衰");
		// The typed tag becomes the fifth, so the next common tag, a sixth, is refused.
		addTags.findViewById(R.id.make_sure_btn).performClick();
		common.performItemClick(null, 4, 0); // a sixth
		assertEquals("只能选取5个标签,如果想使用该标签，请先删除其他标签", ShadowToast.getTextOfLatestToast());
		// The top bar's right button finishes the screen.
		addTags.findViewById(R.id.community_TopBar_rightBtn).performClick();
		assertTrue(addTags.isFinishing());

		CommunityCreateGroupActivity create = Robolectric.buildActivity(CommunityCreateGroupActivity.class).setup().get();
		// The create screen reads the saved tags back as one comma-separated string, in the order
		// they were chosen: the four common tags, then the typed one.
		assertEquals("高血压,糖尿病,儿童保健,用药,心衰",
				((TextView) create.findViewById(R.id.creategroup_tagContent_tv)).getText().toString());
		// Submitting without a group name gives the name-required toast.
		create.findViewById(R.id.community_TopBar_rightBtn).performClick();
		assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.creategroup_name_edt)).setText("心衰管理");
		((EditText) create.findViewById(R.id.creategroup_about_edt)).setText("心力衰竭的长期管理");
		Spinner type = (Spinner) create.findViewById(R.id.creategroup_type_spinner);
		// Waits for the type spinner to be filled with four types from the server before one is
		// chosen.
		StandIn.waitFor(() -> type.getAdapter() != null && type.getAdapter().getCount() == 4);
		type.setSelection(1);
		// Idling lets the spinner's selection callback run before the form is submitted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		create.findViewById(R.id.community_TopBar_rightBtn).performClick();
		StandIn.waitFor(CommunityTest::answered);
		// The saved group carries the type picked at spinner position 1 and all five tags.
		JsonObject group = StandInServer.find(standIn.server.list("groups"), "groupName", "心衰管理");
		assertEquals("心血管", group.get("groupType").getAsString());
		assertEquals(5, group.getAsJsonArray("tags").size());
	}

	@Test
	public void typeSpinnerTouchedWithNoTypesToChooseStaysUp() throws Exception {
		// The getGroupType handler is replaced with one that returns an empty array, so the
		// spinner's adapter has no items.
		standIn.server.on("forum", "getGroupType", request -> new JsonArray());
		CommunityCreateGroupActivity create = Robolectric.buildActivity(CommunityCreateGroupActivity.class).setup().get();
		Spinner type = (Spinner) create.findViewById(R.id.creategroup_type_spinner);
		StandIn.waitFor(() -> type.getAdapter() != null);
		// The same ACTION_DOWN event is dispatched twice to a spinner with no types; the test
		// passes if neither touch throws and the list stays empty.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		type.dispatchTouchEvent(touch);
		type.dispatchTouchEvent(touch); // the list of types is empty now
		assertEquals(0, type.getAdapter().getCount());
	}

	@Test
	public void aGroupsTopicsComeBackOnceEachAfterMorePages() throws Exception {
		JsonArray topics = standIn.server.list("topics");
		// Three copies of a group "1" topic, each with a new id, give the group enough topics for
		// a second page.
		for (int i = 0; i < 3; i++) { // 11 in 高血压交流
			JsonObject more = StandInServer.find(topics, "groupId", "1").deepCopy();
			more.addProperty("id", StandInServer.nextId(topics));
			topics.add(more);
		}
		ActivityController<CommunityTopicListActivity> list = Robolectric.buildActivity(CommunityTopicListActivity.class,
				new Intent().putExtra("GROUPID", "1").putExtra("GROUPNAME", "高血压交流").putExtra("FLAGING", "createTopic"))
				.setup();
		// The first page shows ten rows, and the footer click adds the one remaining topic.
		ListView shown = (ListView) shows(list.get(), R.id.topicXListView, 10);
		((View) shown.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		shows(list.get(), R.id.topicXListView, 11);
		// Resuming has to replace the list with the first page, not append to it, so the count
		// drops back to 10.
		list.pause().resume(); // back from a topic: the first page again
		shows(list.get(), R.id.topicXListView, 10);
	}

	@Test
	public void topicsOfAGroupAreCreatedReadAndRepliedTo() throws Exception {
		Intent ofGroup = new Intent().putExtra("GROUPID", "2").putExtra("GROUPNAME", "糖尿病之友")
				.putExtra("FLAGING", "createTopic");
		CommunityTopicListActivity list = Robolectric.buildActivity(CommunityTopicListActivity.class, ofGroup).setup()
				.get();
		// Group "2" lists four topics; the hot tab with the week filter narrows them to three.
		shows(list, R.id.topicXListView, 4);
		list.findViewById(R.id.topiclist_bar_hot_tv).performClick();
		list.findViewById(R.id.topiclist_bar_hot_week).performClick();
		shows(list, R.id.topicXListView, 3); // replied to within a week

		// The top bar's right button starts the create-topic screen, whose intent is captured and
		// fed to a new activity.
		list.findViewById(R.id.community_TopBar_rightBtn).performClick();
		CommunityCreateTopicActivity create = Robolectric.buildActivity(CommunityCreateTopicActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) create.findViewById(R.id.createtopic_title_edt)).setText("胰岛素泵的使用");
		((EditText) create.findViewById(R.id.createtopic_content_edt)).setText("大家用过哪些胰岛素泵？");
		create.findViewById(R.id.community_TopBar_rightBtn).performClick();
		// Submitting brings up an answering alert; confirming it finishes the create screen.
		StandIn.waitFor(CommunityTest::answered);
		confirm();
		assertTrue(create.isFinishing());

		list.findViewById(R.id.topiclist_bar_new_tv).performClick();
		// The new tab now lists five topics; position 0 is the header, so position 1 is the newest
		// one.
		ListView topics = (ListView) shows(list, R.id.topicXListView, 5);
		topics.performItemClick(null, 1, 0); // the newest: ours
		CommunityTopicDetailActivity detail = Robolectric.buildActivity(CommunityTopicDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Position 2 lies past the header and the topic's own row, so it is the post, and the
		// reply intent carries REPLYFLOOR "1".
		ListView floors = (ListView) shows(detail, R.id.reply_topicXListView, 2); // the topic and its post
		floors.performItemClick(null, 2, 0); // reply to the post, floor 1
		Intent toReply = shadowOf(detail).getNextStartedActivity();
		assertEquals("1", toReply.getStringExtra("REPLYFLOOR"));
		CommunityReplyTopicActivity reply = Robolectric.buildActivity(CommunityReplyTopicActivity.class, toReply)
				.setup().get();
		((EditText) reply.findViewById(R.id.replytopic_content_edt)).setText("用过美敦力的。");
		reply.findViewById(R.id.community_TopBar_rightBtn).performClick();
		// Waits until the latest alert carries the reply-success message.
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "回复成功！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		JsonObject topic = StandInServer.find(standIn.server.list("topics"), "title", "胰岛素泵的使用");
		// The topic's reply count becomes 1, and floor 1 still holds the text typed when the topic
		// was created.
		assertEquals(1, topic.get("replyTimes").getAsInt());
		assertEquals("大家用过哪些胰岛素泵？", topic.getAsJsonArray("floors").get(1).getAsJsonObject()
				.get("replyContent").getAsString());
	}
}
