/*
 * Robolectric tests drive the settings, version check, password change, about, feedback and appeal
 * screens against a test server, and compare what the screens show and what the server's store
 * records. Before each test the server is started, a new user is made and that user logs in.
 * Screens are reached as a user would reach them: a click records a started intent, and the next
 * screen is built from that intent. Tests that change the store's version or stop the server undo
 * this in a finally block. The appeal tests install a content provider that stands in for the
 * gallery and write real JPEG files for both camera and gallery picks.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.TestServer;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.CarParkServer;

/** Jobs 27-31: settings and version check, change password, about, feedback, appeal */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndAppealTest {

	/**
	 * Started by setUp before each test; its store holds the appVersion, suggestions and appeals
	 * that the tests read or change.
	 */
	private CarParkServer server;
	/**
	 * Index 0 is the account, which is checked as userAccount, phoneNo and userName; index 1 is
	 * the password, which is passed to login and typed as the old password.
	 */
	private String[] user;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		user = newUser();
		login(user);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * setup() takes the activity through create, start and resume, so its first loads have begun
	 * when this returns.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The settings, opened from the personal centre's set button */
	private static Activity openSettings() {
		// The personal centre is built without an intent, and the set button's click is what
		// yields the intent that opens the settings.
		Activity centre = Robolectric.buildActivity(IndividualCenterActivity.class).setup().get();
		click(centre, R.id.set_btn);
		return open(SettingActivity.class, started(centre));
	}

	/** Opens the screen the settings item leads to */
	private static <T extends Activity> T fromSettings(int item, Class<T> screen) {
		Activity settings = openSettings();
		click(settings, item);
		return open(screen, started(settings));
	}

	/** Types the old password and the new one twice */
	private static void passwords(Activity change, String old, String password, String again) {
		type(change, R.id.ed_oldpws, old);
		type(change, R.id.ed_newpws, password);
		type(change, R.id.ed_new1pws, again);
	}

	/**
	 * Returns null until a dialog is showing, so await can poll this until the version dialog
	 * appears.
	 */
	private static TextView dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
	}

	@Test
	public void settingsFetchTheNewerVersionAndLogOut() throws Exception {
		Activity settings = openSettings();
		click(settings, R.id.layout_version);
		// The version check answers asynchronously, so the dialog is polled for rather than read
		// at once.
		await(() -> dialogText(R.id.dialogContent) != null);
		assertEquals("发现新版本" + server.store.appVersion + "，是否下载？", dialogText(R.id.dialogContent).getText().toString());
		File apk = new File(Environment.getExternalStorageDirectory(), "my_downloads/eanpa.apk");
		// The file is deleted first, so the read below can only pass if this download wrote it.
		apk.delete();
		dialogText(R.id.sure_btn).performClick();
		// The download is taken as finished once the dialog closes.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8)
				.startsWith("car-park app " + server.store.appVersion + "\n"));

		click(settings, R.id.logout_btn);
		assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
		assertFalse(new SharedFileUtils(settings).getBoolean("isLogin"));
	}

	@Test
	public void versionCheckWhenAlreadyNewest() throws Exception {
		String newest = server.store.appVersion;
		// Making the server's version equal to the app's own "1.0", the one the about screen
		// shows, leads to the already-newest toast.
		server.store.appVersion = "1.0";
		try {
			click(openSettings(), R.id.layout_version);
			assertEquals("当前已是最新版本", awaitToast());
		} finally {
			// Restored even when the assertion fails, so the other tests keep the newer version.
			server.store.appVersion = newest;
		}
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		Activity change = fromSettings(R.id.layout_updatepasswd, UpatePassWordActivity.class);
		passwords(change, user[1], "secret9", "secret9");
		click(change, R.id.btn_sure);
		assertEquals("密码修改成功", awaitToast());
		assertTrue(change.isFinishing());
		// This login passes only if the server stored the new password.
		login(new String[] { user[0], "secret9" });
	}

	@Test
	public void changePasswordRefusesWrongOldOrUnequalNewPassword() throws Exception {
		Activity change = fromSettings(R.id.layout_updatepasswd, UpatePassWordActivity.class);
		// Both inputs are wrong here, yet the toast is the mismatch one, so unequal new passwords
		// are refused before the old one is sent to the server.
		passwords(change, user[1] + "0", "secret9", "secret8");
		click(change, R.id.btn_sure);
		assertEquals("两次输入的新密码不一致", awaitToast());
		type(change, R.id.ed_new1pws, "secret9");
		click(change, R.id.btn_sure);
		// The server's check of the old password comes only after the two new ones match.
		assertEquals("原密码错误", awaitToast());
		assertFalse(change.isFinishing());
		// The original password still works, so neither refused attempt changed it.
		login(user);
	}

	@Test
	public void aboutOpensTermsPagesAndDial() throws Exception {
		Activity about = fromSettings(R.id.layout_about, AboutActvity.class);
		assertEquals("内测:1.0", ((TextView) about.findViewById(R.id.currentVer)).getText().toString());
		click(about, R.id.service_term);
		Activity terms = open(LoginAgreementActivity.class, started(about));
		assertEquals("服务条款", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
		// Parallel arrays: items[i] must open the asset page pages[i].
		int[] items = { R.id.soft_about, R.id.layout_contact_us };
		String[] pages = { "about_us.html", "contact_us.html" };
		for (int i = 0; i < items.length; i++) {
			click(about, items[i]);
			Activity web = open(WebViewActivity.class, started(about));
			String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
			assertEquals("file:///android_asset/" + pages[i], url);
			// An available() count above zero shows the asset exists and has content.
			assertTrue(web.getAssets().open(pages[i]).available() > 0);
		}
		click(about, R.id.callno_tv);
		Intent dial = started(about);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number that is dialled is the one the screen shows.
		assertEquals("tel:" + ((TextView) about.findViewById(R.id.callno_tv)).getText(), dial.getDataString());
	}

	@Test
	public void feedbackIsStoredAndEmptyOneRefused() throws Exception {
		Activity feedback = fromSettings(R.id.layout_feedback, FeedBackActivity.class);
		// Counted first, so the check below shows that the empty submission stored nothing.
		int stored = server.store.suggestions.size();
		click(feedback, R.id.headerMenu2);
		assertEquals("亲，请填上您宝贵的意见再提交哦！", awaitToast());
		assertEquals(stored, server.store.suggestions.size());

		// The second satisfaction button is stored as "一般", as the assertion below shows.
		click(feedback, R.id.satisfaction2_rb);
		type(feedback, R.id.idea_et, "入口的指示牌不清楚");
		click(feedback, R.id.headerMenu2);
		assertEquals("提交成功", awaitToast());
		assertTrue(feedback.isFinishing());
		Map<String, Object> last = server.store.suggestions.get(server.store.suggestions.size() - 1);
		assertEquals(user[0], last.get("userAccount"));
		assertEquals("一般", last.get("satisfaction"));
		assertEquals("入口的指示牌不清楚", last.get("suggestion"));
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		Activity settings = openSettings();
		// All three screens are opened and filled in while the server still runs; fromSettings
		// opens its own settings screen each time.
		Activity change = fromSettings(R.id.layout_updatepasswd, UpatePassWordActivity.class);
		passwords(change, user[1], "secret9", "secret9");
		Activity feedback = fromSettings(R.id.layout_feedback, FeedBackActivity.class);
		type(feedback, R.id.idea_et, "很好");
		// The expected text is read before the server stops.
		String error = settings.getString(R.string.network_error);
		server.stop();
		try {
			click(settings, R.id.layout_version);
			assertEquals(error, awaitToast());
			click(change, R.id.btn_sure);
			assertEquals(error, awaitToast());
			click(feedback, R.id.headerMenu2);
			assertEquals(error, awaitToast());
		} finally {
			server.start();
		}
	}

	/** The gallery's content provider: answers the picked image's file; its scan of the camera's file answers the file itself */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by photo before each gallery pick; query answers with its path, so it must be set
		 * before the app queries.
		 */
		static File picked;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the method and extras and answers a file Uri built from the path argument, put
		 * under EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		/**
		 * Every query, whatever its Uri or arguments, gets a single row with picked's path in the
		 * DATA column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picked.getAbsolutePath() });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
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

	/** A gallery whose image has no file: its data column is empty */
	public static class NoFileGallery extends Gallery {
		/**
		 * A null DATA value leaves the app with no file to read, which the test expects to end in
		 * "照片保存失败".
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { null });
			return cursor;
		}
	}

	private static void writeJpeg(File file, int width, int height) throws Exception {
		// The camera's output directory may not exist yet, so it is created first.
		file.getParentFile().mkdirs();
		// An all-black RGB image of the given size; only its dimensions matter to the tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** Picks the photo for the slot: from the camera (which writes where the app asks) or from the gallery */
	private static void photo(Activity appeal, int slot, boolean camera) throws Exception {
		// Clicking the slot opens a popup whose items choose camera or gallery, and the choice
		// starts an activity for a result.
		click(appeal, slot);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(camera ? R.id.iconpopupwindow_camera : R.id.iconpopupwindow_photo).performClick();
		Intent request = shadowOf(appeal).getNextStartedActivityForResult().intent;
		Intent result = null;
		if (camera) {
			// The camera writes a 1200x1000 image to the file the app asked for under "output",
			// and it returns no data intent.
			writeJpeg(new File(((Uri) request.getParcelableExtra("output")).getPath()), 1200, 1000);
		} else {
			Gallery.picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
			writeJpeg(Gallery.picked, 1000, 1200);
			// The gallery returns a content Uri with id 7 under MediaStore's images; the Gallery
			// provider answers it with picked's 1000x1200 file.
			result = new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7"));
		}
		// The result is sent to the request the app made, as the camera or gallery would send it.
		shadowOf(appeal).receiveResult(request, Activity.RESULT_OK, result);
	}

	/** The width and height of a stored photo */
	private static String size(Object photo) {
		byte[] jpeg = (byte[]) photo;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, so no pixels are loaded; the result reads as "WxH", such as
		// "600x500".
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
		return options.outWidth + "x" + options.outHeight;
	}

	private static Activity openAppeal() {
		// The appeal screen is made to see mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under "media", MediaStore's authority, so the app's queries for picked images
		// reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		return Robolectric.buildActivity(AppealActivity.class).setup().get();
	}

	@Test
	public void appealSendsTheScaledPhotosAndFields() throws Exception {
		Activity appeal = openAppeal();
		// The phone field starts filled in with the account.
		assertEquals(user[0], ((TextView) appeal.findViewById(R.id.tvPhoneNum)).getText().toString());
		photo(appeal, R.id.activity_appeal_frame_num_layout, true);
		photo(appeal, R.id.activity_appeal_car_num_layout, false);
		// The lower-case "b12345" is stored as "粤B12345", upper-cased and prefixed, as asserted
		// below.
		type(appeal, R.id.ed_code, "b12345");
		type(appeal, R.id.tvRemark, "车牌被别人绑定了");
		List<Map<String, Object>> appeals = server.store.appeals;
		int stored = appeals.size();
		click(appeal, R.id.button);
		assertEquals("申诉请求提交成功！", awaitToast());
		Intent home = started(appeal);
		assertEquals(HomePage2Activity.class.getName(), home.getComponent().getClassName());
		// The flags must be exactly CLEAR_TOP, with no other flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

		assertEquals(stored + 1, appeals.size());
		Map<String, Object> last = appeals.get(stored);
		assertEquals("粤B12345", last.get("carNo"));
		assertEquals(user[0], last.get("phoneNo"));
		assertEquals(user[0], last.get("userName"));
		assertEquals("车牌被别人绑定了", last.get("appealReason"));
		// Both photos are halved and keep their orientation: the camera's 1200x1000 becomes
		// 600x500 and the gallery's 1000x1200 becomes 500x600.
		assertEquals("600x500", size(last.get("file")));
		assertEquals("500x600", size(last.get("file1")));
	}

	@Test
	public void appealIsSentAgainAfterANetworkFailure() throws Exception {
		Activity appeal = openAppeal();
		photo(appeal, R.id.activity_appeal_frame_num_layout, true);
		photo(appeal, R.id.activity_appeal_car_num_layout, false);
		type(appeal, R.id.ed_code, "B12345");
		server.stop();
		try {
			click(appeal, R.id.button);
			assertEquals("申诉请求提交失败！", awaitToast());
		} finally {
			server.start();
		}
		// Nothing is entered again, so the photos and plate must survive the failed send for this
		// one to succeed.
		click(appeal, R.id.button);
		assertEquals("申诉请求提交成功！", awaitToast());
	}

	@Test
	public void appealPhotoWithoutAFileOrAfterTheScreenIsRecreated() throws Exception {
		Activity appeal = openAppeal();
		// A second provider under "nofile" answers the picked Uri with an empty DATA column.
		Robolectric.setupContentProvider(NoFileGallery.class, "nofile");
		click(appeal, R.id.activity_appeal_frame_num_layout);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.iconpopupwindow_photo).performClick();
		Intent pick = shadowOf(appeal).getNextStartedActivityForResult().intent;
		shadowOf(appeal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nofile/images/7")));
		assertEquals("照片保存失败", awaitToast());

		// the camera is open while the system recreates the screen
		ActivityController<AppealActivity> controller = Robolectric.buildActivity(AppealActivity.class).setup();
		click(controller.get(), R.id.activity_appeal_car_num_layout);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.iconpopupwindow_camera).performClick();
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		writeJpeg(new File(((Uri) camera.getParcelableExtra("output")).getPath()), 1200, 1000);
		// recreate replaces the activity; the result goes to the new instance, and the tag check
		// passes only if that instance still knows the camera's output file.
		controller.recreate();
		shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(controller.get().findViewById(R.id.activity_appeal_car_num_img).getTag() != null);
	}

	@Test
	public void appealNeedsBothPhotosPlateAndPhone() throws Exception {
		Activity appeal = openAppeal();
		int stored = server.store.appeals.size();
		type(appeal, R.id.ed_code, "B12345");
		photo(appeal, R.id.activity_appeal_frame_num_layout, true);
		// Only one photo is set, so the photo check fires while the plate is valid.
		click(appeal, R.id.button);
		assertEquals("凭证照片不能为空！", awaitToast());
		photo(appeal, R.id.activity_appeal_car_num_layout, false);
		type(appeal, R.id.ed_code, "");
		// With both photos set, an empty plate is checked next, then a too-short "B1", then a
		// 7-digit phone number, in that order.
		click(appeal, R.id.button);
		assertEquals("请输入车牌号", awaitToast());
		type(appeal, R.id.ed_code, "B1");
		click(appeal, R.id.button);
		assertEquals("车牌不合法", awaitToast());
		type(appeal, R.id.ed_code, "B12345");
		type(appeal, R.id.tvPhoneNum, "1390000");
		click(appeal, R.id.button);
		assertEquals("请正确输入手机号码！", awaitToast());
		// None of the refused submissions stored an appeal.
		assertEquals(stored, server.store.appeals.size());
	}
}
