/* Part of the car-park server replacement (see CarParkServer): password, version, feedback, appeal. */
package server;

import static server.CarParkServer.fail;
import static server.CarParkServer.map;
import static server.CarParkServer.ok;

import java.util.Map;

import server.Store.User;

class SettingActions {

	/** Where the app's package is fetched from (as the first commit's download address has it) */
	static final String DOWNLOAD = "portal/uploadfile/eanpa.apk";

	static void register(final CarParkServer server) {
		final Store store = server.store;

		// appChangePassword userName, oldPassword, newPassword, confirmPassword
		server.add("appChangePassword", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				if (user == null || !user.password.equals(r.get("oldPassword"))) {
					return fail("7001", "原密码错误");
				}
				if (r.get("newPassword").length() == 0 || !r.get("newPassword").equals(r.get("confirmPassword"))) {
					return fail("7002", "两次输入的新密码不一致");
				}
				user.password = r.get("newPassword");
				return ok("密码修改成功", null);
			}
		});

		// appVersion OSName, versionNum: the newest version and where to fetch it, on the address the app reached
		server.add("appVersion", new CarParkServer.Action() {
			public Object run(Request r) {
				return ok(r.get("versionNum").equals(store.appVersion) ? "当前已是最新版本" : "发现新版本",
						map("versionNum", store.appVersion, "url", "http://" + r.host + "/" + DOWNLOAD));
			}
		});

		// the newest version's package: a small file the server makes
		server.add(DOWNLOAD, new CarParkServer.Action() {
			public Object run(Request r) throws Exception {
				StringBuilder apk = new StringBuilder();
				for (int i = 0; i < 200; i++) {
					apk.append("car-park app ").append(store.appVersion).append('\n');
				}
				return apk.toString().getBytes("UTF-8");
			}
		});

		// appSuggest userAccount, satisfaction, suggestion
		server.add("appSuggest", new CarParkServer.Action() {
			public Object run(Request r) {
				if (r.get("suggestion").length() == 0) {
					return fail("7003", "请填写您的意见");
				}
				store.suggestions.add(map("userAccount", r.get("userAccount"), "satisfaction", r.get("satisfaction"),
						"suggestion", r.get("suggestion"), "createTime", Store.now("yyyy-MM-dd HH:mm:ss")));
				CarParkServer.log("suggestion from " + r.get("userAccount") + " (" + r.get("satisfaction") + "): "
						+ r.get("suggestion"));
				return ok("提交成功", null);
			}
		});

		// appUserAppeal appealReason, phoneNo, carNo, userName and the photos file (frame number) and file1 (plate)
		server.add("appUserAppeal", new CarParkServer.Action() {
			public Object run(Request r) {
				if (!r.files.containsKey("file") || !r.files.containsKey("file1")) {
					return fail("7004", "凭证照片不能为空");
				}
				if (r.get("carNo").length() == 0 || r.get("phoneNo").length() == 0) {
					return fail("7005", "请填写车牌号和手机号码");
				}
				Map<String, Object> appeal = map("userName", r.get("userName"), "phoneNo", r.get("phoneNo"), "carNo",
						r.get("carNo"), "appealReason", r.get("appealReason"), "file", r.files.get("file"), "file1",
						r.files.get("file1"), "createTime", Store.now("yyyy-MM-dd HH:mm:ss"));
				store.appeals.add(appeal);
				CarParkServer.log("appeal from " + r.get("userName") + " for " + r.get("carNo") + " (phone " + r.get("phoneNo")
						+ ", photos " + r.files.get("file").length + " and " + r.files.get("file1").length + " bytes): "
						+ r.get("appealReason"));
				return ok("申诉已提交", null);
			}
		});
	}
}
