/* Part of the car-park server replacement (see CarParkServer): car parks, shared spaces, bookings. */
package server;

import static server.CarParkServer.fail;
import static server.CarParkServer.map;
import static server.CarParkServer.ok;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Store.Booking;
import server.Store.Park;
import server.Store.Record;
import server.Store.Share;
import server.Store.User;
import server.Store.Zone;

class ParkingActions {

	/** Rows of an appSearch page (the nearby list sends no rows) */
	private static final int SEARCH_ROWS = 10;

	static void register(final CarParkServer server) {
		final Store store = server.store;

		// zoneCode/list parentCode: the districts of a city
		server.add("zoneCode/list", new CarParkServer.Action() {
			public Object run(Request r) {
				List<Map<String, Object>> zones = new ArrayList<Map<String, Object>>();
				List<Zone> list = store.zones.get(r.get("parentCode"));
				for (Zone zone : list == null ? new ArrayList<Zone>() : list) {
					zones.add(map("name", zone.name, "code", zone.code));
				}
				return ok("", map("zoneCode", zones));
			}
		});

		// appParkingSpaceQry city, town, name, parkingPrice / carportKeepCount (ASC|DESC), page, rows,
		// refresh "1" with currentTime: the car parks with free shared spaces (only those offered
		// again since currentTime on a refresh)
		server.add("appParkingSpaceQry", new CarParkServer.Action() {
			public Object run(Request r) {
				String since = "1".equals(r.get("refresh")) ? r.get("currentTime") : "";
				final Map<Park, Integer> free = new HashMap<Park, Integer>();
				List<Park> found = new ArrayList<Park>();
				for (Park park : store.parks) {
					int count = freeShares(store, park, since).size();
					if (count > 0 && park.parkingName.contains(r.get("name"))
							&& (r.get("town").isEmpty() || park.zoneCode.equals(r.get("town")))
							&& (r.get("city").isEmpty() || park.cityCode.equals(r.get("city")))) {
						free.put(park, count);
						found.add(park);
					}
				}
				sort(found, r.get("parkingPrice"), new Comparator<Park>() {
					public int compare(Park a, Park b) {
						return new BigDecimal(a.price).compareTo(new BigDecimal(b.price));
					}
				});
				sort(found, r.get("carportKeepCount"), new Comparator<Park>() {
					public int compare(Park a, Park b) {
						return free.get(a) - free.get(b);
					}
				});
				int rows = Math.max(1, r.getInt("rows", 8));
				int page = Math.max(1, r.getInt("page", 1));
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Park park : page(found, page, rows)) {
					list.add(map("ltdCode", park.ltdCode, "parkCode", park.parkCode, "parkingName", park.parkingName,
							"parkingPrice", park.price, "carportKeepCount", free.get(park), "centerLat", park.lat,
							"centerLon", park.lon));
				}
				return ok("", map("list", list, "page", page, "pageCount", (found.size() + rows - 1) / rows));
			}
		});

		// parkingDetails ltdCode, parkCode, userName: the car park and its bookable spaces
		// (parkingInfo "parkCode,endTime,lowestAmount,shareId,carportNo;..."), the user's balance
		server.add("parkingDetails", new CarParkServer.Action() {
			public Object run(Request r) {
				Park park = store.park(r.get("parkCode"));
				if (park == null) {
					return fail("2001", "车场不存在");
				}
				StringBuilder info = new StringBuilder();
				for (Share share : freeShares(store, park, "")) {
					info.append(info.length() > 0 ? ";" : "").append(park.parkCode).append(',').append(share.endTime)
							.append(',').append(share.lowestAmount).append(',').append(share.id).append(',')
							.append(share.carportNo);
				}
				User user = store.user(r.get("userName"));
				return ok("", map("parkingInfo", info.toString(), "address", park.address, "telephone", park.phone,
						"freeTimeList", park.freeTimeList, "chargeImgUrl", chargeImgUrl(r, park), "imageUrl", "",
						"balance", user == null ? "0" : user.balance.toPlainString()));
			}
		});

