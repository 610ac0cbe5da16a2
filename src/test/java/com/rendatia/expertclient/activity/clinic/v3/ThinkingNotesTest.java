/*
 * Exercises the clinical thinking (v3) note screens under Robolectric against the StandIn server's
 * thinkingNotes list. Tests build each screen from the Intent its caller started, hand results
 * back with receiveResult where needed, and poll with StandIn.waitFor before reading rows, toasts
 * or server data. Helpers build the record screen, fake speech recogniser results, drive the
 * NewThinkWayActivity picker for a record's conditions and think paths, and find a record's
 * controls inside the details layout. The flow goes from the note list through a new note and its
 * record to the details screen, where records are edited, added and deleted.
 */
package com.rendatia.expertclient.activity.clinic.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendatia.expertclient.StandIn;
import com.rendatia.expertclient.activity.clinic.v3.search.SearchAddDiseaseActivity;
import com.rendatia.expertclient.model.clinic.v3.V3AddClinicalNoteModel;
import com.rendatia.im.doctor.R;
import com.rendatia.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Clinical thinking (v3) notes: the lists, a new note, its records and its details. */
@RunWith(RobolectricTestRunner.class)
public class ThinkingNotesTest {
	/**
	 * A new StandIn is made for each test, and its server field gives the tests the server's lists
	 * and request handlers.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	@Before
	public void login() {
		StandIn.loggedIn();
	}

	/**
	 * Counts data rows by taking the list's header and footer views off the adapter count, and
	 * returns -1 before an adapter is set so that count waits cannot pass early. For example, an
	 * adapter count of 4 with one header and one footer gives 2.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount();
	}

	/**
	 * Runs what is already queued on the main looper, so posted UI work has landed before the next
	 * check.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myNotesAreSearchedFilteredAndDeleted() throws Exception {
		// With no extras the screen lists the notes this test treats as mine, and the server holds
		// two of them.
		V3ClinicalNotesActivity mine = Robolectric.buildActivity(V3ClinicalNotesActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.XListView);
		StandIn.waitFor(() -> rows(list) == 2);
		assertEquals("2条笔记", ((TextView) mine.findViewById(R.id.amount)).getText().toString());

		// tv_right is pressed twice in this test, and this first press shows the search bar.
		mine.findViewById(R.id.tv_right).performClick();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.search_ll).getVisibility());
		((EditText) mine.findViewById(R.id.search_et)).setText("降压");
		mine.findViewById(R.id.search).performClick();
		StandIn.waitFor(() -> rows(list) == 1);
		// Position 1 is the first note, since the adapter's positions count the header view that
		// rows() subtracts.
		assertEquals("降压药的选择", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.notes_name))
				.getText().toString());
		mine.findViewById(R.id.tv_right).performClick(); // closes the search and lists all again
		StandIn.waitFor(() -> rows(list) == 2);

		mine.findViewById(R.id.choose).performClick();
		// The type menu is a popup window, so it is fetched as the application's latest popup
		// instead of from the activity's views.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		// The second menu entry is picked by its position, 1.
		types.performItemClick(null, 1, 1); // 诊断
		assertEquals("诊断", ((TextView) mine.findViewById(R.id.notes_type)).getText().toString());
		StandIn.waitFor(() -> rows(list) == 1);
		assertEquals("诊断笔记", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.notes_type))
				.getText().toString());

		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0)); // taken: no item click after it
		// Confirming the dialog deletes the note on the server, and the wait then expects the list
		// to reload empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> rows(list) == 0);
		// The deleted note is looked for on the server by name, so a row hidden only on screen
		// would not pass.
		assertEquals(null, StandInServer.find(standIn.server.list("thinkingNotes"), "noteName", "头晕的诊断思路"));
	}

	@Test
	public void othersNotesAreOnlyRead() throws Exception {
		// FLAG 2 puts the list in the mode this test calls others' notes: it has no add button and
		// no delete on a long click.
		V3ClinicalNotesActivity others = Robolectric.buildActivity(V3ClinicalNotesActivity.class,
				new Intent().putExtra("FLAG", 2)).setup().get();
		ListView list = (ListView) others.findViewById(R.id.XListView);
		StandIn.waitFor(() -> rows(list) == 1);
		assertEquals(View.GONE, others.findViewById(R.id.add).getVisibility());
		// The return value is ignored here, and what counts is that no new alert is showing
		// afterwards.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // only the finished progress dialog
		// An item click opens the details and passes FLAG 2 on together with the note's id, which
		// is 3 for this server note.
		list.performItemClick(null, 1, 0);
		Intent details = shadowOf(others).getNextStartedActivity();
		assertEquals(2, details.getIntExtra("FLAG", 0));
		assertEquals(3, details.getIntExtra("note_id", 0));
	}

	@Test
	public void newNoteChecksItsFieldsAndTakesDiseaseDepartmentAndCrowd() throws Exception {
		// This screen is built without extras only to check that it starts, and the instance is
		// not used.
		Robolectric.buildActivity(V3ClinicalNoteCreateActivity.class).setup(); // without extras: a new note too
		V3ClinicalNoteCreateActivity create = Robolectric.buildActivity(V3ClinicalNoteCreateActivity.class,
				new Intent().putExtra("V3CLINICAL_NOTE_FLAG", "V3CLINICAL_CREATE_NOTE")).setup().get();
		// The next button reports the first empty field in the order type, name, disease,
		// department, so each press below fills one field and expects the toast for the next.
		View next = create.findViewById(R.id.create_notes_new_record_tv);
		next.performClick();
		assertEquals("请选择选择笔记类型", ShadowToast.getTextOfLatestToast());
		create.findViewById(R.id.createnote_cure_layout).performClick();
		assertEquals(View.VISIBLE, create.findViewById(R.id.createnote_cure_selected_icon).getVisibility());
		next.performClick();
		assertEquals("请输入笔记名称", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.clinic_note_name_edit)).setText("血压控制");
		next.performClick();
		assertEquals("请选择疾病名称", ShadowToast.getTextOfLatestToast());

		create.findViewById(R.id.clinic_choose_illname_tv).performClick();
		// The disease search is built from the Intent the create screen started.
		SearchAddDiseaseActivity search = Robolectric.buildActivity(SearchAddDiseaseActivity.class,
				shadowOf(create).getNextStartedActivity()).setup().get();
		EditText words = (EditText) search.findViewById(R.id.search_edit);
		words.setText("高血压");
		shadowOf(search).setCurrentFocus(words);
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = (ListView) search.findViewById(R.id.search_result_lv);
		StandIn.waitFor(() -> found.getAdapter().getCount() == 2);
		// The test hands no result back here, yet the create screen is expected to show the
		// disease once the search finishes.
		found.getAdapter().getView(0, null, found).findViewById(R.id.add_tv).performClick();
		assertTrue(search.isFinishing());
		assertEquals("高血压", ((TextView) create.findViewById(R.id.clinic_choose_illname_tv)).getText().toString());
		next.performClick();
		assertEquals("请选择科室", ShadowToast.getTextOfLatestToast());
		// A second, fresh search screen shows 高血压 in its history, so the history outlives the
		// screen that added it.
		SearchAddDiseaseActivity again = Robolectric.buildActivity(SearchAddDiseaseActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.search_history_lv);
		assertEquals("高血压", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.name_tv))
				.getText().toString());
		EditText other = (EditText) again.findViewById(R.id.search_edit);
		other.setText("肺炎");
		shadowOf(again).setCurrentFocus(other);
		other.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIn.waitFor(() -> again.findViewById(R.id.hint_rela).getVisibility() == View.VISIBLE); // nothing found

		create.findViewById(R.id.clinic_choose_depart_tv).performClick();
		V3DepartListActivity departs = Robolectric.buildActivity(V3DepartListActivity.class,
				shadowOf(create).getNextStartedActivity()).setup().get();
		ExpandableListView groups = (ExpandableListView) departs.findViewById(R.id.depart_list_item_eplv);
		StandIn.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
		// Group 0 is expanded first so that flat position 1 is its first child, which is the
		// department picked.
		groups.expandGroup(0);
		groups.performItemClick(null, 1, 0); // 内科 / 心内科
		assertEquals("心内科", ((TextView) create.findViewById(R.id.clinic_choose_depart_tv)).getText().toString());

		create.findViewById(R.id.clinic_choose_people_tv).performClick();
		V3ClinicalPeopleListActivity people = Robolectric.buildActivity(V3ClinicalPeopleListActivity.class,
				shadowOf(create).getNextStartedActivity()).setup().get();
		ListView crowds = (ListView) people.findViewById(R.id.clinic_choosepeople_lv);
		// getChildAt reads the drawn rows by position. Three picks are the limit, so the click on
		// position 1 only shows the refusal toast.
		for (int position : new int[] { 4, 5, 0, 1 }) { // the fourth of three is refused
			crowds.getChildAt(position).findViewById(R.id.people_selected_layout).performClick(); // not drawn between
		}
		assertEquals("最多只能选择三组，请取消之前选择，再继续……", ShadowToast.getTextOfLatestToast());
		// Confirming the crowd screen is expected to write the three picks, joined with 、, into
		// the create screen.
		people.findViewById(R.id.prj_top_right).performClick();
		assertEquals("婴幼儿、中青年、老年人", ((TextView) create.findViewById(R.id.clinic_choose_people_tv)).getText()
				.toString());

		next.performClick();
		// Once every field is filled, the next press starts the record screen for a result.
		Intent record = shadowOf(create).getNextStartedActivityForResult().intent;
		assertEquals(V3ClinicalCreateNewRecordActivity.class.getName(), record.getComponent().getClassName());
	}

	/**
	 * Builds the record screen with the note model and the mode flag passed as extras.
	 */
	private static V3ClinicalCreateNewRecordActivity record(V3AddClinicalNoteModel note, String flag) {
		return Robolectric.buildActivity(V3ClinicalCreateNewRecordActivity.class, new Intent()
				.putExtra("V3AddClinicalNoteModel", note).putExtra("V3CLINICAL_NOTE_FLAG", flag)).setup().get();
	}

