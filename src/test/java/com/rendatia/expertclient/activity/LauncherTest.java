/*
 * Walks the app from its launcher activity against the server that the StandIn rule starts for
 * each test. Tests cover the empty-field and wrong-password toasts, a successful online login with
 * its stored hospital name, and the main tabs reached through the TabHost's intents. They also
 * cover a remembered login skipping the login screen, an offline login checked against stored
 * credentials, and My page's entries, picture-text switch and logout. Requests answer on other
 * threads, so results are awaited with StandIn.waitFor before asserting, while the offline path is
 * asserted straight after the click.
 */
package com.rendatia.expertclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rendatia.expertclient.StandIn;
import com.rendatia.expertclient.activity.clinic.ClinicNoteAssistantActivity;
import com.rendatia.expertclient.activity.clinic.MyClinicalNoteActivity;
import com.rendatia.expertclient.activity.clinic.v3.V3ClinicalNoteCreateActivity;
import com.rendatia.expertclient.activity.clinic.v3.V3ClinicalNotesActivity;
import com.rendatia.expertclient.activity.community.CommunityActivity;
import com.rendatia.expertclient.activity.im.doctor.MainActivity;
import com.rendatia.expertclient.activity.im.doctor.MyPage;
import com.rendatia.expertclient.activity.im.doctor.MyTemplateListActivity;
import com.rendatia.expertclient.activity.im.doctor.PersonalInfoActivity;
import com.rendatia.expertclient.activity.im.doctor.PhoneTimeActivity;
import com.rendatia.expertclient.activity.im.doctor.QuestionHomeActivity;
import com.rendatia.expertclient.activity.im.doctor.UpdateNewActivity;
import com.rendatia.expertclient.services.LoginService;
import com.rendatia.expertclient.utils.GlobalParams;
import com.rendatia.expertclient.utils.SharedPreferencesUtils;
import com.rendatia.im.doctor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher's LoginActivity, the main tabs and My page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Starts the server before each test and points the app's base URL at it.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	private static LoginActivity launch() {
		// Clearing the in-memory user makes each launch behave like a fresh start; preferences
		// saved earlier in the same test remain and drive the remembered and offline cases.
		GlobalParams.getInstance().setUser(null);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.rendatia.im.doctor");
		// The cast fails if the launch intent resolves to another activity; setup() takes it
		// through create, start and resume.
		return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
	}

	private static void logIn(LoginActivity login, String user, String pwd) {
		((EditText) login.findViewById(R.id.username_edt)).setText(user);
		((EditText) login.findViewById(R.id.password_edt)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
	}

	private static String started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// launches in order.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The current tab's screen, started from the intent the tab holds (Robolectric doesn't embed activities). */
	@SuppressWarnings("unchecked")
	private static Activity currentTab(MainActivity main) throws Exception {
		// Robolectric does not run the embedded tab activity, so its intent is taken from the
		// current tab spec and a separate instance is built from it.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void doctorLogsInOnlineAndGoesThroughTheTabs() throws Exception {
		LoginActivity login = launch();
		// Empty fields are refused locally, before any request is sent.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("登录信息不得为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "doctor01", "123456");
		// The activity finishes only after the login response arrives on another thread.
		StandIn.waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The hospital name is stored from the login response.
		assertEquals("仁大医院", SharedPreferencesUtils.getHospitalName(login));
		SharedPreferencesUtils.saveUserInfor(login, "doctor01", "123456"); // kept encoded, as the login keeps it
		assertTrue(SharedPreferencesUtils.isNewUser(login));
		// MainActivity is built from the intent that LoginActivity started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		assertTrue(currentTab(main) instanceof QuestionHomeActivity);
		main.findViewById(R.id.main_community_text).performClick();
		assertTrue(currentTab(main) instanceof CommunityActivity);
		main.findViewById(R.id.main_mypage).performClick();
		// The selected tab's label turns blue.
		assertEquals(main.getResources().getColor(R.color.blue_color),
				((TextView) main.findViewById(R.id.main_mypage_text)).getCurrentTextColor());
		Activity mine = currentTab(main);
		assertEquals("张明", ((TextView) mine.findViewById(R.id.profile_name)).getText().toString());
		assertEquals("内科", ((TextView) mine.findViewById(R.id.profile_descriptor)).getText().toString());
	}

	@Test
	public void wrongPasswordIsTold() throws Exception {
		LoginActivity login = launch();
		logIn(login, "doctor01", "654321");
		// The failure arrives asynchronously, so the test waits for its toast; the login screen
		// stays open.
		StandIn.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void rememberedLoginGoesStraightOnWithTheDoctorKnown() throws Exception {
		LoginActivity first = launch();
		((android.widget.CheckBox) first.findViewById(R.id.check_Box)).setChecked(true);
		logIn(first, "doctor01", "123456");
		StandIn.waitFor(first::isFinishing);

		LoginActivity next = launch();
		// The second launch finishes at once and starts MainActivity, restoring from storage the
		// user that launch() had cleared.
		assertTrue(next.isFinishing());
		assertEquals(MainActivity.class.getName(), started(next));
		assertEquals("张明", GlobalParams.getInstance().getUser().getName());
		assertEquals("doctor01", GlobalParams.getInstance().getUser().getAccount());
	}

	@Test
	public void offlineLoginTakesOnlyTheStoredCredentials() throws Exception {
		LoginActivity first = launch();
		logIn(first, "doctor01", "123456");
		StandIn.waitFor(first::isFinishing);
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the login takes its offline path.
		shadowOf(network).setActiveNetworkInfo(null);

		LoginActivity offline = launch();
		// The username is prefilled from the previous login.
		assertEquals("doctor01", ((EditText) offline.findViewById(R.id.username_edt)).getText().toString());
		logIn(offline, "doctor01", "000000");
		// A wrong password offline shows the network toast, not a credential error; no wait is
		// needed because the offline check runs synchronously.
		assertEquals("当前网络环境较差!", ShadowToast.getTextOfLatestToast());
		logIn(offline, "doctor01", "123456"); // checked against what the last login stored
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(offline.isFinishing());
		assertEquals("doctor01", GlobalParams.getInstance().getUser().getAccount());
	}

	@Test
	public void myPageOpensItsEntriesSwitchesPictureTextAndLogsOut() throws Exception {
		StandIn.loggedIn();
		// Set so that logout can be seen clearing it.
		new LoginService().rememberPwd(true);
		MyPage mine = Robolectric.buildActivity(MyPage.class).setup().get();
		// MyPage loads the picture-text setting from the server; it reads "1" once loaded.
		StandIn.waitFor(() -> "1".equals(SharedPreferencesUtils.getIsImagetext(mine)));
		// entries and screens are parallel: the i-th click must start the i-th screen, and
		// started() consumes one launch per click.
		int[] entries = { R.id.my_template, R.id.my_clinical_note, R.id.my_assistant_note, R.id.new_clinical_notes,
				R.id.start_clinical_note, R.id.layout_jcgx_btn };
		Class<?>[] screens = { MyTemplateListActivity.class, MyClinicalNoteActivity.class,
				ClinicNoteAssistantActivity.class, V3ClinicalNotesActivity.class, V3ClinicalNoteCreateActivity.class,
				UpdateNewActivity.class };
		for (int i = 0; i < entries.length; i++) {
			mine.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started(mine));
		}

		ExpandableListView settings = (ExpandableListView) mine.findViewById(R.id.settings_user_center);
		// Group 0's view is built before its children are requested.
		settings.getExpandableListAdapter().getGroupView(0, true, null, settings);
		View pictureText = settings.getExpandableListAdapter().getChildView(0, 0, false, null, settings);
		pictureText.findViewById(R.id.mypage_setting).performClick(); // turned off
		// The switch is stored asynchronously, hence the wait for "0".
		StandIn.waitFor(() -> "0".equals(SharedPreferencesUtils.getIsImagetext(mine)));
		settings.getExpandableListAdapter().getChildView(0, 1, false, null, settings).findViewById(R.id.text_phone_time)
				.performClick();
		assertEquals(PhoneTimeActivity.class.getName(), started(mine));
		// The third child reacts to a click on the whole row rather than on a view inside it.
		settings.getExpandableListAdapter().getChildView(0, 2, false, null, settings).performClick();
		assertEquals(PersonalInfoActivity.class.getName(), started(mine));

		mine.findViewById(R.id.logout).performClick();
		assertTrue(mine.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(mine));
		// Logout clears the remember flag, so the next launch stays on the login screen.
		assertFalse(new LoginService().isRmemberPwd());
		assertFalse(launch().isFinishing()); // the next start asks again
	}
}
