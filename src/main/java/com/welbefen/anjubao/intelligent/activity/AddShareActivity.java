/*
 * Lists shared parking lots for one district, a page at a time, and lets the user pick a district,
 * search lots by name and submit a carport number for a tapped lot. District lists come either
 * from the application's cache or from the "zoneCode/list" request; lots come from
 * "shareCarport/list"; a carport is added through "shareCarport/add". Each request runs on a
 * SendRequestThread and replies to mHandler, which uses the message code to tell the replies
 * apart. The handler dismisses the shared loading dialog and parses the JSON reply. The field
 * action records whether the list came from a search or from a district, so pull refreshes repeat
 * the same query. The field isPulldown decides whether a reply is placed before or after the rows
 * already shown. The static nowPage and nowCity carry the paging position and the district code
 * between calls.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.AddShareAdapter;
import com.welbefen.anjubao.intelligent.adapter.CitySelectAdapter;
import com.welbefen.anjubao.intelligent.adapter.ParkingNumberListAdtpter;
import com.welbefen.anjubao.intelligent.model.AddShareModle;
import com.welbefen.anjubao.intelligent.model.CityCharModle;
import com.welbefen.anjubao.intelligent.model.CityModle;
import com.welbefen.anjubao.intelligent.model.ProvinceInfo;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CommonUtils;
import com.welbefen.anjubao.intelligent.util.CreateCityXML;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.view.SearchRule;
import com.baidu.location.LocationClient;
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
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加停车场分享主界面
 */
public class AddShareActivity extends BaseActivity implements android.view.View.OnClickListener,OnItemClickListener,OnRefreshListener2<ListView>  {

