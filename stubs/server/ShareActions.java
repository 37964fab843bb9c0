/*
 * Part of the car-park server replacement (see CarParkServer): offering a space for sharing.
 * A request to share a space (state 1, pending) is taken unless the space is already shared (a share of
 * it in state 2 to 6). The review, which the app never asks for: the server reviews a user's pending
 * requests when the user lists the reviewed ones (shareCarport/mylist state 2): approved (2, to set)
 * while the space is free, refused (7, the reason as remark) when another request for it came first.
 */
package server;

import static server.CarParkServer.fail;
import static server.CarParkServer.map;
import static server.CarParkServer.ok;

import java.util.ArrayList;
import java.util.List;

import server.Store.Park;
import server.Store.Share;

class ShareActions {

	/** The times a share is offered in (yyyy-MM-dd HH:mm) */
	private static final String TIME = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}";

	static void register(final CarParkServer server) {
		final Store store = server.store;

		// shareCarport/list areaCode, name, page, rows, refresh: the car parks whose spaces may be shared,
		// in the district and with the word in their name; refresh "1" (pull down) asks for those opened
		// since currentTime: none, as every car park comes from the data file
		server.add("shareCarport/list", new CarParkServer.Action() {
			public Object run(Request r) {
				List<Object> list = new ArrayList<Object>();
				for (Park park : store.parks) {
					if (!park.carports.isEmpty() && !"1".equals(r.get("refresh")) && park.parkingName.contains(r.get("name"))
							&& (r.get("areaCode").length() == 0 || park.zoneCode.equals(r.get("areaCode")))) {
						list.add(map("parking_name", park.parkingName, "parking_price", park.price, "ltd_code", park.ltdCode,
								"park_code", park.parkCode));
					}
				}
				return page(list, r, 8);
			}
		});

		// shareCarport/add ltdCode, parkCode, carportNo, userName: a request to share a space of the car park
		server.add("shareCarport/add", new CarParkServer.Action() {
			public Object run(Request r) {
				Park park = store.park(r.get("parkCode"));
				String carportNo = r.get("carportNo").toUpperCase();
				if (store.user(r.get("userName")) == null) {
					return fail("1005", "请先登录");
				}
				if (park == null || !park.carports.contains(carportNo)) {
					return fail("2001", "该停车场没有此车位");
				}
				if (shared(store, park.parkCode, carportNo)) {
					return fail("2002", "该车位已在分享中");
				}
				Share share = new Share();
				share.id = store.nextId();
				share.userName = r.get("userName");
				share.ltdCode = park.ltdCode;
				share.parkCode = park.parkCode;
				share.carportNo = carportNo;
				share.state = "1";
				store.shares.add(share);
				return ok("分享申请已提交，请等待审核", null);
			}
		});

		// shareCarport/mylist with oper 2 the user's bookings (ParkingActions), else the user's shares
		server.add("shareCarport/mylist", new CarParkServer.Action() {
			public Object run(Request r) {
				return "2".equals(r.get("oper")) ? ParkingActions.myBookings(store, r) : myShares(store, r);
			}
		});

		// shareCarport/cancelShareCarport id: withdraws a request still in review
		server.add("shareCarport/cancelShareCarport", new CarParkServer.Action() {
			public Object run(Request r) {
				Share share = store.share(r.getInt("id", 0));
				if (share == null || !inReview(share)) {
					return fail("2003", "该分享不能取消");
				}
				store.shares.remove(share);
				return ok("删除成功", null);
			}
		});

		// shareCarport/getShare shareId: a booking (MyOrderActivity, ParkingActions) or a share (SetShareParkActivity)
		server.add("shareCarport/getShare", new CarParkServer.Action() {
			public Object run(Request r) {
				return store.booking(r.getInt("shareId", 0)) != null ? ParkingActions.booking(store, r) : share(store, r);
			}
		});

		// shareCarport/modifyShare shareId, shareWay, startTime, endTime: a reviewed share is offered in these times
		server.add("shareCarport/modifyShare", new CarParkServer.Action() {
			public Object run(Request r) {
				Share share = store.share(r.getInt("shareId", 0));
				String start = r.get("startTime");
				String end = r.get("endTime");
				if (share == null || !share.state.equals("2") && !share.state.equals("3")) {
					return fail("2004", "该分享现在不能设置");
				}
				if (!start.matches(TIME) || !end.matches(TIME) || end.compareTo(start) <= 0) {
					return fail("2005", "请设置正确的分享时间");
				}
				share.shareWay = r.get("shareWay");
				share.startTime = start;
				share.endTime = end;
				share.lowestAmount = store.park(share.parkCode).price;
				share.state = "3";
				share.offeredTime = Store.now("yyyy-MM-dd HH:mm:ss");
				return ok("设置成功", null);
			}
		});
	}

	/** The user's shares: state 1 those in review (1, 7, 8), else the reviewed ones, paged */
	static Object myShares(Store store, Request r) {
		String userName = r.get("userName");
		boolean inReview = "1".equals(r.get("state"));
		List<Object> list = new ArrayList<Object>();
		for (Share share : store.shares) {
			if (share.userName.equals(userName) && !inReview && share.state.equals("1")) {
				share.state = shared(store, share.parkCode, share.carportNo) ? "7" : "2";
				share.remark = share.state.equals("7") ? "该车位已在分享中" : "";
			}
			if (share.userName.equals(userName) && inReview == inReview(share)) {
				list.add(map("id", share.id, "parking_name", store.park(share.parkCode).parkingName, "carport_no",
						share.carportNo, "state", share.state, "remark", share.remark));
			}
		}
		return page(list, r, 10);
	}

	/** One share */
	static Object share(Store store, Request r) {
		Share share = store.share(r.getInt("shareId", 0));
		if (share == null) {
			return fail("2006", "该分享不存在");
		}
		return ok("查询成功", map("parking_name", store.park(share.parkCode).parkingName, "carport_no", share.carportNo,
				"share_way", share.shareWay, "start_time", share.startTime, "end_time", share.endTime));
	}

	/** A share of the space past review and not ended (2 to 6) */
	private static boolean shared(Store store, String parkCode, String carportNo) {
		for (Share share : store.shares) {
			if (share.parkCode.equals(parkCode) && share.carportNo.equals(carportNo) && share.state.matches("[2-6]")) {
				return true;
			}
		}
		return false;
	}

	private static boolean inReview(Share share) {
		return share.state.matches("[178]");
	}

	/** The answer {list, page} with the rows of the page the request asks for (page, rows) */
	private static Object page(List<Object> list, Request r, int rows) {
		int page = r.getInt("page", 1);
		rows = r.getInt("rows", rows);
		int from = Math.min(list.size(), Math.max(0, (page - 1) * rows));
		return ok("查询成功", map("list", list.subList(from, Math.min(list.size(), from + rows)), "page", page));
	}
}
