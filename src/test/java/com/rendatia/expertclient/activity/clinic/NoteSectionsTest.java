/*
 * Drives the clinical-note screens against the StandIn rule's server. ClinicNotesEditActivity
 * writes treatment notes (type 2) and consultation notes (type 3), ClinicalNoteMemoActivity edits
 * an item's memo, principles and factors, and ClinicCureNotesFragmentActivity,
 * ClinicOtherNotesFragmentActivity and ClinicalNoteMemoShowActivity show them read-only. Screens
 * are built with Robolectric and clicked through the helpers below. What they save is read back
 * from the server's "notes" list by title or id. Server-loaded content is awaited with
 * StandIn.waitFor before any assertion, and the looper is idled by hand after tab switches.
 */
package com.rendatia.expertclient.activity.clinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendatia.expertclient.StandIn;
import com.rendatia.expertclient.adapter.clinic.ClinicCureNotesItemPagerAdapter;
import com.rendatia.expertclient.model.clinic.ClinicNoteBookItemListChild;
import com.rendatia.expertclient.view.MyScrollLayout;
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

/** The clinical notebook, part 2: treatment, consultation and sharing notes with their memos. */
@RunWith(RobolectricTestRunner.class)
public class NoteSectionsTest {
	/**
	 * A fresh server for each test, so notes saved by one test are not seen by the next.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	@Before
	public void login() {
		// Every test starts with the doctor logged in, since the note requests need a user.
		StandIn.loggedIn();
	}

	private JsonObject item(String title, String type2) {
		// The note is found by title in the server's list, then its itemList is scanned for the
		// item whose type2 matches.
		for (com.google.gson.JsonElement item : StandInServer.find(standIn.server.list("notes"), "title", title)
				.getAsJsonArray("itemList")) {
			if (item.getAsJsonObject().get("type2").getAsString().equals(type2)) {
				return item.getAsJsonObject();
			}
		}
		// No matching item gives null, so a caller chaining .get fails with a
		// NullPointerException.
		return null;
	}

	private static Intent note(int type, String title, long id) {
		// Id -1 opens a new note; positive ids load a saved one, here 2 and 3.
		return new Intent().putExtra("NOTESTYPEKEY", type).putExtra("title", title).putExtra("id", id);
	}

	/** The rows of one section (a clinic_cure_itemlist_view) in the section list. */
	private static ListView rows(View sections, int section) {
		// Sections are the children of clinic_cureitemlist_content in display order from 0, and
		// each keeps its rows in clinic_itemlist_lv.
		return (ListView) ((ViewGroup) sections.findViewById(R.id.clinic_cureitemlist_content)).getChildAt(section)
				.findViewById(R.id.clinic_itemlist_lv);
	}

	/** A row as its list shows it. */
	private static View row(ListView rows, int position) {
		// The view is a fresh one from the adapter, not the one on screen; the tests rely on text
		// set in it reaching the adapter's data, since the saved notes carry that text.
		return rows.getAdapter().getView(position, null, rows);
	}

	private static View page(Activity activity, int position) {
		MyScrollLayout pager = (MyScrollLayout) activity.findViewById(R.id.pager);
		// Each page is a fragment, and its view exists only once the fragment has been created.
		return ((ClinicCureNotesItemPagerAdapter) pager.getAdapter()).getItem(position).getView();
	}

