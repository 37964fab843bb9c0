/* Part of the car-park server replacement (see CarParkServer): membership, sign-in, balance, recharge, bills, earnings, coupons.
 * Coupons come only from invite codes: a user who redeems another user's code (once) gets a membership coupon
 * (type 6, a month of membership when spent) and the code's owner gets a parking coupon (type 1). */
package server;

import static server.CarParkServer.fail;
import static server.CarParkServer.map;
import static server.CarParkServer.ok;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.Store.Bill;
import server.Store.Booking;
import server.Store.Coupon;
import server.Store.Park;
import server.Store.Share;
import server.Store.User;

class WalletActions {

	/** Membership prices, months,元;... */
	static final String PAY_RULE = "1,10;3,30;6,60;12,120";
	/** Points a sign-in gives, once a day */
	static final int SIGN_POINTS = 5;
	/** What the inviter's parking coupon is worth, 元 */
	static final double INVITE_COUPON = 5;
	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static void register(final CarParkServer server) {
		final Store store = server.store;

		// appGetRenewInfo userName: balance, points, today's sign-in, membership (isRenew 1 never a member, 2 member, 3 expired)
		server.add("appGetRenewInfo", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				if (user == null) {
					return noUser();
				}
				int isRenew = user.level.isEmpty() ? 1 : user.vaildDate.compareTo(Store.now(TIME)) > 0 ? 2 : 3;
				return ok("查询成功", map("balance", money(user.balance), "integral", String.valueOf(user.integral),
						"isSign", Store.now("yyyy-MM-dd").equals(user.signDate) ? "1" : "0", "isRenew", isRenew,
						"level", user.level, "vaildDate", user.vaildDate));
			}
		});

		// renewSignIn userName: once a day, adds points
		server.add("renewSignIn", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				if (user == null) {
					return noUser();
				}
				String today = Store.now("yyyy-MM-dd");
				if (today.equals(user.signDate)) {
					return fail("1101", "今天已经签到过了");
				}
				user.signDate = today;
				user.integral += SIGN_POINTS;
				return ok("签到成功，积分+" + SIGN_POINTS, map("integral", String.valueOf(user.integral)));
			}
		});

		// appRenewShouldPay: the membership prices
		server.add("appRenewShouldPay", new CarParkServer.Action() {
			public Object run(Request r) {
				return ok("查询成功", map("payRule", PAY_RULE));
			}
		});

		// appRenewPay userName, months, type (1 activate, 2 renew): an order for the months at the server's price
		server.add("appRenewPay", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				int months = r.getInt("months", 0);
				if (user == null) {
					return noUser();
				}
				if (months < 1) {
					return fail("1102", "购买月数有误");
				}
				String fee = price(String.valueOf(months));
				if (fee == null) {
					fee = new BigDecimal(price("1")).multiply(new BigDecimal(months)).toPlainString();
				}
				return order(store, user, "2".equals(r.get("type")) ? "会员续费" : "激活会员", new BigDecimal(fee));
			}
		});

		// userRecharge userName, totalFee (元): an order to top up the balance
		server.add("userRecharge", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				BigDecimal fee = amount(r.get("totalFee"));
				if (user == null) {
					return noUser();
				}
				return fee == null ? fail("1103", "金额有误") : order(store, user, "充值", fee);
			}
		});

		// orderList userName, page, rows: the user's bills, newest first
		server.add("orderList", new CarParkServer.Action() {
			public Object run(Request r) {
				List<Object> list = new ArrayList<Object>();
				for (Bill bill : store.bills) {
					if (bill.userName.equals(r.get("userName"))) {
						list.add(0, map("id", String.valueOf(bill.id), "createTime", bill.createTime, "title", bill.title,
								"totalFee", bill.totalFee, "tradeState", bill.tradeState));
					}
				}
				return ok("查询成功", page(list, r, "list"));
			}
		});

		// addOrder userName, alipayAccount, alipayRealname, money: a withdrawal from the balance
		server.add("addOrder", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				BigDecimal money = amount(r.get("money"));
				if (user == null) {
					return noUser();
				}
				if (money == null) {
					return fail("1103", "金额有误");
				}
				if (money.compareTo(user.balance) > 0) {
					return fail("1104", "提现金额超过余额");
				}
				user.balance = user.balance.subtract(money);
				store.bill(user.userName, "余额提现", money(money), "已支付");
				return ok("提现申请已提交，将转入支付宝账户" + r.get("alipayAccount"), null);
			}
		});

		// shareCarport/userCarportIncome userName: the earnings of each of the user's spaces that earned
		server.add("shareCarport/userCarportIncome", new CarParkServer.Action() {
			public Object run(Request r) {
				BigDecimal total = BigDecimal.ZERO;
				List<Object> list = new ArrayList<Object>();
				for (Share share : store.shares) {
					BigDecimal income = BigDecimal.ZERO;
					for (Booking booking : paid(store, share, r)) {
						income = income.add(new BigDecimal(booking.amount));
					}
					if (income.signum() > 0) {
						Park park = store.park(share.parkCode);
						list.add(map("parkingName", park == null ? "" : park.parkingName, "carportNo", share.carportNo,
								"income", money(income)));
						total = total.add(income);
					}
				}
				return ok("查询成功", map("totalIncome", money(total), "list", list));
			}
		});

		// shareCarport/userIncome userName, carportNo, page, rows: what each booking of the space paid
		server.add("shareCarport/userIncome", new CarParkServer.Action() {
			public Object run(Request r) {
				List<Object> list = new ArrayList<Object>();
				for (Share share : store.shares) {
					if (share.carportNo.equals(r.get("carportNo"))) {
						for (Booking booking : paid(store, share, r)) {
							list.add(map("payTime", booking.createDate, "income", money(new BigDecimal(booking.amount)),
									"stopTime", stopTime(booking)));
						}
					}
				}
				return ok("查询成功", page(list, r, "bookList"));
			}
		});

		// zoneCode/appUserInvite invite, inviteUser: redeems another user's invite code, once per user
		server.add("zoneCode/appUserInvite", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("inviteUser"));
				if (user == null) {
					return noUser();
				}
				if (user.inviteUsed) {
					return fail("1105", "您已使用过邀请码");
				}
				for (User inviter : store.users.values()) {
					if (r.get("invite").equalsIgnoreCase(inviter.invite)) {
						if (inviter == user) {
							return fail("1106", "不能使用自己的邀请码");
						}
						user.inviteUsed = true;
						user.coupons.add(coupon(store, "6", "会员体验券", Double.parseDouble(price("1"))));
						inviter.coupons.add(coupon(store, "1", "停车优惠券", INVITE_COUPON));
						return ok("兑换成功，会员体验券已放入我的优惠券", null);
					}
				}
				return fail("1107", "邀请码不存在");
			}
		});

		// zoneCode/appQryCoupons userName, isUsed (1 used, 0 not), types (e.g. ["1","2"], all when absent), page, rows
		server.add("zoneCode/appQryCoupons", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				if (user == null) {
					return noUser();
				}
				List<Object> list = new ArrayList<Object>();
				for (Coupon coupon : user.coupons) {
					if (coupon.used == "1".equals(r.get("isUsed"))
							&& (r.get("types").isEmpty() || r.get("types").contains("\"" + coupon.type + "\""))) {
						list.add(map("id", coupon.id, "type", coupon.type, "name", coupon.name, "value", coupon.value));
					}
				}
				return ok("查询成功", page(list, r, "list"));
			}
		});

		// zoneCode/appMemberCoupons userName, id: spends a membership coupon: a month more of membership
		server.add("zoneCode/appMemberCoupons", new CarParkServer.Action() {
			public Object run(Request r) throws ParseException {
				User user = store.user(r.get("userName"));
				if (user == null) {
					return noUser();
				}
				for (Coupon coupon : user.coupons) {
					if (coupon.id.equals(r.get("id")) && "6".equals(coupon.type) && !coupon.used) {
						coupon.used = true;
						String now = Store.now(TIME);
						Calendar end = Calendar.getInstance();
						end.setTime(new SimpleDateFormat(TIME).parse(user.vaildDate.compareTo(now) > 0 ? user.vaildDate : now));
						end.add(Calendar.DATE, 30);
						user.vaildDate = new SimpleDateFormat(TIME).format(end.getTime());
						user.level = user.level.isEmpty() ? "1" : user.level;
						return ok("优惠券使用成功", null);
					}
				}
				return fail("1108", "优惠券不存在或已使用");
			}
		});
	}

	static Map<String, Object> noUser() {
		return fail("1005", "该手机号未注册");
	}

	/** The price of the months in PAY_RULE, null when it has none */
	static String price(String months) {
		for (String rule : PAY_RULE.split(";")) {
			if (rule.startsWith(months + ",")) {
				return rule.substring(months.length() + 1);
			}
		}
		return null;
	}

	/** A positive amount of 元, else null */
	static BigDecimal amount(String text) {
		try {
			BigDecimal amount = new BigDecimal(text);
			return amount.signum() > 0 ? amount : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String money(BigDecimal amount) {
		return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** An order that waits for its WeChat payment, with the prepay fields the pay screens read */
	static Object order(Store store, User user, String title, BigDecimal fee) {
		return ok("下单成功", CarParkServer.prepay(store.bill(user.userName, title, money(fee), "待付款")));
	}

	/** One page (page, rows) of the list, under the key */
	static Map<String, Object> page(List<Object> all, Request r, String key) {
		int page = Math.max(1, r.getInt("page", 1));
		int rows = Math.max(1, r.getInt("rows", 10));
		int from = Math.min(all.size(), (page - 1) * rows);
		return map("page", String.valueOf(page), key, new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + rows))));
	}

	/** The bookings that paid the share's owner, when the owner is the request's user (cancelled ones, state 0 or 1, do not count) */
	static List<Booking> paid(Store store, Share share, Request r) {
		List<Booking> paid = new ArrayList<Booking>();
		for (Booking booking : store.bookings) {
			if (booking.shareId == share.id && share.userName.equals(r.get("userName")) && !booking.state.matches("[01]")) {
				paid.add(booking);
			}
		}
		return paid;
	}

	/** How long the booked car stayed (enterTime to leaveTime, yyyy-MM-dd HH:mm:ss) */
	static String stopTime(Booking booking) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(TIME);
			long minutes = (format.parse(booking.leaveTime).getTime() - format.parse(booking.enterTime).getTime()) / 60000;
			return minutes / 60 + "小时" + minutes % 60 + "分钟";
		} catch (ParseException e) {
			return booking.enterTime.isEmpty() ? "未入场" : "停车中";
		}
	}

	static Coupon coupon(Store store, String type, String name, double value) {
		Coupon coupon = new Coupon();
		coupon.id = String.valueOf(store.nextId());
		coupon.type = type;
		coupon.name = name;
		coupon.value = value;
		return coupon;
	}
}
