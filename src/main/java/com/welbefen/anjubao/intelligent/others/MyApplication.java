/*
 * Application that starts the location client at launch and keeps app-wide state in static fields:
 * bound plates, a binding flag, the payment kind and activity, the located city and its districts.
 * On a fix, the listener stores longitude, latitude and address in shared preferences and records
 * the city and district. getZoneCode then looks up the city's code in the bundled city list and
 * starts a SendRequestThread, whose reply reaches mHandler on the main thread and replaces
 * districtList. Until that chain completes, getCurrentCity returns null and getDistrictList
 * returns an empty list. getDbCity is independent and seeds a city database from the same city
 * list on first use.
 */
package com.welbefen.anjubao.intelligent.others;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.welbefen.anjubao.intelligent.model.CityCharModle;
import com.welbefen.anjubao.intelligent.model.CityModle;
import com.welbefen.anjubao.intelligent.model.ProvinceInfo;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CreateCityXML;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用：保存各界面共用的数据
 */
public class MyApplication extends Application {

	/** 已绑定的车牌 */
	private static List<String> carNumberList = new ArrayList<String>();
	private static boolean bindOnServer;
	/** 正在支付的业务：1 停车缴费，2 会员或充值 */
	private static String productPay = "";
	/** 发起支付的界面 */
	private static Activity activity;
	/** 定位得到的城市和区县，还没有定位时为 null */
	private static String[] currentCity;
	/** 当前城市的区县（zoneCode/list） */
	private static List<CityCharModle> districtList = new ArrayList<CityCharModle>();
	/** 城市库的文件名 */
	private static final String DB_CITY = "city.db";
	/**
	 * Tags the zone request and filters replies in mHandler; any other what value is ignored.
	 */
	private final int ZONECODE = 1;
	/**
	 * Held as a field so the running client stays reachable from the application.
	 */
	private LocationClient mLocClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// Location starts when the application is created, so the city may be known before the
		// first screen asks; screens must still handle null and empty values.
		getLocation();
	}

	/** 不缓存应答的 HttpUtils */
	public static HttpUtils getNoCacheHttpUtils() {
		// Returns a new instance on each call rather than a shared one.
		return new HttpUtils();
	}

	public static List<String> getCarNumberList() {
		return carNumberList;
	}

	public static void setCarNumberList(List<String> list) {
		// A null argument is replaced with an empty list, so getCarNumberList never returns null.
		// A non-null list is kept by reference, so the caller's later changes show up here.
		carNumberList = list == null ? new ArrayList<String>() : list;
	}

	public static boolean isBindOnServer() {
		return bindOnServer;
	}

	public static void setBindOnServer(boolean b) {
		bindOnServer = b;
	}

	public static String getProductPay() {
		return productPay;
	}

	public static void setProductPay(String pay) {
		productPay = pay;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void setActivity(Activity a) {
		// Only the activity most recently set is kept.
		activity = a;
	}

	/** 当前城市和区县：{城市, 区县}，还没有定位时为 null */
	public static String[] getCurrentCity() {
		// Returns the shared array itself, so writing into it changes what every caller sees;
		// either element may be null if the fix had no city or district.
		return currentCity;
	}

	/** 当前城市的区县，还没有取到时为空 */
	public static List<CityCharModle> getDistrictList() {
		// Empty until a zone reply with code "0000" arrives. Each success replaces the list object
		// rather than clearing it, so a list a caller already holds is not changed.
		return districtList;
	}

	/** 城市库（表 ProvinceInfo：cityName、cityCode），第一次打开时按城市数据文件填好 */
	public static DbUtils getDbCity(Context context) {
		// Opens or creates city.db on every call.
		DbUtils db = DbUtils.create(context, DB_CITY);
		try {
			// A null first row means the table has no rows yet, which triggers a one-time seed;
			// once any row exists, seeding is skipped.
			if (db.findFirst(Selector.from(ProvinceInfo.class)) == null) {
				List<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
				// Reads the bundled city list through CreateCityXML, which parses the file once
				// per process after its first successful read.
				for (CityModle city : CreateCityXML.getInstance(context).getCitys()) {
					list.add(new ProvinceInfo(city.getCityname(), city.getCityCode()));
				}
				// All rows are saved in one call. An exception is printed, and the database is
				// returned anyway, possibly empty.
				db.saveAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	/** 定位一次：保存经纬度和地址，记下城市和区县，再取这个城市的区县 */
	private void getLocation() {
		// Built on the application itself, so the client is not tied to any activity.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored, and nothing is stored.
				if (location == null) {
					return;
				}
				// Values are stored as strings; for example, longitude 113.26 becomes "113.26",
				// and readers must parse them back.
				SharedFileUtils sharedFileUtils = new SharedFileUtils(MyApplication.this);
				sharedFileUtils.putString("lon", String.valueOf(location.getLongitude()));
				sharedFileUtils.putString("lat", String.valueOf(location.getLatitude()));
				sharedFileUtils.putString("address", location.getAddrStr());
				// Set before getZoneCode, so the city is known even if the district request fails.
				currentCity = new String[] { location.getCity(), location.getDistrict() };
				// Districts are looked up by the city name exactly as the location service spells
				// it; if no listed city matches, no request is sent.
				getZoneCode(location.getCity());
			}
		});
		LocationClientOption option = new LocationClientOption();
		// GPS is enabled, coordinates use bd09ll, and the full address is requested so that
		// getAddrStr, getCity and getDistrict can be filled.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		// Started after the listener and options are set, so the first fix uses these options.
		mLocClient.start();
	}

	/** 按城市数据文件里的城市代码向服务器取区县 */
	private void getZoneCode(String cityName) {
		try {
			// Linear scan of the cached city list; the first name that matches wins.
			for (CityModle city : CreateCityXML.getInstance(this).getCitys()) {
				if (city.getCityname().equals(cityName)) {
					// The reply arrives on mHandler with what equal to ZONECODE.
					SendRequestThread st = new SendRequestThread(mHandler, "zoneCode/list", ZONECODE, 0);
					// The city code becomes the request body; SendRequestThread URL-encodes its
					// values before sending.
					st.setParamString(AppConfig.buildCityCodeParamString(city.getCityCode()));
					st.start();
					return;
				}
			}
		} catch (Exception e) {
			// A failure to read the city file is only printed, and districtList stays as it was.
			e.printStackTrace();
		}
	}

	/**
	 * Created while the application initialises on the main thread, so handleMessage runs on the
	 * main looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops other message codes and failed requests, for which SendRequestThread leaves
			// obj null.
			if (msg.what != ZONECODE || msg.obj == null) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				// Only a "0000" code updates the list; any other code leaves the old districts in
				// place.
				if (jsonObject.getString("code").equals("0000")) {
					JSONArray zoneCode = jsonObject.getJSONObject("data").getJSONArray("zoneCode");
					// Built in a fresh list and assigned at the end, so a parse error partway
					// through leaves the previous districtList untouched.
					List<CityCharModle> list = new ArrayList<CityCharModle>();
					for (int i = 0; i < zoneCode.length(); i++) {
						CityCharModle cityCharModle = new CityCharModle();
						cityCharModle.setName(zoneCode.getJSONObject(i).getString("name"));
						cityCharModle.setCode(zoneCode.getJSONObject(i).getString("code"));
						list.add(cityCharModle);
					}
					districtList = list;
				}
			} catch (Exception e) {
				// A missing key throws a JSONException, which is printed and otherwise ignored.
				e.printStackTrace();
			}
		}
	};
}
