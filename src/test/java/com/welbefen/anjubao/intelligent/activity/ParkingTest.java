/*
 * Robolectric tests that drive the parking screens against the CarParkServer returned by
 * TestServer.start() before each test. Each test logs a user in and opens a screen. Every later
 * screen is built from the Intent the previous screen started, and each asynchronous answer is
 * waited for with await. Tests read the server's Store (parks, shares, bills, bookings) directly,
 * and tests that add or book entries remove or cancel them afterwards so the seed data stays as
 * the other tests expect. The private helpers at the end hide the PullToRefreshListView wrapping
 * and the header and footer offsets of list positions.
 */
package com.welbefen.anjubao.intelligent.activity;

import static com.welbefen.anjubao.intelligent.TestServer.await;
import static com.welbefen.anjubao.intelligent.TestServer.awaitToast;
import static com.welbefen.anjubao.intelligent.TestServer.click;
import static com.welbefen.anjubao.intelligent.TestServer.login;
import static com.welbefen.anjubao.intelligent.TestServer.newUser;
import static com.welbefen.anjubao.intelligent.TestServer.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.TestServer;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.CarParkServer;
import server.Store;

/** Jobs 5-10: search car parks with free shared spaces, choose and book one, my bookings, nearby car parks, car service */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

	/** The seed user (balance 100), owner of the seeded shares */
	private static final String[] OWNER = { "13800000000", "123456" };
	/**
	 * Assigned in setUp. Tests change its store directly and stop and restart it to simulate an
	 * unreachable server.
	 */
	private CarParkServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@Test
	public void searchListsCarParksWithFreeSpacesOfTheDistrictAndByName() throws Exception {
		// The first page of car parks arrives asynchronously, so nothing is read until at least
		// one row exists.
		Activity search = openFromHome(OWNER, R.id.park_ib, SearchParkingActivity.class);
		ListView list = list(search, R.id.activity_search_parking_listview);
		await(() -> rows(list) > 0);
		assertEquals("越秀区", text(search, R.id.cityselect_tv));
		assertEquals("越秀公园停车场", text(row(list, 0), R.id.parking_item_place));

		((EditText) search.findViewById(R.id.key)).setText("天河");
		// Waiting on the count alone could pass on the earlier district list, which may also have
		// one row, so the row's name is checked as well.
		click(search, R.id.headerSearchBtn);
		await(() -> rows(list) == 1 && "天河城停车场".equals(text(row(list, 0), R.id.parking_item_place)));
		clickRow(list, 0);
		// started() hands back the Intent the row click started; it carries the chosen car park's
		// code as the "车场ID" extra.
		Intent choose = started(search);
		assertEquals(ChooseParkingActivity.class.getName(), choose.getComponent().getClassName());
		assertEquals("P003", choose.getStringExtra("车场ID"));
	}

	@Test
	public void searchRefusesAnEmptyWordAndShowsNoDataForADistrictWithoutFreeSpaces() throws Exception {
		SearchParkingActivity search = openFromHome(OWNER, R.id.park_ib, SearchParkingActivity.class);
		await(() -> rows(list(search, R.id.activity_search_parking_listview)) > 0);
		// The key field is still empty here, so the search button must only show the prompt toast.
		click(search, R.id.headerSearchBtn);
		assertEquals("请输入车场名称！", awaitToast());

		// 切换城市：深圳市的第一个区没有共享车位
		click(search, R.id.city_ly);
		// The city popup opened by city_ly holds the switch row, and clicking that row starts the
		// city picker for a result.
		latestPopup().getContentView().findViewById(R.id.popcitymenu_switch_rl).performClick();
		Intent pick = started(search);
		CityListActivity cities = open(CityListActivity.class, pick);
		ListView cityList = (ListView) cities.findViewById(R.id.country_lvcountry);
		int shenzhen = indexOf(cityList, android.R.id.text1, "深圳市");
		cityList.performItemClick(row(cityList, shenzhen), shenzhen, shenzhen);
		// Picking a city finishes the picker, which is why its result Intent is ready to be passed
		// back.
		assertTrue(cities.isFinishing());
		// Robolectric's receiveResult takes the request Intent, a result code (5 here) and the
		// picker's result data, and delivers them to the search screen's onActivityResult.
		shadowOf(search).receiveResult(pick, 5, shadowOf(cities).getResultIntent());
		await(() -> "罗湖区".equals(text(search, R.id.cityselect_tv))
				&& search.findViewById(R.id.null_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void searchPagesOnFromTheCityPickedAfterARefresh() throws Exception {
		// 越秀区 gets 9 car parks with a free space: two pages of 8
		List<Store.Park> parks = new ArrayList<Store.Park>();
		List<Store.Share> shares = new ArrayList<Store.Share>();
		// With the seeded free space the district has nine car parks, so the first page fills with
		// eight and one pull-up adds the ninth.
		for (int i = 1; i <= 8; i++) {
			Store.Park park = new Store.Park();
			park.ltdCode = "1009";
			park.parkCode = "T00" + i;
			park.parkingName = "越秀测试停车场" + i;
			park.zoneCode = "440104";
			park.cityCode = "440100";
			park.price = "5";
			Store.Share share = new Store.Share();
			// nextId keeps the new share ids distinct from the seeded ones. State "3" is the state
			// freeShare also treats as still offered.
			share.id = server.store.nextId();
			share.userName = OWNER[0];
			share.parkCode = park.parkCode;
			share.carportNo = "T" + i;
			share.state = "3";
			share.endTime = "2030-12-31 20:00";
			parks.add(park);
			shares.add(share);
		}
		server.store.parks.addAll(parks);
		server.store.shares.addAll(shares);
		// The finally block takes the added parks and shares out again, so later tests see only
		// the seeded list even if an assertion here fails.
		try {
			SearchParkingActivity search = openFromHome(OWNER, R.id.park_ib, SearchParkingActivity.class);
			PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.activity_search_parking_listview);
			ListView list = pull.getRefreshableView();
			await(() -> rows(list) == 8);
			// Judging by the counts, pull(pull, true) is a pull-up that fetches the next page (8
			// to 9 rows), and pull(pull, false) is a pull-down refresh.
			TestServer.pull(pull, true);
			await(() -> rows(list) == 9);
			TestServer.pull(pull, false);
			// The wait lets the refresh answer land before the city is switched, so it cannot
			// overwrite the list of the newly picked city.
			await(() -> !pull.isRefreshing());

			// 再选一次广州市：列表从第一页重新开始，上拉接着取第二页
			click(search, R.id.city_ly);
			latestPopup().getContentView().findViewById(R.id.popcitymenu_switch_rl).performClick();
			Intent pick = started(search);
			CityListActivity cities = open(CityListActivity.class, pick);
			ListView cityList = (ListView) cities.findViewById(R.id.country_lvcountry);
			int guangzhou = indexOf(cityList, android.R.id.text1, "广州市");
			cityList.performItemClick(row(cityList, guangzhou), guangzhou, guangzhou);
			shadowOf(search).receiveResult(pick, 5, shadowOf(cities).getResultIntent());
			await(() -> rows(list) == 8);
			TestServer.pull(pull, true);
			// Nine rows again show that this pull asked for page two of the restarted list.
			await(() -> rows(list) == 9);
		} finally {
			server.store.parks.removeAll(parks);
			server.store.shares.removeAll(shares);
		}
	}

	@Test
	public void chooseASpaceThenBookItAndSeeTheBooking() throws Exception {
		ChooseParkingActivity choose = openChoose(OWNER);
		assertEquals("广州市越秀区解放北路988号", text(choose, R.id.activity_choose_parking_address));
		click(choose, R.id.activity_choose_parking_call);
		// The call button starts a dial Intent whose data is a tel: URI with the car park's phone
		// number.
		assertEquals("tel:020-12345601", started(choose).getDataString());

		click(choose, R.id.charge_ll);
		// The charge popup is shown only after its answer arrives, so the test waits for it to
		// exist and be showing before it reads the image.
		await(() -> latestPopup() != null && latestPopup().isShowing());
		assertNotNull(((ImageView) latestPopup().getContentView().findViewById(R.id.img)).getDrawable());
		latestPopup().dismiss();

		click(choose, R.id.nav_ly);
		// A one-element array lets the lambda keep the Intent it took, because a lambda cannot
		// assign a local variable.
		Intent[] navigation = new Intent[1];
		await(() -> (navigation[0] = started(choose)) != null);
		assertEquals(BNavigatorActivity.class.getName(), navigation[0].getComponent().getClassName());
		Activity navigator = open(BNavigatorActivity.class, navigation[0]);
		// The navigator screen's first content child is a TextView whose route text ends with the
		// destination address.
		assertTrue(((TextView) ((ViewGroup) navigator.findViewById(android.R.id.content)).getChildAt(0))
				.getText().toString().endsWith("→ 广州市越秀区解放北路988号"));

		ListView spaces = list(choose, R.id.activity_choose_parking_lv);
		String carport = text(row(spaces, 0), R.id.parking_item2_parking_number);
		// The bill count is taken before booking, so exactly one new bill must follow a successful
		// booking.
		int bills = server.store.bills.size();
		clickRow(spaces, 0);
		ReserveParkingActivity reserve = open(ReserveParkingActivity.class, started(choose));
		// The reserve screen is pre-filled with the logged-in user's plate.
		assertEquals("粤A12345", text(reserve, R.id.tv_carno));
		click(reserve, R.id.activity_reserve_parking_submit);
		assertEquals("预约成功", awaitToast());
		Activity order = open(MyOrderActivity.class, started(reserve));
		assertEquals("粤A12345", text(order, R.id.tv_carnum));
		assertEquals("越秀公园停车场" + carport, text(order, R.id.tv_parkname));
		assertEquals(bills + 1, server.store.bills.size());

		// 预约了的车位不再提供
		assertFalse(TestServer.call("parkingDetails", "parkCode=P001").contains("," + carport));
		// Cancelling returns the space to the pool, so later tests can book the first row again.
		cancelLastBooking();
	}

	@Test
	public void bookingNeedsEnoughBalanceAndAFreeSpace() throws Exception {
		ChooseParkingActivity choose = openChoose(OWNER);
		clickRow(list(choose, R.id.activity_choose_parking_lv), 0);
		// The Intent carries the chosen space's id as "车位ID". It is used to book the space behind
		// the screen's back and to open two reserve screens.
		Intent reserveIntent = started(choose);
		// 提交前车位被别人预约了
		TestServer.call("bookParking", "userName=" + OWNER[0] + "&carNo=粤A12345&carportCode="
				+ reserveIntent.getStringExtra("车位ID"));
		ReserveParkingActivity reserve = open(ReserveParkingActivity.class, reserveIntent);
		click(reserve, R.id.activity_reserve_parking_submit);
		assertEquals("该车位已被预约，请选择其他车位", awaitToast());
		// A refused booking leaves the reserve screen open so another space can be chosen.
		assertFalse(reserve.isFinishing());
		cancelLastBooking();

		// 新用户余额为 0：选车位时提示充值，服务器也拒绝预约
		String[] user = newUser();
		ChooseParkingActivity poor = openChoose(user);
		clickRow(list(poor, R.id.activity_choose_parking_lv), 0);
		// With a zero balance, the row click shows a dialog instead of starting the reserve
		// screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的余额不足请先充值", ((TextView) dialog.findViewById(R.id.dialogContent)).getText().toString());
		dialog.findViewById(R.id.sure_btn).performClick();
		assertEquals(ChargeMoneyActivty.class.getName(), started(poor).getComponent().getClassName());
		// The owner's reserve Intent is reused while the poor user is logged in, so the server's
		// own balance check is reached even though the UI stopped earlier.
		ReserveParkingActivity refused = open(ReserveParkingActivity.class, reserveIntent);
		((EditText) refused.findViewById(R.id.ed_code)).setText("B54321");
		click(refused, R.id.activity_reserve_parking_submit);
		assertEquals("余额不足，请先充值", awaitToast());
		assertFalse(refused.isFinishing());
	}

	@Test
	public void chooseSaysSoWhenTheCarParkHasNoFreeSpaceLeft() throws Exception {
		login(OWNER);
		// Clearing earlier toasts means awaitToast sees the one this screen shows.
		ShadowToast.reset();
		// 北京路停车场的车位都没有共享出来
		open(ChooseParkingActivity.class, new Intent().putExtra("停车场", "北京路停车场").putExtra("企业号ID", "1001")
				.putExtra("车场ID", "P002"));
		assertEquals("车位信息获取失败", awaitToast());
	}

	@Test
	public void myBookingsShowsABookingAndCancelsIt() throws Exception {
		// The space is booked through the server call rather than the UI, so the bookings list is
		// not empty when it opens.
		Store.Share share = freeShare();
		TestServer.call("bookParking", "userName=" + OWNER[0] + "&carNo=粤A12345&carportCode=" + share.id);
		Activity center = openFromHome(OWNER, R.id.btn_personal, IndividualCenterActivity.class);
		click(center, R.id.order_ly);
		MyOrderListActivity orders = open(MyOrderListActivity.class, started(center));
		ListView list = list(orders, R.id.activity_my_order_list);
		await(() -> rows(list) > 0);
		assertEquals(share.carportNo, text(row(list, 0), R.id.order_item_carport));

		clickRow(list, 0);
		Activity order = open(MyOrderActivity.class, started(orders));
		// Order details load asynchronously after the detail screen opens.
		await(() -> text(order, R.id.tv_carnum).equals("粤A12345"));
		assertEquals(share.endTime, text(order, R.id.tv_date));

		int count = rows(list);
		row(list, 0).findViewById(R.id.order_item_parking_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
		assertEquals("取消成功", awaitToast());
		assertEquals(count - 1, rows(list));
		// Cancelling puts the share back into the offered state "3".
		assertEquals("3", share.state);

		// A new screen built from the same Intent reloads the list from the server. Either an
		// empty view or one row fewer is accepted, because other bookings may remain.
		MyOrderListActivity reopened = open(MyOrderListActivity.class, orders.getIntent());
		await(() -> reopened.findViewById(R.id.null_data).getVisibility() == View.VISIBLE
				|| rows(list(reopened, R.id.activity_my_order_list)) == count - 1);
	}

	@Test
	public void nearbyCarParksOpenTheCarParkAndNavigation() throws Exception {
		Activity parks = openFromHome(OWNER, R.id.btn_periphery, ParkListActivity.class);
		ListView list = list(parks, R.id.activity_search_parking_listview);
		// The nearby list is expected to hold the five seeded car parks, with the nearest first.
		await(() -> rows(list) == 5);
		assertEquals("北京路停车场", text(row(list, 0), R.id.parking_item_place));
		assertEquals("210m", text(row(list, 0), R.id.distance_tv));

		// The row is found by name, so the test does not depend on the list's order.
		clickRow(list, indexOf(list, R.id.parking_item_place, "越秀公园停车场"));
		Activity around = open(AroundActivity.class, started(parks));
		assertEquals("会员免费停车时段:\n08:00-10:00  12:00-14:00", text(around, R.id.freeTimeList_tv));
		click(around, R.id.navigation_btn);
		Intent navigation = started(around);
		assertEquals(BNavigatorActivity.class.getName(), navigation.getComponent().getClassName());

		clickRow(list, indexOf(list, R.id.parking_item_place, "江南西停车场"));
		Activity discount = open(AroundActivity.class, started(parks));
		assertEquals("现价 2.4/小时", text(discount, R.id.newpay_tv));
	}

	@Test
	public void nearbyCarParksKeepTheirRowsWhenTheNextPageFails() throws Exception {
		Activity parks = openFromHome(OWNER, R.id.btn_periphery, ParkListActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) parks.findViewById(R.id.activity_search_parking_listview);
		await(() -> rows(pull.getRefreshableView()) == 5);
		// The first page is already loaded, so only the pull-up request meets the stopped server.
		// The finally block restarts the server for later tests.
		server.stop();
		try {
			TestServer.pull(pull, true);
			assertEquals(parks.getString(R.string.network_error), awaitToast());
			assertFalse(pull.isRefreshing());
			assertEquals(View.VISIBLE, pull.getVisibility());
			assertEquals(5, rows(pull.getRefreshableView()));
		} finally {
			server.start();
		}
	}

	@Test
	public void nearbyCarParksWithoutALocationYetTakeAPullUp() throws Exception {
		login(OWNER);
		// With the stored longitude emptied, the pull-up must still end its refreshing state.
		new SharedFileUtils(RuntimeEnvironment.getApplication()).putString("lon", "");
		Activity parks = open(ParkListActivity.class, new Intent().putExtra("member", "0"));
		PullToRefreshListView pull = (PullToRefreshListView) parks.findViewById(R.id.activity_search_parking_listview);
		TestServer.pull(pull, true);
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void carServiceOpensSearchAndSharing() throws Exception {
		Activity service = openFromHome(OWNER, R.id.hire_ib, CarServiceActivity.class);
		click(service, R.id.approximately);
		assertEquals(SearchParkingActivity.class.getName(), started(service).getComponent().getClassName());
		click(service, R.id.lv_enjoy);
		assertEquals(AddShareActivity.class.getName(), started(service).getComponent().getClassName());
	}

	@Test
	public void areaScreenListsTheCities() throws Exception {
		Activity area = open(AreaActivity.class, new Intent());
		assertTrue(indexOf(list(area, R.id.city), android.R.id.text1, "广州市") >= 0);
	}

	@Test
	public void unreachableServerShowsNetworkErrorOnTheLists() throws Exception {
		login(OWNER);
		// The district list is loaded before the server stops, so the screens below fail only on
		// their own list requests.
		await(() -> !MyApplication.getDistrictList().isEmpty());
		server.stop();
		try {
			Activity search = open(SearchParkingActivity.class, new Intent());
			assertEquals(search.getString(R.string.network_error), awaitToast());
			assertEquals(View.VISIBLE, search.findViewById(R.id.null_data).getVisibility());
			Activity parks = open(ParkListActivity.class, new Intent().putExtra("member", "0"));
			await(() -> text(parks, R.id.null_data_tv).equals(parks.getString(R.string.network_error)));
			Activity orders = open(MyOrderListActivity.class, new Intent().putExtra("title", "预约记录"));
			await(() -> text(orders, R.id.null_data_tv).equals(orders.getString(R.string.network_error)));
		} finally {
			server.start();
		}
	}

	/** Logs the user in, opens the home and clicks the button; returns the screen it opened */
	private static <T extends Activity> T openFromHome(String[] user, int button, Class<T> screen) throws Exception {
		login(user);
		await(() -> !MyApplication.getDistrictList().isEmpty());
		// Robolectric's setup() runs the home screen through create, start and resume. The loop
		// below then drains every Intent started so far.
		Activity home = Robolectric.buildActivity(HomePage2Activity.class).setup().get();
		// 忘掉登录时打开过的界面：started() 从此只给出这次点击打开的
		while (started(home) != null) {
		}
		click(home, button);
		Intent next = started(home);
		// The class is checked before the screen is built, so a wrong click fails here with the
		// name of the screen that was actually started.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	/** Search → the first car park of the located district (越秀公园停车场), with its spaces shown */
	private static ChooseParkingActivity openChoose(String[] user) throws Exception {
		SearchParkingActivity search = openFromHome(user, R.id.park_ib, SearchParkingActivity.class);
		ListView list = list(search, R.id.activity_search_parking_listview);
		await(() -> rows(list) > 0);
		clickRow(list, 0);
		ChooseParkingActivity choose = open(ChooseParkingActivity.class, started(search));
		// The spaces adapter is set only once the car park's spaces have been answered.
		await(() -> list(choose, R.id.activity_choose_parking_lv).getAdapter() != null);
		return choose;
	}


	/** A space of the seed user's still offered (booking it moves no money) */
	private Store.Share freeShare() {
		// Returns the first seeded-user share still in state "3". The error fires when none is
		// left, for example when an earlier booking was not cancelled.
		for (Store.Share share : server.store.shares) {
			if (OWNER[0].equals(share.userName) && "3".equals(share.state)) {
				return share;
			}
		}
		throw new AssertionError("no free space");
	}

	private void cancelLastBooking() throws Exception {
		// Cancels the booking at the end of the store's bookings list, taken to be the one just
		// made. An empty list makes get throw.
		TestServer.call("cancelOrder", "id=" + server.store.bookings.get(server.store.bookings.size() - 1).id);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static PopupWindow latestPopup() {
		// The latest popup of the whole application, which may belong to an earlier screen if none
		// opened since.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView list(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A PullToRefreshListView wraps the real ListView, and all row helpers need the inner one.
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	private static int rows(ListView list) {
		// Counts only data rows. For example, an adapter count of 10 with one header and one
		// footer gives 8, and a list with no adapter yet counts as 0.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int index) {
		// Builds a fresh row view through the adapter, with no convertView, so it carries the
		// texts and listeners the adapter binds for that index.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private static void clickRow(ListView list, int index) {
		int position = index + list.getHeaderViewsCount();
		// Shifts the data index past the headers. With one header, index 0 clicks position 1 and
		// passes that position's item id.
		list.performItemClick(row(list, index), position, list.getAdapter().getItemId(position));
	}

	private static int indexOf(ListView list, int id, String text) {
		for (int i = 0; i < rows(list); i++) {
			if (text.equals(text(row(list, i), id))) {
				return i;
			}
		}
		// -1 means no row shows the text in that view.
		return -1;
	}

	private static String text(Activity activity, int id) {
		// Searches the whole window's decor view, so ids outside the content view are found too.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
