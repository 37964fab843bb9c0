/*
 * Robolectric tests cover the share screens against the test server: the car park list for
 * offering a space, the pending and reviewed tabs of my shares, the screen that sets a share's
 * times, and the row adapter of set shares. Helpers read list rows through the adapter, filtered
 * by item type; they find a row by object identity, then draw or tap it. Tests seed the server's
 * store directly or through call to shareCarport/add. Because loads are asynchronous, tests poll
 * with await. Added car parks are removed, and a stopped server is started again, in finally
 * blocks.
 */
package com.welbefen.anjubao.intelligent.activity;

import static com.welbefen.anjubao.intelligent.TestServer.await;
import static com.welbefen.anjubao.intelligent.TestServer.awaitToast;
import static com.welbefen.anjubao.intelligent.TestServer.call;
import static com.welbefen.anjubao.intelligent.TestServer.click;
import static com.welbefen.anjubao.intelligent.TestServer.login;
import static com.welbefen.anjubao.intelligent.TestServer.newUser;
import static com.welbefen.anjubao.intelligent.TestServer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.TestServer;
import com.welbefen.anjubao.intelligent.adapter.SetShareAdapter;
import com.welbefen.anjubao.intelligent.model.AddShareModle;
import com.welbefen.anjubao.intelligent.model.CityCharModle;
import com.welbefen.anjubao.intelligent.model.MyShareModle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.CarParkServer;
import server.Store;

