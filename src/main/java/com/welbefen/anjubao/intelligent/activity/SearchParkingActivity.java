/*
 * Shows a paged, pull-to-refresh list of shareable parking lots for one district, and lets the
 * user query it again by district, by city, by name, or sorted by price or by free spaces. Each
 * query ends in order, which starts a SendRequestThread whose reply returns to mHandler as ORDER.
 * District lists are fetched through parentCode and return as ZONECODE; the handler then rebuilds
 * the city popup and queries lots for the chosen district. The action field keeps the last query
 * mode so pull refreshes repeat it, nowPage tracks paging, and isPulldown decides whether a reply
 * is prepended or appended to parkingInfoList.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.CitySelectAdapter;
import com.welbefen.anjubao.intelligent.adapter.ParkingNumberListAdtpter;
import com.welbefen.anjubao.intelligent.model.CityCharModle;
import com.welbefen.anjubao.intelligent.model.CityModle;
import com.welbefen.anjubao.intelligent.model.ParkingInfo;
import com.welbefen.anjubao.intelligent.model.ParkingListModel;
import com.welbefen.anjubao.intelligent.model.ProvinceInfo;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CreateCityXML;
import com.welbefen.anjubao.intelligent.util.ErrorMsg;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.view.SearchRule;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 寻找可共享的车位
 */
