/*
 * Lets the user pick one of their bound plates and a parking lot, then opens the plate payment
 * screen with both. On create it starts Baidu location, binds the views and fills the plate list
 * from MyApplication, with the first plate chosen. Each location fix, when a plate is known, sends
 * a nearby-park search on a SendRequestThread. Its reply comes back through mHandler, which
 * rebuilds carParkName and carPark and redraws the park list with its head chosen. Tapping a plate
 * repeats the search with the stored coordinates. A park picked in CommParkingActivity is put at
 * the head of the list, and submit needs the chosen park to have a code in carPark.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.CarNumberPayListAdapter;
import com.welbefen.anjubao.intelligent.model.RecordModel;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarNumberPayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	// 根据车牌二维码扫描获取车 标识牌
	private Button btn_saoma;
	private Button btn_back; // 返回
	private TextView back_tv; // 返回
	private Button add_btn; // 添加车辆

	private Button submit_btn; // 提车支付
	private FrameLayout otherpark_ly; // 其他常用停车场
	private ListView carnumber_list; // 车牌展示
	private ListView park_list; // 车场展示
	

	private CarNumberPayListAdapter carnumber_adapter;
	private ArrayList<RecordModel> carnumber_list_data;
	private CarNumberPayListAdapter park_adapter;
	private ArrayList<RecordModel> park_list_data;
	private Context context;
	private Dialog mDialog; // 进度条
	/**
	 * Hold the chosen plate and park name; CarNo stays null when there are no bound plates.
	 */
	private String CarNo,ParkName; //选中的车牌和车场
	private String centerLon,centerLat;    //定位经纬度
	/**
	 * Park names in display order; null until the first successful search reply or a park returned
	 * from CommParkingActivity.
	 */
	private List<String> carParkName = null;  //车场名称
	/**
	 * Maps each listed park name to its code, which is what submit sends as ParkCode.
	 */
	private Map<String,String> carPark = null;  //车场名称和编号
	/**
	 * Passed to SendRequestThread and matched against msg.what in mHandler, so a reply with
	 * another what is ignored.
	 */
	private final int GETCARPARK=0;     //获取附近停车场请求码
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carnumberpay);
		
		getLocation();
		initView(); // 初始化

		addListener(); // 点击事件

		setCarNoDate();
	}
	
	/** 设置车牌数据 **/
	private void setCarNoDate()
	{
		carnumber_list_data = new ArrayList<RecordModel>();
		if(MyApplication.getCarNumberList().size()!=0)
		{
			for (int i = 0; i < MyApplication.getCarNumberList().size(); i++) {
				RecordModel re=new RecordModel();
				re.setRe_carNum(MyApplication.getCarNumberList().get(i));
				// Row i gets select value i, so only row 0 has the value 0 that this class gives
				// the chosen row.
				re.setSelect(i);
				carnumber_list_data.add(re);
			}
			// The first plate is the default choice; the location listener needs it before it will
			// search.
			CarNo=carnumber_list_data.get(0).getRe_carNum();
		}else
		{
			ShowMsgUtil.ShowMsg(context, "车牌获取失败，请检查网络");
		}
		
		carnumber_adapter = new CarNumberPayListAdapter(this, carnumber_list_data);
		carnumber_list.setAdapter(carnumber_adapter);
		carnumber_list.setOnItemClickListener(this);
	}
	
	/** 点击事件 **/
	private void addListener() {

		add_btn.setOnClickListener(this);
		otherpark_ly.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		back_tv.setOnClickListener(this);

	}

	/** 初始化 **/
	private void initView() {

		context = this;
		// Shown at start and closed by mHandler on the first search reply, whatever that reply
		// holds.
		mDialog = MyProgressDia.createLoadingDialog(context, "附近车场搜索中...");
		mDialog.setCancelable(true);
		mDialog.show();

		back_tv = (TextView) findViewById(R.id.back_tv);
		add_btn = (Button) findViewById(R.id.add_btn);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		carnumber_list = (ListView) findViewById(R.id.carnumber_list);
		park_list = (ListView) findViewById(R.id.park_list);
		otherpark_ly = (FrameLayout) findViewById(R.id.otherpark_ly);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_saoma = (Button) findViewById(R.id.btn_saoma);
		btn_back.setOnClickListener(this);
		btn_saoma.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.btn_saoma: // 扫码
			startActivity(new Intent(this, CaptureActivity.class));
			break;
		case R.id.add_btn: // 添加车辆
			startActivity(new Intent(this, BindCarNumActivity.class));
			break;
		case R.id.otherpark_ly: // 查询其他停车场
			intent=new Intent(this, CommParkingActivity.class);
			Bundle b=new Bundle();
			b.putBoolean("ischeck", true);    //是否包含查询车场
			intent.putExtras(b);
			startActivityForResult(intent, 100);
			break;
		case R.id.submit_btn: // 提车支付
			// carPark stays null until a search answers with code 0000 or a park comes back from
			// CommParkingActivity; a search that found no park leaves none for ParkName.
			if(carPark==null || carPark.get(ParkName)==null){
				ShowMsgUtil.ShowMsg(context, "请选择常用停车场");
				break;
			}
			
			Intent in = new Intent(this, PayActivity.class); // 车牌支付页面
			in.putExtra("CarNo",CarNo);
			in.putExtra("ParkName", ParkName);
			in.putExtra("ParkCode", carPark.get(ParkName));
			// 车场列表只有名称和编号，公司编号由服务器按车场编号查出
			in.putExtra("ItCode", "");
			startActivity(in);
			// Closes this screen so going back from PayActivity skips it.
			finish();
			break;

		default:
			break;
		}	
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.carnumber_list:  //车牌
			mDialog=MyProgressDia.createLoadingDialog(context, "附近车场搜索中...");
			mDialog.setCancelable(true);
			mDialog.show();
			// Works on the adapter's own list so the selection marks match the rows shown.
			carnumber_list_data = (ArrayList<RecordModel>) carnumber_adapter.getList();
			for (int i = 0; i < carnumber_list_data.size(); i++) {
				// Clears every row to 1, then the tapped row is set to 0 as the only chosen one.
				carnumber_list_data.get(i).setSelect(1);
			}
			CarNo = carnumber_list_data.get(position).getRe_carNum();
			carnumber_list_data.get(position).setSelect(0);
			carnumber_adapter.setList(carnumber_list_data);
			carnumber_adapter.notifyDataSetChanged();
 			// A new search needs coordinates, which are stored only by a location fix; before the
 			// first fix a tap only changes the selection.
 			if(!"".equals(CarNo) && centerLon != null && centerLat != null && !"".equals(centerLon) && !"".equals(centerLat))
 			{
 				getCarNumber(CarNo,centerLon,centerLat,"300");
 			}
			break;
		case R.id.park_list: // 车场
			park_list_data = (ArrayList<RecordModel>) park_adapter.getList();
			for (int i = 0; i < park_list_data.size(); i++) {
				park_list_data.get(i).setSelect(1);
			}
			ParkName = park_list_data.get(position).getRe_carNum();
			park_list_data.get(position).setSelect(0);
			park_adapter.setList(park_list_data);
			park_adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}		
	}
	
	//获取附近停车场
	public void getCarNumber(String carNo, String centerLon, String centerLat,String distance){
		// The reply is posted to mHandler with what set to GETCARPARK.
		SendRequestThread st=new SendRequestThread(mHandler, "appSearch", GETCARPARK, 0);
		String param=AppConfig.buildGetParkParamString(carNo,centerLon, centerLat,distance);
		st.setParamString(param);
		st.start();
	}
	
	// 接收线程返回值
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed on every reply, including failures, before the reply is read.
			if(mDialog!=null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
			// A null result is treated as a network failure and leaves the park list unchanged.
			if(msg.obj==null)
				ShowMsgUtil.ShowMsg(context, getResources().getString(R.string.network_error));
			else
			{
				switch(msg.what)
				{
				case GETCARPARK:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						// Any code other than 0000 keeps the earlier park list and maps.
						if (jsonObject.getString("code").equals("0000")) {
							carParkName = new ArrayList<String>();
							carPark = new HashMap<String, String>();
							
							JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
							
							// The usual park comes as "name,code"; for example "A,12" lists A
							// first and maps it to 12.
							String carNoPark=jsonObjectData.getString("park"); //车牌对应常用停车场
							if(carNoPark != null && !"".equals(carNoPark))
							{
								String[] carNoParkarray=carNoPark.split(",");
								carParkName.add(carNoParkarray[0]);
								carPark.put(carNoParkarray[0], carNoParkarray[1]);
							}
							
							JSONArray aroundArray =jsonObjectData.getJSONArray("around"); //附近停车场
							
							// The list is redrawn when there are nearby parks or a usual park;
							// with neither it is not.
							if (aroundArray.length() > 0 || carParkName.size() > 0)
							{
								for (int i = 0; i < aroundArray.length(); i++) {
									JSONObject aroundData = aroundArray.getJSONObject(i);
									String parkName = aroundData.getString("parkName");
									String parkCode = aroundData.getString("parkCode");
									
									if(carParkName.size()>0)
									{
										// Skips a nearby park with the same name as the usual
										// park, so with park "A,12" and nearby A and B the list is
										// A, B.
										if(!carParkName.get(0).equals(parkName))
										{
											carParkName.add(parkName);
											carPark.put(parkName, parkCode);
										}
									}else
									{
										carParkName.add(parkName);
										carPark.put(parkName, parkCode);
									}
								}
								//停车场展示
								setCarPark();
								
							} 
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
			}
		}
	};
	
	// 设置车场列表
	private void setCarPark()
	{
		// Defaults the chosen park to the head; every caller has put at least one name in
		// carParkName first.
		ParkName = carParkName.get(0);
		park_list_data = new ArrayList<RecordModel>();
		for (int i = 0; i < carParkName.size(); i++) {
			RecordModel re = new RecordModel();
			re.setRe_carNum(carParkName.get(i));
			// Same scheme as the plate list: only the head row starts with the chosen value 0.
			re.setSelect(i);
			park_list_data.add(re);
		}
		park_adapter = new CarNumberPayListAdapter(this, park_list_data);
		park_list.setAdapter(park_adapter);
		park_list.setOnItemClickListener(this);
	}
	
	
	
	//定位相关
	public  MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	/** 定位 **/
	public void getLocation()
	{
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Coordinates come in Baidu's bd09ll system and are passed to the search as they are.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		// A fix every five minutes, and each fix with a plate sends a fresh search.
		option.setScanSpan(300000);// 设置发起定位请求的时间间隔为300000ms
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates so no search starts after the screen is gone.
		mLocClient.stop();
	}
	
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			// A zero longitude or latitude is treated as a failed fix.
			if(location != null && 0.0 != location.getLongitude() && 0.0 != location.getLatitude())
			{
				if(CarNo != null && !"".equals(CarNo))
				{
					// Stored as strings so a later plate tap can search again without waiting for
					// a fix.
					centerLon=location.getLongitude()+""; //经
					centerLat=location.getLatitude()+"";  // 纬
					  
					getCarNumber(CarNo,centerLon,centerLat,"300");
				}else
				{
					ShowMsgUtil.ShowMsg(context, "车牌获取失败1，请检查网络");
				}
			}else
			{
				ShowMsgUtil.ShowMsg(context, "定位附近车场失败");
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 20 carries a chosen park: com_carName is its name and com_carId its code.
		if(resultCode == 20)
		{
			String com_carId = data.getStringExtra("com_carId");
			String com_carName = data.getStringExtra("com_carName");
			
			if(carParkName ==null)
			{
				carParkName = new ArrayList<String>();
				carPark = new HashMap<String, String>();
				carParkName.add(com_carName);
				carPark.put(com_carName, com_carId);
			}else
			{
				// Put at the head so setCarPark chooses it; a name already listed appears twice,
				// while its map entry is just replaced.
				carParkName.add(0,com_carName);
				carPark.put(com_carName, com_carId);
			}
			setCarPark();
		}
	}

}
