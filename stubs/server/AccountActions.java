/* Part of the car-park server replacement (see CarParkServer): users, SMS codes, sign-in. */
package server;

import static server.CarParkServer.fail;
import static server.CarParkServer.map;
import static server.CarParkServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store.User;

class AccountActions {

	static void register(final CarParkServer server) {
		final Store store = server.store;

		// appCode phoneNo: makes an SMS code for the phone; the SMS goes to the log
		server.add("appCode", new CarParkServer.Action() {
			public Object run(Request r) {
				String phone = r.get("phoneNo");
				if (!phone.matches("1\\d{10}")) {
					return fail("1001", "手机号码格式不正确");
				}
				String code = store.digits(6);
				store.smsCodes.put(phone, code);
				CarParkServer.log("SMS to " + phone + ": 验证码 " + code);
				return ok("验证码已发送", null);
			}
		});

		// appRegister moblie, code (or userName, password, carNo, code): a new user; a password
		// the user did not give is made and sent by SMS
		server.add("appRegister", new CarParkServer.Action() {
			public Object run(Request r) {
				String phone = r.get("moblie").length() > 0 ? r.get("moblie") : r.get("userName");
				if (store.user(phone) != null) {
					return fail("1003", "该手机号已注册");
				}
				if (!store.useSmsCode(phone, r.get("code"))) {
					return fail("1004", "验证码错误");
				}
				User user = new User();
				user.userName = phone;
				user.password = r.get("password");
				user.invite = Integer.toString(store.users.size() + 1, 36).toUpperCase() + store.digits(7);
				if (r.get("carNo").length() > 0) {
					user.plates.add(r.get("carNo"));
				}
				store.users.put(phone, user);
				if (user.password.length() == 0) {
					user.password = store.digits(6);
					CarParkServer.log("SMS to " + phone + ": 初始密码 " + user.password);
					return ok("注册成功，初始密码已通过短信发送", null);
				}
				return ok("注册成功", null);
			}
		});

		// appForget userName, password, code: a new password, checked with the SMS code
		server.add("appForget", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				if (user == null) {
					return fail("1005", "该手机号未注册");
				}
				if (!store.useSmsCode(user.userName, r.get("code"))) {
					return fail("1004", "验证码错误");
				}
				user.password = r.get("password");
				return ok("密码修改成功", null);
			}
		});

		// appLogin userName, password
		server.add("appLogin", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				if (user == null || !user.password.equals(r.get("password"))) {
					return fail("1002", "用户名或密码错误");
				}
				List<Map<String, Object>> carNoList = new ArrayList<Map<String, Object>>();
				for (String plate : user.plates) {
					carNoList.add(map("carNo", plate));
				}
				return ok("登录成功", map("userName", user.userName, "invite", user.invite,
						"carNo", user.plates.isEmpty() ? "" : user.plates.get(0), "carNoList", carNoList));
			}
		});
	}
}
