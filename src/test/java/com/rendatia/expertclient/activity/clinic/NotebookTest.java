/*
 * Drives the clinical notebook screens under Robolectric against the StandIn server, whose notes
 * and memoItems lists the tests read or change to check what the screens sent. Before each test
 * the user is logged in. Where one screen starts another, the test builds the next screen from the
 * recorded Intent and hands its result back with receiveResult, because activities built
 * separately are not linked. Tests poll with StandIn.waitFor for rows, toasts or finishing instead
 * of asserting at once, and run posted main-looper tasks with idle() before reading views.
 */
package com.rendatia.expertclient.activity.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendatia.expertclient.StandIn;
import com.rendatia.im.doctor.R;
import com.rendatia.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The clinical notebook, part 1: my notes, general notes, search, filter and the assistant hub. */
@RunWith(RobolectricTestRunner.class)
public class NotebookTest {
	/**
	 * JUnit builds a new StandIn for each test, and the tests reach the server's data through its
	 * server field.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	@Before
	public void login() {
		StandIn.loggedIn();
	}

	/**
	 * Looks a note up by title in the server's notes list; the tests read a null result as the
	 * note being gone.
	 */
	private JsonObject note(String title) {
		return StandInServer.find(standIn.server.list("notes"), "title", title);
	}

	/**
	 * Counts data rows and returns -1 while no adapter is set, so a wait for a count cannot pass
	 * before the first load. A HeaderViewListAdapter, which ListView puts around its adapter once
	 * header or footer views exist, is unwrapped so those views are not counted. For example, ten
	 * notes with one header and one footer give 12 from the wrapper but 10 here.
	 */
	private static int rows(AdapterView<?> view) {
		return view.getAdapter() == null ? -1 : view.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount() : view.getAdapter().getCount();
	}