	private Animation myAnimation;
	private RotateAnimation myAnimation_Rotate;
	/**
	 * These query values are static, so they belong to the class and keep their values when a new
	 * instance of the activity is created in the same process.
	 */
	private static String DistrictString="";
	private static String cityCodeString="";
	private static String regionString="";
	private static String areaCodeString="";
	/**
	 * Page number from the last appended reply; a pull-up asks for this value plus one, so the
	 * first pull-up after "0" asks for page 1.
	 */
	private static String nowPage="0";
	/**
	 * Page size sent by the pull refreshes; the other requests pass the literal "8" instead.
	 */
	private static String rows="8";
	private static String endTimeLabel;
	private static String CityString="广州市";
	/**
	 * District code sent as areaCode for district queries; it is replaced when a district is
	 * chosen in the grid or picked from a fresh district list.
	 */
	private static String nowCity="440106";
	private AddShareAdapter mAddShareAdapter;
	private PullToRefreshListView freshListView;
	private View parentAdd;
	private View parentCity;
	private Context context;
	private AutoCompleteTextView editSearch;
	private ParkingNumberListAdtpter parkingNumberListAdtpter;
	private List<Map<String, String>> listarea;
	private TextView  city;
	private GridView cityGridView;
	/**
	 * addShareModle is a scratch object filled per JSON row; selectaddShareModle is the row last
	 * tapped, and the confirm button reads its ltd and park codes.
	 */
	private AddShareModle addShareModle,selectaddShareModle ;
	/**
	 * Rows behind the list adapter; appended on normal loads and replaced by a new list on
	 * pull-down replies.
	 */
	private List<AddShareModle> addShareModles;
	private boolean isResultCity;
	private CityModle cityModle;
	private List<CityModle> cityModles;
	private List<CityCharModle> cityCharModles;
	private CityCharModle cityCharModle;
	private GridView city_gv;
	private RelativeLayout popcitymenu_switch_rl;
	private TextView tv_city,refresh;
	private CitySelectAdapter citySelectAdapter;
	private PopupWindow popupWindowAdd,popupWindowCity;
	/**
	 * Message codes that mHandler switches on, one per request type; they are compared only with
	 * msg.what.
	 */
	private final int ADDSHARE=1;
	private final int NEWADDCARSHARE=2;
	private final int ZONECODE = 3;
	/**
	 * 0 until a search or a district pick, after which pull refreshes repeat that query.
	 */
	private int action = 0;
	/**
	 * SEARCH and cityAt are values of action, not message codes, so sharing the value 2 with
	 * NEWADDCARSHARE does not matter.
	 */
	private final int SEARCH = 2;
	private final int cityAt = 3;
	private RelativeLayout nullData;
	private String address;
	private String centerLon;
	private String centerLat;
	public LocationClient mLocClient;
	/**
	 * True after a pull-down, so the next list reply goes before the existing rows and leaves
	 * nowPage unchanged.
	 */
	private boolean isPulldown = false;
	private CheckBox checkbox;
	private SearchRule searchRule;
	/**
	 * Set on pull-up so an empty reply can tell the user there are no more records.
	 */
	private boolean upRefresh = false;
	private LinearLayout popcitymenu_ly,city_ly;
	private Dialog myDialog;
	private EditText carNum;
	private SharedFileUtils sharedFileUtils;
	private List<String> gzCityList = null;
	private List<String> CityList = null;
	private boolean first =  false;
	private boolean isRefresh = false;
	/**
	 * nowTime is the time of the last load or pull-down; a pull-down sends the previous value as
	 * currentTime.
	 */
	private static String nowTime,oldTime;
	/**
	 * One loading dialog shared by every request; mHandler dismisses it and sets it to null when
	 * any reply arrives.
	 */
	private Dialog mDialog;
	private List<Map<String, Object>> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addshare);
		myAnimation = AnimationUtils.loadAnimation(this, R.anim.triangle_anim);
		myAnimation_Rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
		myAnimation_Rotate.setDuration(500);
		initView();
		// Set after initView so the first onResume performs the initial load.
		first = true;
	}

	private void initView()
	{
		searchRule = new SearchRule();
		initMenuClick(true, -1, this, true, R.drawable.menu_share_selector, this);
		context = this;
		
		// Baseline time that the first pull-down sends as oldTime.
		nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());//获取当前系统时间
		addShareModles = new ArrayList<AddShareModle>(); 
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		nullData = (RelativeLayout) findViewById(R.id.null_data);
		city_ly = (LinearLayout) findViewById(R.id.activity_addshare_ll);
		editSearch = initSearchInput("请输入车场名称", this);
		editSearch.clearFocus();
		city = (TextView)findViewById(R.id.activity_addshare_city);
		createRefreshView();
		createpopupWindow();
		addListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// first is set only by onCreate and cleared here after the initial load, so the load
		// happens once and later resumes keep the current list.
		if (first) {
			first = false;
			clearData();
			getData();
		}
		// isRefresh is set only after a share is added successfully. Returning to this screen then
		// reloads the current district from its first page, once.
		if (isRefresh) {
			isRefresh = false;
			clearData();
			mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
			mDialog.setCancelable(true);
			mDialog.show();
			addShare("", "", nowCity.trim(), "", "", "", "","8","","");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isRefresh", isRefresh);
		super.onSaveInstanceState(outState); 
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores the pending reload flag, which the onResume after restore then acts on.
		if (savedInstanceState != null && savedInstanceState.containsKey("isRefresh"))
		{
			isRefresh = savedInstanceState.getBoolean("isRefresh");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Chooses the city and district for the first load. It reads the current city and region from
	 * MyApplication, falling back to the default city name. With a cached district list, it picks
	 * the district whose name contains the region. Then it rebuilds the city popup, fills its grid
	 * and requests the first page.
	 */
	public void getData()
	{
		// Throwable is caught, so a failed read leaves cityModles as it was, possibly null; the
		// refresh button in the popup loops over this list.
		try {
			cityModles = CreateCityXML.getInstance(context).getCitys();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Index 0 holds the city name and index 1 the region; the literal text "null" is treated
		// like a missing city.
		String[] strings = MyApplication.getCurrentCity();
		if(strings!=null)
		{
			if(strings[0]!=null && !strings[0].equals("null"))
			{
				CityString = strings[0];
				regionString = strings[1];
			}else {
				CityString = "广州市";
			}
		}else{
			CityString = "广州市";
		}
		
		cityCharModles = MyApplication.getDistrictList();
		if (cityCharModles!=null && cityCharModles.size()>0) {
			// Each matching district overwrites nowCity, so the last match wins; an empty
			// regionString is contained in every name, so it selects the last district in the
			// list.
			for (int i = 0; i < cityCharModles.size(); i++) {
				if (cityCharModles.get(i).getName().contains(regionString)) {
					nowCity = cityCharModles.get(i).getCode();
					city.setText(cityCharModles.get(i).getName());
				}
			}
				createCitypopupWindow(CityString);
				city_gv.setVisibility(View.VISIBLE);
				popcitymenu_ly.setVisibility(View.GONE);
				freshListView.setVisibility(View.VISIBLE);
				nullData.setVisibility(View.GONE);
				
				CitySelectAdapter citySelectAdapter = new CitySelectAdapter(context, cityCharModles);
				cityGridView.setAdapter(citySelectAdapter);

				mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
				mDialog.setCancelable(true);
				mDialog.show();
				addShare("", "", nowCity.trim(), "", "", "", "","8","","");
		}
		else
		{
			// Without a cached district list, the districts for the default city code are fetched.
			// The ZONECODE reply then fills the grid and loads the parking list.
			createCitypopupWindow(CityString);
			parentCode("440100");
			city.setText("天河区");
		}
	}
	


	/**
	 * The search box and the carport dialog use the same filter: after each edit, special
	 * characters are removed and the cursor is moved to the end. Setting the cleaned text fires
	 * the watcher again, but the text is then unchanged, so the recursion stops after one pass.
	 */
	private void addListener() {
		city.setOnClickListener(this);
		editSearch.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String editable = editSearch.getText().toString();  
				String str = CommonUtils.removeSpecialChar(editable);
				if(!editable.equals(str)){
					editSearch.setText(str);
					editSearch.setSelection(str.length());
				}
			}
		});
		
	}

	public void createRefreshView() {
		freshListView = (PullToRefreshListView) findViewById(R.id.activity_addshare_listview);
		// BOTH enables pull-down, which reloads with refresh "1", and pull-up, which loads the
		// next page.
		freshListView.setMode(Mode.BOTH);
		endTimeLabel = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString();
		freshListView.getLoadingLayoutProxy().setLastUpdatedLabel(endTimeLabel);
		freshListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView parkingName = (TextView) view.findViewById(R.id.parking_item_place);
				showAlertDialog(parkingName.getText() + "");
				// The pull-to-refresh list puts its header at position 0, so the row at position p
				// is item p-1 in addShareModles.
				selectaddShareModle = addShareModles.get(position-1);
				// Clearing first keeps onResume from reloading when the dialog interaction returns
				// focus.
				first = false;
			}
		});

		freshListView.setOnRefreshListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.headerMenu1:
			finish();
			break;
		case R.id.activity_addshare_city:
			openCityPopWindow(city);
			break;
		case R.id.cancel_btn:
			myDialog.dismiss();
			break;
		case R.id.sure_btn:
			// Confirm in the carport dialog: the number must be non-empty and at most 11
			// characters long, so "A1234567890B" (12 characters) is rejected; a valid number is
			// sent with the tapped lot's codes and the stored login name.
			sharedFileUtils = new SharedFileUtils(context);
			String temp = carNum.getText().toString().trim();
			if(temp.equals("") || temp.equals(" ")){
				Toast.makeText(context, "请输入车位号！", Toast.LENGTH_SHORT).show();
			}else if(temp.length() > 11){
				Toast.makeText(context, "非法输入，请重新输入！", Toast.LENGTH_SHORT).show();
			}else{
				newAddCarShare(selectaddShareModle.getLtd_code(),selectaddShareModle.getPark_code(), carNum.getText().toString().trim(), sharedFileUtils.getString("LoginName"));
			}
			break;
		case R.id.headerSearchBtn:
			String searchName = editSearch.getText().toString().trim();
			// A search appends to a cleared list, and action = SEARCH makes later pulls resend the
			// search text with an empty areaCode.
			isPulldown = false;
			if(searchName.equals("")){
				Toast.makeText(this, "请输入车场名称！", Toast.LENGTH_SHORT).show();
			}else if(!SearchRule.ruleText(searchName)){
				Toast.makeText(this, "请正确输入车场名称！", Toast.LENGTH_SHORT).show();
			}else{
				clearData();
				action = SEARCH;
				mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
				mDialog.setCancelable(true);
				mDialog.show();
				addShare("", "", "", searchName, "", "", "", "8","","");
			}
			
			break;
		case R.id.headerMenu2://我的分享
			// Both flags are cleared so returning from "My shares" keeps the current list without
			// reloading.
			first = false;
			isRefresh = false;
			Intent in = new Intent();
			in.setClass(context, MyShareActivity.class);
			in.putExtra("title", "我的分享");
			startActivity(in);
			popupWindowAdd.dismiss();
			break;
			
		case R.id.popcitymenu_shuaxin_tv://刷新
			popupWindowCity.dismiss();
			// Refresh button: it maps each city name to its code, then requests the districts of
			// the city whose name equals the text shown in the popup. When names repeat, the later
			// code wins in the map. When no name matches, only the popup closes.
			CityString = tv_city.getText().toString();
			Map<String, String>maps= new HashMap<String, String>();
			for (int i = 0; i < cityModles.size(); i++) {
				cityModle = new CityModle();
				cityModle = cityModles.get(i);
				maps.put(cityModle.getCityname(), cityModle.getCityCode());
			}
			for (Entry<String, String> entry : maps.entrySet()) {
				String str = entry.getKey().trim();
				
				if (str.equals(CityString)) {
					cityCodeString = entry.getValue();
					parentCode(cityCodeString.trim());
				}
			}
			break;
		case R.id.popcitymenu_switch_rl://切换
			// Switch button: the chosen city comes back through onActivityResult with request code
			// 1001.
			first=false;
			Intent intent = new Intent();
			intent.setClass(this, CityListActivity.class);
			intent.putExtra("fromSearch", 1001);
			startActivityForResult(intent, 1001);
			popupWindowCity.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请输入车位号
	 * 
	 * @param parkingName
	 */
	public void showAlertDialog(String parkingName) {
		
		View contentView = getLayoutInflater().inflate(R.layout.sharedialog_layout, null);
		TextView packname_tv = (TextView)contentView.findViewById(R.id.packname_tv);
		packname_tv.setText(parkingName);
		View submit = contentView.findViewById(R.id.sure_btn);
		View cancel = contentView.findViewById(R.id.cancel_btn);
		
		carNum = (EditText) contentView.findViewById(R.id.packnumber_et);
	
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		myDialog= new Dialog(this, R.style.Dialog);
		Window win = myDialog.getWindow();
		win.setContentView(contentView);
		myDialog.show();
		
		
		carNum.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String editable = carNum.getText().toString();  
				String str = CommonUtils.removeSpecialChar(editable);
				if(!editable.equals(str)){
					carNum.setText(str);
					carNum.setSelection(str.length());
				}
			}
		});
	}
	
	private void createpopupWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.popwindows_layout, null);
		Button myshare_btn_pw = (Button) contentView.findViewById(R.id.myshare_btn_pw);
		myshare_btn_pw.setOnClickListener(this);
		popupWindowAdd = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindowAdd.setFocusable(true);
		popupWindowAdd.setBackgroundDrawable(new BitmapDrawable());
		popupWindowAdd.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		popupWindowAdd.setAnimationStyle(R.style.animation);
		parentAdd  = findViewById(R.id.headerMenuIcon2);
	}
	
	/**
	 * Places the "My shares" popup below the top of the content view. Its y offset is the status
	 * bar height plus the content top plus half the anchor's height: with values of 50, 50 and 80
	 * px, the offset is 140 px.
	 */
	public void openPopWindow(View v) {
		Rect frame = new Rect();//框架
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); // 测量屏幕宽和高
		int statusbarHeight = frame.top;
		int contentviewTop = getWindow().findViewById(android.R.id.content).getTop();
		int titleBarHeight = contentviewTop-statusbarHeight;
		popupWindowAdd.showAtLocation(parentAdd, Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, statusbarHeight + contentviewTop + parentAdd.getHeight()/2);
	}
	
	/**
	 * Builds a new city popup on each call, so the views held in its fields belong to the latest
	 * popup. city_gv and cityGridView look up the same citygridView id and refer to the same grid.
	 * The grid starts hidden and the switch/refresh row visible, and callers show the grid once
	 * districts exist. Dismissing the popup unchecks the checkbox that openCityPopWindow checks.
	 */
	private void createCitypopupWindow(String city) {
		View contentView = getLayoutInflater().inflate(R.layout.popcitymenu, null);
		popcitymenu_switch_rl = (RelativeLayout) contentView.findViewById(R.id.popcitymenu_switch_rl);
		refresh = (TextView) contentView.findViewById(R.id.popcitymenu_shuaxin_tv);
		city_gv = (GridView) contentView.findViewById(R.id.citygridView);
		city_gv.setVisibility(View.GONE);
		
		popcitymenu_ly = (LinearLayout) contentView.findViewById(R.id.popcitymenu_ll);
		popcitymenu_ly.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(this);
		popcitymenu_switch_rl.setOnClickListener(this);
		
		tv_city = (TextView) contentView.findViewById(R.id.tv_city);
		tv_city.setText(city);
		
		cityGridView = (GridView) contentView.findViewById(R.id.citygridView);
		cityGridView.setOnItemClickListener(this);

		popupWindowCity = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindowCity.setFocusable(true);

		popupWindowCity.setBackgroundDrawable(new BitmapDrawable());
		popupWindowCity.setAnimationStyle(R.style.animation);
		parentCity  = findViewById(R.id.activity_addshare_ll);
		popupWindowCity.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				checkbox.setChecked(false);
			}
		});
	}
	
	public void openCityPopWindow(View v) 
	{
		checkbox.setChecked(true);
		Rect frame = new Rect();//框架
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); // 测量屏幕宽和高
		int statusbarHeight = frame.top;
		int contentviewTop = getWindow().findViewById(android.R.id.content).getTop();
		int titleBarHeight = contentviewTop-statusbarHeight;
		// Shows the popup below v, shifted down by the layout_Margin_10 dimension plus 5 px.
		popupWindowCity.showAsDropDown(v,0,getResources().getDimensionPixelSize(R.dimen.layout_Margin_10) + 5);//在控件的正下方显示
	}
	
	/**
	 * city List点击事件
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Picking a district reads the item from the grid's own adapter. It then makes nowCity and
		// action the query for later pulls and clears the list. Because isPulldown is reset, the
		// new page is appended.
		cityCharModle = (CityCharModle)cityGridView.getAdapter().getItem(position);
		first = false;
		nowCity = cityCharModle.getCode();
		action = cityAt;
		DistrictString = cityCharModle.getName();
		city.setText(DistrictString);
		clearData();
		isPulldown = false;
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		mDialog.show();
		addShare("", "", nowCity.trim(), "", "", "",
				"", "8","","");
		if (popupWindowCity!=null && popupWindowCity.isShowing()) {
			popupWindowCity.dismiss();
		}
	}
	
	@Override
	protected void onStop() {
		// The city popup is closed when the activity stops so it is not still showing when the
		// user comes back.
		if (popupWindowCity!=null && popupWindowCity.isShowing()) {
			popupWindowCity.dismiss();
		}
		super.onStop();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the city picker launched with 1001 and returning result code 5 is handled. Its city
		// name is looked up in the local city database, and the districts for that city's code are
		// requested.
		if (requestCode==1001 && resultCode==5) 
		{
			first = false;
			isResultCity = true;
			CityString = data.getStringExtra("cityTosearchpark");
			DbUtils db = MyApplication.getDbCity(getBaseContext());
			try
			{
				ProvinceInfo p = db.findFirst(Selector.from(ProvinceInfo.class).where(WhereBuilder.b().and("cityName", "=", CityString)));
				parentCode(p.getCityCode());
				LogUtils.d(p.toString());
			} catch (DbException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * 下拉刷新监听
	 *
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		/**
		 * Carries one list query's arguments so it can be sent after the delay.
		 */
		private String cityCode;
		private String provinceCode;
		private String areaCode;
		private String name;
		private String orderName;
		private String orderBy;
		private String page;
		private String rows;
		private String refresh;
		private String currentTime;
		
		public FinishRefresh(String cityCode,String provinceCode,String areaCode,String name,String orderName,String orderBy,String page,String rows,String refresh,String currentTime){
			this.cityCode = cityCode;
			this.provinceCode = provinceCode;
			this.areaCode = areaCode;
			this.name = name;
			this.orderName = orderName;
			this.orderBy  = orderBy;
			this.page = page;
			this.rows = rows;
			this.refresh = refresh;
			this.currentTime = currentTime;
		}
		
		/**
		 * Waits one second off the UI thread; onPostExecute then runs on the UI thread, where it
		 * can touch the views.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		//doInBackgound完成后执行此方法
		@Override
		protected void onPostExecute(Void result) {
				// The request is started and the refresh indicator is closed at once; the rows
				// arrive later through mHandler.
				addShare(cityCode,provinceCode,areaCode,name,orderName,orderBy,page,rows,refresh,currentTime);
			freshListView.onRefreshComplete();//刷新完成
		}
	}
	
	
	/**
	 * 调用下拉刷新接口
	 * cityCode城市编码 provinceCode省标号码 areaCode区域编号 name输入的名称名称
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isPulldown) {
			isPulldown = true;
		}
			// Each pull-down moves the time window forward. With a last load at 10:00:00 and a
			// pull at 10:05:00, currentTime is sent as 10:00:00 and nowTime becomes 10:05:00.
			// refresh is "1" and page is empty for every branch.
			oldTime = nowTime;
			nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			Log.i("ooooo", "oldTime______________" +oldTime);
			Log.i("ooooo", "nowTime______________" +nowTime);
			FinishRefresh finishRefresh ;
			if (action == SEARCH) {
				Log.e("ooooo", "下拉action == SEARCH搜索-----------------------");
				finishRefresh = new FinishRefresh("", "", "", editSearch.getText().toString().trim(), "", "", "", rows,"1",oldTime);
				finishRefresh.execute();
			}else if (action == cityAt) {
				Log.e("ooooo", "下拉action == cityAt根据区域获取车场列表-----------------------");
				// The district branch and the default branch send the same query.
				finishRefresh = new FinishRefresh("",  "", nowCity.trim(), "", "", "", "", rows,"1",oldTime);
				finishRefresh.execute();
			}else {
				Log.e("ooooo", "下拉action == 0默认，不根据条件获取数据-----------------------");
				finishRefresh = new FinishRefresh("",  "", nowCity.trim(), "", "", "", "", rows,"1",oldTime);
				finishRefresh.execute();
			}
	}
	
	
	/**
	 * 上拉刷新接口
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		upRefresh = true;
		// The next page follows the last appended reply: nowPage "2" requests page "3".
		int nextPage = Integer.parseInt(nowPage) + 1;
		Log.i("ooooo", "nextPage_______" + nextPage);
		FinishRefresh finishRefresh = null;
		// Clearing isPulldown makes the reply append to the list and update nowPage.
		if (isPulldown) {
			isPulldown = false;
		}
			if (action == SEARCH) {
				finishRefresh = new FinishRefresh("", "", "", editSearch.getText().toString().trim(), "", "",nextPage+"", rows,"","");
				finishRefresh.execute();
			}else if (action == cityAt) {
				finishRefresh = new FinishRefresh("",  "", nowCity.trim(), "", "", "",nextPage+"", rows,"","");
				finishRefresh.execute();
			}else {
				finishRefresh = new FinishRefresh("",  "", nowCity.trim(), "", "", "",nextPage+"", rows,"","");
				finishRefresh.execute();
			}
	}
	
	/**
	 * Builds the list query string through AppConfig and starts the request thread. The reply
	 * reaches mHandler as an ADDSHARE message. A thrown exception is only printed, so no message
	 * follows.
	 */
	public void addShare(String cityCode,String provinceCode,String areaCode,String name,String orderName,String orderBy,String page,String rows,String refresh,String currentTime){
		try {
			SendRequestThread st = new SendRequestThread(mHandler, "shareCarport/list",ADDSHARE,0);
			String param = AppConfig.buildAddShareParamString(cityCode, provinceCode, areaCode, name, orderName, orderBy, page, rows,refresh,currentTime);
			st.setParamString(param);
			st.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the tapped lot's codes, the carport number and the user name; the reply arrives as
	 * NEWADDCARSHARE.
	 */
	public void newAddCarShare(String ltd_code,String park_code,String carport_no,String name){
		// A loading dialog still showing is closed before a new one replaces it.
		if (mDialog!=null && mDialog.isShowing()) 
		{
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		mDialog.show();	
		SendRequestThread st = new SendRequestThread(mHandler, "shareCarport/add", NEWADDCARSHARE,0);
		String param = AppConfig.buildNewAddShareParamString(ltd_code, park_code, carport_no, name);
		st.setParamString(param);
		st.start();

	}
	
	/**
	 * Requests the districts of a city code. The ZONECODE reply rebuilds the city popup and then
	 * loads the first page for the chosen district.
	 */
	public void parentCode(String code)
	{
		if (mDialog!=null && mDialog.isShowing()) 
		{
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
		mDialog.setCancelable(true);
		mDialog.show();
		SendRequestThread st = new SendRequestThread(mHandler, "zoneCode/list",ZONECODE,0);
		String param = AppConfig.buildCityCodeParamString(code);
		st.setParamString(param);
		st.start();	
	}
	
	
	
	
	/**
	 * Created on the UI thread with the default constructor, so it uses that thread's looper and
	 * can update views directly.
	 */
	private Handler mHandler=new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// The loading dialog is closed before each reply is handled, whatever its type.
			if (!AddShareActivity.this.isFinishing() && mDialog!=null && mDialog.isShowing()) 
			{
				mDialog.dismiss();
				mDialog = null;
			}
			switch (msg.what) 
			{
				case ADDSHARE:
					// A null obj is taken to mean the request failed; the list is hidden and the
					// empty view shown.
					if (msg.obj == null) 
					{
						ShowMsgUtil.ShowMsg(context, getResources().getString( R.string.network_error));
						freshListView.setVisibility(View.GONE);
						nullData.setVisibility(View.VISIBLE);
					} else 
					{
						try 
						{
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							List<AddShareModle> addShareModlesPd =  new ArrayList<AddShareModle>();
							Log.i("ooooo", "jsonObject______________" +jsonObject);
							// Only code "0000" is handled; any other code changes nothing on
							// screen.
							if (jsonObject.getString("code").equals("0000")) 
							{
								JSONObject jsonObjectData = jsonObject.getJSONObject("data");
								JSONArray jsonArray = jsonObjectData.getJSONArray("list");
								Log.i("ooooo", "jsonObjectData______________" +jsonObjectData);
								Log.i("ooooo", "jsonList______________" +jsonArray);
								if (jsonArray.length() > 0)
								{
									if (freshListView.getVisibility() == View.GONE || nullData.getVisibility() == View.VISIBLE) 
									{
										freshListView.setVisibility(View.VISIBLE);
										nullData.setVisibility(View.GONE);
									}
									for (int i = 0; i < jsonArray.length(); i++) 
									{
										JSONObject json = jsonArray.getJSONObject(i);
										addShareModle = new AddShareModle();
										addShareModle.setParkingName(json.getString("parking_name"));
										addShareModle.setParkingPrice(json.getString("parking_price"));
										addShareModle.setLtd_code(json.getString("ltd_code"));
										addShareModle.setPark_code(json.getString("park_code"));
										if (isPulldown) 
										{
											addShareModlesPd.add(addShareModle);
										}else
										{
											addShareModles.add(addShareModle);
										}
									}
									// Pull-down merge puts new rows first. With old rows [A, B]
									// and new [C], the list becomes [C, A, B], and nowPage is left
									// unchanged.
									if (isPulldown) 
									{
										for (AddShareModle addShareModle : addShareModles) 
										{
											addShareModlesPd.add(addShareModle);
										}
										addShareModles = addShareModlesPd;
									}else {
										nowPage = jsonObjectData.getString("page");
										Log.i("ooooo", "nowPage_______" +nowPage);
									}
									showData();
								}else {
									// An empty page after a pull-up shows the "no more records"
									// toast; the empty view appears only when nothing is listed at
									// all.
									if (upRefresh) 
									{
										upRefresh = false;
										Toast.makeText(context, "亲，没有更多记录了哦！", Toast.LENGTH_SHORT).show();
									}
									if (addShareModles.size() == 0) {
										freshListView.setVisibility(View.GONE);
										nullData.setVisibility(View.VISIBLE);
									}
								}
							}
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
					break;

				case NEWADDCARSHARE:
					if (msg.obj == null) 
					{
						ShowMsgUtil.ShowMsg(context, getResources().getString( R.string.network_error));
					}else {
						try 
						{
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							// After a successful add, isRefresh makes onResume reload the district
							// when the user comes back, and "My shares" is opened. On failure, the
							// server's msg text is shown.
							if (jsonObject.getString("code").equals("0000")) {
								myDialog.dismiss();
								isRefresh = true;
								first = false;
								Intent in = new Intent(context,MyShareActivity.class);
								in.putExtra("title", "我的分享");
								startActivity(in);							
							}else
							{
								myDialog.dismiss();
								Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					break;
					
				case ZONECODE:
					if (msg.obj == null) 
					{
						// When the district request fails, the list and empty view are hidden. The
						// popup is opened with its switch/refresh row so the user can choose
						// another city.
						freshListView.setVisibility(View.GONE);
						nullData.setVisibility(View.GONE);
						city_gv.setVisibility(View.GONE);
						popcitymenu_ly.setVisibility(View.VISIBLE);
						openCityPopWindow(city_ly);
					} else 
					{
						try
						{
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							if (jsonObject.getString("code").equals("0000")) {
								JSONObject jsonObjectData = jsonObject.getJSONObject("data");
								// A new list replaces the previous districts; each entry holds a
								// name and a code.
								cityCharModles = new ArrayList<CityCharModle>();
								JSONArray jsonArray = jsonObjectData.getJSONArray("zoneCode");
								if (jsonArray.length() > 0)
								{
									if (city_gv.getVisibility() == View.GONE || popcitymenu_ly.getVisibility() == View.VISIBLE) 
									{
										city_gv.setVisibility(View.VISIBLE);
										popcitymenu_ly.setVisibility(View.GONE);
									}
									for (int i = 0; i < jsonArray.length(); i++) 
									{
										JSONObject json = jsonArray.getJSONObject(i);
										cityCharModle = new CityCharModle();
										cityCharModle.setName(json.getString("name"));
										cityCharModle.setCode(json.getString("code"));
										cityCharModles.add(cityCharModle);
									}
									// When the city differs from the one the old popup showed, the
									// first district of the new list becomes current.
									if (!CityString.equals(tv_city.getText())) {
										city.setText(cityCharModles.get(0).getName());
										nowCity = cityCharModles.get(0).getCode();
									}
									// The popup is rebuilt so it shows CityString and the new
									// grid, then made to show the grid instead of the switch row.
									createCitypopupWindow(CityString);
									if (cityCharModles.size() > 0) {
										city_gv.setVisibility(View.VISIBLE);
										popcitymenu_ly.setVisibility(View.GONE);
										freshListView.setVisibility(View.VISIBLE);
										nullData.setVisibility(View.GONE);
									}
									citySelectAdapter = new CitySelectAdapter(context, cityCharModles);
									cityGridView.setAdapter(citySelectAdapter);
									// Old rows are cleared before the first page for the chosen
									// district is requested, which is appended, not a pull-down, and
									// later pulls page the district, not an earlier search.
									clearData();
									isPulldown = false;
									action = cityAt;
									addShare("", "",nowCity.trim(), "", "", "", "","8","","");	
								}else {
									// An empty district list leaves only the switch/refresh row,
									// with neither the list nor the empty view shown.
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
				}
		}
	};
	
	/**
	 * The first call creates the adapter over addShareModles. Later calls hand the adapter the
	 * current list, which a pull-down has replaced with a new one. They then select the last row
	 * of the list.
	 */
	public void showData()
	{
		if(mAddShareAdapter ==null)
		{
			mAddShareAdapter = new AddShareAdapter(context, addShareModles);
			freshListView.setAdapter(mAddShareAdapter);
		}else
		{
			mAddShareAdapter.changeStatue(addShareModles);
			freshListView.getRefreshableView().setSelection(freshListView.getRefreshableView().getCount() - 1);
		}
	}
	
	public void clearData()
	{
		// Before the first reply no adapter exists, and the call does nothing.
		if (mAddShareAdapter!=null) {
			mAddShareAdapter.clearData();
		}
	}
	
}