	private static void choose(Activity activity, int chooser, int position) throws Exception {
		// The options load from the server asynchronously, so the chooser is reopened until its
		// list holds more than position entries. Each failed try dismisses its dialog, so the
		// latest dialog is always the one just opened.
		StandIn.waitFor(() -> {
			activity.findViewById(chooser).performClick();
			ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.clinic_cure_choosepeople_lv);
			if (list.getAdapter().getCount() > position) {
				return true;
			}
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			return false;
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.findViewById(R.id.clinic_cure_choosepeople_lv);
		// The people chooser takes a click on a row and then OK; the department chooser picks on a
		// single item click.
		if (chooser == R.id.clinic_cure_choose_people_tv) {
			list.getAdapter().getView(position, null, list).performClick();
			dialog.findViewById(R.id.clinic_cure_choosepeople_ok).performClick();
		} else {
			list.performItemClick(null, position, position);
		}
	}

	@Test
	public void cureNoteIsWrittenBySectionAndPublished() throws Exception {
		ClinicNotesEditActivity edit = Robolectric.buildActivity(ClinicNotesEditActivity.class, note(2, "冠心病治疗", -1))
				.setup().get();
		// Department position 1 is saved as 内科, and people position 5 as 老年人, as asserted below.
		choose(edit, R.id.clinic_cure_choose_depart_tv, 1);
		choose(edit, R.id.clinic_cure_choose_people_tv, 5);
		((EditText) edit.findViewById(R.id.clinic_cure_illName_et)).setText("冠心病");
		// The tab bar is shown for a treatment note.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.tabs).getVisibility());

		View diagnosis = page(edit, 1);
		// Page 1, the diagnosis page, holds 8 sections for a new note.
		assertEquals(8, ((ViewGroup) diagnosis.findViewById(R.id.clinic_cureitemlist_content)).getChildCount());
		ListView signs = rows(diagnosis, 0);
		((EditText) row(signs, 0).findViewById(R.id.clinic_cure_itemlist_content_et)).setText("胸痛三天");
		((TextView) ((ViewGroup) signs.getParent()).findViewById(R.id.clinic_itemlist_add_tv)).performClick();
		assertEquals(2, signs.getAdapter().getCount());

		// The top-right button opens a dialog asking how to save; its OK button publishes, so
		// isPublish is "1".
		edit.findViewById(R.id.prj_top_right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.clinic_cure_custom_ok).performClick(); // 发布
		StandIn.waitFor(edit::isFinishing);
		JsonObject saved = StandInServer.find(standIn.server.list("notes"), "title", "冠心病治疗");
		assertEquals("2", saved.get("type").getAsString());
		assertEquals("1", saved.get("isPublish").getAsString());
		assertEquals("内科", saved.get("depart").getAsString());
		assertEquals("老年人", saved.get("crowd").getAsString());
		assertEquals("冠心病", saved.get("diseaseName").getAsString());
		// Each item is saved with its page name as type1 and its section name as type2.
		JsonObject signsItem = item("冠心病治疗", "临床表现");
		assertEquals("诊断", signsItem.get("type1").getAsString());
		assertEquals("胸痛三天", signsItem.get("content").getAsString());
	}

	@Test
	public void cureNoteKeepsItsDepartmentsAfterItsDetailAndIsNotSavedWithoutIt() throws Exception {
		ClinicNotesEditActivity edit = Robolectric.buildActivity(ClinicNotesEditActivity.class, note(2, "糖尿病治疗体会", 3))
				.setup().get();
		// Waits until the detail of note 3 has filled in the disease name.
		StandIn.waitFor(() -> "糖尿病".equals(((EditText) edit.findViewById(R.id.clinic_cure_illName_et)).getText().toString()));
		choose(edit, R.id.clinic_cure_choose_depart_tv, 2);
		assertEquals("儿科", ((TextView) edit.findViewById(R.id.clinic_cure_choose_depart_tv)).getText().toString());

		// on replaces the server's handler for this action, so the detail request fails while the
		// department list still loads.
		standIn.server.on("dPExchangeManage", "getNoteBookDetail", request -> {
			throw new IllegalStateException("no detail");
		});
		ClinicNotesEditActivity failed = Robolectric.buildActivity(ClinicNotesEditActivity.class, note(2, "糖尿病治疗体会", 3))
				.setup().get();
		// The exception's toString reaches the user as a toast.
		StandIn.waitFor(() -> "java.lang.IllegalStateException: no detail".equals(ShadowToast.getTextOfLatestToast()));
		failed.findViewById(R.id.prj_top_right_btn).performClick(); // nothing to save
		// With no detail loaded, the top-right button does not finish the screen.
		assertFalse(failed.isFinishing());
	}

	@Test
	public void principlesOfAnotherShapeAreNotShown() throws Exception {
		// The principles request gets an empty object instead of a list.
		standIn.server.on("dPExchangeManage", "getNoteBookMemoItemList", request -> new JsonObject());
		// A minimal item: empty memo, "," for both id lists and an empty item list.
		ClinicNoteBookItemListChild item = new ClinicNoteBookItemListChild();
		item.setType2("主诉");
		item.setMemo("");
		item.setFactorIds(",");
		item.setPrincipleIds(",");
		item.setItemUDList(new java.util.ArrayList<>());
		ClinicalNoteMemoActivity memo = Robolectric.buildActivity(ClinicalNoteMemoActivity.class,
				new Intent().putExtra("ClinicalNoteListINFO", item)).setup().get();
		// The loading view hides once the request has completed.
		StandIn.waitFor(() -> memo.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		// An answer without the expected shape leaves the principles list without any adapter.
		assertEquals(null, ((ExpandableListView) memo.findViewById(R.id.tenet_expandable)).getExpandableListAdapter());
	}

	@Test
	public void consultationNoteLoadsTakesACustomSectionAndIsSaved() throws Exception {
		ClinicNotesEditActivity edit = Robolectric.buildActivity(ClinicNotesEditActivity.class, note(3, "头晕患者看病记录", 2))
				.setup().get();
		View content = edit.findViewById(R.id.clinic_cureitemlist_content);
		// The saved consultation note has seven sections; they come from the server, hence the
		// wait.
		StandIn.waitFor(() -> ((ViewGroup) content).getChildCount() == 7);
		assertEquals("高血压", ((EditText) edit.findViewById(R.id.clinic_cure_illName_et)).getText().toString());
		assertEquals("老年人", ((TextView) edit.findViewById(R.id.clinic_cure_choose_people_tv)).getText().toString());
		choose(edit, R.id.clinic_cure_choose_depart_tv, 2); // the departments outlive the detail
		assertEquals("儿科", ((TextView) edit.findViewById(R.id.clinic_cure_choose_depart_tv)).getText().toString());
		// Section 0, row 0 is the chief complaint; its content and memo come from the saved item.
		View complaint = row(rows(edit.getWindow().getDecorView(), 0), 0);
		assertEquals("反复头晕一周",
				((EditText) complaint.findViewById(R.id.clinic_cure_itemlist_content_et)).getText().toString());
		assertEquals("老年患者注意体位性低血压",
				((TextView) complaint.findViewById(R.id.clinic_cure_itemlist_memo_tv)).getText().toString());

		edit.findViewById(R.id.clinic_cureitemlist_custom_btn).performClick();
		// The custom button opens a dialog that asks for the new section's title.
		Dialog custom = ShadowDialog.getLatestDialog();
		custom.findViewById(R.id.clinic_cure_custom_ok).performClick(); // empty: refused
		assertTrue(custom.isShowing());
		((EditText) custom.findViewById(R.id.clinic_cure_custom_title_et)).setText("随访计划");
		// The new section is appended after the loaded seven, as index 7.
		custom.findViewById(R.id.clinic_cure_custom_ok).performClick();
		ListView plan = rows(edit.getWindow().getDecorView(), 7);
		((EditText) row(plan, 0).findViewById(R.id.clinic_cure_itemlist_content_et)).setText("两周后复诊");

		edit.findViewById(R.id.prj_top_right_btn).performClick();
		// The cancel button of the save dialog saves without publishing, so isPublish stays "0".
		ShadowDialog.getLatestDialog().findViewById(R.id.clinic_cure_custom_cancel).performClick(); // 保存
		StandIn.waitFor(edit::isFinishing);
		assertEquals("0", StandInServer.find(standIn.server.list("notes"), "id", "2").get("isPublish").getAsString());
		// The custom section is saved with its title as type2.
		assertEquals("两周后复诊", item("头晕患者看病记录", "随访计划").get("content").getAsString());
		assertEquals("反复头晕一周", item("头晕患者看病记录", "主诉").get("content").getAsString());
	}

	@Test
	public void memoKeepsItsPrinciplesAndFactorsThroughTheEntryAndTheServer() throws Exception {
		ClinicNotesEditActivity edit = Robolectric.buildActivity(ClinicNotesEditActivity.class, note(3, "头晕患者看病记录", 2))
				.setup().get();
		View content = edit.findViewById(R.id.clinic_cureitemlist_content);
		StandIn.waitFor(() -> ((ViewGroup) content).getChildCount() == 7);
		// Tapping the memo opens ClinicalNoteMemoActivity for a result, carrying the row's item.
		row(rows(content, 0), 0).findViewById(R.id.clinic_cure_itemlist_memo_tv).performClick();
		Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
		// Ids travel with a leading and trailing comma.
		assertEquals(",32,", ((ClinicNoteBookItemListChild) open.getSerializableExtra("ClinicalNoteListINFO"))
				.getPrincipleIds());

		ClinicalNoteMemoActivity memo = Robolectric.buildActivity(ClinicalNoteMemoActivity.class, open).setup().get();
		ExpandableListView principles = (ExpandableListView) memo.findViewById(R.id.tenet_expandable);
		// The principles load asynchronously; the adapter appears once they arrive.
		StandIn.waitFor(() -> principles.getExpandableListAdapter() != null);
		View firstGroup = principles.getExpandableListAdapter().getChildView(0, 0, false, null, principles);
		assertTrue(((CheckBox) firstGroup.findViewById(R.id.icon_tv)).isChecked()); // 32
		((CheckBox) principles.getExpandableListAdapter().getChildView(1, 1, false, null, principles)
				.findViewById(R.id.icon_tv)).setChecked(true); // 42
		// A group's detail icon opens that group's essay, titled with the group name.
		principles.getExpandableListAdapter().getGroupView(0, false, null, principles).findViewById(R.id.detail_icon)
				.performClick();
		Intent essay = shadowOf(memo).getNextStartedActivity();
		assertEquals("诊断原则", essay.getStringExtra("title"));
		ClinicalNoteThinkTenetEssayDetailActivity detail = Robolectric.buildActivity(
				ClinicalNoteThinkTenetEssayDetailActivity.class, essay).setup().get();
		assertEquals("诊断原则", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
		// The WebView's content is read from its last loadDataWithBaseURL call.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.clinical_tenet_web)).getLastLoadDataWithBaseURL().data
				.contains("先考虑常见病"));
		detail.findViewById(R.id.add_iv).performClick();
		detail.findViewById(R.id.add_iv).performClick(); // the largest of four sizes
		assertFalse(detail.findViewById(R.id.add_iv).isEnabled());

		memo.findViewById(R.id.think_factor_rela).performClick();
		// Runs the tasks posted by the tab switch before the factor list is looked up.
		idle();
		ListView factors = (ListView) memo.findViewById(R.id.list_view);
		StandIn.waitFor(() -> factors.getAdapter() != null);
		// Four factors are listed for this item.
		assertEquals(4, factors.getAdapter().getCount());
		((EditText) memo.findViewById(R.id.memo_content_ed)).setText("注意晨起血压");
		// The top-right button returns the edited item as the result and finishes.
		memo.findViewById(R.id.prj_top_right).performClick();
		assertTrue(memo.isFinishing());
		Intent back = shadowOf(memo).getResultIntent();
		ClinicNoteBookItemListChild kept = (ClinicNoteBookItemListChild) back
				.getSerializableExtra("SerializableMemoInterfaceMEMO");
		// Returned without the outer commas ("32,42"); after saving, the server holds ",32,42,",
		// so the commas are put back before the item is sent.
		assertEquals("32,42", kept.getPrincipleIds());
		assertEquals("104,107,320", kept.getFactorIds());
		assertEquals(98L, (long) kept.getItemUDList().get(0).getParentId());

		// Feeds the result back to the edit screen as if the memo had closed with OK.
		shadowOf(edit).receiveResult(open, Activity.RESULT_OK, back);
		assertEquals("注意晨起血压", ((TextView) row(rows(content, 0), 0)
				.findViewById(R.id.clinic_cure_itemlist_memo_tv)).getText().toString());
		// Saving again without publishing sends the updated memo and ids.
		edit.findViewById(R.id.prj_top_right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.clinic_cure_custom_cancel).performClick();
		StandIn.waitFor(edit::isFinishing);
		JsonObject complaint = item("头晕患者看病记录", "主诉");
		assertEquals(",32,42,", complaint.get("principleIds").getAsString());
		assertEquals(",104,107,320,", complaint.get("factorIds").getAsString());
		assertEquals("注意晨起血压", complaint.get("memo").getAsString());
	}

	@Test
	public void cureNoteIsShownBySection() throws Exception {
		ClinicCureNotesFragmentActivity show = Robolectric.buildActivity(ClinicCureNotesFragmentActivity.class,
				note(2, "糖尿病治疗体会", 3)).setup().get();
		TextView disease = (TextView) show.findViewById(R.id.clinic_cure_illName_tv);
		StandIn.waitFor(() -> "糖尿病".equals(disease.getText().toString()));
		// Page 2 is the treatment page.
		View treatment = page(show, 2);
		// The read-only screen hides the custom-section button.
		assertEquals(View.GONE, treatment.findViewById(R.id.clinic_cureitemlist_custom_btn).getVisibility());
		ViewGroup sections = (ViewGroup) treatment.findViewById(R.id.clinic_cureitemlist_content);
		assertEquals(3, sections.getChildCount()); // 不良反应及处理, 其他 and the note's own 口服药
		assertEquals(1, rows(treatment, 0).getAdapter().getCount()); // none saved: a blank row
		View drugs = sections.getChildAt(2);
		assertEquals("口服药", ((TextView) drugs.findViewById(R.id.clinic_itemlist_name_tv)).getText().toString());
		// The note's own section hides its add row in this screen.
		assertEquals(View.GONE, drugs.findViewById(R.id.clinic_itemlist_add_layout).getVisibility());
		assertEquals("二甲双胍起始", ((TextView) row(rows(treatment, 2), 0)
				.findViewById(R.id.clinic_cure_itemlist_content_et)).getText().toString());
	}

	@Test
	public void consultationNoteAndItsMemoAreShownWithFactorsGroupedById() throws Exception {
		ClinicOtherNotesFragmentActivity show = Robolectric.buildActivity(ClinicOtherNotesFragmentActivity.class,
				note(3, "头晕患者看病记录", 2)).setup().get();
		View content = show.findViewById(R.id.clinic_cureitemlist_content);
		// The same seven sections, loaded from the server.
		StandIn.waitFor(() -> ((ViewGroup) content).getChildCount() == 7);
		row(rows(content, 0), 0).findViewById(R.id.clinic_cure_itemlist_memo_tv).performClick();
		Intent open = shadowOf(show).getNextStartedActivityForResult().intent;
		// The read-only screen opens the read-only memo.
		assertEquals(ClinicalNoteMemoShowActivity.class.getName(), open.getComponent().getClassName());

		ClinicalNoteMemoShowActivity memo = Robolectric.buildActivity(ClinicalNoteMemoShowActivity.class, open).setup()
				.get();
		// The memo text cannot take focus, so it cannot be edited here.
		assertFalse(memo.findViewById(R.id.memo_content_ed).isFocusable());
		ExpandableListView principles = (ExpandableListView) memo.findViewById(R.id.expand_tenet_show);
		StandIn.waitFor(() -> principles.getExpandableListAdapter() != null);
		assertEquals(1, principles.getExpandableListAdapter().getGroupCount()); // only 诊断原则 holds 32

		memo.findViewById(R.id.think_factor_rela).performClick();
		idle();
		ExpandableListView factors = (ExpandableListView) memo.findViewById(R.id.expand_factor_show);
		StandIn.waitFor(() -> factors.getExpandableListAdapter() != null);
		// 104 and 107 are physiological (below 319), 320 psychological
		assertEquals(2, factors.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("超重", ((TextView) factors.getExpandableListAdapter().getChildView(0, 0, true, null, factors)
				.findViewById(R.id.content_tv)).getText().toString()); // 104, listed first
		assertEquals(1, factors.getExpandableListAdapter().getChildrenCount(1));
		assertEquals("焦虑", ((TextView) factors.getExpandableListAdapter().getChildView(1, 0, true, null, factors)
				.findViewById(R.id.content_tv)).getText().toString());
	}

	private static void idle() {
		// Runs the tasks already queued on the main looper once, without waiting for later ones.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
