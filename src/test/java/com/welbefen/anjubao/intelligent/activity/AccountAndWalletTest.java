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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.TestServer;
import com.welbefen.anjubao.intelligent.model.Coupon;
import com.welbefen.anjubao.intelligent.model.RenewInfo;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import server.CarParkServer;
import server.Store;

/** Jobs 17-26: account page, personal centre, membership, recharge, wallet and earnings, bills, coupons, pay result */
@RunWith(RobolectricTestRunner.class)
public class AccountAndWalletTest {

	private CarParkServer server;
	private SharedFileUtils prefs;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		prefs = new SharedFileUtils(RuntimeEnvironment.getApplication());
	}

	/** The device's media store: Android files a camera's output file under a content Uri through it */
	public static class MediaStoreStandIn extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Forgets the screens started before (e.g. the home the login started) */
	private static void forget() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Clicks the view and opens the screen it started, which must be the given one */
	private static <T extends Activity> T next(Activity from, int id, Class<T> screen) throws Exception {
		forget();
		click(from, id);
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = started(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Lets the given time pass on the main looper (delayed posts) */
	private static void pass(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Pulls the list up from its end as a finger does, then lets the 2 s the bill list waits pass */
	private static void pullUp(View list) {
		ShadowToast.reset();
		long t = SystemClock.uptimeMillis();
		int[] ys = { 400, 370, 360, 0, 0 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
		}
		assertTrue(((PullToRefreshListView) list).isRefreshing());
		pass(2000);
	}

	/** A new user, logged in; returns {phone, password} */
	private static String[] loggedIn() throws Exception {
		String[] user = newUser();
		login(user);
		return user;
	}

	private AccountActivity account() throws Exception {
		AccountActivity account = next(open(HomePage2Activity.class, new Intent()), R.id.id_menu, AccountActivity.class);
		await(() -> text(account, R.id.tv_money).length() > 0);
		return account;
	}

	private Store.User user(String[] user) {
		return server.store.user(user[0]);
	}

	/** The user redeems the code on the coupon-code screen; returns the toast */
	private static String redeem(String code) throws Exception {
		Activity screen = open(CouponCodeActivity.class, new Intent());
		type(screen, R.id.code, code);
		click(screen, R.id.sure);
		return awaitToast();
	}

	@Test
	public void accountPageSignsInOnceADayAndLogsOut() throws Exception {
		String[] user = loggedIn();
		AccountActivity account = account();
		AccountActivity other = account();
		assertEquals(user[0], text(account, R.id.username_tv));
		assertEquals("0.00", text(account, R.id.tv_money));
		assertEquals("0", text(account, R.id.tv_integration));
		assertEquals("亲,您还不是会员呢？请点击开通会员", text(account, R.id.tv_ismember));

		click(account, R.id.registration_tv);
		assertEquals("签到成功，积分+5", awaitToast());
		assertEquals("5", text(account, R.id.tv_integration));
		assertEquals("已签到！", text(account, R.id.registration_tv));
		click(account, R.id.registration_tv);
		assertEquals("你已成功签到！", awaitToast());
		// 另一个账户页面在签到之前打开：服务器拒绝第二次签到
		click(other, R.id.registration_tv);
		assertEquals("今天已经签到过了", awaitToast());
		assertEquals(5, user(user).integral);
		assertEquals("已签到", text(account(), R.id.registration_tv));

		assertEquals("0.00", next(account, R.id.lv_charge, MyBurseActivity.class).getIntent().getStringExtra("Balance"));
		click(account, R.id.headerMenu2);
		assertEquals(LoginActivity.class.getName(), started(account).getComponent().getClassName());
		assertFalse(prefs.getBoolean("isLogin"));
	}

	@Test
	public void personalCentreKeepsTheLastAvatarAndOpensItsLinks() throws Exception {
		String[] user = loggedIn();
		IndividualCenterActivity centre = next(open(HomePage2Activity.class, new Intent()), R.id.btn_personal,
				IndividualCenterActivity.class);
		assertEquals(user[0], text(centre, R.id.pohoeno_tv));
		assertEquals("未绑定车牌", text(centre, R.id.carno_tv));

		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		click(centre, R.id.im_iocn);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camer)
				.performClick();
		Intent camera = started(centre);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(centre).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertTrue(prefs.getString("Mediafilepath").endsWith(".jpg"));

		click(centre, R.id.im_iocn);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pic)
				.performClick();
		Intent gallery = started(centre);
		Uri photo = Uri.parse("content://media/external/images/media/1");
		shadowOf(centre.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[] { 1 }));
		shadowOf(centre).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo.toString(), prefs.getString("filepath"));
		assertEquals("", prefs.getString("Mediafilepath"));

		assertEquals("我的订单", next(centre, R.id.order_ly, MyOrderListActivity.class).getIntent().getStringExtra("title"));
		click(centre, R.id.set_btn);
		assertEquals(SettingActivity.class.getName(), started(centre).getComponent().getClassName());
	}

	@Test
	public void membershipInfoRenewsFromTheMembershipEnd() throws Exception {
		String[] user = loggedIn();
		user(user).level = "1";
		user(user).vaildDate = "2099-06-01 10:00:00";
		// 没有界面的 id 指向会员信息页，直接打开
		NumberMsgActivity info = open(NumberMsgActivity.class, new Intent());
		await(() -> text(info, R.id.tv_date).length() > 0);
		assertEquals("VIP1", text(info, R.id.tv_membership_level));
		assertEquals("2099-06-01 10:00:00", text(info, R.id.tv_date));

		ActivateMembershipActivity renew = next(info, R.id.btn_payrenewals, ActivateMembershipActivity.class);
		assertEquals(2, ((RenewInfo) renew.getIntent().getSerializableExtra("RENEWINFO")).getIsRenew());
		assertEquals("会员续费", text(renew, R.id.tv_title));
		assertEquals("VIP 1", text(renew, R.id.tv_grade));
		assertEquals("2099年07月01日", text(renew, R.id.tv_date));
		assertEquals(View.VISIBLE, renew.findViewById(R.id.lv_remoney).getVisibility());
		assertEquals(View.GONE, renew.findViewById(R.id.lv_activate).getVisibility());
	}

	@Test
	public void activateMembershipOrdersThenWeChatAnswersUnpaid() throws Exception {
		String[] user = loggedIn();
		ActivateMembershipActivity activate = next(account(), R.id.lv_member, ActivateMembershipActivity.class);
		assertEquals(1, ((RenewInfo) activate.getIntent().getSerializableExtra("RENEWINFO")).getIsRenew());
		await(() -> text(activate, R.id.tv_money).length() > 0);
		assertEquals("激活会员", text(activate, R.id.tv_title));
		assertEquals("10", text(activate, R.id.tv_money));
		click(activate, R.id.btn_add);
		click(activate, R.id.btn_add);
		assertEquals("30", text(activate, R.id.tv_money));
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DATE, 90);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(end.getTime()), text(activate, R.id.tv_date));

		forget();
		click(activate, R.id.btn_activity);
		await(() -> shadowOf(activate).peekNextStartedActivity() != null);
		Store.Bill bill = server.store.bills.get(server.store.bills.size() - 1);
		assertEquals(user[0] + " 激活会员 30.00 待付款", bill.userName + " " + bill.title + " " + bill.totalFee + " " + bill.tradeState);
		Activity result = open(WXPayEntryActivity.class, started(activate));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		assertEquals("2", MyApplication.getProductPay());
	}

	@Test
	public void rechargeOrdersTheChosenAmount() throws Exception {
		String[] user = loggedIn();
		MyBurseActivity burse = next(account(), R.id.lv_charge, MyBurseActivity.class);
		assertEquals("0.00", text(burse, R.id.burse_balance));
		ChargeMoneyActivty charge = next(burse, R.id.btn_charge, ChargeMoneyActivty.class);
		assertEquals(user[0], text(charge, R.id.ed_phone));
		click(charge, R.id.btn_3);
		forget();
		click(charge, R.id.navigation_btn);
		await(() -> shadowOf(charge).peekNextStartedActivity() != null);
		Store.Bill bill = server.store.bills.get(server.store.bills.size() - 1);
		assertEquals(user[0] + " 充值 50.00 待付款", bill.userName + " " + bill.title + " " + bill.totalFee + " " + bill.tradeState);
		open(WXPayEntryActivity.class, started(charge));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, user(user).balance.signum());
	}

	@Test
	public void rechargeIsOrderedWithoutThePhoneStatePermission() throws Exception {
		String[] user = loggedIn();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		MyBurseActivity burse = next(account(), R.id.lv_charge, MyBurseActivity.class);
		ChargeMoneyActivty charge = next(burse, R.id.btn_charge, ChargeMoneyActivty.class);
		forget();
		click(charge, R.id.navigation_btn);
		await(() -> shadowOf(charge).peekNextStartedActivity() != null);
		Store.Bill bill = server.store.bills.get(server.store.bills.size() - 1);
		assertEquals(user[0] + " 充值", bill.userName + " " + bill.title);
	}

	@Test
	public void walletShowsShareEarningsAndWithdrawsNoMoreThanTheBalance() throws Exception {
		String[] user = loggedIn();
		// 他分享的车位被预约过一次：预约费 5 元已付到他的余额（bookParking 的规则）
		Store.Share share = new Store.Share();
		share.id = server.store.nextId();
		share.userName = user[0];
		share.parkCode = "P001";
		share.carportNo = "A105";
		share.state = "4";
		server.store.shares.add(share);
		Store.Booking booking = new Store.Booking();
		booking.shareId = share.id;
		booking.amount = "5";
		booking.state = "6";
		booking.createDate = "2026-12-16 08:00:00";
		booking.enterTime = "2026-12-16 08:30:00";
		booking.leaveTime = "2026-12-16 10:45:00";
		server.store.bookings.add(booking);
		user(user).balance = new BigDecimal("5");

		MyBurseActivity burse = next(account(), R.id.lv_charge, MyBurseActivity.class);
		ShareEarningsActivity earnings = next(burse, R.id.btn_reflect, ShareEarningsActivity.class);
		ListView list = (ListView) earnings.findViewById(R.id.activity_share_earn_lv);
		await(() -> list.getCount() == 1);
		assertEquals("5.00", text(earnings, R.id.activity_share_earn_total));
		assertEquals("5.00", text(earnings, R.id.activity_share_earn_property));
		forget();
		list.performItemClick(null, 0, 0);
		EarnDetailsActivity details = open(EarnDetailsActivity.class, started(earnings));
		ListView rows = ((PullToRefreshListView) details.findViewById(R.id.activity_earn_details_lv)).getRefreshableView();
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		assertEquals("A105", details.getIntent().getStringExtra("carport"));
		assertEquals("2小时15分钟", text(rows.getAdapter().getView(1, null, rows), R.id.earn_details_parktime));
		server.stop();
		try {
			PullToRefreshListView pull = (PullToRefreshListView) details.findViewById(R.id.activity_earn_details_lv);
			TestServer.pull(pull, true);
			assertEquals(details.getString(R.string.network_error), awaitToast());
			assertFalse(pull.isRefreshing());
		} finally {
			server.start();
		}

		MyBalanceActivity withdraw = next(earnings, R.id.activity_share_earn_button, MyBalanceActivity.class);
		assertEquals("5.00元", text(withdraw, R.id.tv_money));
		type(withdraw, R.id.ed_zfbaccout, "pay@example.com");
		type(withdraw, R.id.ed_name, "张三");
		type(withdraw, R.id.ed_money, "12.34");
		assertEquals("12.34", text(withdraw, R.id.ed_money));
		click(withdraw, R.id.btn_balance);
		assertEquals("提现金额超过余额", awaitToast());
		type(withdraw, R.id.ed_money, "2.5");
		click(withdraw, R.id.btn_balance);
		assertEquals("提现申请已提交，将转入支付宝账户pay@example.com", awaitToast());
		assertTrue(withdraw.isFinishing());
		assertEquals("2.50", user(user).balance.setScale(2).toPlainString());
	}

	@Test
	public void billsListPaidOrdersAndOpenOne() throws Exception {
		String[] user = loggedIn();
		server.store.bill(user[0], "余额提现", "2.50", "已支付");
		server.store.bill(user[0], "充值", "50.00", "待付款");
		MyBurseActivity burse = next(account(), R.id.lv_charge, MyBurseActivity.class);
		MyBillListActivity bills = next(burse, R.id.activity_myburse_bill, MyBillListActivity.class);
		PullToRefreshListView pull = (PullToRefreshListView) bills.findViewById(R.id.activity_my_bill_list);
		ListView list = pull.getRefreshableView();
		await(() -> list.getAdapter().getCount() > 2);
		assertEquals(3, list.getAdapter().getCount());

		forget();
		list.performItemClick(null, 1, 0);
		MyBillActivity bill = open(MyBillActivity.class, started(bills));
		assertEquals("余额提现", text(bill, R.id.activity_bill_title));
		assertEquals("2.50元", text(bill, R.id.activity_bill_totalFee));
		assertEquals("已支付", text(bill, R.id.activity_bill_tradeState));

		pullUp(pull);
		assertEquals("亲，没有更多记录了", awaitToast());
		assertFalse(pull.isRefreshing());

		server.stop();
		try {
			pullUp(pull);
			await(() -> !pull.isRefreshing());
			assertEquals(bills.getString(R.string.network_error), text(bills, R.id.null_data_tv));
		} finally {
			server.start();
		}
	}

	@Test
	public void inviteCodeIsRedeemedOnceAndNotOnesOwn() throws Exception {
		String[] inviter = loggedIn();
		String code = prefs.getString("invite");
		String[] user = loggedIn();
		Activity screen = open(CouponCodeActivity.class, new Intent());
		assertEquals(user(user).invite, text(screen, R.id.coupon_invite_code));
		type(screen, R.id.code, code.substring(0, 7));
		assertFalse(screen.findViewById(R.id.sure).isClickable());
		type(screen, R.id.code, user(user).invite);
		assertTrue(screen.findViewById(R.id.sure).isClickable());
		click(screen, R.id.sure);
		assertEquals("不能使用自己的邀请码", awaitToast());

		assertEquals("兑换成功，会员体验券已放入我的优惠券", redeem(code));
		assertEquals("您已使用过邀请码", redeem(code));
		assertEquals("会员体验券", user(user).coupons.get(0).name);
		assertEquals("停车优惠券", user(inviter).coupons.get(0).name);
	}

	@Test
	public void membershipCouponIsSpentForAMonthOfMembership() throws Exception {
		String code = server.store.user("13800000000").invite;
		String[] user = loggedIn();
		redeem(code);
		CouponListActivity coupons = next(open(HomePage2Activity.class, new Intent()),
				R.id.activity_homepage_home_favorable, CouponListActivity.class);
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.activity_couponlist_listview)).getRefreshableView();
		pass(1000);
		await(() -> list.getAdapter().getCount() > 2);
		assertEquals("我的优惠券", text(coupons, R.id.tv_title));
		assertEquals("会员体验券", ((Coupon) list.getAdapter().getItem(1)).getName());
		list.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
		assertEquals("优惠券使用成功", awaitToast());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1", user(user).level);

		CouponListActivity history = next(coupons, R.id.headerMenu2, CouponListActivity.class);
		pass(1000);
		assertEquals("没有更多数据", awaitToast());
		assertEquals("亲，您还未使用过优惠券哦！", text(history, R.id.null_data_tv));
		assertEquals(View.VISIBLE, history.findViewById(R.id.null_data).getVisibility());

		// the seeded user has spent a parking coupon: its history has that row
		login(new String[] { "13800000000", "123456" });
		CouponListActivity used = open(CouponListActivity.class, new Intent().putExtra("isUsed", "1"));
		ListView usedList = ((PullToRefreshListView) used.findViewById(R.id.activity_couponlist_listview)).getRefreshableView();
		pass(1000);
		await(() -> usedList.getAdapter().getCount() > 2);
		assertEquals("停车优惠券", ((Coupon) usedList.getAdapter().getItem(1)).getName());
	}

	@Test
	public void payResultRoutesPaidOrdersAndCancels() throws Exception {
		MyApplication.setProductPay("2");
		Activity paid = open(WXPayEntryActivity.class, new Intent().putExtra(IWXAPI.EXTRA_KIND, IWXAPI.KIND_RESP)
				.putExtra(IWXAPI.EXTRA_ERR_CODE, 0));
		Intent next = started(paid);
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertTrue(paid.isFinishing());

		MyApplication.setProductPay("1");
		paid = open(WXPayEntryActivity.class, new Intent().putExtra(IWXAPI.EXTRA_KIND, IWXAPI.KIND_RESP)
				.putExtra(IWXAPI.EXTRA_ERR_CODE, 0));
		assertEquals(HomePage2Activity.class.getName(), started(paid).getComponent().getClassName());

		open(WXPayEntryActivity.class, new Intent().putExtra(IWXAPI.EXTRA_KIND, IWXAPI.KIND_RESP)
				.putExtra(IWXAPI.EXTRA_ERR_CODE, -2));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		loggedIn();
		forget();
		server.stop();
		try {
			AccountActivity account = open(AccountActivity.class, new Intent());
			String error = account.getString(R.string.network_error);
			assertEquals(error, awaitToast());
			click(account, R.id.lv_member);
			assertEquals(error, awaitToast());
			assertNull(started(account));
			open(CouponListActivity.class, new Intent().putExtra("isUsed", "0"));
			ShadowToast.reset();
			pass(1000);
			assertTrue(awaitToast().startsWith("0:"));
		} finally {
			server.start();
		}
	}
}