	/**
	 * Runs the tasks already queued on the main looper, such as work a click posted, so their
	 * effects can be seen by the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myNotesArePagedDeletedAndCreated() throws Exception {
		// setup() runs create, start and resume; the wait then expects the first page to hold ten
		// notes.
		MyClinicalNoteActivity mine = Robolectric.buildActivity(MyClinicalNoteActivity.class).setup().get();
		StandIn.waitFor(() -> rows((ListView) mine.findViewById(R.id.imXListView)) == 10);
		ListView list = (ListView) mine.findViewById(R.id.imXListView);
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		// Clicking the footer's container asks for the next page, and the wait expects the
		// remaining four after the first ten: 10 + 4 = 14.
		StandIn.waitFor(() -> rows((ListView) mine.findViewById(R.id.imXListView)) == 14);

		list = (ListView) mine.findViewById(R.id.imXListView);
		// The adapter here is the header-wrapping one, whose positions count header views as well,
		// so position 1 is the first note row.
		View row = list.getAdapter().getView(1, null, list); // the newest
		assertEquals("读书笔记12", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The row's own delete button is used, and the success toast is awaited before rows are
		// counted.
		row.findViewById(R.id.delete).performClick();
		StandIn.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a deletion the list is expected to start again from page one: deleting one of the
		// 14 leaves 13, and the reloaded first page shows ten of them.
		StandIn.waitFor(() -> rows((ListView) mine.findViewById(R.id.imXListView)) == 10);
		// The server copy is checked as well, so a row removed only on screen would fail here.
		assertEquals(null, note("读书笔记12"));

		// The top-right icon opens the dialog that names a new note and picks its type.
		mine.findViewById(R.id.prj_top_right_iv).performClick();
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) create.findViewById(R.id.dialog_name_et)).setText("查房记录");
		((CheckBox) create.findViewById(R.id.check_4)).setChecked(true); // a general note
		// Confirming with a name and the general type is expected to start ClinicNotesEditActivity
		// for a result.
		create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted before the started Intent is read.
		idle();
		Intent edit = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(ClinicNotesEditActivity.class.getName(), edit.getComponent().getClassName());
		// Type key 1 marks a general note; getIntExtra's default of 0 would mean the extra was not
		// put.
		assertEquals(1, edit.getIntExtra("NOTESTYPEKEY", 0));
		assertEquals("查房记录", edit.getStringExtra("title"));
	}

	@Test
	public void generalNoteIsKeptToFiveHundredCharactersSavedAndPublished() throws Exception {
		// Extras for a new general note use empty content and id -1, while the second half passes
		// the saved id to edit that same note.
		Intent intent = new Intent().putExtra("NOTESTYPEKEY", 1).putExtra("title", "查房记录").putExtra("content", "")
				.putExtra("id", -1);
		ClinicNotesEditActivity edit = Robolectric.buildActivity(ClinicNotesEditActivity.class, intent).setup().get();
		idle();
		EditText content = (EditText) edit.findViewById(R.id.content);
		StringBuilder longText = new StringBuilder();
		// 51 repetitions of a 10-character sentence give 510 characters, ten more than the field
		// keeps, so the cut to 500 is exercised.
		for (int i = 0; i < 51; i++) {
			longText.append("患者血压控制得很好。"); // 510 characters
		}
		content.setText(longText);
		// The field and its counter both stop at the limit: 510 typed, 500 kept, shown as 500/500.
		assertEquals(500, content.length());
		assertEquals("500/500", ((TextView) edit.findViewById(R.id.clinic_change_tv)).getText().toString());

		// The top-right button opens a dialog that offers saving or publishing.
		edit.findViewById(R.id.prj_top_right_btn).performClick();
		Dialog save = ShadowDialog.getLatestDialog();
		save.findViewById(R.id.clinic_cure_custom_cancel).performClick(); // 保存: not published
		StandIn.waitFor(edit::isFinishing);
		// The editor finishes with result code 200, not Activity.RESULT_OK (-1).
		assertEquals(200, shadowOf(edit).getResultCode());
		JsonObject saved = note("查房记录");
		// The server keeps isPublish as a string: "0" after a plain save, and "1" once published,
		// as checked further down.
		assertEquals("0", saved.get("isPublish").getAsString());
		// The server copy holds the cut 500 characters, not the 510 typed.
		assertEquals(500, saved.get("content").getAsString().length());

		Intent again = new Intent().putExtra("NOTESTYPEKEY", 1).putExtra("title", "查房记录")
				.putExtra("content", "短一些。").putExtra("id", saved.get("id").getAsLong());
		// Reopening with the saved id edits that note, and the lookups below by the new title show
		// that both the rename and the new content reached the server.
		ClinicNotesEditActivity republish = Robolectric.buildActivity(ClinicNotesEditActivity.class, again).setup().get();
		idle();
		// A long click on the title opens the rename dialog.
		republish.findViewById(R.id.prj_top_text_marquee).performLongClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.clinic_cure_custom_title_et)).setText("晨间查房");
		rename.findViewById(R.id.clinic_cure_custom_ok).performClick();
		republish.findViewById(R.id.prj_top_right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.clinic_cure_custom_ok).performClick(); // 发布
		StandIn.waitFor(republish::isFinishing);
		// The note is found under its new title with isPublish "1".
		assertEquals("1", note("晨间查房").get("isPublish").getAsString());
		assertEquals("短一些。", note("晨间查房").get("content").getAsString());
	}

	@Test
	public void quickNoteIsWrittenAndGeneralNoteRead() throws Exception {
		MyClinicalNoteEditContentActivity quick = Robolectric.buildActivity(MyClinicalNoteEditContentActivity.class,
				new Intent().putExtra("title", "速记")).setup().get();
		// Clicking the title opens the dialog that renames the quick note before it is saved.
		quick.findViewById(R.id.prj_top_text).performClick();
		Dialog title = ShadowDialog.getLatestDialog();
		((EditText) title.findViewById(R.id.chnage_name_edit)).setText("门诊速记");
		title.findViewById(R.id.sure).performClick();
		// Lets the dialog's posted work finish, so the new title is in place before content is
		// typed and saved.
		idle();
		((EditText) quick.findViewById(R.id.content)).setText("今天门诊高血压患者较多。");
		quick.findViewById(R.id.prj_top_right_btn).performClick();
		StandIn.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved note is found under the name given in the dialog, not the 速记 passed in the
		// Intent.
		assertEquals("今天门诊高血压患者较多。", note("门诊速记").get("content").getAsString());

		// The reader gets its title and content through extras, and the assertion checks that the
		// content is shown as passed.
		ClinicNotesGeneralActivity read = Robolectric.buildActivity(ClinicNotesGeneralActivity.class,
				new Intent().putExtra("title", "门诊随笔").putExtra("content", "高血压患者依从性差的原因。")).setup().get();
		assertEquals("高血压患者依从性差的原因。", ((TextView) read.findViewById(R.id.contentTv)).getText().toString());
	}

	@Test
	public void myNotesAnsweredWithoutAListShowNone() throws Exception {
		// The note list request is answered with an empty JsonObject that has no list in it; the
		// screen is expected to show its no-data toast.
		standIn.server.on("dPExchangeManage", "getMyNoteBookList", request -> new JsonObject());
		Robolectric.buildActivity(MyClinicalNoteActivity.class).setup();
		StandIn.waitFor(() -> "木有可用数据~".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchKeepsHistorySplitsResultsAndOffersANewNote() throws Exception {
		NoteSearchActivity search = Robolectric.buildActivity(NoteSearchActivity.class).setup().get();
		EditText words = (EditText) search.findViewById(R.id.search_et);
		View pt = search.findViewById(R.id.pt_note);
		View kb = search.findViewById(R.id.kb_note);
		// The same word is searched twice with another in between, to exercise the history's
		// de-duplication: searching A, B, A leaves the history as [A, B], with A first.
		for (String word : new String[] { "高血压", "头晕", "高血压" }) {
			words.setText(word);
			search.findViewById(R.id.search_tv).performClick();
			// Each search expects its one match in exactly one list: for 头晕 in kb_note's first
			// list with pt_note's second empty, and for 高血压 the other way round.
			StandIn.waitFor(() -> rows((ListView) kb.findViewById(R.id.listview_01)) == (word.equals("头晕") ? 1 : 0)
					&& rows((ListView) pt.findViewById(R.id.listview_02)) == (word.equals("头晕") ? 0 : 1));
		}
		ListView history = (ListView) search.findViewById(R.id.history_listview);
		words.setText("");
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("高血压", ((com.rendatia.expertclient.model.mypage.SearchAutoData) history.getAdapter().getItem(0))
				.getContent()); // the latest first, once
		assertEquals(1, rows((ListView) pt.findViewById(R.id.listview_01))); // mine: 高血压随访要点
		// This list's items are plain strings, so getItem(0) is compared with the title directly.
		assertEquals("门诊随笔", ((ListView) pt.findViewById(R.id.listview_02)).getAdapter().getItem(0));

		words.setText("没有这样的笔记");
		search.findViewById(R.id.search_tv).performClick();
		StandIn.waitFor(() -> search.findViewById(R.id.new_note).getVisibility() == View.VISIBLE);
		search.findViewById(R.id.new_note).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void factorFilterNarrowsTheSearchToNotesWithThePickedFactors() throws Exception {
		// The server's memoItems array is changed in place before any screen loads, and item 317
		// is moved to its end.
		com.google.gson.JsonArray items = standIn.server.list("memoItems");
		JsonObject custom = StandInServer.find(items, "id", "317");
		items.remove(custom);
		items.add(custom); // 自定义 last among 生理因素's factors
		NoteSearchActivity search = Robolectric.buildActivity(NoteSearchActivity.class).setup().get();
		search.findViewById(R.id.tv_right).performClick();
		Intent toFilter = shadowOf(search).getNextStartedActivityForResult().intent;
		// Each screen of the filter flow is built from the Intent its caller started, since
		// Robolectric does not start it.
		NoteFiltrateActivity filter = Robolectric.buildActivity(NoteFiltrateActivity.class, toFilter).setup().get();
		ListView groups = (ListView) filter.findViewById(R.id.list_view);
		StandIn.waitFor(() -> rows(groups) == 3); // 生理 心理 其他: 自定义 is left out
		groups.performItemClick(null, 0, 0); // 生理因素
		Intent toTree = shadowOf(filter).getNextStartedActivityForResult().intent;
		ClinicalNoteThinkFactorDetailActivity tree = Robolectric.buildActivity(
				ClinicalNoteThinkFactorDetailActivity.class, toTree).setup().get();
		ListView factors = (ListView) tree.findViewById(R.id.treeview);
		assertEquals(4, factors.getAdapter().getCount()); // 年龄 性别 体重 其他
		// The click on the third row expands it and adds its two children, so 4 rows become 6 and
		// position 3 is the first child.
		factors.performItemClick(null, 2, 0); // 体重 opens
		assertEquals(6, factors.getAdapter().getCount());
		((CheckBox) factors.getAdapter().getView(3, null, factors).findViewById(R.id.check_box)).setChecked(true); // 超重
		// Runs the check box's posted work before the tree's confirm reads the picks.
		idle();
		tree.findViewById(R.id.prj_top_check).performClick();
		// The tree's result is handed to the filter with receiveResult, and the filter then shows
		// one picked factor on its first group.
		shadowOf(filter).receiveResult(toTree, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
		assertEquals("1", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.group_num))
				.getText().toString());
		filter.findViewById(R.id.prj_top_check).performClick();
		// The filter's result is passed on to the search the same way.
		shadowOf(search).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

		((EditText) search.findViewById(R.id.search_et)).setText("");
		search.findViewById(R.id.search_tv).performClick(); // nothing to search for
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_et)).setText("记录");
		search.findViewById(R.id.search_tv).performClick();
		View kb = search.findViewById(R.id.kb_note);
		StandIn.waitFor(() -> rows((ListView) kb.findViewById(R.id.listview_01)) == 1); // 头晕患者看病记录, with 超重
		// Only the kb_note panel keeps a match once the factor filter applies; pt_note's first
		// list has an adapter but no rows, which rows() reports as 0 rather than -1.
		assertEquals(0, rows((ListView) search.findViewById(R.id.pt_note).findViewById(R.id.listview_01)));
	}

	@Test
	public void assistantOpensSearchAndTheNoteTypesAndACustomFactorIsKept() throws Exception {
		ClinicNoteAssistantActivity hub = Robolectric.buildActivity(ClinicNoteAssistantActivity.class).setup().get();
		hub.findViewById(R.id.prj_top_right_btn).performClick();
		// getNextStartedActivity takes the started Intents in order, so each click below is
		// checked against its own Intent.
		assertEquals(NoteSearchActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.note_assistant_tv1).performClick();
		Intent cure = shadowOf(hub).getNextStartedActivity();
		assertEquals(ClinicCureNotesFragmentActivity.class.getName(), cure.getComponent().getClassName());
		assertEquals(ClinicNotesEditActivity.NOTESTYPE_CURE, cure.getIntExtra(ClinicNotesEditActivity.NOTESTYPEKEY, 0));
		hub.findViewById(R.id.note_assistant_tv2).performClick();
		assertEquals(ClinicOtherNotesFragmentActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.note_assistant_tv3).performClick();
		assertEquals(ClinicNotesEditActivity.NOTESTYPE_SHARE,
				shadowOf(hub).getNextStartedActivity().getIntExtra(ClinicNotesEditActivity.NOTESTYPEKEY, 0));
		hub.findViewById(R.id.note_assistant_tv4).performClick();
		assertEquals(ClinicNotesGeneralActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		ClinicalNoteFactorCustomActivity custom = Robolectric.buildActivity(ClinicalNoteFactorCustomActivity.class,
				new Intent().putExtra(ClinicalNoteFactorCustomActivity.CUSTOMID, 317L)).setup().get();
		custom.findViewById(R.id.prj_top_right).performClick();
		assertEquals("请输入备注内容~", ShadowToast.getTextOfLatestToast());
		((EditText) custom.findViewById(R.id.edit_text)).setText("久坐");
		custom.findViewById(R.id.prj_top_right).performClick();
		// The remark is stored in the factorcustomid preferences under customid plus the id, so id
		// 317 gives the key customid317.
		assertEquals("久坐", custom.getSharedPreferences("factorcustomid", Activity.MODE_PRIVATE)
				.getString("customid317", ""));
	}
}
