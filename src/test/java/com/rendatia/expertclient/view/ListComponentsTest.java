/*
 * Drives the app's list widgets and adapters under Robolectric with a bare Activity: touch drags
 * on both pull-to-refresh lists, footer clicks for load more, the people-choice adapter's
 * selection callbacks, and a catalog grid adapter after its data is replaced. Each test records
 * its callbacks as strings in the calls list and compares that list's toString, so both the order
 * and the count of callbacks matter.
 */
package com.rendatia.expertclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rendatia.expertclient.adapter.clinic.ChoosePeopleDialogAdapter;
import com.rendatia.expertclient.adapter.clinic.v3.search.GridViewNewAdapter;
import com.rendatia.expertclient.component.pullrefreshListview.PullToRefreshListView;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectChildEntry;
import com.rendatia.expertclient.model.clinic.v3.search.NewThinkWaySelectEntry;
import com.rendatia.im.doctor.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list widgets and adapters the screens rest on: pull to refresh, load more, the people choice, the catalogs. */
@RunWith(RobolectricTestRunner.class)
public class ListComponentsTest {
	/**
	 * JUnit makes a new test instance for each test, so each test gets its own activity for
	 * context and resources.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * For the same reason this list starts empty in every test, and the expected strings count
	 * only that test's callbacks.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * One drag over 20 ms: down at y 0, a move and up at y distance, all at x 10.
	 * PullToRefreshListView is passed here too, so it must be a subclass of
	 * XPullToRefreshListView.
	 */
	private static void pull(XPullToRefreshListView list, float distance) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, distance, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, distance, 0));
	}

	@Test
	public void pullingFarRefreshesAndTheFooterLoadsMore() {
		XPullToRefreshListView list = new XPullToRefreshListView(activity, null);
		list.setXListViewListener(new XPullToRefreshListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		// A 40 px drag stays short of the refresh threshold, and 400 px passes it.
		pull(list, 40); // too short
		assertTrue(calls.isEmpty());
		pull(list, 400);
		assertEquals("[refresh]", calls.toString());
		// While the refresh runs, the header hint shows the loading text until stopRefresh.
		assertEquals(activity.getString(R.string.xlistview_header_hint_loading),
				((TextView) list.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
		list.stopRefresh();

		// No footer exists until load more is enabled, and disabling it removes the footer again.
		assertEquals(0, list.getFooterViewsCount());
		list.setPullLoadEnable(true);
		// The clickable footer is the parent of its content view.
		android.view.View footer = (android.view.View) list.findViewById(R.id.xlistview_footer_content).getParent();
		footer.performClick();
		footer.performClick();
		// The second click is ignored because the first load has not been stopped yet.
		assertEquals("[refresh, more]", calls.toString()); // no second load before stopLoadMore
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void pullToRefreshListTellsItsOwnListener() {
		PullToRefreshListView list = new PullToRefreshListView(activity, null);
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				calls.add("refresh");
			}
		});
		pull(list, 400);
		assertEquals("[refresh]", calls.toString());
		assertEquals(activity.getString(R.string.refreshing),
				((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		// Ending the refresh puts the title back to the pull hint.
		list.onRefreshComplete();
		assertEquals(activity.getString(R.string.pull_refresh),
				((TextView) list.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void peopleChoiceReportsTheRowOrTheCustomText() {
		String[] people = { "婴幼儿", "儿童", "老年人", "自定义", "其他" };
		ChoosePeopleDialogAdapter adapter = new ChoosePeopleDialogAdapter(activity,
				new ChoosePeopleDialogAdapter.SelectedListener() {
					public void onSelectedListener(int position, String valueData) {
						calls.add(position + ":" + valueData);
					}
				});
		// Each setPeople reports at once: a listed value gives its index with empty text (1:), and
		// an unlisted one selects the custom row 3 with the text (3:孕产妇).
		adapter.setPeople(people, "儿童");
		adapter.setPeople(people, "孕产妇"); // not in the list: the custom row, with the text
		// Clicking row 0 reports 0 but still carries the custom text, as the expected string
		// shows.
		adapter.getView(0, null, null).performClick();
		assertEquals("[1:, 3:孕产妇, 0:孕产妇]", calls.toString());
		// Once the click has moved the choice to row 0, row 3's custom-text area is hidden;
		// setting the unlisted value again shows it.
		assertEquals(android.view.View.GONE,
				adapter.getView(3, null, null).findViewById(R.id.chooseperople_dialog_layout).getVisibility());
		adapter.setPeople(people, "孕产妇");
		assertEquals(android.view.View.VISIBLE,
				adapter.getView(3, null, null).findViewById(R.id.chooseperople_dialog_layout).getVisibility());
	}

	/**
	 * Each catalog holds a single item with the catalog's own name, so a grid's first cell tells
	 * which catalog it shows.
	 */
	private static List<NewThinkWaySelectEntry> catalogs(String... names) {
		List<NewThinkWaySelectEntry> catalogs = new ArrayList<NewThinkWaySelectEntry>();
		for (String name : names) {
			NewThinkWaySelectChildEntry item = new NewThinkWaySelectChildEntry();
			item.setItemName(name);
			NewThinkWaySelectEntry catalog = new NewThinkWaySelectEntry();
			catalog.setCatalog(name);
			catalog.setData(new ArrayList<NewThinkWaySelectChildEntry>(java.util.Arrays.asList(item)));
			catalogs.add(catalog);
		}
		return catalogs;
	}

	@Test
	public void catalogGridsFollowANewListOfCatalogs() {
		GridViewNewAdapter adapter = new GridViewNewAdapter(activity, catalogs("体征"),
				new ArrayList<NewThinkWaySelectChildEntry>());
		android.view.View shown = adapter.getChildView(0, 0, true, null, null);
		// The view built for the old single catalog is passed back as the convertView of group 1
		// in the new list; its grid must show 病史 and not keep the stale 体征 item.
		adapter.reSetData(catalogs("检查", "病史"));
		android.widget.GridView grid = (android.widget.GridView) adapter.getChildView(1, 0, true, shown, null)
				.findViewById(R.id.grid_view);
		assertEquals("病史", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.name)).getText()
				.toString());
	}
}