	/**
	 * Wraps the words in a Bundle under SpeechRecognizer.RESULTS_RECOGNITION, the key that
	 * recogniser result callbacks read their candidates from.
	 */
	private static android.os.Bundle heard(String words) {
		android.os.Bundle results = new android.os.Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(words)));
		return results;
	}

	/** Picks the items of each catalog in NewThinkWayActivity, in order, and confirms. */
	private static void pick(V3ClinicalCreateNewRecordActivity record, int grid, int... items) throws Exception {
		// Item 0 of the grid opens the picker, which is then built from the Intent the record
		// screen started.
		GridView chosen = (GridView) record.findViewById(grid);
		chosen.performItemClick(null, 0, 0);
		ActivityController<NewThinkWayActivity> picking = Robolectric.buildActivity(NewThinkWayActivity.class,
				shadowOf(record).getNextStartedActivity()).setup();
		NewThinkWayActivity pick = picking.get();
		ExpandableListView catalogs = (ExpandableListView) pick.findViewById(R.id.expandable_listview);
		// Waits for the catalogs to load, because the child views read below belong to their
		// groups.
		StandIn.waitFor(() -> catalogs.getExpandableListAdapter().getGroupCount() > 0);
		// items[c] is how many leading names of catalog c are clicked. So pick(r, g, 0, 1) clicks
		// only the first name of catalog 1, and pick(r, g, 3, 3, 5) clicks 3 + 3 + 5 = 11 names.
		for (int catalog = 0; catalog < items.length; catalog++) {
			// A catalog's names sit in a grid in its child 0, which is fetched straight from the
			// adapter without expanding the group.
			GridView names = (GridView) catalogs.getExpandableListAdapter().getChildView(catalog, 0, true, null, catalogs)
					.findViewById(R.id.grid_view);
			for (int item = 0; item < items[catalog]; item++) {
				// Clicking a name that is already picked takes it off again, as the repeated picks
				// in the tests show.
				names.getAdapter().getView(item, null, names).findViewById(R.id.name).performClick();
			}
		}
		pick.findViewById(R.id.prj_top_right).performClick();
		assertTrue(pick.isFinishing());
		// destroy() runs the picker's teardown before the next picker is built.
		picking.destroy();
	}

	@Test
	public void newRecordTakesVoiceConditionsAndAtMostTenThinkPaths() throws Exception {
		V3AddClinicalNoteModel note = new V3AddClinicalNoteModel();
		note.setNoteName("血压控制");
		note.setName("高血压");
		note.setType("治疗");
		note.setDepart("心内科");
		note.setCrowd("老年人");
		// The note model carries what the create screen gathered, and the record's title follows
		// its type.
		V3ClinicalCreateNewRecordActivity record = record(note, "V3CLINICAL_CREATE_NOTE");
		assertEquals("治疗记录", ((TextView) record.findViewById(R.id.prj_top_text_marquee)).getText().toString());
		// Completing a record that is still empty gets this dialog and is not saved.
		record.findViewById(R.id.note_complete_tv).performClick();
		assertEquals("您建立的临床思维笔记记录不完整，请继续编辑。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) record.findViewById(R.id.newrecord_name_et)).setText("调整剂量");
		record.findViewById(R.id.question_rela).performClick(); // spoken through Baidu's recogniser
		// The question is taken by starting the recogniser action for a result, and the heard text
		// is fed back through receiveResult.
		Intent speech = shadowOf(record).getNextStartedActivityForResult().intent;
		assertEquals("com.baidu.action.RECOGNIZE_SPEECH", speech.getAction());
		ArrayList<String> heard = new ArrayList<String>(Arrays.asList("血压仍高怎么办"));
		shadowOf(record).receiveResult(speech, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(SpeechRecognizer.RESULTS_RECOGNITION, heard));
		assertEquals("血压仍高怎么办", ((EditText) record.findViewById(R.id.question_content)).getText().toString());
		// With the api preference set, the answer button is expected to use the recognition
		// callbacks, which the test then calls directly.
		android.preference.PreferenceManager.getDefaultSharedPreferences(record).edit().putBoolean("api", true).commit();
		record.findViewById(R.id.answer_rela).performClick(); // the recogniser's own callbacks, partial results first
		record.onPartialResults(heard("加量"));
		record.onPartialResults(heard("加量或联合"));
		record.onEndOfSpeech();
		// Only the final onResults text stays in the field, replacing the partial results shown
		// before it.
		record.onResults(heard("加量或联合用药"));
		assertEquals("加量或联合用药", ((EditText) record.findViewById(R.id.answer_content)).getText().toString());

		// The grid shows one cell beyond the picks, so one picked condition gives 2.
		pick(record, R.id.note_record_conditions_gv, 0, 1); // 体征: 血压升高
		assertEquals(2, ((GridView) record.findViewById(R.id.note_record_conditions_gv)).getAdapter().getCount());
		pick(record, R.id.note_record_conditions_gv, 0, 1); // picked again: none left
		assertEquals(1, ((GridView) record.findViewById(R.id.note_record_conditions_gv)).getAdapter().getCount());
		// Picked a third time so the record keeps one condition.
		pick(record, R.id.note_record_conditions_gv, 0, 1);
		// A separate picker for typenum 2 is opened only to check its explain tab, and it is
		// destroyed before the real picks.
		ActivityController<NewThinkWayActivity> explaining = Robolectric.buildActivity(NewThinkWayActivity.class,
				new Intent().putExtra("typenum", 2)).setup();
		explaining.get().findViewById(R.id.thinkway_explain_tv).performClick(); // the think paths' explain tab
		idle();
		// The explain text is the first child of the first view inside the content area.
		ViewGroup explained = (ViewGroup) ((ViewGroup) explaining.get().findViewById(R.id.content)).getChildAt(0);
		assertTrue(((TextView) explained.getChildAt(0)).getText().toString().contains("思考路径"));
		explaining.destroy();
		pick(record, R.id.note_record_thinkway_gv, 3, 3, 5); // all eleven: the eleventh is refused
		assertEquals("标签已超过最大个数~", ShadowToast.getTextOfLatestToast());
		// The grid shows 11 cells: ten picked think paths plus the extra cell.
		assertEquals(11, ((GridView) record.findViewById(R.id.note_record_thinkway_gv)).getAdapter().getCount());
		pick(record, R.id.note_record_thinkway_gv, 1); // one of the ten taken off
		// Nine think paths are left picked.
		assertEquals(10, ((GridView) record.findViewById(R.id.note_record_thinkway_gv)).getAdapter().getCount());

		// Saving finishes the record screen and starts the details with the saved note's server
		// id.
		record.findViewById(R.id.note_complete_tv).performClick();
		StandIn.waitFor(record::isFinishing);
		Intent details = shadowOf(record).getNextStartedActivity();
		JsonObject saved = StandInServer.find(standIn.server.list("thinkingNotes"), "noteName", "血压控制");
		assertEquals(saved.get("id").getAsInt(), details.getIntExtra("note_id", 0));
		assertEquals("心内科", saved.get("depart").getAsString());
		JsonObject kept = saved.getAsJsonArray("itemList").get(0).getAsJsonObject();
		assertEquals("血压仍高怎么办", kept.get("question").getAsString());
		// Ten condition items, matching the one condition and nine think paths left picked.
		assertEquals(10, kept.getAsJsonArray("conditionItemList").size());
	}

	/** A record's 删除 (0) or 编辑 (1) in the note's details. */
	private static View recordAction(ViewGroup records, int record, int action) {
		// Walks the fixed layout: a record's first child is its title row, and the title row's
		// second child holds the action views.
		ViewGroup title = (ViewGroup) ((ViewGroup) records.getChildAt(record)).getChildAt(0);
		return ((ViewGroup) title.getChildAt(1)).getChildAt(action);
	}

	@Test
	public void thinkPathsAnsweredEmptyShowNone() throws Exception {
		// The condition list request is answered with an empty string instead of JSON, and the
		// picker is expected to hide its loading view and show no catalogs.
		standIn.server.on("clinicalNotesManage", "getConditionItemList", request -> "");
		NewThinkWayActivity pick = Robolectric.buildActivity(NewThinkWayActivity.class,
				new Intent().putExtra("typenum", 2)).setup().get();
		StandIn.waitFor(() -> pick.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		assertEquals(0, ((ExpandableListView) pick.findViewById(R.id.expandable_listview)).getExpandableListAdapter()
				.getGroupCount());
	}

	@Test
	public void detailsEditReplaceAddAppendAndDeleteRecords() throws Exception {
		V3ClinicalNotesActivity list = Robolectric.buildActivity(V3ClinicalNotesActivity.class).setup().get();
		// The list is filtered to one type before the details open, so that finishing the details
		// at the end can be seen to reset it.
		list.onPopMenuItemClick(2); // 治疗 only
		// Opens note 1, which holds one record on the server.
		V3CliniclNotesDetailsActivity details = Robolectric.buildActivity(V3CliniclNotesDetailsActivity.class,
				new Intent().putExtra("FLAG", 1).putExtra("note_id", 1)).setup().get();
		ViewGroup records = (ViewGroup) details.findViewById(R.id.linearlayout_addview);
		StandIn.waitFor(() -> records.getChildCount() == 1);
		assertEquals(View.VISIBLE, details.findViewById(R.id.createnote_diagnose_selected_icon).getVisibility());
		assertEquals("高血压", ((TextView) details.findViewById(R.id.clinic_choose_illname_tv)).getText().toString());
		// kept is note 1's itemList on the server and is read again after each save, so the size
		// checks rely on the server changing this array in place.
		JsonArray kept = StandInServer.find(standIn.server.list("thinkingNotes"), "id", "1").getAsJsonArray("itemList");

		recordAction(records, 0, 1).performClick(); // 编辑
		Intent edit = shadowOf(details).getNextStartedActivity();
		// The edit control opens the record screen in update mode, filled from the record.
		assertEquals("V3CLINICAL_UPDATA_RECORD", edit.getStringExtra("V3CLINICAL_NOTE_FLAG"));
		V3ClinicalCreateNewRecordActivity change = Robolectric.buildActivity(V3ClinicalCreateNewRecordActivity.class,
				edit).setup().get();
		assertEquals("晨起头晕", ((EditText) change.findViewById(R.id.newrecord_name_et)).getText().toString());
		assertEquals(3, ((GridView) change.findViewById(R.id.note_record_conditions_gv)).getAdapter().getCount());
		assertEquals(2, ((GridView) change.findViewById(R.id.note_record_thinkway_gv)).getAdapter().getCount());
		((EditText) change.findViewById(R.id.answer_content)).setText("先测量双臂血压。");
		// Only the answer is changed before saving.
		change.findViewById(R.id.note_complete_tv).performClick();
		StandIn.waitFor(change::isFinishing);
		assertEquals(1, kept.size()); // put in place of the record
		assertEquals("先测量双臂血压。", kept.get(0).getAsJsonObject().get("answer").getAsString());

		details.findViewById(R.id.create_notes_new_record_tv).performClick();
		V3ClinicalCreateNewRecordActivity add = Robolectric.buildActivity(V3ClinicalCreateNewRecordActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		// When a record is added to an existing note, the type choice is hidden.
		assertEquals(View.GONE, add.findViewById(R.id.ui_clini_create_note_type_layout).getVisibility());
		((EditText) add.findViewById(R.id.newrecord_name_et)).setText("午后头晕");
		((EditText) add.findViewById(R.id.question_content)).setText("午后头晕要查什么？");
		((EditText) add.findViewById(R.id.answer_content)).setText("查血糖。");
		pick(add, R.id.note_record_conditions_gv, 0, 0, 2); // 检查: 心电图异常, 血糖升高
		pick(add, R.id.note_record_thinkway_gv, 1); // 排除法
		add.findViewById(R.id.note_complete_tv).performClick();
		StandIn.waitFor(add::isFinishing);
		assertEquals(2, kept.size()); // added after it
		assertEquals("午后头晕", kept.get(1).getAsJsonObject().get("name").getAsString());
		// Posting the event on the default EventBus asks the details to reload, and seeing two
		// record views afterwards means the old views were cleared rather than added to.
		de.greenrobot.event.EventBus.getDefault().post(new V3CliniclNotesDetailsActivity.RefreshDetailsEventType());
		StandIn.waitFor(() -> records.getChildCount() == 2); // shown anew, once each

		recordAction(records, 0, 0).performClick(); // 删除
		// Confirming removes the first record from the server and leaves the added one at index 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> records.getChildCount() == 1);
		assertEquals(1, kept.size());
		assertEquals("午后头晕", kept.get(0).getAsJsonObject().get("name").getAsString());

		details.findViewById(R.id.prj_top_right).performClick(); // 完成: the list drops its filter
		assertTrue(details.isFinishing());
		// The list built at the start shows 全部笔记 again and reloads both notes.
		assertEquals("全部笔记", ((TextView) list.findViewById(R.id.notes_type)).getText().toString());
		StandIn.waitFor(() -> rows((ListView) list.findViewById(R.id.XListView)) == 2);
	}
}
