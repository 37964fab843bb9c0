/* Part of the car-park server replacement (see CarParkServer): plates, in-park records, fees, month cards. */
package server;

import static server.CarParkServer.fail;
import static server.CarParkServer.map;
import static server.CarParkServer.ok;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store.MonthCard;
import server.Store.Park;
import server.Store.Record;
import server.Store.User;

class PlateActions {

	/** A plate: province, letter, then five letters or digits (or four and a character such as 学) */
	static final String PLATE = "[\u4e00-\u9fa5][A-Z]([A-Z0-9]{5}|[A-Z0-9]{4}[\u4e00-\u9fa5])";
	/** The first minutes of a stay are free; then each hour started costs the car park's price */
	static final int FREE_MINUTES = 15;
	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static void register(final CarParkServer server) {
		final Store store = server.store;

		// appGetCarNo userName: the user's plates
		server.add("appGetCarNo", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				return user == null ? fail("1005", "该手机号未注册") : ok("查询成功", map("list", plates(user)));
			}
		});

		// appChangeCarNo userName, carNo, type ADD or DEL: binds or unbinds a plate; a plate has one user
		server.add("appChangeCarNo", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				String carNo = r.get("carNo").toUpperCase();
				if (user == null) {
					return fail("1005", "该手机号未注册");
				}
				if (!carNo.matches(PLATE)) {
					return fail("1006", "车牌号格式不正确");
				}
				if ("ADD".equals(r.get("type"))) {
					if (user.plates.contains(carNo)) {
						return fail("1007", "您已绑定该车牌");
					}
					for (User other : store.users.values()) {
						if (other.plates.contains(carNo)) {
							return fail("1008", "该车牌已被其他用户绑定，如有疑问请申诉");
						}
					}
					user.plates.add(carNo);
				} else if (!"DEL".equals(r.get("type")) || !user.plates.remove(carNo)) {
					return fail("1009", "您未绑定该车牌");
				}
				return ok("操作成功", map("carNoList", plates(user)));
			}
		});

		// appCarNo carNo (plates joined by commas): the in-park records of the plates, each
		// "park" = "ltdCode,parkCode,parkName,carNo,inTime,pic" (the server keeps no photos: pic "无")
		server.add("appCarNo", new CarParkServer.Action() {
			public Object run(Request r) {
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (String carNo : r.get("carNo").toUpperCase().split(",")) {
					if (!carNo.matches(PLATE)) {
						return fail("9999", "请输入正确的车牌号");
					}
					for (Record record : store.records) {
						if (record.carNo.equals(carNo) && record.outTime.isEmpty()) {
							data.add(map("park", record.ltdCode + "," + record.parkCode + ","
									+ store.park(record.parkCode).parkingName + "," + carNo + "," + record.inTime + ",无"));
						}
					}
				}
				return data.isEmpty() ? fail("0072", "无在场记录") : ok("查询成功", data);
			}
		});

		// appCarCount parkCode, carNo: the fee of the car in the car park
		server.add("appCarCount", new CarParkServer.Action() {
			public Object run(Request r) throws ParseException {
				return feeAnswer(store, inPark(store, r.get("carNo").toUpperCase(), r.get("parkCode"), ""));
			}
		});

		// appCardCount carSN: the fee of the car that came in with the parking card
		server.add("appCardCount", new CarParkServer.Action() {
			public Object run(Request r) throws ParseException {
				return feeAnswer(store, inPark(store, "", "", r.get("carSN")));
			}
		});

		// appPay userName, carNo and parkCode (or carSN): an order for the car's fee, to pay with WeChat
		server.add("appPay", new CarParkServer.Action() {
			public Object run(Request r) throws ParseException {
				Record record = inPark(store, r.get("carNo").toUpperCase(), r.get("parkCode"), r.get("carSN"));
				if (record == null) {
					return refuse("0072", "无在场记录");
				}
				BigDecimal fee = fee(store, record, minutes(record));
				if (fee.signum() == 0) {
					return refuse("0105", "当前无需缴费");
				}
				return ok("下单成功", CarParkServer.prepay(store.bill(r.get("userName"), "停车缴费", fee.toPlainString(), "待付款")));
			}
		});

		// monthCard userName: the user's plates, each with its month cards (isMonthCard "1" when it has one)
		server.add("monthCard", new CarParkServer.Action() {
			public Object run(Request r) throws ParseException {
				User user = store.user(r.get("userName"));
				if (user == null) {
					return fail("1005", "该手机号未注册");
				}
				List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
				for (String carNo : user.plates) {
					List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
					for (MonthCard card : store.monthCards) {
						if (card.carNo.equals(carNo)) {
							String end = new SimpleDateFormat("yyyy年MM月dd日").format(new SimpleDateFormat("yyyy-MM-dd").parse(card.endDate));
							cards.add(map("id", String.valueOf(card.id), "parkName", store.park(card.parkCode).parkingName,
									"endDateString", end, "charge", card.charge));
						}
					}
					data.add(map("carNo", carNo, "isMonthCard", cards.isEmpty() ? "0" : "1", "carNoList", cards));
				}
				return ok("查询成功", data);
			}
		});

		// renewalMonthCard id, userName, carNo, month: an order for month x the card's charge
		server.add("renewalMonthCard", new CarParkServer.Action() {
			public Object run(Request r) {
				User user = store.user(r.get("userName"));
				for (MonthCard card : store.monthCards) {
					if (String.valueOf(card.id).equals(r.get("id")) && card.carNo.equals(r.get("carNo"))
							&& user != null && user.plates.contains(card.carNo)) {
						int month = r.getInt("month", 0);
						if (month < 1 || month > 12) {
							return fail("1011", "续期月数不正确");
						}
						String fee = new BigDecimal(card.charge).multiply(BigDecimal.valueOf(month)).toPlainString();
						return ok("下单成功", CarParkServer.prepay(store.bill(user.userName, "月租缴费", fee, "待付款")));
					}
				}
				return fail("1010", "没有该月卡");
			}
		});
	}

	static List<Map<String, Object>> plates(User user) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String plate : user.plates) {
			list.add(map("carNo", plate));
		}
		return list;
	}

	/** The car in a park: by its parking card when cardNo is given, else by plate and car park */
	static Record inPark(Store store, String carNo, String parkCode, String cardNo) {
		for (Record record : store.records) {
			if (record.outTime.isEmpty() && (cardNo.length() > 0 ? record.cardNo.equals(cardNo)
					: record.carNo.equals(carNo) && record.parkCode.equals(parkCode))) {
				return record;
			}
		}
		return null;
	}

	static long minutes(Record record) throws ParseException {
		long in = new SimpleDateFormat(TIME).parse(record.inTime).getTime();
		return Math.max(0, (System.currentTimeMillis() - in) / 60000);
	}

	/** The car's month card good today in its car park, or null */
	static MonthCard monthCard(Store store, Record record) {
		for (MonthCard card : store.monthCards) {
			if (card.carNo.equals(record.carNo) && card.parkCode.equals(record.parkCode)
					&& card.endDate.compareTo(Store.now("yyyy-MM-dd")) >= 0) {
				return card;
			}
		}
		return null;
	}

	/** 元 owed after the given minutes: none in the free minutes or with a month card, else each hour started */
	static BigDecimal fee(Store store, Record record, long minutes) {
		if (minutes < FREE_MINUTES || monthCard(store, record) != null) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(store.park(record.parkCode).price).multiply(BigDecimal.valueOf((minutes + 59) / 60));
	}

	/**
	 * The fee answer PayActivity reads. chargeCode: "9994" month card, "0500" still in the free
	 * minutes (nextResidueTime left), "0501" to pay shouldPayFee.
	 */
	static Object feeAnswer(Store store, Record record) throws ParseException {
		if (record == null) {
			return refuse("0072", "无在场记录");
		}
		Park park = store.park(record.parkCode);
		long minutes = minutes(record);
		BigDecimal fee = fee(store, record, minutes);
		long next = minutes < FREE_MINUTES ? FREE_MINUTES : (minutes / 60 + 1) * 60;
		long nextTime = new SimpleDateFormat(TIME).parse(record.inTime).getTime() + next * 60000;
		Map<String, Object> data = map("carNo", record.carNo, "parkName", park.parkingName, "carInTime", record.inTime,
				"leaveTime", Store.now(TIME),
				"parkFeeValue", map("shouldPayFee", fee.toPlainString(), "allFee", fee.toPlainString(),
						"allParkTime", minutes / 60 + "小时" + minutes % 60 + "分钟",
						"nextChargeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(nextTime),
						"nextChargeMoney", fee.add(new BigDecimal(park.price)).toPlainString()),
				"pay", map("merchantNo", CarParkServer.PARTNER_ID, "payKey", "", "dadMerchantNo", "",
						"ltdCode", park.ltdCode, "parkCode", park.parkCode));
		if (monthCard(store, record) != null) {
			data.put("chargeCode", "9994");
		} else if (minutes < FREE_MINUTES) {
			data.put("chargeCode", "0500");
			data.put("nextResidueTime", String.valueOf(FREE_MINUTES - minutes));
		} else {
			data.put("chargeCode", "0501");
		}
		return ok("查询成功", data);
	}

	/** A refusal with an empty data, which PayActivity reads before it looks at the code */
	static Map<String, Object> refuse(String code, String msg) {
		Map<String, Object> answer = fail(code, msg);
		answer.put("data", "");
		return answer;
	}
}
