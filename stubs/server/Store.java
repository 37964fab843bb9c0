/* Part of the car-park server replacement (see CarParkServer): its state, kept in memory, first read from data.json. */
package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

	/** A user of the app; the user name is the phone number */
	public static class User {
		public String userName;
		public String password;
		/** The user's own invite code */
		public String invite;
		public List<String> plates = new ArrayList<String>();
		public BigDecimal balance = BigDecimal.ZERO;
		/** Points (积分), from daily sign-ins (WalletActions) */
		public int integral;
		/** The day of the last sign-in, yyyy-MM-dd */
		public String signDate = "";
		/** Membership level, "" never a member, and its end, yyyy-MM-dd HH:mm:ss */
		public String level = "";
		public String vaildDate = "";
		/** Coupons, from data.json and invite codes (WalletActions) */
		public List<Coupon> coupons = new ArrayList<Coupon>();
		/** Whether the user has redeemed an invite code */
		public boolean inviteUsed;
	}

	/** A car park (data.json) */
	public static class Park {
		public String ltdCode;
		public String parkCode;
		public String parkingName;
		public String address;
		public String phone;
		/** The district and the city (zone codes) */
		public String zoneCode;
		public String cityCode;
		public double lat;
		public double lon;
		/** 元 per hour */
		public String price;
		/** "1": members park free in freeTimeList; "2": members pay the discount price */
		public String member;
		public String discount;
		public List<Map<String, String>> freeTimeList = new ArrayList<Map<String, String>>();
		/** Free spaces for members and for others */
		public int carportMemberCount;
		public int carportUnmemberCount;
		/** The spaces whose owners may offer them for sharing */
		public List<String> carports = new ArrayList<String>();
	}

	/** A district (zoneCode/list) */
	public static class Zone {
		public String code;
		public String name;
	}

	/** A user's space offered for sharing (shareCarport/...) */
	public static class Share {
		public int id;
		public String userName;
		public String ltdCode;
		public String parkCode;
		public String carportNo;
		/** 1 pending review, 7 refused, 2 to set (reviewed), 3 set: offered for booking, 4 booked, 5 in the park, 6 left, -1 expired */
		public String state;
		public String remark = "";
		public String shareWay = "";
		/** yyyy-MM-dd HH:mm */
		public String startTime = "";
		public String endTime = "";
		/** 元, what a booking costs */
		public String lowestAmount = "";
		/** When a cancelled booking offered the space again (yyyy-MM-dd HH:mm:ss), for appParkingSpaceQry's refresh */
		public String offeredTime = "";
	}

	/** A booking of a shared space (bookParking) */
	public static class Booking {
		public int id;
		public int shareId;
		public String userName;
		public String carNo;
		/** 元 paid from the balance to the space's owner */
		public String amount;
		/** 4 booked, 1 cancelled by the user, 0 cancelled by the system, 5 arrived, 6 left */
		public String state;
		public String createDate;
		public String enterTime = "";
		public String leaveTime = "";
		public String closeTime;
	}

	/** A car's stay in a car park: in the park while outTime is "" (data.json) */
	public static class Record {
		public String carNo;
		/** The parking card's number, for cars that park with a card */
		public String cardNo = "";
		public String ltdCode;
		public String parkCode;
		/** yyyy-MM-dd HH:mm:ss */
		public String inTime;
		public String outTime = "";
	}

	/** An order of a user (orderList) */
	public static class Bill {
		public int id;
		public String userName;
		public String title;
		public String totalFee;
		/** e.g. 待付款, 已支付 */
		public String tradeState;
		public String createTime;
	}

	/** A coupon of a user (zoneCode/appQryCoupons): type "6" gives a month of membership when spent, "1" pays parking; good in every car park */
	public static class Coupon {
		public String id;
		public String type;
		public String name;
		/** 元 */
		public double value;
		public boolean used;
	}

	/** A month card of a plate in a car park (monthCard, renewalMonthCard; data.json "monthCards") */
	public static class MonthCard {
		public int id;
		public String carNo;
		public String parkCode;
		/** The last day it is good for, yyyy-MM-dd */
		public String endDate;
		/** 元 per month */
		public String charge;
	}

	/** What data.json holds */
	private static class Data {
		Map<String, List<Zone>> zones;
		List<Park> parks;
		List<User> users;
		List<Share> shares;
		List<Record> records;
		List<MonthCard> monthCards;
	}

	public final Map<String, User> users = new HashMap<String, User>();
	/** The last SMS code sent to each phone */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Districts by the city's zone code */
	public Map<String, List<Zone>> zones = new HashMap<String, List<Zone>>();
	public List<Park> parks = new ArrayList<Park>();
	public List<Share> shares = new ArrayList<Share>();
	public final List<Booking> bookings = new ArrayList<Booking>();
	public List<Record> records = new ArrayList<Record>();
	public List<MonthCard> monthCards = new ArrayList<MonthCard>();
	public final List<Bill> bills = new ArrayList<Bill>();
	public final Random random = new Random();
	private int lastId = 1000;

	/** Reads the data file that the system property carpark.server.data names (default stubs/server/data.json) */
	public Store() {
		try {
			String file = System.getProperty("carpark.server.data", "stubs/server/data.json");
			Data data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Data.class);
			zones = data.zones;
			parks = data.parks;
			shares = data.shares;
			records = data.records;
			monthCards = data.monthCards;
			for (User user : data.users) {
				users.put(user.userName, user);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the server's data file", e);
		}
	}

	public User user(String userName) {
		return users.get(userName);
	}

	public Park park(String parkCode) {
		for (Park park : parks) {
			if (park.parkCode.equals(parkCode)) {
				return park;
			}
		}
		return null;
	}

	public Share share(int id) {
		for (Share share : shares) {
			if (share.id == id) {
				return share;
			}
		}
		return null;
	}

	public Booking booking(int id) {
		for (Booking booking : bookings) {
			if (booking.id == id) {
				return booking;
			}
		}
		return null;
	}

	/** A new id for a share, booking, bill ... */
	public int nextId() {
		return ++lastId;
	}

	/** n random digits */
	public String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** A new order of the user, kept for orderList */
	public Bill bill(String userName, String title, String totalFee, String tradeState) {
		Bill bill = new Bill();
		bill.id = nextId();
		bill.userName = userName;
		bill.title = title;
		bill.totalFee = totalFee;
		bill.tradeState = tradeState;
		bill.createTime = now("yyyy-MM-dd HH:mm:ss");
		bills.add(bill);
		return bill;
	}

	/** Now, in the given pattern (e.g. yyyy-MM-dd HH:mm:ss) */
	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** Checks the code sent to the phone; a code is good for one use */
	public boolean useSmsCode(String phone, String code) {
		if (code.length() == 0 || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	/** The newest version of the app (appVersion); the feedback (appSuggest) and the appeals with their photos (appUserAppeal) received */
	public String appVersion = "1.1";
	public final List<Map<String, Object>> suggestions = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> appeals = new ArrayList<Map<String, Object>>();
}
