/*
 * Robolectric tests that drive PhoneTimeActivity through its consultation switch, its list of
 * weekly phone slots and the add/edit time dialog, and then check both the screen and the server's
 * "accounts" and "phoneTimes" lists. Each test starts from a logged-in activity whose list already
 * shows two slots. The helpers wait for a row count, render a row, fetch the dialog fragment's
 * view after the main looper runs, and set the dialog's current TimePicker. Server-side checks go
 * through slot(id), which looks a slot up by its string id.
 */
package com.rendatia.expertclient.activity.im.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.rendatia.expertclient.StandIn;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.im.doctor.R;
import com.rendatia.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone hours: the on/off switch and the weekly slots, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PhoneHoursTest {
	/**
	 * Each test reads the server's lists through standIn.server.
	 */
	@Rule
	public StandIn standIn = new StandIn();
	private PhoneTimeActivity activity;

	@Before
	public void open() throws Exception {
		StandIn.loggedIn();
		// setup() takes the activity through create, start and resume, so its first load of slots
		// has already been started.
		activity = Robolectric.buildActivity(PhoneTimeActivity.class).setup().get();
		// The tests expect two slots at the start: row 0 is slot "1" and row 1 is slot "2".
		slots(2);
	}

	private ListView slots(int count) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.phonetime_listview);
		// The ListView is found once, but its adapter is read on every poll because the adapter
		// may not be set yet.
		StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private View row(int position) {
		ListView list = (ListView) activity.findViewById(R.id.phonetime_listview);
		// Passing a null convertView makes the adapter build a new row from its current data, so
		// text and click listeners match what is now in the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** The open time dialog's view. */
	private View dialog() {
		// Running the main looper first lets a pending fragment transaction commit, so the
		// "mPhoneDialog" tag can be found.
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mPhoneDialog")).getView();
	}

	private static void pick(View dialog, int hour, int minute) {
		shadowOf(Looper.getMainLooper()).idle();
		android.view.ViewGroup child = (android.view.ViewGroup) dialog.findViewById(R.id.fl_chilid);
		// The frame holds whichever picker the last click on a start or end layout put there;
		// right after the dialog opens it is the start time.
		TimePicker picker = (TimePicker) ((android.view.ViewGroup) child.getChildAt(0)).getChildAt(0); // in the fragment's frame
		picker.setHour(hour);
		picker.setMinute(minute);
	}

	private JsonObject slot(String id) {
		// Returns null once the slot is gone, which the delete check relies on.
		return StandInServer.find(standIn.server.list("phoneTimes"), "id", id);
	}

	@Test
	public void switchTurnsPhoneConsultationsOnAndOff() throws Exception {
		CheckBox box = (CheckBox) activity.findViewById(R.id.mypage_setting);
		// While phone consultations are off, the off_bg cover is visible over the settings.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.off_bg).getVisibility());
		box.performClick();
		// The preference string changes to "1" only after the switch has been saved, so the server
		// is checked only after this wait.
		StandIn.waitFor(() -> SharedPreferencesUtils.getIsPhone(activity).equals("1"));
		assertEquals(View.GONE, activity.findViewById(R.id.off_bg).getVisibility());
		assertEquals("1", StandInServer.find(standIn.server.list("accounts"), "account", "doctor01").get("isPhone")
				.getAsString());
		box.performClick();
		StandIn.waitFor(() -> SharedPreferencesUtils.getIsPhone(activity).equals("0"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.off_bg).getVisibility());
	}

	@Test
	public void slotsAreListedAddedEditedAndDeleted() throws Exception {
		// Seeded slot "1": 09:00 on days one, three and five.
		assertEquals("09：00", ((TextView) row(0).findViewById(R.id.phone_choose_time_one)).getText().toString());
		assertEquals("周期：一、三、五", ((TextView) row(0).findViewById(R.id.RealtionDate_tv)).getText().toString());

		activity.findViewById(R.id.add_settings_Time).performClick();
		View add = dialog();
		add.findViewById(R.id.phone_time_Saturday_tv).performClick();
		// No end layout has been clicked yet, so this sets the start time to 08:00.
		pick(add, 8, 0);
		add.findViewById(R.id.phone_endtime_Layout).performClick();
		pick(add, 10, 30);
		add.findViewById(R.id.phone_time_OK).performClick();
		slots(3);
		// Times are stored as HHmmss and days as week_N: Saturday, 8:00 and 10:30 become "week_6",
		// "080000" and "103000". The new slot gets id "3".
		assertEquals("080000 103000 week_6", slot("3").get("startConsultTime").getAsString() + " "
				+ slot("3").get("endConsultTime").getAsString() + " " + slot("3").get("consultRealtionDate").getAsString());

		row(1).findViewById(R.id.star).performClick(); // edit 14:00-17:00 on Tuesdays
		View edit = dialog();
		assertEquals("14：00", ((TextView) edit.findViewById(R.id.phone_starttime_Tv)).getText().toString());
		edit.findViewById(R.id.phone_endtime_Layout).performClick();
		pick(edit, 18, 0);
		edit.findViewById(R.id.phone_time_OK).performClick();
		StandIn.waitFor(() -> slot("2").get("endConsultTime").getAsString().equals("180000"));
		// An edit changes a slot in place, so there are still three rows.
		slots(3);

		row(0).findViewById(R.id.trash).performClick();
		// The trash button asks for confirmation before it deletes anything.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		slots(2);
		assertEquals(null, slot("1"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dialogRefusesNoWeekdayAndAnEndBeforeTheStart() throws Exception {
		activity.findViewById(R.id.add_settings_Time).performClick();
		View add = dialog();
		// The start becomes 15:00 and the end 16:00, but no weekday is chosen.
		pick(add, 15, 0);
		add.findViewById(R.id.phone_endtime_Layout).performClick();
		pick(add, 16, 0);
		add.findViewById(R.id.phone_time_OK).performClick();
		assertEquals("请先选择周期", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.phone_time_Monday_tv).performClick();
		// The end picker is still in the frame, so 14:00 replaces the end time, not the start
		// time.
		pick(add, 14, 0); // the end, now before the start
		add.findViewById(R.id.phone_time_OK).performClick();
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		// Neither refused save reached the server.
		assertEquals(2, standIn.server.list("phoneTimes").size());
	}
}
