/*
 * Drives the doctor's consultation screens under Robolectric against the StandIn rule's server. It
 * covers the home list and search, a consultation chat with text, image and voice messages, record
 * and review screens, phone consultations, free questions, profile pages and a photo viewer. Each
 * test logs in first, starts an activity with the extras it reads (open builds these for the
 * chat), acts on views, and then checks either the views or the server's JSON lists, read back
 * through consult. listed looks views up afresh on every check because these screens swap
 * fragments. Cropped photos are fed in by starting an activity for result with request code 2 and
 * replying with a Bitmap under "data".
 */
package com.rendatia.expertclient.activity.im.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendatia.expertclient.StandIn;
import com.rendatia.expertclient.model.question.ImDoctorAskToListModel;
import com.rendatia.expertclient.utils.ImDoctorUtil;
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

/** The consultations tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationsTest {
	/**
	 * JUnit makes a new test instance, and so a new StandIn, for each test method; its server is
	 * used to seed data and to read it back.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Every test starts with a doctor logged in.
	 */
	@Before
	public void login() {
		StandIn.loggedIn();
	}

	/**
	 * Finds a consultation by id in the server's "consultations" list; tests read its answerStatus
	 * after acting on a screen.
	 */
	private JsonObject consult(String id) {
		return StandInServer.find(standIn.server.list("consultations"), "id", id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the list (looked up anew, as fragments come and go) shows this many rows. */
	private static ListView listed(Activity activity, int id, int rows) throws Exception {
		// Unlike the community test's row count, this counts every adapter row, header included,
		// so the home list's three consultations read as 1 + 3.
		StandIn.waitFor(() -> {
			ListView list = (ListView) activity.findViewById(id);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows;
		});
		return (ListView) activity.findViewById(id);
	}

	/**
	 * Builds the extras MessageActivity reads. The answer status is passed as a string: "0" for a
	 * new consultation, "1" once answered, "3" once ended, as these tests trace.
	 */
	private static Intent open(String consultId, String status) {
		return new Intent().putExtra("IM_QUESTION_TYPE", "IM_QUESTION_TYPE_PAy").putExtra("CONSULTID", consultId)
				.putExtra("ANSWERSTATUS", status);
	}

	@Test
	public void homeListsSearchesAndChecksForUpdate() throws Exception {
		QuestionHomeActivity home = Robolectric.buildActivity(QuestionHomeActivity.class).setup().get();
		// The home screen also raises an update alert; the wait skips loading ProgressDialogs so
		// that the message is read from the update alert.
		listed(home, R.id.quickReturn_refresh, 1 + 3); // the refresh header and the three picture/text consultations
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)); // not a loading one
		assertEquals("发现新版本,建议立即更新使用.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		EditText search = (EditText) home.findViewById(R.id.question_search_keyword);
		// Focus is given to the field first, and the IME search action then runs a keyword search,
		// which leaves one match, c2, at position 1 behind the header.
		shadowOf(home).setCurrentFocus(search);
		search.setText("胃痛");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = listed(home, R.id.quickReturn_refresh, 1 + 1);
		assertEquals("c2", ((ImDoctorAskToListModel) list.getAdapter().getItem(1)).getId());

		// The phone tab lists two consultations; row 1 opens PhoneTabActivity.
		home.findViewById(R.id.home_phone).performClick();
		listed(home, R.id.quickReturn_refresh, 1 + 2).performItemClick(null, 1, 0); // c4, to call
		assertEquals(PhoneTabActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.main_freequestion_button).performClick();
		assertEquals(FreeQuestionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chatReadsSendsTextImageVoiceAndEnds() throws Exception {
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open("c1", "0")).setup().get();
		// Consultation c1 starts with one message in its thread.
		listed(chat, R.id.chat_listview, 1);

		((EditText) chat.findViewById(R.id.chat_sendmessage_edt)).setText("建议低盐饮食，按时服药。");
		// Sending text adds a second row, and the server moves c1's answerStatus from "0" to "1".
		chat.findViewById(R.id.chat_send_btn).performClick();
		listed(chat, R.id.chat_listview, 2);
		assertEquals("1", consult("c1").get("answerStatus").getAsString());

		// A 20 by 20 bitmap under "data" is returned as the result of request code 2; the chat
		// sends it as the third row.
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		Bundle cropped = new Bundle();
		cropped.putParcelable("data", photo);
		chat.startActivityForResult(new Intent(), 2); // the crop the camera's photo goes through
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtras(cropped));
		listed(chat, R.id.chat_listview, 3);
		// The newest message on the server holds the image's URL, which has to lie under the
		// server's files/ path.
		String url = standIn.server.list("messages").get(standIn.server.list("messages").size() - 1).getAsJsonObject()
				.get("consultInfoDetialStr").getAsString();
		assertTrue(url, url.startsWith(standIn.server.getBaseUrl() + "files/"));

		// Switches the input bar from text to the voice button.
		chat.findViewById(R.id.impt_chat_msg_voice_PopUp).performClick(); // to the voice button
		View voice = chat.findViewById(R.id.chat_voice_playing_imgbtn);
		assertEquals(View.VISIBLE, voice.getVisibility());
		// ACTION_DOWN and ACTION_UP with the same timestamp make a short tap, which the screen
		// answers with the hold-to-record toast.
		long t = android.os.SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("请长按录音", ShadowToast.getTextOfLatestToast()); // a tap, then pressed again at once
		// Pressed again and held for more than a second of real time before release, which records
		// and sends a voice message as the fourth row.
		voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(1100);
		voice.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		listed(chat, R.id.chat_listview, 4);
		assertEquals("voice", standIn.server.list("messages").get(standIn.server.list("messages").size() - 1)
				.getAsJsonObject().get("newsType").getAsString());

		// The end button opens a dialog; its OK button sets c1's status to "3" and closes the
		// dialog, after which the send bar is hidden.
		chat.findViewById(R.id.prj_top_right).performClick();
		Dialog end = ShadowDialog.getLatestDialog();
		end.findViewById(R.id.over_askto_ok_btn).performClick();
		StandIn.waitFor(() -> "3".equals(consult("c1").get("answerStatus").getAsString()) && !end.isShowing());
		assertEquals(View.GONE, chat.findViewById(R.id.send_bottom_Layout).getVisibility());
	}

	@Test
	public void consultationRecordFoldsItsScores() throws Exception {
		ImPtDoctorAskToDetailActivity record = Robolectric.buildActivity(ImPtDoctorAskToDetailActivity.class,
				new Intent().putExtra("CONSULTID", "c2")).setup().get();
		// Ticking the check box folds away the score layout.
		record.findViewById(R.id.check_box).performClick();
		assertEquals(View.GONE, record.findViewById(R.id.im_doctor_askto_pf_Layout).getVisibility());
	}

	@Test
	public void aPullToRefreshThatFailsStopsRefreshing() throws Exception {
		QuestionHomeActivity home = Robolectric.buildActivity(QuestionHomeActivity.class).setup().get();
		ListView list = listed(home, R.id.quickReturn_refresh, 1 + 3);
		// The getAskList handler is swapped after the first load, so only the pull-to-refresh
		// request fails.
		standIn.server.on("dPExchangeManage", "getAskList", request -> {
			throw new IllegalStateException("busy");
		});
		long t = android.os.SystemClock.uptimeMillis();
		// A down, a 400 pixel move and an up on the list make a pull-to-refresh drag.
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
		// The failure's exception text comes back as a toast, and the header's title returns to
		// the pull-to-refresh text, showing that refreshing stopped.
		StandIn.waitFor(() -> "java.lang.IllegalStateException: busy".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(home.getString(R.string.pull_refresh),
				((TextView) list.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void answeredThreadIsReadOnly() throws Exception {
		// A copy of c2's answer with a new id and newsType "template" is appended, giving c2's
		// thread three rows.
		JsonObject template = standIn.server.list("messages").get(2).getAsJsonObject().deepCopy(); // c2's answer
		template.addProperty("id", "m99");
		template.addProperty("newsType", "template");
		standIn.server.list("messages").add(template);
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open("c2", "3")).setup().get();
		ListView thread = listed(chat, R.id.chat_listview, 3);
		// Row 1's view is reused for row 2; the template row has to come back with empty content
		// text rather than the answer's.
		View answer = thread.getAdapter().getView(1, null, thread);
		assertEquals("", ((TextView) thread.getAdapter().getView(2, answer, thread).findViewById(R.id.tv_chatcontent))
				.getText().toString()); // the template's row, used again, keeps nothing of the answer
		// With status "3", both the send bar and the end button are hidden.
		assertEquals(View.GONE, chat.findViewById(R.id.send_bottom_Layout).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.prj_top_right).getVisibility());
	}

	@Test
	public void completedConsultationShowsTheReview() throws Exception {
		QuestionHomeActivity home = Robolectric.buildActivity(QuestionHomeActivity.class).setup().get();
		// Four rows are the header plus three consultations, so position 3 is c3.
		listed(home, R.id.quickReturn_refresh, 4).performItemClick(null, 3, 0); // c3, completed
		Intent intent = shadowOf(home).getNextStartedActivity();
		ImCompleteAskToDetailActivity done = Robolectric.buildActivity(ImCompleteAskToDetailActivity.class, intent)
				.setup().get();
		assertEquals("赵强 的评价", text(done, R.id.pt_name));
		assertEquals("解答很详细，谢谢张医生", text(done, R.id.pt_review_content));
		assertEquals(4.5f, ((RatingBar) done.findViewById(R.id.im_doctor_askto_zhpf_RB)).getRating(), 0.01);
		// The completed record lists two messages behind its header.
		listed(done, R.id.Refresh_im_pt_listview, 1 + 2);
	}

	@Test
	public void phoneConsultationCallsAndFinishes() throws Exception {
		// c4's server JSON is turned into the model with Gson so that it can be passed as the
		// IM_ASKTOLIST extra the screen reads.
		ImDoctorAskToListModel c4 = new com.google.gson.Gson().fromJson(consult("c4"), ImDoctorAskToListModel.class);
		PhoneTabActivity phone = Robolectric.buildActivity(PhoneTabActivity.class,
				new Intent().putExtra("IM_ASKTOLIST", c4)).setup().get();
		assertEquals("13800004444", text(phone, R.id.phone_rate_telephone_tv));
		// The call button starts an ACTION_CALL intent for the consultation's number.
		phone.findViewById(R.id.phone_call_tv).performClick();
		Intent call = shadowOf(phone).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13800004444"), call.getData());

		// The called button then opens the end dialog, and confirming it sets c4's status to "3".
		assertTrue(phone.findViewById(R.id.phone_called_tv).isShown());
		phone.findViewById(R.id.phone_called_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.over_askto_ok_btn).performClick();
		StandIn.waitFor(() -> "3".equals(consult("c4").get("answerStatus").getAsString()));
	}

	@Test
	public void phoneReviewAndMyReviewsShowTheScores() throws Exception {
		ImDoctorAskToListModel c5 = new com.google.gson.Gson().fromJson(consult("c5"), ImDoctorAskToListModel.class);
		PhoneReviewActivity review = Robolectric.buildActivity(PhoneReviewActivity.class,
				new Intent().putExtra("IM_ASKTOLIST", c5)).setup().get();
		assertEquals("电话里讲得很清楚", text(review, R.id.pt_review_content));
		assertEquals("4.5分", text(review, R.id.im_doctor_askto_zhpf_RB_tv));

		QuestionHomeActivity home = Robolectric.buildActivity(QuestionHomeActivity.class).setup().get();
		// The my-reviews tab lists two reviews and shows their count and average score.
		home.findViewById(R.id.home_myreview).performClick();
		listed(home, R.id.myreview_list, 2);
		assertEquals("( 2 )", text(home, R.id.assessNum));
		assertEquals("4.5分", text(home, R.id.im_doctor_askto_zhpf_RB_tv)); // (9 + 9) / 2 on a scale of 10
	}

	@Test
	public void freeQuestionsByDepartmentAndKeyword() throws Exception {
		FreeQuestionActivity free = Robolectric.buildActivity(FreeQuestionActivity.class).setup().get();
		android.widget.GridView tags = (android.widget.GridView) free.findViewById(R.id.search_Gridview);
		// The tag grid fills with three keywords from the server; position 1 filters the list down
		// to one question.
		StandIn.waitFor(() -> tags.getAdapter().getCount() == 3); // 内科's disease keywords
		tags.performItemClick(null, 1, 0); // 糖尿病
		ListView list = listed(free, R.id.free_question_listview, 1);
		// Opening it starts a chat for f3 as a free question.
		list.performItemClick(null, 0, 0);
		Intent chat = shadowOf(free).getNextStartedActivity();
		assertEquals("f3", chat.getStringExtra("CONSULTID"));
		assertEquals("IM_QUESTION_TYPE_FREE", chat.getStringExtra("IM_QUESTION_TYPE"));

		// The answering tab empties the list.
		free.findViewById(R.id.freeQuestion_answering_bar_tv).performClick();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void avatarsOpenDoctorAndPatientInfoAndTheDoctorEditsHis() throws Exception {
		// c2 with status "1" shows two rows: row 0's avatar opens the patient's page and row 1's
		// avatar opens the doctor's page.
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open("c2", "1")).setup().get();
		ListView thread = listed(chat, R.id.chat_listview, 2);
		thread.getAdapter().getView(0, null, thread).findViewById(R.id.iv_userhead).performClick();
		PatientPersonalInfoActivity patient = Robolectric.buildActivity(PatientPersonalInfoActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> text(patient, R.id.patient_name_tv).equals("王芳"));
		assertEquals("胃炎", text(patient, R.id.patient_illName_tv));
		assertEquals("女28岁", text(patient, R.id.patient_sex_tv) + text(patient, R.id.patient_age_tv));

		thread.getAdapter().getView(1, null, thread).findViewById(R.id.iv_userhead).performClick();
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		StandIn.waitFor(() -> text(info, R.id.person_info_doctorname_tv).equals("张明"));
		assertEquals("仁大医院", text(info, R.id.person_info_Hospital_tv));

		// The edit screen is started for result, and its intent is kept so a result can be
		// delivered to the info screen later.
		info.findViewById(R.id.prj_top_right_btn).performClick();
		Intent toEdit = shadowOf(info).getNextStartedActivityForResult().intent;
		PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class, toEdit).setup().get();
		// The head image opens a popup; after it is dismissed, tapping the image again has to show
		// it again.
		edit.findViewById(R.id.person_edit_head_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // as the back key does
		edit.findViewById(R.id.person_edit_head_img).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		Bundle cropped = new Bundle();
		cropped.putParcelable("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		// A cropped bitmap returned for request code 2 is uploaded; the wait reads the private
		// imagepath field until it is no longer empty.
		edit.startActivityForResult(new Intent(), 2);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtras(cropped));
		StandIn.waitFor(() -> !"".equals(org.robolectric.util.ReflectionHelpers.getField(edit, "imagepath")));
		((EditText) edit.findViewById(R.id.person_edit_introduction_edt)).setText("擅长心血管疾病。");
		// Saving finishes the screen and writes the introduction and avatar to doctor01's account
		// on the server.
		edit.findViewById(R.id.prj_top_right_btn).performClick();
		StandIn.waitFor(edit::isFinishing);
		JsonObject doctor = StandInServer.find(standIn.server.list("accounts"), "account", "doctor01");
		assertEquals("擅长心血管疾病。", doctor.get("introduction").getAsString());
		assertTrue(doctor.get("avatar").getAsString().endsWith("files/f0.jpg"));

		// Delivering RESULTCODE_FINISH_OK to the info screen makes it reload and show the new
		// introduction; its back button then finishes it.
		shadowOf(info).receiveResult(toEdit, ImDoctorUtil.RESULTCODE_FINISH_OK, null);
		StandIn.waitFor(() -> text(info, R.id.person_info_Introduction_tv).equals("擅长心血管疾病。"));
		info.findViewById(R.id.prj_top_back).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void photoViewShowsTheImageFromTheServer() throws Exception {
		// A 30 by 20 JPEG is stored on the server, and its URL is passed in; a drawable 30 wide
		// shows the picture was fetched and decoded.
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String url = standIn.server.storeFile(jpeg.toByteArray(), "jpg");
		PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class,
				new Intent().putExtra(PhotoViewActivity.IMGURL_STRING, url)).setup().get();
		android.widget.ImageView image = (android.widget.ImageView) photo.findViewById(R.id.drag_imageview);
		StandIn.waitFor(() -> image.getDrawable() != null);
		assertEquals(30, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void sendingToAConsultationTheServerDoesNotHaveIsRefused() throws Exception {
		// c99 is not on the server, so sending to it ends with the no-such-consultation toast.
		MessageActivity chat = Robolectric.buildActivity(MessageActivity.class, open("c99", "0")).setup().get();
		((EditText) chat.findViewById(R.id.chat_sendmessage_edt)).setText("您好");
		chat.findViewById(R.id.chat_send_btn).performClick();
		StandIn.waitFor(() -> "没有这条咨询".equals(ShadowToast.getTextOfLatestToast()));
	}
}