public class SearchParkingActivity extends BaseActivity implements OnClickListener,
OnRefreshListener2<ListView>, OnItemClickListener {
	// 列表
	private PullToRefreshListView freshListView;

	private ListView searchParking;

	// 车位价格，剩余车位，附近的车位，可分享车位 按钮,搜索，切换城市
	private TextView priceSort, parkingSort, areaSj;// 可停车位
	/**
	 * 上下文
	 */
	private Context context;
	// Popup窗口
	private PopupWindow popupWindow, sortPopupWindow;
	/**
	 * 第一个菜单的父布局
	 */
	private View parent, sortparent;
	// 切换城市
	private TextView tv_city, tv_exchange, refresh;

	private GridView cityGridView, city_gv;

	// 选择城市区域
	private TextView cityselect_tv;

	private LinearLayout popcitymenu_ly, city_ly, parkingLl, priceLl;

	private TextView more2fewCw, few2moreCw, more2fewJg, few2moreJg;

	/**
	 * Scratch reference reused by mHandler while parsing; every parsed row gets a fresh instance
	 * before it is added to a list.
	 */
	private ParkingInfo parkingInfo;
	private ParkingListModel parkingListModel;

	private String areaString = "", selectEareCodeString = "440106",
			cityCodeString = "";

	/**
	 * parkingInfoList backs the list adapter and the item-click extras; mHandler replaces it with
	 * a new list object when a pull-down reply arrives.
	 */
	private List<ParkingInfo> parkingInfoList, parkingInfoListN,
			parkingInfoListO;

	private boolean isResultCity;

	private CityCharModle cityCharModle;

	private List<CityCharModle> cityCharModles;

	private CityModle cityModle;

	private List<CityModle> cityModles;

	private RelativeLayout popcitymenu_switch_rl;

	private ParkingNumberListAdtpter parkingNumberListAdtpter = null;

	private List<Map<String, String>> listarea;

	private List<String> gzCityList = null, CityList = null;

	// 设置刷新时间
	private String endTimeLabel;

	/**
	 * Two-entry groups recoloured by setTextColor; index 0 is the many-to-few option and index 1
	 * the few-to-many option.
	 */
	private TextView[] sortTypeCw = new TextView[2];

	private TextView[] sortTypeJg = new TextView[2];

	// 当前城市
	private String CityString = "广州市", DistrictString = "", regionString = "";

	// 数据为空显示的页面
	private RelativeLayout nullData;

	private SearchRule searchRule;

	private AutoCompleteTextView searchEd;

	/**
	 * Message codes used both as the SendRequestThread what value and as the switch cases in
	 * mHandler.
	 */
	private final int ORDER = 0x01;

	private final int ZONECODE = 0x03;

	/**
	 * Last query mode, one of the constants below, or 0 before any choice; both refresh callbacks
	 * switch on it to repeat the same kind of request.
	 */
	private int action;

	private final int cityAt = 1;

	private final int priceM2F = 2;

	private final int priceF2M = 3;

	private final int carportM2F = 4;

	private final int carportF2M = 5;

	private final int UP = 6;

	private final int SEARCH = 7;

	/**
	 * Timestamps in yyyy-MM-dd HH:mm:ss; on pull-down, oldTime takes the previous nowTime and is
	 * sent as currentTime along with refresh flag 1.
	 */
	private String nowTime, oldTime;

	/**
	 * Page size sent with every query.
	 */
	private String rows = "8";

	/**
	 * True while the pending reply comes from a pull-down; the handler then prepends the new rows
	 * and leaves nowPage unchanged.
	 */
	private boolean isPulldown = false;

	private boolean isSearch = false;

	/**
	 * nowPage holds the page number reported by the last reply that was not a pull-down; pull-up
	 * asks for nowPage plus one. pageCount is stored from each reply that is parsed.
	 */
	private String nowPage = "0", pageCount, firmCode, parkingCode;

	// 定义Dialog对象
	private Dialog mDialog;

	/**
	 * Set by pull-up so an empty reply shows the no-more-records toast; the handler clears it
	 * after any reply with rows, or after that toast. nowCity below is the district code passed as
	 * the town argument of order.
	 */
	private boolean isUp = false;

	//当前城市code
	private String nowCity = "440106";

	/**
	 * Created and started by getLocation, stopped in onDestroy.
	 */
	public LocationClient mLocClient;

	public MyLocationListenner MyListener = new MyLocationListenner();

	/**
	 * Call order matters: initView binds the views and the list click listener,
	 * createSortPopupWindow sets the parent anchor, and getData builds the district popup and may
	 * start the first query, so it needs all of them in place.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_parking);
		initView();
		createRefreshView();
		createSortPopupWindow();
		getData();
		getLocation();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates; mLocClient is null only if getLocation never ran.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * init view's content
	 */
	public void initView() {
		searchRule = new SearchRule();
		context = this;
		parkingInfoList = new ArrayList<ParkingInfo>();
		// The first pull-down sends this start-up time as the previous refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		nowTime = formatter.format(new Date());

		nullData = (RelativeLayout) findViewById(R.id.null_data);

		// 菜单
		initMenuClick(true, -1, this, false, -1, null);
		// 搜索框
		searchEd = initSearchInput("请输入停车场名称", this);

		/* 价格排序，剩余车位，停车场排序 **/
		checkboxArea = (CheckBox) findViewById(R.id.checkbox_area);
		checkboxPrice = (CheckBox) findViewById(R.id.checkbox_price);
		checkboxCarport = (CheckBox) findViewById(R.id.checkbox_carport);

		priceSort = (TextView) findViewById(R.id.activity_search_parking_price_tv);// 剩余车位
		parkingSort = (TextView) findViewById(R.id.activity_search_parking_parkingSort_tv);// 停车场
		// 切换城市
		cityselect_tv = (TextView) findViewById(R.id.cityselect_tv);
		city_ly = (LinearLayout) findViewById(R.id.city_ly);// 切换城市菜单

		 freshListView = (PullToRefreshListView) findViewById(R.id.activity_search_parking_listview);// 停车场列表

		// addListen registers the activity itself as the list's item listener, and the next
		// statement replaces it, so list taps open ChooseParkingActivity while onItemClick serves
		// only the district grid.
		addListen();

		freshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The unit label is read from the tapped row's own view rather than from
				// parkingInfoList.
				TextView parkingUnit = (TextView) arg1
						.findViewById(R.id.parking_item_unit);
				 Intent intent = new Intent(SearchParkingActivity.this,
				 ChooseParkingActivity.class);
				 // Positions are one ahead of parkingInfoList because the pull-to-refresh list
				 // counts its header row; tapping position 2 reads index 1.
				 intent.putExtra("停车场", parkingInfoList.get(arg2 -
				 1).getParkingName());
				 intent.putExtra("数量", parkingInfoList.get(arg2 -
				 1).getCarportKeepCount());
				 intent.putExtra("价格", parkingInfoList.get(arg2 -
				 1).getParkingPrice());
				 intent.putExtra("单价", parkingUnit.getText());
				 intent.putExtra("企业号ID", parkingInfoList.get(arg2 -
				 1).getLtdCode());
				 intent.putExtra("车场ID", parkingInfoList.get(arg2 -
				 1).getParkCode());
				 intent.putExtra("centerLat", parkingInfoList.get(arg2 -
				 1).getCenterLat());
				 intent.putExtra("centerLon", parkingInfoList.get(arg2 -
				 1).getCenterLon());
				 startActivity(intent);
			}
		});
	}

	/**
	 * @Description 初始化城市和可用车位
	 */
	private void getData() {
		// 获取城市列表
		try {
			// Full city list, used later to map a chosen city name to its code; a failure is only
			// printed and leaves cityModles null.
			cityModles = CreateCityXML.getInstance(context).getCitys();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The cached current city is used only when its name is present and is not the literal
		// string null; otherwise the default name is kept and regionString keeps its previous
		// value.
		String strings[] = MyApplication.getCurrentCity();
		if (strings != null && strings[0] != null
				&& !strings[0].equals("null")) {

			CityString = strings[0];
			regionString = strings[1];
		} else {
			CityString = "广州市";
		}
		// With a cached district list, the matching district becomes nowCity and parking is
		// queried at once; without one, districts are fetched through parentCode and the query
		// starts from the ZONECODE reply.
		cityCharModles = MyApplication.getDistrictList();
		//获取某市下面的区或者县
		if (cityCharModles != null
				&& cityCharModles.size() > 0) {
			// Matching uses contains, and a later match overrides an earlier one; with an empty
			// regionString every name matches, so the last district in the list is chosen.
			for (int i = 0; i < cityCharModles.size(); i++) {
				if (cityCharModles.get(i).getName().contains(regionString)) {
					nowCity = cityCharModles.get(i).getCode()
							.trim();
					cityselect_tv.setText(cityCharModles.get(i).getName());
				}
			}
			// createpopupWindow must run before city_gv, popcitymenu_ly and cityGridView are used,
			// because it inflates and assigns them.
			createpopupWindow(CityString);

			city_gv.setVisibility(View.VISIBLE);

			popcitymenu_ly.setVisibility(View.GONE);

			freshListView.setVisibility(View.VISIBLE);
			nullData.setVisibility(View.GONE);
			CitySelectAdapter citySelectAdapter = new CitySelectAdapter(
					context, cityCharModles);
			cityGridView.setAdapter(citySelectAdapter);

			// 查询停车场
			mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
			mDialog.setCancelable(true);
			mDialog.show();

			order("", "", nowCity.trim(), "", "", "", "", rows, "",
					"");
		} else {
			// The popup is built with the city name, then districts are requested for a fixed
			// parent code.
			createpopupWindow(CityString);
			// 获取城市编码
			parentCode("440100");
		}

	}

	/**
	 * Called from initView before the list gets its own item listener.
	 */
	private void addListen() {
		context = this;
		priceSort.setOnClickListener(this);
		parkingSort.setOnClickListener(this);
		city_ly.setOnClickListener(this);
		freshListView.setOnItemClickListener(this);
	}

	/**
	 * 设置刷新出现的各种label
	 */
	public void createRefreshView() {
		freshListView = (PullToRefreshListView) findViewById(R.id.activity_search_parking_listview);
		// BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
		// onPullUpToRefresh.
		freshListView.setMode(Mode.BOTH);
		freshListView.setOnRefreshListener(this);

		// This label uses hh, a 12-hour clock, unlike the 24-hour timestamps sent with requests.
		endTimeLabel = (String) DateFormat.format("yyyy-MM-dd hh:mm:ss",
				System.currentTimeMillis());
		freshListView.getLoadingLayoutProxy().setLastUpdatedLabel(endTimeLabel);

	}

	/**
	 * 创建排序菜单
	 */
	public void createSortPopupWindow() {

		// 一个自定义的布局，作为显示的内容
		View contentView = getLayoutInflater().inflate(R.layout.parking_sort,
				null);

		parkingLl = (LinearLayout) contentView
				.findViewById(R.id.parking_sort_parking_ll);
		priceLl = (LinearLayout) contentView
				.findViewById(R.id.parking_sort_price_ll);

		// 停车场
		more2fewCw = (TextView) contentView
				.findViewById(R.id.parking_sort_more2few_parking);
		few2moreCw = (TextView) contentView
				.findViewById(R.id.parking_sort_few2more_parking);
		// 价格
		more2fewJg = (TextView) contentView
				.findViewById(R.id.parking_sort_more2few_price);
		few2moreJg = (TextView) contentView
				.findViewById(R.id.parking_sort_few2more_price);

		more2fewCw.setOnClickListener(this);
		few2moreCw.setOnClickListener(this);
		more2fewJg.setOnClickListener(this);
		few2moreJg.setOnClickListener(this);

		TextView[] temp = { more2fewCw, few2moreCw };

		sortTypeCw[0] = more2fewCw;
		sortTypeCw[1] = few2moreCw;
		sortTypeJg[0] = more2fewJg;
		sortTypeJg[1] = few2moreJg;
		// 菜单的宽度高度/可点击
		sortPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景图片
		ColorDrawable sel = new ColorDrawable(-50000);
		// With a background drawable set, plus outside-touchable and focusable, a tap outside the
		// popup or the back key dismisses it, which fires the listener below.
		sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画效果
		sortPopupWindow.setAnimationStyle(R.style.animation);

		sortPopupWindow.setTouchable(true);
		sortPopupWindow.setOutsideTouchable(true);
		sortPopupWindow.setFocusable(true);
		sortparent = findViewById(R.id.activity_search_parking_listview);
		// The header menu is the anchor both popups are shown against.
		parent = findViewById(R.id.headerMenu1);

		sortPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Unchecks both sort arrows whichever section was open, undoing the single check
				// made by showSortPopupWindow.
				checkboxCarport.setChecked(false);
				checkboxPrice.setChecked(false);
			}
		});
	}

	/**
	 * showtype 0 checks the space-count box and any other value checks the price box; the popup
	 * sits at the content top plus twice the header height, so a top of 50 and a header of 48 give
	 * y 146.
	 */
	public void showSortPopupWindow(int showtype) {
		if (showtype == 0) {
			checkboxCarport.setChecked(true);
		} else {
			checkboxPrice.setChecked(true);
		}

		int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();// 获取内容区域顶部的位置
		sortPopupWindow.showAtLocation(parent, Gravity.TOP, 0, contentViewTop
				+ parent.getHeight() * 2);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
		// A pull-down reply is prepended to the rows already shown.
		if (isPulldown == false) {
			isPulldown = true;
		}
		// If nowTime was 10:00:00 and the user pulls at 10:05:00, the request carries 10:00:00 as
		// currentTime and nowTime becomes 10:05:00.
		oldTime = nowTime;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		nowTime = formatter.format(new Date());
		// Price sorts put ASC or DESC in the parkingPrice slot and space sorts put it in the
		// carportKeepCount slot; search sends an empty district and the trimmed search text. Every
		// case sends refresh 1 and no page.
		switch (action) {
		case priceF2M:
			new FinishRefresh("", "", nowCity.trim(), "ASC",
					"", "", "", rows, "1", oldTime).execute();
			break;
		case priceM2F:
			new FinishRefresh("", "", nowCity.trim(), "DESC",
					"", "", "", rows, "1", oldTime).execute();
			break;
		case carportF2M:
			new FinishRefresh("", "", nowCity.trim(), "", "ASC",
					"", "", rows, "1", oldTime).execute();
			break;
		case carportM2F:
			new FinishRefresh("", "", nowCity.trim(), "", "DESC",
					"", "", rows, "1", oldTime).execute();
			break;
		case cityAt:
			new FinishRefresh("", "", nowCity.trim(), "",
					"", "", "", rows, "1", oldTime).execute();
			break;
		case SEARCH:
			new FinishRefresh("", "", "", "", "", searchEd.getText()
					.toString().trim(), "", rows, "1", oldTime).execute();
			break;
		default:
			new FinishRefresh("", "", nowCity.trim(), "",
					"", "", "", rows, "1", oldTime).execute();
			break;
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {

		isUp = true;

		// nowPage is a numeric string from the server; after a reply reporting page 2, pull-up
		// asks for page 3, and parseInt throws on a non-numeric value.
		int nextPage = Integer.parseInt(nowPage) + 1;
		Log.i("ooooo", "nextPage_______" + nextPage);
		// Clearing isPulldown makes the reply append its rows and update nowPage.
		if (isPulldown == true) {
			isPulldown = false;
		}
		// Same argument mapping as pull-down, but with the next page and no refresh flag or time.
		switch (action) {
		case priceF2M:
			new FinishRefresh("", "", nowCity.trim(), "ASC",
					"", "", nextPage + "", rows, "", "").execute();
			break;
		case priceM2F:
			new FinishRefresh("", "", nowCity.trim(), "DESC",
					"", "", nextPage + "", rows, "", "").execute();
			break;
		case carportF2M:
			new FinishRefresh("", "", nowCity.trim(), "", "ASC",
					"", nextPage + "", rows, "", "").execute();
			break;
		case carportM2F:
			new FinishRefresh("", "", nowCity.trim(), "", "DESC",
					"", nextPage + "", rows, "", "").execute();
			break;
		case cityAt:
			new FinishRefresh("", "", nowCity.trim(), "",
					"", "", nextPage + "", rows, "", "").execute();
			break;
		case SEARCH:
			new FinishRefresh("", "", "", "", "", searchEd.getText()
					.toString().trim(), nextPage + "", rows, "", "").execute();
			break;
		default:
			new FinishRefresh("", "", nowCity.trim(), "",
					"", "", nextPage + "", rows, "", "").execute();
			break;
		}

	}

	/**
	 * 切换颜色 TextView[] tv:TextView数组 ：布局中所有全部控件 v:选中的控件
	 * 
	 */
	public void setTextColor(TextView[] tv, View v) {
		// Needs at least two entries; the entry identical to v turns blue2 and the other turns
		// tan1.
		for (int i = 0; i < 2; i++) {
			if (tv[i] == v) {
				tv[i].setTextColor(getResources().getColor(R.color.blue2));
			} else {
				tv[i].setTextColor(getResources().getColor(R.color.tan1));
			}
		}
	}

	private CheckBox checkboxArea, checkboxPrice, checkboxCarport;

	/**
	 * 选择事件
	 */
	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.city_ly:
			// city_ly opens the district popup; the two sort labels open the shared sort popup and
			// show only its matching section.
			openPopWindow(city_ly);
			break;
		case R.id.activity_search_parking_price_tv:
			showSortPopupWindow(1);
			parkingLl.setVisibility(View.GONE);
			priceLl.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_search_parking_parkingSort_tv: // 停车场排序
			showSortPopupWindow(0);

			parkingLl.setVisibility(View.VISIBLE);
			priceLl.setVisibility(View.GONE);
			break;
		case R.id.headerMenu1:// 退出当前activity
			this.finish();
			break;
		/**
		 * 搜索
		 */
		case R.id.headerSearchBtn:
			// Empty text, and text rejected by SearchRule.ruleText, both stop here with a toast,
			// leaving the list and action unchanged.
			String searchName = searchEd.getText().toString().trim();
			isPulldown = false;
			if (searchName.equals("")) {
				Toast.makeText(SearchParkingActivity.this, "请输入车场名称！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!(SearchRule.ruleText(searchName))) {
				Toast.makeText(SearchParkingActivity.this, "请正确输入车场名称！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Each new query clears the adapter, records its mode in action for later refreshes,
			// sets isPulldown false so the reply appends, and shows a cancellable loading dialog
			// that mHandler dismisses.
			clearData();
			action = SEARCH;
			mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
			mDialog.setCancelable(true);
			mDialog.show();
			order("", "", "", "", "", searchName, "", rows, "",
					"");
			break;
		/** *车位多到少 **/
		case R.id.parking_sort_more2few_parking:
			setTextColor(sortTypeCw, more2fewCw);
			parkingSort.setText("车位多到少");
			clearData();
			action = carportM2F;
			isPulldown = false;
			mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
			mDialog.setCancelable(true);
			mDialog.show();
			order("", "", nowCity.trim(), "", "DESC",
					"", "", rows, "", "");
			sortPopupWindow.dismiss();
			break;
		/** *车位少到多 **/
		case R.id.parking_sort_few2more_parking:
			setTextColor(sortTypeCw, few2moreCw);
			parkingSort.setText("车位少到多");
			clearData();
			action = carportF2M;
			isPulldown = false;
			mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
			mDialog.setCancelable(true);
			mDialog.show();
			order("", "", nowCity.trim(), "", "ASC",
					"", "", rows, "", "");
			sortPopupWindow.dismiss();
			break;
		/** *价格多到少 **/
		case R.id.parking_sort_more2few_price:
			setTextColor(sortTypeJg, more2fewJg);
			priceSort.setText("价格多到少");
			clearData();
			action = priceM2F;
			isPulldown = false;
			mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
			mDialog.setCancelable(true);
			mDialog.show();
			order("", "", nowCity.trim(), "DESC", "",
					"", "", rows, "", "");
			sortPopupWindow.dismiss();
			break;
		/** *价格少到多 **/
		case R.id.parking_sort_few2more_price:
			setTextColor(sortTypeJg, few2moreJg);
			priceSort.setText("价格少到多");
			clearData();
			action = priceF2M;
			isPulldown = false;
			mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
			mDialog.setCancelable(true);
			mDialog.show();
			order("", "", nowCity.trim(), "ASC", "",
					"", "", rows, "", "");
			sortPopupWindow.dismiss();
			break;
		/** *切换城市显示 **/
		case R.id.popcitymenu_shuaxin_tv:

			popupWindow.dismiss();
			// The city name shown in the popup is mapped to its code through cityModles; duplicate
			// names keep the last code, and stored names are trimmed only when compared, so a
			// district request starts only on an exact trimmed match.
			CityString = tv_city.getText().toString();

			Map<String, String> maps = new HashMap<String, String>();

			for (int i = 0; i < cityModles.size(); i++) {
				cityModle = new CityModle();
				cityModle = cityModles.get(i);
				maps.put(cityModle.getCityname(), cityModle.getCityCode());
			}

			for (Map.Entry<String, String> entry : maps.entrySet()) {
				String str = entry.getKey().trim();
				if (str.equals(CityString)) {
					System.out.println("CityString--->" + CityString);
					cityCodeString = entry.getValue();
					System.out.println("cityCodeString--->" + cityCodeString);
					parentCode(cityCodeString.trim());
				}
			}

			break;
		case R.id.popcitymenu_switch_rl://选择城市
			Intent intent = new Intent();
			intent.setClass(context, CityListActivity.class);
			// Request code 1001 is checked in onActivityResult, which acts only on result code 5.
			intent.putExtra("fromSearch", 1001);
			startActivityForResult(intent, 1001);
			popupWindow.dismiss();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Looks up the returned city name in the city database and fetches its districts; the
		// ZONECODE reply then switches to the first district when the new name differs from the
		// popup's current label.
		if (requestCode == 1001 && resultCode == 5) {
			isResultCity = true;
			CityString = data.getStringExtra("cityTosearchpark");
			DbUtils db = MyApplication.getDbCity(getBaseContext());
			try {
				ProvinceInfo p = db.findFirst(Selector
						.from(ProvinceInfo.class).where(
								WhereBuilder.b().and("cityName", "=",
										CityString)));
				parentCode(p.getCityCode());
				LogUtils.d(p.toString());
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Description 初始化城市编码
	 */
	public void parentCode(String parentCode) {
		// A new loading dialog is shown for each district request. The reply arrives in mHandler
		// as ZONECODE.
		if (mDialog != null && mDialog.isShowing() == true) {
			// Any dialog still showing is closed before mDialog is pointed at the new one.
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		mDialog.show();
		SendRequestThread st = new SendRequestThread(mHandler, "zoneCode/list",
				ZONECODE, 0);
		// AppConfig wraps the parent code into the request body for zoneCode/list.
		String param = AppConfig.buildCityCodeParamString(parentCode);
		st.setParamString(param);
		st.start();
	}

	public void openPopWindow(View v) {
		// Marks the district arrow; the popup's dismiss listener clears it again.
		checkboxArea.setChecked(true);
		// No popup is shown on an activity that is finishing.
		if (!isFinishing()) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top; // 状态栏高度
			int contentViewTop = getWindow().findViewById(
					Window.ID_ANDROID_CONTENT).getTop();// 获取内容区域顶部的位置
			int screenTop = contentViewTop - statusBarHeight;
			// 显示到某一个位置
			popupWindow.showAtLocation(parent, Gravity.TOP, 0, contentViewTop
					+ parent.getHeight() * 2);
		}
	}

	/**
	 * @Description 初始化城市以及切换按钮
	 */
	@SuppressWarnings("deprecation")
	private void createpopupWindow(String city) {

		// 一个自定义的布局，作为显示的内容
		View contentView = getLayoutInflater().inflate(R.layout.popcitymenu,
				null);

		// Each call inflates a new popup and reassigns city_gv, popcitymenu_ly, cityGridView,
		// tv_city and popupWindow, starting with the grid hidden and the placeholder layout shown,
		// so callers set visibility and adapters after calling it.
		popcitymenu_switch_rl = (RelativeLayout) contentView
				.findViewById(R.id.popcitymenu_switch_rl);

		city_gv = (GridView) contentView.findViewById(R.id.citygridView);
		city_gv.setVisibility(View.GONE);

		popcitymenu_ly = (LinearLayout) contentView
				.findViewById(R.id.popcitymenu_ll);
		popcitymenu_ly.setVisibility(View.VISIBLE);

		refresh = (TextView) contentView.findViewById(R.id.popcitymenu_shuaxin_tv);
		refresh.setOnClickListener(this);
		popcitymenu_switch_rl.setOnClickListener(this);
		tv_city = (TextView) contentView.findViewById(R.id.tv_city);
		tv_city.setText(city);
		// cityGridView is the same grid view as city_gv; its item clicks reach onItemClick.
		cityGridView = (GridView) contentView.findViewById(R.id.citygridView);
		cityGridView.setOnItemClickListener(this);
		// 菜单的宽度高度/可点击
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// 设置背景图片
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.animation);
		parent = findViewById(R.id.headerMenu1);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				checkboxArea.setChecked(false);
			}
		});
	}

	@Override
	protected void onStop() {
		// Only the district popup is closed when the activity stops; the sort popup is not touched
		// here.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Reached from the district grid: the chosen district code becomes nowCity and is queried
		// unless it is empty.
		cityCharModle = (CityCharModle) cityGridView.getAdapter().getItem(arg2);
		nowCity = cityCharModle.getCode().trim();
		action = cityAt;

		DistrictString = cityCharModle.getName();
		cityselect_tv.setText(DistrictString); // 设置提示的地址
		clearData();
		isPulldown = false;
		if (nowCity.equals("") || nowCity == null) {
			Toast.makeText(SearchParkingActivity.this, "暂无数据", Toast.LENGTH_SHORT)
					.show();
		} else {
			mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
			mDialog.setCancelable(true);
			mDialog.show();
			order("", "", nowCity.trim(), "", "", "",
					"", rows, "", "");
		}

		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * @Description 排序接口
	 * @param page
	 *            第几页
	 * @param rows
	 *            有多少个数据
	 */
	public void order(String province, String city, String town,
			String parkingPrice, String carportKeepCount, String name,
			String page, String rows, String refresh, String currentTime) {

		// Callers fill town with the district code, parkingPrice or carportKeepCount with ASC or
		// DESC, name with search text, page with an empty string for the first page, and refresh
		// with 1 plus currentTime on pull-down. The reply reaches mHandler as ORDER, and an
		// exception while building or starting the request is only printed.
		try {
			SendRequestThread st = new SendRequestThread(mHandler,
					"appParkingSpaceQry", ORDER, 0);
			String param = AppConfig.buildQueryShareParkingParamString(
					province, city, town, parkingPrice,
					carportKeepCount, name, page, rows, refresh, currentTime);
			st.setParamString(param);
			st.start();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * @Description 显示数据
	 */
	public void showData() {
		// The adapter is built once over parkingInfoList; later replies hand it the current list,
		// which is a new object after a pull-down, and scroll to the last row.
		if (parkingNumberListAdtpter == null) {
			parkingNumberListAdtpter = new ParkingNumberListAdtpter(context,
					parkingInfoList, true);
			freshListView.setAdapter(parkingNumberListAdtpter);
		} else {
			parkingNumberListAdtpter.changeStatue(parkingInfoList);
			freshListView.getRefreshableView().setSelection(
					freshListView.getRefreshableView().getCount() - 1);
		}
	}

	/**
	 * @Description 清空数据
	 */
	public void clearData() {
		// Only the adapter is told to clear; this does nothing before the first reply has created
		// it.
		if (parkingNumberListAdtpter != null) {
			parkingNumberListAdtpter.clearData();
		}
	}

	/**
	 * @Description 创建Handle 接收网络请求的返回
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 关闭Dialog
			if (mDialog != null && mDialog.isShowing() == true) {
				mDialog.dismiss();
				mDialog = null;
			}

			switch (msg.what) {
			case ORDER: // 排序
				
				// A null reply means the request failed, so the network error message and the
				// empty-data view are shown.
				if (msg.obj == null) {
					ShowMsgUtil.ShowMsg(
							context,
							getResources().getString(
									R.string.network_error));
					freshListView.setVisibility(View.GONE);
					nullData.setVisibility(View.VISIBLE);
				} else {
					// jsonStr数据
					String jsonString = msg.obj.toString();

					JSONObject jsonObject;
					try {
						// Expects data to hold list and pageCount, plus page on replies that are
						// not pull-downs; any missing key or bad JSON lands in the catch and shows
						// the data error message.
						jsonObject = new JSONObject(jsonString);
						JSONObject dataObject = new JSONObject(
								jsonObject.getString("data"));
						JSONArray parkingArray = dataObject.getJSONArray("list");
						Log.i("ooooo", "jsonObject______________" + jsonObject);
						Log.i("ooooo", "dataObject______________" + dataObject);
						Log.i("ooooo", "parkingArray______________"
								+ parkingArray);
						// 遍历出json的数据
						List<ParkingInfo> parkingInfoListPd = new ArrayList<ParkingInfo>();

						if (dataObject != null) {
							// 获取总页数
							pageCount = dataObject.getString("pageCount");
							Log.i("ooooo", "pageCount_______" + pageCount);

							if (parkingArray.length() > 0) {
								Log.i("ooooo",
										"-------parkingArray.length()---------"
												+ parkingArray.length());
								// A reply with rows brings the list back if the empty view was
								// showing.
								if (freshListView.getVisibility() == View.GONE
										|| nullData.getVisibility() == View.VISIBLE) {
									freshListView.setVisibility(View.VISIBLE);
									nullData.setVisibility(View.GONE);
								}
								for (int i = 0; i < parkingArray.length(); i++) {
									// 遍历JsonArray
									Map<String, String> maps = new HashMap<String, String>();
									JSONObject parkingObject = parkingArray
											.getJSONObject(i);
									parkingInfo = new ParkingInfo();
									parkingInfo
											.setCarportKeepCount(parkingObject
													.getString("carportKeepCount"));
									parkingInfo.setLtdCode(parkingObject
											.getString("ltdCode"));
									parkingInfo.setParkCode(parkingObject
											.getString("parkCode"));
									parkingInfo.setParkingName(parkingObject
											.getString("parkingName"));
									parkingInfo.setParkingPrice(parkingObject
											.getString("parkingPrice"));
									parkingInfo.setCenterLat(parkingObject
											.getString("centerLat"));
									parkingInfo.setCenterLon(parkingObject
											.getString("centerLon"));
									Log.i("ooooo", "_______isPulldown_______"
											+ isPulldown);
									// Pull-down rows are collected in a separate list; all other
									// replies append straight to parkingInfoList.
									if (isPulldown) {
										parkingInfoListPd.add(parkingInfo);
									} else {
										parkingInfoList.add(parkingInfo);
									}

								}
								// For current rows A and B, a pull-down reply X gives X, A, B in a
								// new list.
								if (isPulldown) {
									// 把之前的加到现在的list里开
									for (ParkingInfo parkingInfo : parkingInfoList) {
										parkingInfoListPd.add(parkingInfo);
									}
									parkingInfoList = parkingInfoListPd;
								} else {
									// 获取当前所在页
									nowPage = dataObject.getString("page");
									Log.i("ooooo", "nowPage_______" + nowPage);
								}
								isUp = false;
								showData();
							} else {
								// An empty page after pull-up shows the no-more toast; the empty
								// view appears only when no rows are held at all.
								if (isUp) {
									isUp = false;
									Toast.makeText(context, "亲，没有更多记录了哦！",
											Toast.LENGTH_SHORT).show();
								}
								if (parkingInfoList.size() == 0) {
									freshListView.setVisibility(View.GONE);
									nullData.setVisibility(View.VISIBLE);
								} 
							}
						}
					} catch (Exception e) {
						// 返回数据解析失败时提示数据异常
						e.printStackTrace();
						ShowMsgUtil.ShowMsg(context, ErrorMsg.DATAERROR);
					}
				}
				break;
			case ZONECODE: // 获取所有的城市
			
				// A failed district request hides both the list and the empty view, and opens the
				// popup in its placeholder state.
				if (msg.obj == null) {
					freshListView.setVisibility(View.GONE);
					nullData.setVisibility(View.GONE);
					city_gv.setVisibility(View.GONE);
					popcitymenu_ly.setVisibility(View.VISIBLE);
					openPopWindow(city_ly);
				} else {
					try {
						JSONObject jsonObject1 = new JSONObject(msg.obj
								.toString());
						// Only code 0000 is handled; any other code leaves the screen unchanged.
						if (jsonObject1.getString("code").equals("0000")) {

							JSONObject jsonObjectData = jsonObject1
									.getJSONObject("data");

							cityCharModles = new ArrayList<CityCharModle>();
							JSONArray jsonArray = jsonObjectData
									.getJSONArray("zoneCode");

							if (jsonArray.length() > 0) {
								if (city_gv.getVisibility() == View.GONE
										|| popcitymenu_ly.getVisibility() == View.VISIBLE) {
									freshListView.setVisibility(View.GONE);
									nullData.setVisibility(View.GONE);
									city_gv.setVisibility(View.GONE);
									popcitymenu_ly.setVisibility(View.VISIBLE);
								}
								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject json = jsonArray.getJSONObject(i);
									CityCharModle cityCharModle = new CityCharModle();
									cityCharModle
											.setName(json.getString("name"));
									cityCharModle
											.setCode(json.getString("code"));
									cityCharModles.add(cityCharModle);
								}

								// When CityString differs from the popup label, as after choosing
								// another city, the first district becomes current; otherwise
								// nowCity is kept.
								if (!CityString
										.equals(tv_city.getText())) {// 判断是否选择了新的城市

									cityselect_tv
											.setText(cityCharModles.get(0)
													.getName()); // 设置这个城市的数据
									nowCity = cityCharModles.get(0).getCode();
								}
								
								
								// The popup is rebuilt with the new city name, then the grid is
								// shown and filled with the new districts.
								createpopupWindow(CityString);
								
								if (cityCharModles.size() > 0) {
									city_gv.setVisibility(View.VISIBLE);

									popcitymenu_ly.setVisibility(View.GONE);

									freshListView.setVisibility(View.VISIBLE);
									nullData.setVisibility(View.GONE);
								}

								CitySelectAdapter citySelectAdapter = new CitySelectAdapter(
										context, cityCharModles);
								cityGridView.setAdapter(citySelectAdapter);
								// 清空数据
								clearData();
								// Append mode is restored before querying the selected district,
								// whose reply arrives as ORDER.
								isPulldown = false;

								// 查询停车场
								order("", "", nowCity.trim(),
										"", "", "", "", rows, "", "");

							} else {
								// An empty district list shows the popup placeholder and hides
								// both the list and the empty view.
								city_gv.setVisibility(View.GONE);
								popcitymenu_ly.setVisibility(View.VISIBLE);
								freshListView.setVisibility(View.GONE);
								nullData.setVisibility(View.GONE);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			default:
				break;

			}
		}

	};

	/**
	 * Waits one second on a background thread, then on the main thread sends the stored request
	 * through order and ends the pull-to-refresh animation right after starting it, without
	 * waiting for the reply that mHandler later applies.
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		private int action = 0;
		private String province;//省
		private String city;//市
		private String town;//镇
		private String parkingPrice;//停车价格
		private String carportKeepCount;//可停车位
		private String name;//搜索名称
		private String page;//分页
		private String rows;//显示多少个条
		private String refresh;
		private String currentTime;

		public FinishRefresh(String province, String city, String town,
				String parkingPrice, String carportKeepCount, String name,
				String page, String rows, String refresh, String currentTime) {

			this.province = province;
			this.city = city;
			this.town = town;
			this.parkingPrice = parkingPrice;
			this.carportKeepCount = carportKeepCount;
			this.name = name;
			this.page = page;
			this.rows = rows;
			this.refresh = refresh;
			this.currentTime = currentTime;

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// city and town are trimmed here, so neither may be null; every caller passes strings.
			order(province, city.trim(), town.trim(), parkingPrice,
					carportKeepCount, name, page, rows, refresh, currentTime);
			freshListView.onRefreshComplete();
		}
	}

	/**
	 * Hands each non-null location fix to the list adapter; fixes that arrive before the first
	 * reply has created the adapter are dropped.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {

				if (parkingNumberListAdtpter != null) {

					LogUtils.d("定位了");
					parkingNumberListAdtpter.setLoc(location);
				}
			}
		}

	}

	/**
	 * Reuses an existing client but registers MyListener again on each call; the options ask for
	 * repeated fixes until onDestroy stops the client.
	 */
	public void getLocation() {
		// 开启GPS
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
		}
		mLocClient.registerLocationListener(MyListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

}
