/*
 * Shows the free carports of one parking lot and lets the user reserve one, top up first, call the
 * lot, view its charge rules or navigate there. onCreate copies the lot's name, count, price, IDs
 * and centre coordinates from the launching intent into static fields and fills the header. It
 * then posts a details request on a SendRequestThread, whose reply reaches mHandler on the main
 * thread. The handler parses carports, balance, address, phone and free-time windows into fields
 * and binds the list. Tapping a carport checks the balance against that carport's lowest amount.
 * The navigation button starts Baidu location, and the first fix starts route guidance to the lot
 * centre once the navigation engine reports ready.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.ChooseParkingListAdapter;
import com.welbefen.anjubao.intelligent.model.CarportInfo;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.ErrorMsg;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.ParcelableData;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.util.SimpleAsyncTask;
import com.welbefen.anjubao.intelligent.util.Tools;
import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 选择车位
 */
public class ChooseParkingActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String CATEGORY_SDK_DEMO = "android.intent.category.BAIDUNAVISDK_DEMO";
    private static final String ACCESS_KEY = "YOUR_BAIDU_ACCESS_KEY";
    private LinearLayout CALL;
    private Context context;
    private ListView parkingNumberLv;
    private ChooseParkingListAdapter chooseParkingListAdapter;
    private TextView parkingNumbetTv,parkingPriceTv,parkingUnitTv,parkingNameTv;
    /**
     * These are static, so a later launch of this screen overwrites them for every instance; they
     * are read again when a carport is reserved.
     */
    private static String parkingName,parkingNumber,parkingPrice,parkingUnit;
    private String parkingPhone;
    private TextView phone,parkingAddress;
    private List<Map<String,String>> freeTimeList;
    private String address;//停车场地址
    private ImageView im_car,chargeImgUrl;
    private SharedFileUtils sharedFileUtils;
    /**
     * Filled in initView from the "LoginName" preference and sent with the details request; it
     * stays "" when no login name is stored.
     */
    private static String userName="";
    //集合；
    private List<CarportInfo> carportInfoList;
    /**
     * Reused by the handler as its per-record loop variable; onItemClick uses its own local of the
     * same name.
     */
    private CarportInfo carportInfo;
    private PopupWindow popupCarPark;
    private View rootCarPark;
    private LinearLayout chargeLl,nav_ly;
    private Dialog mDialog;
    //停车场ID；企业号ID；
    private static String parkingCode,firmCode;
    private SimpleAsyncTask sim;
    private List<Map<String, Object>> reData;
    /**
     * Passed to SendRequestThread as the message code, so the reply arrives in mHandler with what
     * == PARKINGNUMBER.
     */
    private final int PARKINGNUMBER = 0x0001;
    private String imageUrlSt="";
    //账号余额
    private String balance="0.0";
    private ParcelableData poiInfo;
    private BitmapUtils bitmapUtils;
    /**
     * Lot centre coordinates as strings from the intent, parsed only when a location fix arrives;
     * they are the navigation end point.
     */
    private static String centerLat;
    private static String centerLon;
    private Double latitude;
    private Double longitude;
    /**
     * getLocation creates a new client on each navigation tap and registers this one shared
     * listener on it.
     */
    public LocationClient mLocClient;
    public MyLocationListenner MyListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_parking);
        // Engine initialisation runs asynchronously; the location listener later asks
        // checkEngineStatus whether it finished.
        startBaiduNaviManager();
        // The intent must carry extras; getExtras returns null when there are none, and this line
        // would then throw.
        poiInfo = this.getIntent().getExtras().getParcelable("poi");
        parkingName = this.getIntent().getStringExtra("停车场");
        parkingNumber = this.getIntent().getStringExtra("数量");
        parkingPrice = this.getIntent().getStringExtra("价格");
        parkingUnit = this.getIntent().getStringExtra("单价");
        firmCode = this.getIntent().getStringExtra("企业号ID");
        parkingCode = this.getIntent().getStringExtra("车场ID");
        centerLat = this.getIntent().getStringExtra("centerLat");
        centerLon = this.getIntent().getStringExtra("centerLon");
        // initView must run before loadParkingDetails because it sets context, which the loading dialog
        // needs, and userName, which is sent with the request. The intent values must be read
        // before initView, which puts them into the text views.
        initView();
        loadParkingDetails();
    }
    /*定位监听,定位成功后启动百度导航*/
    public class MyLocationListenner implements BDLocationListener {


        /*方法必须重写;监听函数，有位置更新时会调用*/
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, so location keeps running and the navigation dialog stays up.
            if (location != null){
                // Location is stopped once the navigation engine reports ready. If it is not ready,
                // location stops too and the loading dialog closes with the failure toast, so the
                // user can tap navigation again.
                boolean isInitSuccess = BaiduNaviManager.getInstance().checkEngineStatus(getApplicationContext());
                if (isInitSuccess) {
                    //停止定位
                    mLocClient.stop();
                    // The end point defaults to 0,0 when the intent carried no centre coordinates
                    // or empty ones.
                    double CenterLon = 0;
                    double CenterLat = 0;
                    // A non-numeric string makes Double.valueOf throw here.
                    if (!"".equals(centerLat) && centerLat != null) {
                        CenterLat = Double.valueOf(centerLat);
                    }
                    if (!"".equals(centerLon) && centerLon != null) {
                        CenterLon = Double.valueOf(centerLon);
                    }
                    // Start is the device fix with its street address; end is the lot centre
                    // labelled with the address from the details reply.
                    ChooseParkingActivity.this.launchNavigator(location.getLatitude(),location.getLongitude(),location.getAddrStr(),
                            CenterLat,CenterLon,address);
                } else {
                    mLocClient.stop();
                    // mDialog here is the non-cancelable "正在初始化导航..." dialog shown by the
                    // navigation tap.
                    mDialog.dismiss();
                    Toast.makeText(ChooseParkingActivity.this,"百度地图初始化引擎失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     *获得定位；
     */
    public void getLocation() {
        // Each call builds a fresh client, so repeated taps each start their own location request.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(MyListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        //开启GPS；
        option.setOpenGps(true);
        //设置百度坐标类型；
        option.setCoorType("bd09ll");
        //设置地址信息
        option.setAddrType("all");
        //设置扫描时间
        option.setScanSpan(5 * 60 * 1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void loadParkingDetails() {
        // Relies on context set by initView; the dialog is cancelable so the user can close it
        // while the request is pending, and mHandler closes it on any reply.
        mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
        mDialog.setCancelable(true);
        mDialog.show();
        getParkingDetails(firmCode,parkingCode,userName);
    }

    /**
     * 初始化布局
     */
    public void initView() {
        // this is passed as the menu click listener, and onClick finishes the screen for
        // R.id.headerMenu1.
        this.initTitle("选择车位");
        this.initMenuClick(true, -1, this, false, -1, null);
        CALL = (LinearLayout) this.findViewById(R.id.activity_choose_parking_call);
        CALL.setOnClickListener(this);
        // Used later by the loading dialogs, BitmapUtils, the list adapter and the dial intent.
        context = this;
        sharedFileUtils = new SharedFileUtils(context);
        reData = new ArrayList<Map<String, Object>>();
        im_car = (ImageView) this.findViewById(R.id.im_car);
        chargeLl = (LinearLayout) this.findViewById(R.id.charge_ll);
        phone = (TextView) this.findViewById(R.id.activity_choose_parking_phone);
        parkingAddress = (TextView) this.findViewById(R.id.activity_choose_parking_address);
        parkingNameTv = (TextView) this.findViewById(R.id.activity_choose_parking_title);
        parkingNumbetTv = (TextView) this.findViewById(R.id.activity_choose_parking_number);
        parkingPriceTv = (TextView) this.findViewById(R.id.activity_choose_parking_price);
        parkingUnitTv = (TextView) this.findViewById(R.id.activity_choose_parking_unit);
        nav_ly = (LinearLayout) this.findViewById(R.id.nav_ly);
        chargeLl.setOnClickListener(this);
        nav_ly.setOnClickListener(this);
        //停车场是名字；
        parkingNameTv.setText(parkingName);
        //显示停车场车位数目；
        parkingNumbetTv.setText(parkingNumber);
        //显示停车场价格；
        parkingPriceTv.setText(parkingPrice);
        parkingNumberLv = (ListView) this.findViewById(R.id.activity_choose_parking_lv);
        parkingNumberLv.setOnItemClickListener(this);
        // Loads the charge-rule image for the popup; the app icon is shown while loading and when
        // loading fails.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.app_icon);
        bitmapUtils.configDefaultLoadingImage(R.drawable.app_icon);
        if ("" != sharedFileUtils.getString("LoginName")) {
            userName=sharedFileUtils.getString("LoginName");
        }

    }

    /**
     * Copies parkingNumber and endTime and renames lowestAmount to price; for example
     * {parkingNumber:"A1", endTime:"18:00", lowestAmount:"5"} becomes {parkingNumber:"A1",
     * endTime:"18:00", price:"5"}. A key absent from a source map yields a null value.
     */
    public List<Map<String, Object>> getData(List<Map<String, Object>> data) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < data.size(); i++) {
            Random random = new Random();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("parkingNumber", data.get(i).get("parkingNumber"));
            map.put("endTime", data.get(i).get("endTime"));
            map.put("price", data.get(i).get("lowestAmount"));
            list.add(map);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because mHandler is the only place that sets this list's adapter.
        ChooseParkingListAdapter adapter = (ChooseParkingListAdapter) parent.getAdapter();
        CarportInfo carportInfo = (CarportInfo) adapter.getItem(position);
        if (carportInfo != null) {
            BigDecimal lowestAmount;
            BigDecimal balanceAmount;
            try {
                // A null or non-numeric amount or balance throws, so the tap ends with a toast and
                // nothing opens. BigDecimal(double) keeps the double's exact binary value, so both
                // sides are compared at that precision.
                lowestAmount = new BigDecimal(Double.valueOf(carportInfo.getLowestAmount()));
                balanceAmount = new BigDecimal(Double.valueOf(balance));
            } catch (Exception e) {
                e.printStackTrace();
                showToast("余额检查发现异常,中止操作");
                return;
            }
            // A true result opens the reservation screen; false offers a top-up instead.
            boolean isBalance = Tools.compare(balanceAmount, lowestAmount);
            if (isBalance) {
                Intent intent = new Intent(this, ReserveParkingActivity.class);
                intent.putExtra("车位号", carportInfo.getCarportNo());
                intent.putExtra("车场名", parkingName);
                intent.putExtra("企业号ID", firmCode);
                intent.putExtra("车场ID", parkingCode);
                intent.putExtra("地址", address);
                intent.putExtra("电话", parkingPhone);
                intent.putExtra("价格", parkingPrice);
                intent.putExtra("车位ID", carportInfo.getShareId());
                intent.putExtra("截止时间", carportInfo.getEndTime());
                Bundle bundle = new Bundle();
                // freeTimeList is an ArrayList of HashMaps, both Serializable; it is null if no
                // reply was parsed.
                bundle.putSerializable("freeTime", (Serializable) freeTimeList);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Confirming opens the top-up screen and finishes this one, so it is not left on
                // the back stack; cancelling only closes the alert.
                this.showOkCancelAlertDialog(false, "提示", "您的余额不足请先充值", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChooseParkingActivity.this.dimissOkCancelAlertDialog();
                        ChooseParkingActivity.this.startActivity(new Intent(ChooseParkingActivity.this.context, ChargeMoneyActivty.class));
                        ChooseParkingActivity.this.finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChooseParkingActivity.this.dimissOkCancelAlertDialog();
                    }
                });
            }


        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headerMenu1:
                this.finish();
                break;
            case R.id.charge_ll:
                // Uses the charge-image URL from the last parsed reply.
                showChargeImgUrl(imageUrlSt);
                break;
            case R.id.nav_ly:
                //显示加载框并开始定位
                mDialog = MyProgressDia.createLoadingDialog(context, "正在初始化导航...");
                // Not cancelable: the failure path in MyLocationListenner or onStop closes it. On
                // success it stays up until onStop runs as BNavigatorActivity covers this screen.
                mDialog.setCancelable(false);
                mDialog.show();
                getLocation();
                break;
            /**
             *启动停车场电话界面拨打；
             */
            case R.id.activity_choose_parking_call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + parkingPhone));
                context.startActivity(intent);
                break;
        }

    }

    /**
     * 获取停车场下面车位信息；
     *
     * @param ltdCode
     * @param parkCode
     * @param userName
     */
    public void getParkingDetails(String ltdCode, String parkCode, String userName) {
        // Results are delivered to mHandler, which parses only messages with what == PARKINGNUMBER.
        SendRequestThread st = new SendRequestThread(mHandler, "parkingDetails", PARKINGNUMBER, 0);
        // The request carries the firm code, lot code and user name built into one parameter
        // string by AppConfig.
        String param = AppConfig.buildParkingNumberParamString(ltdCode, parkCode, userName);
        st.setParamString(param);
        st.start();
    }

    /**
     * Created without a Looper while the activity is constructed on the main thread, so
     * handleMessage runs there and may update views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = null;

            // Whichever dialog is up, loading or navigation, is closed on any reply, including
            // failures.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // A null payload is treated as a network failure; the message is shown and the list
            // stays as it was.
            if (msg.obj == null) {
                ShowMsgUtil.ShowMsg(ChooseParkingActivity.this, getResources().getString(R.string.network_error));
            } else {
                switch (msg.what) {
                    //停车场车位详情
                    case PARKINGNUMBER:
                        try {
                            jsonObject = new JSONObject(msg.obj.toString());
                            // The "data" value is read as a string and parsed again as its own
                            // JSON object.
                            JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                            // Each reply builds a new list instead of appending to an earlier one.
                            carportInfoList = new ArrayList<CarportInfo>();
                            Log.i("ooooo", "dataObject________" + dataObject);
                            //车位以";"分隔,字段以","分隔:第1至4项为截止时间、最低金额、车位ID、车位号
                            String[] data = dataObject.getString("parkingInfo").split(";");
                            for (String s : data) {
                                // Fields sit at indexes 1 to 4, so each record needs at least five
                                // comma-separated parts. A shorter record, including the single
                                // empty string that an empty parkingInfo splits into, throws here.
                                // The catch below then ends parsing before the adapter is set, so
                                // no list is shown, only the failure toast.
                                String[] fields = s.split(",");
                                carportInfo = new CarportInfo();
                                carportInfo.setEndTime(fields[1]);
                                carportInfo.setLowestAmount(fields[2]);
                                carportInfo.setShareId(fields[3]);
                                carportInfo.setCarportNo(fields[4]);
                                carportInfoList.add(carportInfo);
                            }
                            if (dataObject != null) {
                                // Each getString throws when its key is absent, ending in the
                                // failure toast before the adapter is set.
                                imageUrlSt = dataObject.getString("chargeImgUrl");
                                balance = dataObject.getString("balance");
                                dataObject.getString("imageUrl");
                                address = dataObject.getString("address");
                                parkingPhone = dataObject.getString("telephone");
                                // getJSONArray throws when freeTimeList is missing. That also ends
                                // in the catch below, so no list is shown, only the failure toast.
                                JSONArray freeTimeArray = dataObject.getJSONArray("freeTimeList");
                                Log.i("ooooo", "freeTimeArray________" + freeTimeArray);
                                freeTimeList = new ArrayList<Map<String,String>>();
                                // An empty array leaves freeTimeList empty, not null, so the
                                // reservation screen still receives a list.
                                if (freeTimeArray.length() > 0) {
                                    for (int i = 0; i < freeTimeArray.length(); i++) {
                                        JSONObject json = freeTimeArray.getJSONObject(i);
                                        Map<String, String> freeTime = new HashMap<String,String>();
                                        // Every entry must hold both keys; a missing one throws
                                        // and ends parsing.
                                        freeTime.put("memberFreeStartTime", json.getString("memberFreeStartTime"));
                                        freeTime.put("memberFreeEndTime", json.getString("memberFreeEndTime"));
                                        freeTimeList.add(freeTime);
                                    }
                                }

                                // The same address labels the navigation end point and is
                                // forwarded to the reservation screen.
                                parkingAddress.setText(address);
                                phone.setText(parkingPhone);
                            }

                            // The adapter is set only after every field parsed, so a partly bad
                            // reply shows no list at all.
                            chooseParkingListAdapter = new ChooseParkingListAdapter(context, carportInfoList);
                            parkingNumberLv.setAdapter(chooseParkingListAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ShowMsgUtil.ShowMsg(ChooseParkingActivity.this, ErrorMsg.CARFAIL);
                        }

                        break;
                }
            }
        }
    };
    /**
     * 销毁时释放异步任务并停止定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sim is only released when it was set.
        if (sim != null) {
            sim.release();
        }
        if (mLocClient != null) {
            // Stops location so MyListener is not called after the activity is gone.
            mLocClient.stop();
        }
    }


    /**
     * BNaviPoint takes longitude before latitude, so each pair is passed in the reverse order of
     * this method's parameters.
     */
    private void launchNavigator(double fromlatitude,double fromlongitude,String fromAddress,double topoilocationlatitude, double topoilocationlongitude,String topoiaddress) {
            /**
             * 调用导航接口
             */
            BNaviPoint startPoint = new BNaviPoint(fromlongitude, fromlatitude, fromAddress, BNaviPoint.CoordinateType.BD09LL);
            BNaviPoint endPoint = new BNaviPoint(topoilocationlongitude, topoilocationlatitude, topoiaddress, BNaviPoint.CoordinateType.BD09LL);
            BaiduNaviManager.getInstance().launchNavigator(ChooseParkingActivity.this, startPoint, endPoint, 2, true, 1,
                    new BaiduNaviManager.OnStartNavigationListener() {

                        @Override
                        public void onJumpToNavigator(Bundle configParams) {
                            // The SDK supplies the configuration bundle, which is passed unchanged
                            // to BNavigatorActivity.
                            Intent intent = new Intent(ChooseParkingActivity.this, BNavigatorActivity.class);
                            intent.putExtras(configParams);
                            startActivity(intent);

                        }

                        @Override
                        public void onJumpToDownloader() {
                        }
                    });
    }


    /**
     * Gives the engine the external storage root; null when storage is not mounted, and that null
     * goes to initEngine.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }


    /**
     * Only a successful init sets mIsEngineInitSuccess; start and failure leave it unchanged.
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
        public void engineInitSuccess() {
            mIsEngineInitSuccess = true;
        }

        public void engineInitStart() {
        }

        public void engineInitFail() {
        }
    };

    /**
     * 设置导航key校验回调
     */
    private BNKeyVerifyListener mKeyVerifyListener = new BNKeyVerifyListener() {

        @Override
        public void onVerifySucc() {
            Toast.makeText(ChooseParkingActivity.this, "key校验成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onVerifyFailed(int errCode, String errMsg) {
            Toast.makeText(ChooseParkingActivity.this, "key校验失败", Toast.LENGTH_LONG).show();
        }
    };
    /*初始化百度导航引擎*/
    public void startBaiduNaviManager() {
        // Starts the engine with the storage path from getSdcardDir and mNaviEngineInitListener;
        // the auth result is ignored.
        BaiduNaviManager.getInstance().initEngine(ChooseParkingActivity.this, getSdcardDir(), mNaviEngineInitListener, new LBSAuthManagerListener() {
            @Override
            public void onAuthResult(int status, String msg) {
            }
        });
    }

    @Override
    protected void onStop() {
        // Closes any dialog before the window goes away, including the navigation dialog still up
        // when BNavigatorActivity starts.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        super.onStop();
    }
    /**
     * Set to true by mNaviEngineInitListener when the engine finishes initialising.
     */
    private boolean mIsEngineInitSuccess;

    /**
     * 显示收费规则图片
     *
     * @param imageUrlSt
     */
    public void showChargeImgUrl(String imageUrlSt) {
        // A new popup is built on each tap; the layout is inflated without a parent, so its
        // full-screen size is set through setWindowLayoutMode.
        rootCarPark = getLayoutInflater().inflate(R.layout.popup_charge_image_url, null);
        popupCarPark = new PopupWindow(rootCarPark);
        popupCarPark.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that outside taps and the back key can close the popup.
        popupCarPark.setBackgroundDrawable(new BitmapDrawable());
        popupCarPark.setOutsideTouchable(true);
        popupCarPark.setFocusable(true);
        final ImageView chargeImaUrl = (ImageView) rootCarPark.findViewById(R.id.img);
        //图片网络解析；
        bitmapUtils.display(chargeImaUrl, imageUrlSt, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                //按屏幕宽度(减去两侧边距)等比缩放图片
                int w = ScreenUtil.getScreenWidth(getBaseContext()) - ScreenUtil.dip2px(getBaseContext(), 10) * 2;
                int h = bitmap.getHeight() * w / bitmap.getWidth();
                Bitmap b = Bitmap.createScaledBitmap(bitmap, w, h, false);
                ((ImageView) container).setImageBitmap(b);

                // The popup appears only after the image loads, so a failed load shows the toast
                // and no popup.
                popupCarPark.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                //图片获取失败；
                showToast("获取收费规则失败！");
            }
        });
        /**
         * 点击关闭弹窗；
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.relativeLayout:
                        // A tap on the popup's relativeLayout closes it; together with outside
                        // taps and back, this is how the popup is dismissed.
                        popupCarPark.dismiss();
                        break;
                }
            }
        };
        rootCarPark.findViewById(R.id.relativeLayout).setOnClickListener(onClickListener);


    }

}
