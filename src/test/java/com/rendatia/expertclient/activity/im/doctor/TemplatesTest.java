/*
 * Robolectric tests for the doctor's template screens, each run with the server logged in. They
 * walk through the template list, a template's detail page (description dialog, cropped image
 * result, voice intro recorded by a long touch, voice delete), a failed template load, the
 * question walk-through that ends in MyTemplateEditActivity, and the update screens together with
 * UpdateNewService. Results are checked on the server's "templates" list through template(id), and
 * also through toasts and started intents.
 */
package com.rendatia.expertclient.activity.im.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My templates: the lists, a template's details, the question walk-through and the advice, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
	@Rule
	public StandIn standIn = new StandIn();

	@Before
	public void login() {
		StandIn.loggedIn();
	}

	private JsonObject template(String id) {
		// Reads the server's copy of a template, so a test can see what the screens sent.
		return StandInServer.find(standIn.server.list("templates"), "id", id);
	}

	private static Intent detailOf(long id) {
		// Builds the extras the detail screen is opened with: template id, name and type "6".
		return new Intent().putExtra("TEMPLATEID", id).putExtra("TEMPLATENAME", "高血压日常保健").putExtra("TEMPLATETYPE", "6");
	}

	@Test
	public void listsShowTheDoctorsTemplatesByType() throws Exception {
		MyTemplateListActivity templates = Robolectric.buildActivity(MyTemplateListActivity.class).setup().get();
		StandIn.waitFor(() -> {
			View list = templates.findViewById(R.id.news_listview);
			// The list is wrapped in a HeaderViewListAdapter, so the wrapped count of 1 leaves out
			// the header row.
			return list != null && ((HeaderViewListAdapter) ((ListView) list).getAdapter()).getWrappedAdapter().getCount() == 1;
		});
		ListView care = (ListView) templates.findViewById(R.id.news_listview); // the first tab, health care
		// Position 0 of the outer adapter is the header, so the first template is at position 1.
		assertEquals("高血压日常保健", ((TextView) care.getAdapter().getView(1, null, care).findViewById(R.id.news_title))
				.getText().toString());
		// Clicking position 1 starts the detail screen for template 1.
		care.performItemClick(null, 1, 0);
		Intent detail = shadowOf(templates).getNextStartedActivity();
		assertEquals(1L, detail.getLongExtra("TEMPLATEID", 0));

		((android.support.v4.view.ViewPager) templates.findViewById(R.id.pager)).setCurrentItem(1);
		// The pager holds two tabs.
		assertEquals(2, ((android.support.v4.view.ViewPager) templates.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void detailEditsDescriptionImageAndVoiceIntro() throws Exception {
		MyTemplateDetailActivity detail = Robolectric.buildActivity(MyTemplateDetailActivity.class, detailOf(1)).setup()
				.get();
		ListView types = (ListView) detail.findViewById(R.id.bh_XPullToRefreshListView);
		// The detail screen lists two question types once the template has loaded.
		StandIn.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		assertEquals("30", ((TextView) detail.findViewById(R.id.cure_favorite_amount)).getText().toString());

		// Tapping the name opens a dialog where the description can be edited.
		detail.findViewById(R.id.expert_detail_doctor_name).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.clinic_cure_custom_title_et)).setText("高血压患者自我管理要点");
		dialog.findViewById(R.id.clinic_cure_custom_ok).performClick();
		StandIn.waitFor(() -> template("1").get("description").getAsString().equals("高血压患者自我管理要点"));

		Bundle cropped = new Bundle();
		cropped.putParcelable("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		// Starting with request code 2 records that request, so receiveResult delivers the bitmap
		// to onActivityResult under code 2, the way a crop result arrives in its "data" extra.
		detail.startActivityForResult(new Intent(), 2);
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtras(cropped));
		// The server then holds an image path ending in ".jpg".
		StandIn.waitFor(() -> template("1").get("templateImagepath").getAsString().endsWith(".jpg"));

		View record = detail.findViewById(R.id.chat_voice_playing_imgbtn);
		long t = SystemClock.uptimeMillis();
		// Both touch events carry the same time t. The sleep in between holds the press for about
		// 1.1 s of real time before the release.
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(1100);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		// The release uploads the recording, and the template's audioPath then ends in ".amr".
		StandIn.waitFor(() -> template("1").get("audioPath").getAsString().endsWith(".amr"));
		StandIn.waitFor(() -> detail.findViewById(R.id.impt_msg_Layout).getVisibility() == View.VISIBLE);

		detail.findViewById(R.id.chat_voice_delete_img).performClick();
		// Deleting the voice intro needs the positive button of a confirmation dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The voice delete empties audioPath on the server and leaves the description as it was.
		StandIn.waitFor(() -> template("1").get("audioPath").getAsString().isEmpty());
		assertEquals("高血压患者自我管理要点", template("1").get("description").getAsString()); // kept
	}

	@Test
	public void descriptionEditedBeforeTheTemplateCameIsNotSent() throws Exception {
		// Every getTemplate request under Cure2 now fails, so the detail screen never gets its
		// template.
		standIn.server.on("Cure2", "getTemplate", request -> {
			throw new IllegalStateException("busy");
		});
		MyTemplateDetailActivity detail = Robolectric.buildActivity(MyTemplateDetailActivity.class, detailOf(1)).setup()
				.get();
		// The failure shows up as a toast holding the exception's text.
		StandIn.waitFor(() -> "java.lang.IllegalStateException: busy".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.expert_detail_doctor_name).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Without a loaded template, OK sends nothing and leaves the dialog open.
		dialog.findViewById(R.id.clinic_cure_custom_ok).performClick();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void walkThroughJumpsToTheNextQuestionAndTheAdviceIsEdited() throws Exception {
		MyTemplateDetailActivity detail = Robolectric.buildActivity(MyTemplateDetailActivity.class, detailOf(1)).setup()
				.get();
		ListView types = (ListView) detail.findViewById(R.id.bh_XPullToRefreshListView);
		StandIn.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		// Position 0 is the first question type; the click starts QuestionActivity.
		types.performItemClick(null, 0, 0); // 症状评估
		QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ExpandableListView list = (ExpandableListView) questions.findViewById(R.id.question_listview);
		assertEquals("近一周是否有头晕？", question(list));
		// Flat positions in the expanded list: 0 is the question row, 1 its first answer, 2 its
		// second answer.
		list.performItemClick(null, 2, 0); // the second answer of the first question: 没有, which skips question 2
		assertEquals("最近血压多少？", question(list));
		list.performItemClick(null, 1, 0); // 140/90以下: the last question; the advice for it
		// The last answer opens the edit screen for a result, carrying the advice for that answer.
		Intent advice = shadowOf(questions).getNextStartedActivityForResult().intent;
		assertEquals(MyTemplateEditActivity.class.getName(), advice.getComponent().getClassName());

		MyTemplateEditActivity edit = Robolectric.buildActivity(MyTemplateEditActivity.class, advice).setup().get();
		edit.findViewById(R.id.take_picture).performClick();
		// The popup is dismissed directly, and the next click must still be able to show it again.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // as the back key does
		edit.findViewById(R.id.take_picture).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		edit.findViewById(R.id.prj_top_edit).performClick();
		EditText text = (EditText) edit.findViewById(R.id.template_edit);
		// The edit field starts with the advice's current text.
		assertEquals("继续监测血压，按时服药。", text.getText().toString());
		text.setText("每天早晚各测一次血压。");
		edit.findViewById(R.id.prj_top_check).performClick();
		StandIn.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The saved advice is program 202 inside template 1's programList.
		JsonObject program = StandInServer.find(template("1").getAsJsonArray("programList"), "id", "202");
		String body = com.rendatia.expertclient.utils.Utils.getItemBody(program.get("program_json").getAsString());
		// The body goes to the server as HTML, so it is turned back into plain text before the
		// comparison.
		assertEquals("每天早晚各测一次血压。", android.text.Html.fromHtml(body).toString().trim()); // sent as HTML
	}

	private static String question(ExpandableListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		// A new view is rendered for group 0, so it shows the question that is current right now.
		View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		String title = ((TextView) group.findViewById(R.id.cure2_question_title_content)).getText().toString();
		// Titles carry a number prefix such as "1. "; for a title starting "1. ", ". " is at index
		// 1, so the text starts at index 3.
		return title.substring(title.indexOf(". ") + 2);
	}

	@Test
	public void updateScreensShowTheNewVersionAndDownloadIt() throws Exception {
		UpdateActivity check = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		// UpdateActivity shows the version the server reports.
		StandIn.waitFor(() -> ((TextView) check.findViewById(R.id.version_number)).getText().toString()
				.endsWith("最新版本: v1.1"));

		UpdateNewActivity update = Robolectric.buildActivity(UpdateNewActivity.class).setup().get();
		StandIn.waitFor(() -> ((TextView) update.findViewById(R.id.version_number)).getText().toString()
				.contains("最新版本: v1.1"));
		// UpdateNewActivity also shows a toast when a newer version exists.
		assertEquals("检测到新版本！请及时更新。。", ShadowToast.getTextOfLatestToast());
		update.findViewById(R.id.update).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the looper lets the confirmed download start its service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(update).getNextStartedService();
		// The download path is built from the server's base URL.
		assertEquals(standIn.server.getBaseUrl() + "download/expertclient-1.1.apk", download.getStringExtra("path"));

		com.rendatia.expertclient.services.UpdateNewService service = Robolectric.buildService(
				com.rendatia.expertclient.services.UpdateNewService.class, download).create().get();
		// onHandleIntent is declared on the service but is not public, so reflection makes it
		// callable and runs it on the test thread.
		java.lang.reflect.Method handle = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, download);
		// The saved APK file holds exactly the bytes the server sent.
		assertEquals("expertclient 1.1", new String(java.nio.file.Files.readAllBytes(
				com.rendatia.expertclient.services.UpdateNewService.getApkFile().toPath()), "UTF-8"));
		// After the download the service starts an ACTION_VIEW activity.
		assertEquals(Intent.ACTION_VIEW, shadowOf(service).getNextStartedActivity().getAction());
	}
}