		// bookParking userName, carNo, carportCode (the share's id): pays the share's lowestAmount
		// from the booker's balance to the owner's; the space is no longer offered
		server.add("bookParking", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				Share share = store.share(r.getInt("carportCode", 0));
				if (user == null) {
					return fail("1005", "该手机号未注册");
				}
				if (share == null || !freeShares(store, store.park(share.parkCode), "").contains(share)) {
					return fail("2002", "该车位已被预约，请选择其他车位");
				}
				BigDecimal amount = new BigDecimal(share.lowestAmount);
				if (user.balance.compareTo(amount) < 0) {
					return fail("2003", "余额不足，请先充值");
				}
				pay(store, user.userName, share.userName, amount);
				share.state = "4";
				Booking booking = new Booking();
				booking.id = store.nextId();
				booking.shareId = share.id;
				booking.userName = user.userName;
				booking.carNo = r.get("carNo");
				booking.amount = share.lowestAmount;
				booking.state = "4";
				booking.createDate = Store.now("yyyy-MM-dd HH:mm:ss");
				store.bookings.add(booking);
				store.bill(user.userName, "预约车位 " + store.park(share.parkCode).parkingName + " " + share.carportNo,
						share.lowestAmount, "已支付");
				return ok("预约成功", null);
			}
		});

		// cancelOrder id: a booking not yet used is cancelled by the user; the space is offered
		// again and the amount goes back from the owner's balance to the booker's
		server.add("cancelOrder", new CarParkServer.Action() {
			public Object run(Request r) {
				Booking booking = store.booking(r.getInt("id", 0));
				if (booking == null || !"4".equals(booking.state)) {
					return fail("2004", "该预约不能取消");
				}
				Share share = store.share(booking.shareId);
				booking.state = "1";
				booking.closeTime = Store.now("yyyy-MM-dd HH:mm:ss");
				if ("4".equals(share.state)) {
					share.state = "3";
					share.offeredTime = booking.closeTime;
				}
				pay(store, share.userName, booking.userName, new BigDecimal(booking.amount));
				return ok("取消成功", null);
			}
		});

		// appSearch centerLon, centerLat, distance (m), member ("" all, "1", "2"), page: the car parks
		// within the distance, nearest first; with carNo also park "name,code" of the car's usual park
		server.add("appSearch", new CarParkServer.Action() {
			public Object run(Request r) {
				double lon = Double.parseDouble(r.get("centerLon"));
				double lat = Double.parseDouble(r.get("centerLat"));
				final Map<Park, Long> distance = new HashMap<Park, Long>();
				List<Park> near = new ArrayList<Park>();
				for (Park park : store.parks) {
					long metres = Math.round(metres(lon, lat, park.lon, park.lat));
					if (metres <= Double.parseDouble(r.get("distance"))
							&& (r.get("member").isEmpty() || r.get("member").equals(park.member))) {
						distance.put(park, metres);
						near.add(park);
					}
				}
				sort(near, "ASC", new Comparator<Park>() {
					public int compare(Park a, Park b) {
						return distance.get(a).compareTo(distance.get(b));
					}
				});
				List<Map<String, Object>> around = new ArrayList<Map<String, Object>>();
				for (Park park : page(near, Math.max(1, r.getInt("page", 1)), SEARCH_ROWS)) {
					around.add(map("parkName", park.parkingName, "parkCode", park.parkCode, "address", park.address,
							"phone", park.phone, "longitude", park.lon, "latitude", park.lat,
							"myDistance", distance.get(park), "member", park.member, "discount", park.discount,
							"parkPrice", park.price, "freeTimeList", park.freeTimeList,
							"carportMemberCount", park.carportMemberCount,
							"carportUnmemberCount", park.carportUnmemberCount, "chargeImgUrl", chargeImgUrl(r, park)));
				}
				Map<String, Object> data = map("around", around);
				if (!r.get("carNo").isEmpty()) {
					data.put("park", usualPark(store, r.get("carNo")));
				}
				return ok("", data);
			}
		});

		// chargeImg parkCode: the picture of the car park's charges (a plain placeholder image)
		server.add("chargeImg", new CarParkServer.Action() {
			public Object run(Request r) throws Exception {
				if (store.park(r.get("parkCode")) == null) {
					return fail("2001", "车场不存在");
				}
				BufferedImage image = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < image.getWidth(); x++) {
					for (int y = 0; y < image.getHeight(); y++) {
						image.setRGB(x, y, y < 24 ? 0x3399FF : 0xFFFFFF);
					}
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				return png.toByteArray();
			}
		});
	}

	/** The user's bookings, newest first, without the cancelled ones (shareCarport/mylist with oper 2, registered in ShareActions) */
	static Object myBookings(Store store, Request r) {
		List<Booking> mine = new ArrayList<Booking>();
		for (Booking booking : store.bookings) {
			if (booking.userName.equals(r.get("userName")) && !"0".equals(booking.state) && !"1".equals(booking.state)) {
				mine.add(0, booking);
			}
		}
		int page = Math.max(1, r.getInt("page", 1));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Booking booking : page(mine, page, Math.max(1, r.getInt("rows", 10)))) {
			Share share = store.share(booking.shareId);
			list.add(map("id", booking.id, "parking_name", store.park(share.parkCode).parkingName,
					"carport_no", share.carportNo, "car_no", booking.carNo, "state", booking.state,
					"canClose", "4".equals(booking.state) ? "1" : "0"));
		}
		return ok("", map("page", page, "list", list));
	}

	/** One booking (shareCarport/getShare with a booking's id, registered in ShareActions) */
	static Object booking(Store store, Request r) {
		Booking booking = store.booking(r.getInt("shareId", 0));
		Share share = store.share(booking.shareId);
		Park park = store.park(share.parkCode);
		return ok("", map("car_no", booking.carNo, "parking_name", park.parkingName, "carport_no", share.carportNo,
				"address", park.address, "phone", park.phone, "end_time", share.endTime, "state", booking.state,
				"create_date", booking.createDate, "enter_time", booking.enterTime, "leave_time", booking.leaveTime,
				"close_time", booking.closeTime));
	}

	/** The park's spaces offered for booking until a time still to come (and offered again after since, if given) */
	private static List<Share> freeShares(Store store, Park park, String since) {
		List<Share> free = new ArrayList<Share>();
		for (Share share : store.shares) {
			if (share.parkCode.equals(park.parkCode) && "3".equals(share.state)
					&& share.endTime.compareTo(Store.now("yyyy-MM-dd HH:mm")) > 0
					&& (since.isEmpty() || share.offeredTime.compareTo(since) > 0)) {
				free.add(share);
			}
		}
		return free;
	}

	/** Moves the amount from one user's balance to another's */
	private static void pay(Store store, String from, String to, BigDecimal amount) {
		store.user(from).balance = store.user(from).balance.subtract(amount);
		store.user(to).balance = store.user(to).balance.add(amount);
	}

	/** "name,code" of the car park where the car parked most often (Store.records), or "" */
	private static String usualPark(Store store, String carNo) {
		Map<String, Integer> stays = new HashMap<String, Integer>();
		String usual = null;
		for (Record record : store.records) {
			if (record.carNo.equals(carNo)) {
				Integer n = stays.get(record.parkCode);
				stays.put(record.parkCode, n == null ? 1 : n + 1);
				if (usual == null || stays.get(record.parkCode) > stays.get(usual)) {
					usual = record.parkCode;
				}
			}
		}
		return usual == null ? "" : store.park(usual).parkingName + "," + usual;
	}

	/** The URL of chargeImg for the park, at the address the app reached this server by */
	private static String chargeImgUrl(Request r, Park park) {
		return "http://" + r.host + "/chargeImg?parkCode=" + park.parkCode;
	}

	/** Great-circle distance in metres between two points given in degrees */
	private static double metres(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** Sorts the list by the comparator when order is "ASC" or "DESC" */
	private static <T> void sort(List<T> list, String order, Comparator<T> by) {
		if ("ASC".equals(order)) {
			Collections.sort(list, by);
		} else if ("DESC".equals(order)) {
			Collections.sort(list, Collections.reverseOrder(by));
		}
	}

	/** The given page (from 1) of the list */
	private static <T> List<T> page(List<T> all, int page, int rows) {
		int from = Math.min(all.size(), (page - 1) * rows);
		return all.subList(from, Math.min(all.size(), from + rows));
	}
}
