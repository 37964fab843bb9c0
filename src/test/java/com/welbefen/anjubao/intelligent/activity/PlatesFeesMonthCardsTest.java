/*
 * Robolectric tests of plate binding, fee lookup by plate or card, paying by plate, month cards
 * and parking records, run against the CarParkServer from TestServer.start(). Test data goes
 * straight into the server's Store under its lock: new users with plates, and records of cars
 * entering a car park via carIn. Screens are chained with next(), which waits for an Intent of the
 * expected class, drops the rest and builds that screen. Results come back through returnResult.
 * Plates and card numbers come from one static counter, so each test works with values no other
 * test has used.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.CarRecordAdapter;
import com.welbefen.anjubao.intelligent.model.RecordModel;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.welbefen.anjubao.intelligent.TestServer;
import com.welbefen.anjubao.intelligent.model.CarModelRecord;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.wxapi.WXPayEntryActivity;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import server.CarParkServer;
import server.Store;

/** Jobs 12-16: plates, fee by plate or card, pay by plate, month cards, parking records */
@RunWith(RobolectricTestRunner.class)
public class PlatesFeesMonthCardsTest {

	/**
	 * Seeded from nanoTime so separate runs start at different plates. Static, and shared by all
	 * tests in the class.
	 */
	private static int plates = (int) (System.nanoTime() % 90000);
	private CarParkServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// static state a new start of the app would not have
		MyApplication.setBindOnServer(false);
	}

	/** A plate no test used before */
	private static synchronized String newPlate() {
		// The prefix increment binds before %, so the value is 10000 plus the counter mod 90000.
		// For example, a counter of 41 becomes 42 and gives "粤D10042", and the number part always
		// has five digits.
		return "粤D" + (10000 + ++plates % 90000);
	}

	/** A car that came into the car park the given minutes ago (what the park's gate tells the server) */
	private void carIn(String carNo, String cardNo, String parkCode, int minutesAgo) {
		Store.Record record = new Store.Record();
		record.carNo = carNo;
		record.cardNo = cardNo;
		record.parkCode = parkCode;
		// The record takes the car park's ltdCode from the store's park entry for the given code.
		record.ltdCode = server.store.park(parkCode).ltdCode;
		// The entry time is the local time minutesAgo earlier. For example, 125 minutes is
		// 7,500,000 ms. The long literal keeps the product from overflowing int.
		record.inTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
		// Records are added under the store's monitor, the same lock the other store changes in
		// this class hold.
		synchronized (server.store) {
			server.store.records.add(record);
		}
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the activity to start the screen, then builds it from the Intent (older starts are dropped) */
	private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
		// peekNextStartedActivity does not remove the Intent, so the wait ends only when the first
		// pending start is of the expected screen class. An unrelated earlier start keeps it
		// waiting.
		await(() -> shadowOf(from).peekNextStartedActivity() != null
				&& screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		Intent intent = started(from);
		while (started(from) != null) {
		}
		return open(screen, intent);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Gives the screen that started another for a result what that one set before it finished */
	private static void returnResult(Activity from, Activity screen) {
		// Delivers the finished screen's result code and data to the starter, using that screen's
		// own Intent as the request Intent.
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Waits until the loading dialog shown last is closed (the screen has its answer) */
	private static void awaitLoaded() throws InterruptedException {
		// Relies on a dialog having been shown, because getLatestDialog returns the last one
		// created.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Clicks the view of the list's row, as the adapter binds it */
	private static void clickInRow(ListView list, int row, int id) {
		// The row is built fresh by the adapter, so the click runs the listener the adapter binds
		// for that position.
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
	}

	/** A new user with the plates, logged in */
	private String[] userWith(String... carNos) throws Exception {
		String[] user = newUser();
		synchronized (server.store) {
			// The plates go into the server's user before logIn, so the login answer already
			// includes them.
			server.store.user(user[0]).plates.addAll(Arrays.asList(carNos));
		}
		logIn(user);
		return user;
	}

	/** Logs in, forgetting the screens started before */
	private static void logIn(String[] user) throws Exception {
		login(user);
		// Drains the application-level started Intents left by login, so next() sees only later
		// starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The user's last order at the server */
	private Store.Bill lastBill(String userName) {
		synchronized (server.store) {
			Store.Bill last = null;
			// Keeps the last matching bill in the store's order, or null if the user has none.
			for (Store.Bill bill : server.store.bills) {
				last = userName.equals(bill.userName) ? bill : last;
			}
			return last;
		}
	}

	@Test
	public void platesFromTheAccountPage() throws Exception {
		String[] user = userWith();
		Activity home = open(HomePage2Activity.class, new Intent());
		click(home, R.id.id_menu);
		Activity account = next(home, AccountActivity.class);
		click(account, R.id.activity_account_carno);
		Activity bind = next(account, BindCarNumActivity.class);
		awaitLoaded();
		assertTrue(shown(bind, R.id.no_bindcar));

		click(bind, R.id.headerMenu2);
		Activity band = next(bind, CarBandActivity.class);
		String plate = newPlate();
		// The plate is typed without its first character and in lower case. The assertions below
		// show the bound plate ends up as the full upper-case value newPlate returned.
		type(band, R.id.ed_code, plate.substring(1).toLowerCase());
		click(band, R.id.btn_sure);
		assertTrue(band.isFinishing());
		// The plate screen finishes with its result, and the binding list reloads on receiving it.
		returnResult(bind, band);
		await(() -> shown(bind, R.id.lv_car));
		assertEquals(Arrays.asList(plate), server.store.user(user[0]).plates);
		// The application's cached plate list follows the server's list.
		assertEquals(Arrays.asList(plate), MyApplication.getCarNumberList());

		clickInRow((ListView) bind.findViewById(R.id.lv_car), 0, R.id.btn_carcancle);
		// Confirming the dialog removes the plate, and the empty view returns.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
		await(() -> shown(bind, R.id.no_bindcar));
		assertTrue(server.store.user(user[0]).plates.isEmpty());

		// the account page's add icon binds at once
		click(account, R.id.im_licenseplate);
		Activity direct = next(account, CarBandActivity.class);
		type(direct, R.id.ed_code, plate.substring(1));
		click(direct, R.id.btn_sure);
		assertEquals("操作成功", awaitToast());
		assertTrue(direct.isFinishing());
		assertEquals(Arrays.asList(plate), server.store.user(user[0]).plates);
	}

	@Test
	public void directBindIsSentAgainAfterARefusal() throws Exception {
		String[] user = userWith();
		Activity account = open(AccountActivity.class, new Intent());
		click(account, R.id.im_licenseplate);
		Activity band = next(account, CarBandActivity.class);
		// the seed user's plate: refused
		type(band, R.id.ed_code, "A12345");
		click(band, R.id.btn_sure);
		// The refusal's answer must arrive before the second plate is typed, so the next send is a
		// new request.
		awaitLoaded();
		String plate = newPlate();
		type(band, R.id.ed_code, plate.substring(1));
		click(band, R.id.btn_sure);
		assertEquals("操作成功", awaitToast());
		assertEquals(Arrays.asList(plate), server.store.user(user[0]).plates);
	}

	@Test
	public void plateRefusedOrNotBound() throws Exception {
		userWith();
		Activity bind = open(BindCarNumActivity.class, new Intent());
		awaitLoaded();
		click(bind, R.id.headerMenu2);
		Activity band = next(bind, CarBandActivity.class);
		type(band, R.id.ed_code, "A1234");
		click(band, R.id.btn_sure);
		// A five-character plate fails the local check before any request.
		assertEquals("车牌不合法", awaitToast());
		// the seed user's plate
		type(band, R.id.ed_code, "A12345");
		click(band, R.id.btn_sure);
		// The refused plate's result reaches the binding screen, which shows the dialog whose
		// confirm button starts a dial Intent.
		returnResult(bind, band);
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogContent) != null);
		assertEquals("该车牌已被其他用户绑定，如有疑问请申诉", text(ShadowDialog.getLatestDialog(), R.id.dialogContent));
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
		assertEquals(Intent.ACTION_DIAL, started(bind).getAction());

		// no plate: the in-park records ask to bind one, the month cards send to the plates
		Activity records = open(CarNumberPay1Activity.class, new Intent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(records, CarBandActivity.class);
		// setUp cleared this flag, so the records screen set it on opening.
		assertTrue(MyApplication.isBindOnServer());
		Activity monthCards = open(MoneyPayActivity.class, new Intent());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
		Activity plates = next(monthCards, BindCarNumActivity.class);
		assertEquals("MoneyPayActivity", plates.getIntent().getStringExtra("FROM"));
	}

	@Test
	public void feeByPlateOrCardThenUnpaidAnswer() throws Exception {
		String[] user = userWith();
		String plate = newPlate();
		carIn(plate, "", "P002", 125);
		Activity home = open(HomePage2Activity.class, new Intent());
		click(home, R.id.select_ib);
		Activity input = next(home, InputCarNoAndCardNo.class);
		type(input, R.id.ed_carno, plate.substring(1));
		click(input, R.id.btn_sure);
		Activity pay = next(input, PayActivity.class);
		// The car park's ltdCode reaches the pay screen as "ItCode".
		assertEquals("1001", pay.getIntent().getStringExtra("ItCode"));
		await(() -> text(pay, R.id.tv_time).length() > 0);
		assertEquals("24", text(pay, R.id.newmoney_tv));
		assertEquals("北京路停车场", text(pay, R.id.carpark_tv));
		// The shown fee (24) and the total in the time text (32) differ. Both come from the
		// server's answer for a car that has been in for 125 minutes.
		assertTrue(text(pay, R.id.tv_time).endsWith("需要交费的总金额32元"));
		click(pay, R.id.btn_onclick_pay);
		Activity wx = next(pay, WXPayEntryActivity.class);
		assertEquals("支付失败", awaitToast());
		assertTrue(wx.isFinishing());
		// A failed payment closes both the payment screen and the pay screen, and the order stays
		// unpaid at the server.
		assertTrue(pay.isFinishing());
		Store.Bill bill = lastBill(user[0]);
		assertEquals("停车缴费 24 待付款", bill.title + " " + bill.totalFee + " " + bill.tradeState);

		// The card number is derived from the same counter. For example, a counter of 42 gives
		// 2000000042.
		String card = String.valueOf(2000000000L + plates);
		carIn(newPlate(), card, "P003", 61);
		click(home, R.id.select_ib);
		Activity byCard = next(home, InputCarNoAndCardNo.class);
		click(byCard, R.id.cardButton);
		type(byCard, R.id.ed_cardno, card);
		click(byCard, R.id.btn_sure);
		Activity cardPay = next(byCard, PayActivity.class);
		await(() -> text(cardPay, R.id.tv_time).length() > 0);
		assertEquals("20", text(cardPay, R.id.newmoney_tv));
		assertEquals("天河城停车场", text(cardPay, R.id.carpark_tv));
	}

	@Test
	public void feeLookupRefusalsAndNoFeeToPay() throws Exception {
		userWith();
		Activity input = open(InputCarNoAndCardNo.class, new Intent());
		type(input, R.id.ed_carno, newPlate().substring(1));
		click(input, R.id.btn_sure);
		// A valid plate with no entry record is answered "no record".
		assertEquals("无在场记录", awaitToast());
		type(input, R.id.ed_carno, "12");
		click(input, R.id.btn_sure);
		// "12" fails the local plate check.
		assertEquals("请输入正确的车牌号!", awaitToast());

		// in its free minutes the car needs no payment
		String plate = newPlate();
		// Five minutes in is inside the car park's free time, so no fee is due.
		carIn(plate, "", "P001", 5);
		Intent intent = new Intent().putExtra("CarNo", plate).putExtra("ParkCode", "P001").putExtra("ParkName", "越秀公园停车场")
				.putExtra("ItCode", "1001");
		Activity pay = open(PayActivity.class, intent);
		await(() -> text(pay, R.id.tv_time).length() > 0);
		assertEquals("您还有10分钟免费离场,无需缴费", text(pay, R.id.tv_time));
		click(pay, R.id.btn_onclick_pay);
		assertEquals("无需缴费", awaitToast());
		// No payment screen is started when nothing is owed.
		assertNull(started(pay));
	}

	@Test
	public void payByPlateFromTheRecordsAndACommonCarPark() throws Exception {
		String first = newPlate();
		String second = newPlate();
		userWith(first, second);
		carIn(first, "", "P001", 70);
		carIn(second, "", "P003", 30);
		Activity home = open(HomePage2Activity.class, new Intent());
		click(home, R.id.btn_saoma2);
		Activity records = next(home, CarNumberPay1Activity.class);
		ListView list = (ListView) records.findViewById(R.id.list);
		// Both cars are in a car park, so the records list holds two rows.
		await(() -> list.getAdapter().getCount() == 2);
		click(records, R.id.headerMenu2);
		// The header button starts the scanner. next() consumes that start so the pay button's
		// start comes first.
		next(records, CaptureActivity.class);
		clickInRow(list, 1, R.id.btn_pay);
		Activity pay = next(records, PayActivity.class);
		// Row 1 is the second car, in P003, whose ltdCode arrives as ItCode.
		assertEquals("1002", pay.getIntent().getStringExtra("ItCode"));
		await(() -> text(pay, R.id.tv_time).length() > 0);
		assertEquals("10", text(pay, R.id.newmoney_tv));
		// paying makes the car park a common one
		click(pay, R.id.btn_onclick_pay);
		next(pay, WXPayEntryActivity.class);

		click(home, R.id.pay_ib);
		Activity byPlate = next(home, CarNumberPayActivity.class);
		awaitLoaded();
		ListView carNos = (ListView) byPlate.findViewById(R.id.carnumber_list);
		// Selects the second plate. Its answer fills the car park list, so the loading dialog is
		// awaited again.
		carNos.performItemClick(null, 1, 1);
		awaitLoaded();
		// appSearch: the plate's usual car park, then those within 300 m of the location
		ListView nearby = (ListView) byPlate.findViewById(R.id.park_list);
		// The list items are RecordModel objects whose getRe_carNum values hold the car park
		// names.
		assertEquals("天河城停车场 北京路停车场", ((RecordModel) nearby.getItemAtPosition(0)).getRe_carNum() + " "
				+ ((RecordModel) nearby.getItemAtPosition(1)).getRe_carNum());
		click(byPlate, R.id.otherpark_ly);
		Activity common = next(byPlate, CommParkingActivity.class);
		ListView parks = (ListView) common.findViewById(R.id.listview);
		// Only the car park paid for earlier counts as common.
		assertEquals(1, parks.getAdapter().getCount());
		clickInRow(parks, 0, R.id.check);
		click(common, R.id.set_btn);
		returnResult(byPlate, common);
		click(byPlate, R.id.submit_btn);
		Activity pay2 = next(byPlate, PayActivity.class);
		// The pay Intent built from the chosen common car park carries an empty ItCode.
		assertEquals(second + " P003 天河城停车场 ", pay2.getIntent().getStringExtra("CarNo") + " "
				+ pay2.getIntent().getStringExtra("ParkCode") + " " + pay2.getIntent().getStringExtra("ParkName") + " "
				+ pay2.getIntent().getStringExtra("ItCode"));
		await(() -> text(pay2, R.id.tv_time).length() > 0);
		assertEquals("10", text(pay2, R.id.newmoney_tv));
	}

	/** An in-park record's row recycled before its car photo arrives shows no photo of the earlier record */
	@Test
	public void recordRowRecycledBeforeItsPhotoArrives() throws Exception {
		File photo = File.createTempFile("car", ".png");
		// A 1×1 PNG on disk gives the adapter a real file URI to load.
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", photo);
		List<CarModelRecord> records = new ArrayList<CarModelRecord>();
		for (String pic : new String[] { photo.toURI().toString(), "无" }) {
			CarModelRecord record = new CarModelRecord();
			record.setCarPic(pic);
			records.add(record);
		}
		CarRecordAdapter adapter = new CarRecordAdapter(records, RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, null);
		// Row 0's view is reused for record 1 before record 0's photo has arrived.
		adapter.getView(1, row, null);
		// A fresh row for record 0 shows when the photo load has finished.
		ImageView fresh = (ImageView) adapter.getView(0, null, null).findViewById(R.id.im_car);
		await(() -> fresh.getDrawable() != null);
		Thread.sleep(200);
		// The sleep and the idle let any pending main-thread posts run, so a late photo would
		// already be set on the reused row.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ImageView) row.findViewById(R.id.im_car)).getDrawable());
	}

	@Test
	public void payByPlateWithNoCarParkNearby() throws Exception {
		String usual = newPlate();
		userWith(usual, newPlate());
		carIn(usual, "", "P003", 30);
		String location = System.getProperty("carpark.location");
		// The location property moves the user far from every car park. The finally block restores
		// or clears it for later tests.
		System.setProperty("carpark.location", "30.2741,120.1551,杭州市,西湖区,杭州市西湖区");
		try {
			Activity byPlate = open(CarNumberPayActivity.class, new Intent());
			awaitLoaded();
			ListView carNos = (ListView) byPlate.findViewById(R.id.carnumber_list);
			carNos.performItemClick(null, 1, 1);
			awaitLoaded();
			// no car park near and none usual for this plate
			click(byPlate, R.id.submit_btn);
			assertEquals("请选择常用停车场", awaitToast());
			// The first plate has a record at P003, which makes that car park its usual one.
			carNos.performItemClick(null, 0, 0);
			awaitLoaded();
			click(byPlate, R.id.submit_btn);
			Activity pay = next(byPlate, PayActivity.class);
			assertEquals("P003 天河城停车场", pay.getIntent().getStringExtra("ParkCode") + " "
					+ pay.getIntent().getStringExtra("ParkName"));
		} finally {
			if (location == null) {
				System.clearProperty("carpark.location");
			} else {
				System.setProperty("carpark.location", location);
			}
		}
	}

	@Test
	public void monthCardRenewalAndMonthlyCarPark() throws Exception {
		// The seeded user, who already has a month card.
		logIn(new String[] { "13800000000", "123456" });
		Activity home = open(HomePage2Activity.class, new Intent());
		click(home, R.id.btn_personal);
		Activity centre = next(home, IndividualCenterActivity.class);
		click(centre, R.id.moonpay_ly);
		Activity monthCards = next(centre, MoneyPayActivity.class);
		await(() -> text(monthCards, R.id.tv_parkname).length() > 0);
		assertEquals("粤A12345 天河城停车场 300.0元 2027年03月02日", text(monthCards, R.id.tv_carno) + " "
				+ text(monthCards, R.id.tv_parkname) + " " + text(monthCards, R.id.tv_money) + " "
				+ text(monthCards, R.id.tv_validitydate));
		click(monthCards, R.id.im_wenhao);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.endsWith("当前到期:        2027年01月31日\n\n续期后生效期:2027年03月02日 "));
		click(monthCards, R.id.lv_month);
		// The months popup's row 2 is picked, then the car park popup's row 1.
		choose(2);
		click(monthCards, R.id.tv_parkname);
		choose(1);
		assertEquals("北京路停车场 600.0元", text(monthCards, R.id.tv_parkname) + " " + text(monthCards, R.id.tv_money));

		click(monthCards, R.id.ll_boundMonthly);
		Activity bound = next(monthCards, BoundMonthlyActivity.class);
		click(bound, R.id.checkpark_ly);
		Activity picker = next(bound, CityListActivity.class);
		// Without "fromSearch", the picker lists car parks instead of cities.
		assertFalse(picker.getIntent().hasExtra("fromSearch"));
		ListView parks = (ListView) picker.findViewById(R.id.country_lvcountry);
		await(() -> parks.getCount() > 0);
		assertEquals("北京路停车场", parks.getItemAtPosition(0));
		shadowOf(parks).performItemClick(0);
		returnResult(bound, picker);
		assertEquals("北京路停车场", text(bound, R.id.boundmonthlyparkname));

		click(monthCards, R.id.btn_sure);
		next(monthCards, WXPayEntryActivity.class);
		Store.Bill bill = lastBill("13800000000");
		assertEquals("月租缴费 600 待付款", bill.title + " " + bill.totalFee + " " + bill.tradeState);
		// a paid answer (only a test gives one) goes to the account page
		Activity paid = open(WXPayEntryActivity.class, new Intent().putExtra(IWXAPI.EXTRA_KIND, IWXAPI.KIND_RESP)
				.putExtra(IWXAPI.EXTRA_ERR_CODE, 0));
		assertEquals(AccountActivity.class.getName(), started(paid).getComponent().getClassName());
		assertTrue(monthCards.isFinishing());
	}

	/** Picks the row of the popup list shown last, then its OK button */
	private static void choose(int row) {
		// Takes the content view of the application's last popup window.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) popup.findViewById(R.id.listView);
		// Selects the row first, then confirms it with the popup's OK button.
		list.performItemClick(null, row, row);
		popup.findViewById(R.id.sure_btn).performClick();
	}

	@Test
	public void parkingRecordsOfThePayments() throws Exception {
		String plate = newPlate();
		String[] user = userWith(plate);
		// A car that has been in P005 for 200 minutes gives the user's single in-park record.
		carIn(plate, "", "P005", 200);
		Activity home = open(HomePage2Activity.class, new Intent());
		click(home, R.id.id_menu);
		Activity account = next(home, AccountActivity.class);
		click(account, R.id.activity_carpark_list);
		Activity none = next(account, RecordActivity.class);
		// The records page is empty before any payment.
		assertTrue(shown(none, R.id.tv_norecord));

		// one car in a park: straight to its fee
		click(home, R.id.btn_saoma2);
		Activity records = next(home, CarNumberPay1Activity.class);
		Activity pay = next(records, PayActivity.class);
		// With exactly one car in a car park, the records screen starts its pay screen and
		// finishes itself.
		assertTrue(records.isFinishing());
		await(() -> text(pay, R.id.tv_time).length() > 0);
		click(pay, R.id.btn_onclick_pay);
		next(pay, WXPayEntryActivity.class);

		click(account, R.id.activity_carpark_list);
		Activity recordList = next(account, RecordActivity.class);
		ListView list = (ListView) recordList.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		CarModelRecord record = (CarModelRecord) list.getAdapter().getItem(0);
		assertEquals("上下九停车场 " + plate + " 20", record.getCarName() + " " + record.getCarNum() + " " + record.getCarMoney());
		// The record's order number is "wx" followed by the server bill's id.
		assertEquals("wx" + lastBill(user[0]).id, record.getOrderNum());
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		userWith(newPlate());
		Activity input = open(InputCarNoAndCardNo.class, new Intent());
		// The plate is typed while the server is still up. Only the button click meets the stopped
		// server.
		type(input, R.id.ed_carno, "A12345");
		server.stop();
		try {
			String error = input.getString(R.string.network_error);
			click(input, R.id.btn_sure);
			assertEquals(error, awaitToast());
			// Toasts are cleared between the screens so each awaitToast reads the new one.
			ShadowToast.reset();
			open(PayActivity.class, new Intent().putExtra("cardId", "1000000001"));
			assertEquals(error, awaitToast());
			ShadowToast.reset();
			open(MoneyPayActivity.class, new Intent());
			assertEquals(error, awaitToast());
		} finally {
			server.start();
		}
	}
}