/** Jobs 32-33: offer a space, my shares and a share's times */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Started before each test; tests read and seed its store.
	 */
	private CarParkServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The rows of the list that hold an item of the type */
	private static <T> List<T> items(ListView list, Class<T> type) {
		// Rows whose item is not of the type, null items included, are skipped; a list without an
		// adapter gives an empty list.
		List<T> items = new ArrayList<T>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (type.isInstance(adapter.getItem(i))) {
				items.add(type.cast(adapter.getItem(i)));
			}
		}
		return items;
	}

	private static int position(ListView list, Object item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches by identity, so the item must be the very object the adapter holds; no match
			// throws an AssertionError.
			if (list.getAdapter().getItem(i) == item) {
				return i;
			}
		}
		throw new AssertionError("no row " + item);
	}

	/** The text of a view in the row that shows the item */
	private static String text(ListView list, Object item, int id) {
		// Draws a fresh row with no view to reuse, rather than reading a child that is on screen.
		View row = list.getAdapter().getView(position(list, item), null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void tap(ListView list, Object item) {
		int i = position(list, item);
		// The row's index is passed both as its position and as its id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Taps the row that the screen shows for the item, as a user does (a frame lays the list out first) */
	private static void tapShown(ListView list, Object item) {
		// Idling the main looper for 100 ms lets a layout pass place the list's children before
		// they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int i = position(list, item);
		// Children are counted from the first visible row: with row 3 wanted and row 1 first
		// visible, child 2 is taken.
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		assertTrue("row not shown", row != null && row.isShown());
		list.performItemClick(row, i, i);
	}

	/** AddShare's car parks, once the screen's first load (districts, then their car parks) is over */
	private static ListView parks(Activity add) throws Exception {
		PullToRefreshListView list = add.findViewById(R.id.activity_addshare_listview);
		View none = add.findViewById(R.id.null_data);
		// Any of the three ends the wait: the list hidden, the empty view shown, or an adapter
		// set.
		await(() -> list.getVisibility() == View.GONE || none.getVisibility() == View.VISIBLE
				|| list.getRefreshableView().getAdapter() != null);
		return list.getRefreshableView();
	}

	private static List<String> names(ListView parks) {
		List<String> names = new ArrayList<String>();
		for (AddShareModle park : items(parks, AddShareModle.class)) {
			names.add(park.getParkingName());
		}
		return names;
	}

	private static void search(Activity add, String word) {
		((EditText) add.findViewById(R.id.key)).setText(word);
		click(add, R.id.headerSearchBtn);
	}

	/** Taps the first car park listed and asks to share the space there */
	private static void offer(ListView parks, String space) {
		tap(parks, items(parks, AddShareModle.class).get(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.packnumber_et)).setText(space);
		// Earlier toasts are cleared so the toast awaited next comes from this submit.
		ShadowToast.reset();
		dialog.findViewById(R.id.sure_btn).performClick();
	}

	private static ListView pending(Activity mine) {
		// Pending requests sit in a plain ListView; reviewed ones sit inside a pull-to-refresh
		// list.
		return mine.findViewById(R.id.activity_my_share_check);
	}

	private static ListView reviewed(Activity mine) {
		return ((PullToRefreshListView) mine.findViewById(R.id.activity_my_share_set)).getRefreshableView();
	}

	private static MyShareModle only(ListView list) {
		List<MyShareModle> items = items(list, MyShareModle.class);
		// Gives null unless exactly one share is listed, so await can poll for a single row.
		return items.size() == 1 ? items.get(0) : null;
	}

	@Test
	public void offerASpaceFromTheCarServiceScreen() throws Exception {
		login(newUser());
		Activity home = Robolectric.buildActivity(HomePage2Activity.class).setup().get();
		click(home, R.id.hire_ib);
		Activity service = open(CarServiceActivity.class, started(home));
		click(service, R.id.lv_enjoy);
		Activity add = open(AddShareActivity.class, started(service));
		ListView parks = parks(add);
		search(add, "越秀");
		await(() -> names(parks).equals(List.of("越秀公园停车场")));
		// Only one car park matches "越秀", and its row shows the price 5.
		assertEquals("5", text(parks, items(parks, AddShareModle.class).get(0), R.id.parking_item_price));

		// "Z9" is not in that car park and A101 is already shared; "a104" is accepted and listed
		// as "A104", upper-cased.
		offer(parks, "Z9");
		assertEquals("该停车场没有此车位", awaitToast());
		offer(parks, "A101");
		assertEquals("该车位已在分享中", awaitToast());
		offer(parks, "a104");
		Intent[] next = new Intent[1];
		// A one-element array holds the intent, because the lambda can only read effectively final
		// variables.
		await(() -> (next[0] = started(add)) != null && next[0].getComponent().getClassName().endsWith("MyShareActivity"));
		assertEquals("我的分享", next[0].getStringExtra("title"));

		Activity mine = open(MyShareActivity.class, next[0]);
		await(() -> only(pending(mine)) != null);
		assertEquals("A104", only(pending(mine)).getCarport_no());
		assertEquals("待审核", text(pending(mine), only(pending(mine)), R.id.check_share_item_state));
	}

	@Test
	public void myShareIsReviewedThenItsTimesAreSet() throws Exception {
		String[] user = newUser();
		login(user);
		String request = "ltdCode=1001&parkCode=P002&carportNo=B03&userName=" + user[0];
		call("shareCarport/add", request);
		// The same space is requested twice, so the second request clashes once the first is
		// approved.
		call("shareCarport/add", request);
		Activity home = Robolectric.buildActivity(HomePage2Activity.class).setup().get();
		click(home, R.id.id_menu);
		Activity account = open(AccountActivity.class, started(home));
		click(account, R.id.activity_account_share);
		ActivityController<MyShareActivity> controller = Robolectric.buildActivity(MyShareActivity.class,
				started(account)).setup();
		MyShareActivity mine = controller.get();
		await(() -> items(pending(mine), MyShareModle.class).size() == 2);

		// the reviewed tab: the server reviews the requests; the first is approved, the second
		// refused since its space is shared now
		click(mine, R.id.share_lay);
		// The reviewed list is still empty right after the tab is clicked, because it loads
		// asynchronously.
		assertEquals(0, items(reviewed(mine), MyShareModle.class).size());
		await(() -> only(reviewed(mine)) != null);
		assertEquals("待设置", text(reviewed(mine), only(reviewed(mine)), R.id.set_share_item_set_now));
		click(mine, R.id.check_lay);
		assertFalse(reviewed(mine).isShown());
		// Pausing and resuming reloads the pending tab; only the refused request is left, in state
		// "7".
		controller.pause().resume();
		await(() -> only(pending(mine)) != null && only(pending(mine)).getState().equals("7"));
		assertEquals("该车位已在分享中", text(pending(mine), only(pending(mine)), R.id.check_share_item_reason));

		click(mine, R.id.share_lay);
		MyShareModle share = only(reviewed(mine));
		tapShown(reviewed(mine), share);
		// The reviewed share opens its settings screen for a result and passes state "2".
		Intent set = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals("2", set.getStringExtra("state"));
		Activity setShare = open(SetShareParkActivity.class, set);
		await(() -> setShare.findViewById(R.id.sureshare_btn).getVisibility() == View.VISIBLE);
		assertEquals("B03", ((TextView) setShare.findViewById(R.id.carparkmberno_tv)).getText().toString());
		click(setShare, R.id.sureshare_btn);
		assertEquals("设置成功", awaitToast());
		// The set screen's result is handed back by hand; once it arrives, the share is listed in
		// state "3".
		shadowOf(mine).receiveResult(set, shadowOf(setShare).getResultCode(), shadowOf(setShare).getResultIntent());
		await(() -> only(reviewed(mine)) != null && only(reviewed(mine)).getState().equals("3"));

		// offered: the times shown, and the price a booking costs
		Store.Share offered = server.store.share(Integer.parseInt(share.getId()));
		assertEquals(((TextView) setShare.findViewById(R.id.starttime_tv)).getText().toString(), offered.startTime);
		assertEquals(((TextView) setShare.findViewById(R.id.endtime_tv)).getText().toString(), offered.endTime);
		// A booking of this share costs 8, the lowest amount the server stored.
		assertEquals("8", offered.lowestAmount);
	}

	/** A share that is set, drawn in a view recycled from a share still to set, shows as set */
	@Test
	public void setShareRowRecycledFromARowToSet() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String state : new String[] { "0", "1" }) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("state", state);
			rows.add(row);
		}
		SetShareAdapter adapter = new SetShareAdapter(RuntimeEnvironment.getApplication(), rows);
		// The view of row 0, a share in state "0", is reused for row 1, so the adapter must undo
		// the visibility it set for row 0.
		View view = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals(View.GONE, view.findViewById(R.id.set_share_item_set_now).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.set_share_ll).getVisibility());
	}

	@Test
	public void myReviewedSharesPageOnAfterAFailedPageAndAPendingReload() throws Exception {
		String[] user = newUser();
		// Eleven reviewed shares in state "2" are stored directly; the first page shows ten, so a
		// second page holds the last one.
		for (int i = 1; i <= 11; i++) {
			Store.Share share = new Store.Share();
			share.id = server.store.nextId();
			share.userName = user[0];
			share.ltdCode = "1001";
			share.parkCode = "P001";
			share.carportNo = "T" + i;
			share.state = "2";
			server.store.shares.add(share);
		}
		login(user);
		ActivityController<MyShareActivity> controller = Robolectric.buildActivity(MyShareActivity.class,
				new Intent().putExtra("title", "分享记录")).setup();
		MyShareActivity mine = controller.get();
		// Waits for the loading dialog to close before switching tabs.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(mine, R.id.share_lay);
		await(() -> items(reviewed(mine), MyShareModle.class).size() == 10);

		// 下一页没取到：取到的留在屏幕上，下次上拉再取这一页
		PullToRefreshListView pull = mine.findViewById(R.id.activity_my_share_set);
		server.stop();
		try {
			TestServer.pull(pull, true);
			assertEquals(mine.getString(R.string.network_error), awaitToast());
			// After the failure the list stops refreshing and keeps showing the rows it already
			// had.
			assertFalse(pull.isRefreshing());
			assertTrue(reviewed(mine).isShown());
		} finally {
			server.start();
		}
		// The same pull, with the server back, fetches the eleventh share.
		TestServer.pull(pull, true);
		await(() -> items(reviewed(mine), MyShareModle.class).size() == 11);

		// 待审核的重新取过以后，已审核的上拉接着取下一页
		click(mine, R.id.check_lay);
		controller.pause().resume();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(mine, R.id.share_lay);
		TestServer.pull(pull, true);
		assertEquals("亲，没有更多记录了哦！", awaitToast());
		// The count stays at 11, so reloading the pending tab neither reset nor duplicated the
		// reviewed pages.
		assertEquals(11, items(reviewed(mine), MyShareModle.class).size());
	}

	@Test
	public void searchWordIsCheckedAndCleaned() throws Exception {
		// Built with no login, to check the search word alone.
		Activity add = open(AddShareActivity.class, new Intent());
		ListView parks = parks(add);
		search(add, "");
		assertEquals("请输入车场名称！", awaitToast());
		search(add, "北京#路");
		// The "#" is removed from the word in the box, and the search runs with what remains.
		assertEquals("北京路", ((EditText) add.findViewById(R.id.key)).getText().toString());
		await(() -> names(parks).equals(List.of("北京路停车场")));
		search(add, "无此车场");
		// A word that matches no car park shows the empty view.
		await(() -> add.findViewById(R.id.null_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theListStaysWhenTheScreenResumes() throws Exception {
		login(newUser());
		ActivityController<AddShareActivity> controller = Robolectric.buildActivity(AddShareActivity.class).setup();
		AddShareActivity add = controller.get();
		ListView parks = parks(add);
		search(add, "北京路");
		await(() -> names(parks).equals(List.of("北京路停车场")));
		controller.pause().resume();
		// A resume keeps the search result instead of loading the default list again.
		assertEquals(List.of("北京路停车场"), names(parks));

		// after a space is offered, the list is loaded again once
		search(add, "江南西");
		await(() -> names(parks).equals(List.of("江南西停车场")));
		offer(parks, "D11");
		Intent[] next = new Intent[1];
		await(() -> (next[0] = started(add)) != null && next[0].getComponent().getClassName().endsWith("MyShareActivity"));
		// This resume, the first after the offer, does the single reload, and its loading dialog
		// is awaited.
		controller.pause().resume();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		search(add, "北京路");
		await(() -> names(parks).equals(List.of("北京路停车场")));
		controller.pause().resume();
		// Later resumes keep the list again.
		assertEquals(List.of("北京路停车场"), names(parks));
	}

	@Test
	public void pagesOfTheDistrictAfterAPullDownOrASearchAndACityChosenAgain() throws Exception {
		// nine car parks in 黄埔区: two pages of eight
		List<Store.Park> added = new ArrayList<Store.Park>();
		for (int i = 1; i <= 9; i++) {
			Store.Park park = new Store.Park();
			park.ltdCode = "3001";
			park.parkCode = "H0" + i;
			park.parkingName = "黄埔" + i + "号停车场";
			park.zoneCode = "440112";
			park.cityCode = "440100";
			park.price = "5";
			park.carports.add("H" + i);
			added.add(park);
		}
		// The parks are added and removed under the store's lock.
		synchronized (server.store) {
			server.store.parks.addAll(added);
		}
		try {
			AddShareActivity add = Robolectric.buildActivity(AddShareActivity.class).setup().get();
			ListView parks = parks(add);
			click(add, R.id.activity_addshare_city);
			GridView districts = popup().findViewById(R.id.citygridView);
			for (int i = 0; i < districts.getAdapter().getCount(); i++) {
				if (((CityCharModle) districts.getAdapter().getItem(i)).getName().equals("黄埔区")) {
					// No row view is passed; the click is handled by its position.
					districts.performItemClick(null, i, i);
				}
			}
			await(() -> names(parks).size() == 8);
			// The pull callbacks are called directly with null; the second page adds the ninth
			// park.
			add.onPullUpToRefresh(null);
			await(() -> names(parks).size() == 9);
			ShadowToast.reset();
			// Toasts are cleared so the await below waits for the pull-down's own toast.
			add.onPullDownToRefresh(null);
			// nothing newer: the pull-down's empty answer
			awaitToast();

			click(add, R.id.activity_addshare_city);
			popup().findViewById(R.id.popcitymenu_switch_rl).performClick();
			Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
			// Result code 5 with the city name is what the city picker is made to return here.
			shadowOf(add).receiveResult(pick, 5, new Intent().putExtra("cityTosearchpark", "广州市"));
			// Choosing the same city again shows the district's first page of eight, not the whole
			// city.
			await(() -> names(parks).size() == 8);
			add.onPullUpToRefresh(null);
			await(() -> names(parks).size() == 9);

			// a search, then the city chosen again: the district's pages
			search(add, "黄埔1");
			// A search shows only the matching park, and choosing the city afterwards brings back
			// the district's paging.
			await(() -> names(parks).equals(List.of("黄埔1号停车场")));
			click(add, R.id.activity_addshare_city);
			popup().findViewById(R.id.popcitymenu_switch_rl).performClick();
			pick = shadowOf(add).getNextStartedActivityForResult().intent;
			shadowOf(add).receiveResult(pick, 5, new Intent().putExtra("cityTosearchpark", "广州市"));
			await(() -> names(parks).size() == 8);
			add.onPullUpToRefresh(null);
			await(() -> names(parks).size() == 9);
		} finally {
			synchronized (server.store) {
				server.store.parks.removeAll(added);
			}
		}
	}

	private static View popup() {
		// The content view of the latest popup window, which the city button opens.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void cancellingARequestInReview() throws Exception {
		String[] user = newUser();
		login(user);
		call("shareCarport/add", "ltdCode=1001&parkCode=P001&carportNo=A103&userName=" + user[0]);
		// Two requests for different spaces, so the pending tab lists two rows.
		call("shareCarport/add", "ltdCode=1002&parkCode=P003&carportNo=C203&userName=" + user[0]);
		Activity mine = open(MyShareActivity.class, new Intent().putExtra("title", "分享记录"));
		await(() -> items(pending(mine), MyShareModle.class).size() == 2);
		MyShareModle first = items(pending(mine), MyShareModle.class).get(0);
		// Tapping a pending request asks for confirmation in a dialog before it is deleted.
		tap(pending(mine), first);
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
		assertEquals("删除成功", awaitToast());
		assertEquals("C203", only(pending(mine)).getCarport_no());
		// The deleted request is gone from the store, not just hidden from the list.
		assertNull(server.store.share(Integer.parseInt(first.getId())));
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		Activity add = open(AddShareActivity.class, new Intent());
		// The first load finishes before the server stops, so only the search meets the stopped
		// server.
		parks(add);
		server.stop();
		try {
			search(add, "越秀");
			assertEquals(add.getString(R.string.network_error), awaitToast());
			assertEquals(View.VISIBLE, add.findViewById(R.id.null_data).getVisibility());
			// My shares, opened while the server is down, puts the network error into its
			// empty-data text.
			Activity mine = open(MyShareActivity.class, new Intent().putExtra("title", "分享记录"));
			TextView none = mine.findViewById(R.id.null_data_tv);
			await(() -> none.getText().toString().equals(mine.getString(R.string.network_error)));
		} finally {
			server.start();
		}
	}
}
