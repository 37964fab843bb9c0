/*
 * Shows the details of one nearby car park and lets the user dial it, view its fee image, or start
 * turn-by-turn navigation to it. All displayed data comes from a parcelable "poi" extra. onCreate
 * starts the navigation engine before building the view, because the navigate button later checks
 * that engine's status. initView fills the labels and picks one of three layouts from the member
 * field. onClick sends each tap to the dialer, to launchNavigator, or to showChargeImgUrl, which
 * opens the fee image in a popup only once the image has loaded.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.util.ParcelableData;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 附近车场 Activity
 */
public class AroundActivity extends BaseActivity implements OnClickListener {
    private String lAddress;
    private Button navigation_btn;
    private TextView freeTimeList_tv;
    private TextView address_tv;
    private TextView packname_tv;
    private TextView nemberno_tv;
    private TextView commonno_tv;
    private TextView phoneno_tv;
    private TextView oldpay_tv, newpay_tv;
    private TextView money_tv;
    private LinearLayout callpohne_ly;
    private LinearLayout chargeLl;
    private LinearLayout pay_ly;
    private RelativeLayout layout_comm, layout_member;
    private Bundle bundle;
    private TextView carpark_tv;
    private ImageView packimage_iv;
    /**
     * Parking-lot record taken from the launching Intent's "poi" extra; the labels, the dial
     * number, both navigation points and the fee image URL all read from it.
     */
    private ParcelableData poiInfo;
    /**
     * Created at the end of initView; showChargeImgUrl depends on it, so a fee tap can only work
     * after initView has run.
     */
    private BitmapUtils bitmapUtils;

    /**
     * A new popup and root view are built on every fee tap and replace the ones stored here.
     */
    private PopupWindow popupCarPark;
    private View rootCarPark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
        setContentView(R.layout.activity_around);
        // 从附近车场进来时别处没有初始化导航引擎
        BaiduNaviManager.getInstance().initEngine(this, null, null, null);
        // initView must run before addListener, because addListener registers clicks on the views
        // that initView looks up; the other order would dereference null fields.
        initView();
        addListener();
    }

    private void addListener() {
        navigation_btn.setOnClickListener(this);
        callpohne_ly.setOnClickListener(this);
        chargeLl.setOnClickListener(this);
    }

    private void initView() {
        initTitle("附近车场");
        initMenuClick(true, -1, this, false, -1, null);
        // Requires the Intent to carry extras holding a "poi" parcelable; with no extras,
        // getExtras() returns null and the call throws.
        poiInfo = getIntent().getExtras().getParcelable("poi");
        bundle = getIntent().getExtras();
        lAddress = bundle.getString("lAddress");
        packname_tv = (TextView) findViewById(R.id.packname_tv);
        chargeLl = (LinearLayout) findViewById(R.id.charge_ll);
        // Starts with a newline so the joined time ranges appear on their own line; a single
        // trim() later strips that newline when it is shown directly after the label.
        String timeDate = "\n";
        // A null or empty list string skips JSON parsing and jumps straight to the failure text
        // below.
        if (poiInfo.getFreeTimeList() != null && !"".equals(poiInfo.getFreeTimeList())) {
            try {
                // Each element must be an object with start and end strings, e.g.
                // [{"memberFreeStartTime":"08:00","memberFreeEndTime":"10:00"},{"memberFreeStartTime":"18:00","memberFreeEndTime":"20:00"}]
                // gives "\n08:00-10:00  18:00-20:00".
                JSONArray jsonObjectArray = new JSONArray(poiInfo.getFreeTimeList());
                if (jsonObjectArray.length() > 0) {
                    for (int i = 0; i < jsonObjectArray.length(); i++) {
                        // Entries are joined as start-end, two spaces after each but the last.
                        timeDate = timeDate + jsonObjectArray.getJSONObject(i).getString("memberFreeStartTime") + "-" + jsonObjectArray.getJSONObject(i).getString("memberFreeEndTime");
                        if (i < jsonObjectArray.length() - 1) {
                            timeDate = timeDate + "  ";
                        }
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the ranges appended so far are kept, so timeDate may still be
                // just "\n".
                e.printStackTrace();
            }
        } else {
            timeDate = "获取失败";
        }
        freeTimeList_tv = (TextView) findViewById(R.id.freeTimeList_tv);
        oldpay_tv = (TextView) findViewById(R.id.oldpay_tv);
        newpay_tv = (TextView) findViewById(R.id.newpay_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        money_tv = (TextView) findViewById(R.id.money_tv);
        phoneno_tv = (TextView) findViewById(R.id.phoneno_tv);
        commonno_tv = (TextView) findViewById(R.id.commonno_tv);
        nemberno_tv = (TextView) findViewById(R.id.numberno_tv);
        carpark_tv = (TextView) findViewById(R.id.carpark_tv);
        // Counts are shown for every member type; the final else branch hides only the member row
        // and sets the common count again.
        commonno_tv.setText(poiInfo.getCommonCount());
        nemberno_tv.setText(poiInfo.getNumberCount());
        navigation_btn = (Button) findViewById(R.id.navigation_btn);
        packimage_iv = (ImageView) findViewById(R.id.packimage_iv);
        callpohne_ly = (LinearLayout) findViewById(R.id.callpohne_ly);
        pay_ly = (LinearLayout) findViewById(R.id.pay_ly);
        layout_comm = (RelativeLayout) findViewById(R.id.layout_comm);
        layout_member = (RelativeLayout) findViewById(R.id.layout_member);
        packname_tv.setText(poiInfo.getCarname());
        address_tv.setText(poiInfo.getTocarAddress());
        phoneno_tv.setText(poiInfo.getCarPhone());
        freeTimeList_tv.setVisibility(View.VISIBLE);
        pay_ly.setVisibility(View.GONE);
        layout_comm.setVisibility(View.VISIBLE);
        layout_member.setVisibility(View.VISIBLE);
        // Member "1" shows member free periods and the fee link in blue; "2" shows discount
        // periods plus old and new hourly prices; any other value hides the free-time text and the
        // member layout.
        if ("1".equals(poiInfo.getMember())) {
            // If only the leading newline is left (a malformed list), the untrimmed value is
            // shown, so the label is followed by a blank line.
            if (!TextUtils.isEmpty(timeDate.trim())) {
                freeTimeList_tv.setText("会员免费停车时段:\n" + timeDate.trim());
            } else {
                freeTimeList_tv.setText("会员免费停车时段:\n" + timeDate);
            }
            money_tv.setText("收费规则");
            money_tv.setTextColor(getResources().getColor(R.color.blue3));
        } else if ("2".equals(poiInfo.getMember())) {
            if (!TextUtils.isEmpty(timeDate.trim())) {
                freeTimeList_tv.setText("折扣免费停车时段:\n" + timeDate.trim());
            } else {
                freeTimeList_tv.setText("折扣免费停车时段:\n" + timeDate);
            }
            carpark_tv.setText("优惠车位");
            money_tv.setText("车位" + poiInfo.getDiscount() + "折 (收费规则)");
            pay_ly.setVisibility(View.VISIBLE);
            oldpay_tv.setText("原价 " + poiInfo.getParkPrice() + "/小时");
            // The price must parse as an integer and the discount as a decimal, or valueOf throws;
            // e.g. price "10" and discount "8" give 10 * 8.0 / 10 = 8.0, shown as "现价 8.0/小时".
            newpay_tv.setText("现价 " + Integer.valueOf(poiInfo.getParkPrice()) * Double.valueOf(poiInfo.getDiscount()) / 10 + "/小时");
        } else {
            freeTimeList_tv.setVisibility(View.GONE);
            layout_member.setVisibility(View.GONE);
            commonno_tv.setText(poiInfo.getCommonCount());
        }
        // The app icon stands in for the fee image while it loads and after a failed load.
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.app_icon);
        bitmapUtils.configDefaultLoadingImage(R.drawable.app_icon);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charge_ll:
                showChargeImgUrl(poiInfo.getChargeUrl());
                break;
            case R.id.callpohne_ly:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + poiInfo.getCarPhone()));
                startActivity(intent);
                break;
            case R.id.navigation_btn:
                // Uses the engine started in onCreate; if it is not ready, a toast appears and no
                // route is requested.
                boolean isInitSuccess = BaiduNaviManager.getInstance().checkEngineStatus(getApplicationContext());
                if (!isInitSuccess) {
                    Toast.makeText(this, "百度地图初始化引擎失败", Toast.LENGTH_SHORT).show();
                } else {
                    launchNavigator(poiInfo.getFromcarlatitude(),
                            poiInfo.getFromcarlongitude(),
                            poiInfo.getFromcarAddress(),
                            poiInfo.getTocarlatitude(),
                            poiInfo.getTocarlongitude(),
                            poiInfo.getTocarAddress());
                }
                break;
            case R.id.headerMenu1:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * Navigates from the "from" coordinates stored in the record to the car park, using BD09
     * latitude/longitude pairs.
     */
    private void launchNavigator(double fromlatitude, double fromlongitude, String fromAddress, double topoilocationlatitude, double topoilocationlongitude, String topoiaddress) {
        // BNaviPoint takes longitude before latitude, so the arguments are swapped relative to
        // this method's parameters. Both points are passed as BD09 degrees (bd09ll), as located.
        BNaviPoint startPoint = new BNaviPoint(fromlongitude, fromlatitude, fromAddress, BNaviPoint.CoordinateType.BD09LL);
        BNaviPoint endPoint = new BNaviPoint(topoilocationlongitude, topoilocationlatitude, topoiaddress, BNaviPoint.CoordinateType.BD09LL);

        // When the SDK is ready to navigate, it calls onJumpToNavigator with a configuration
        // bundle, which is passed on unchanged to BNavigatorActivity.
        BaiduNaviManager.getInstance().launchNavigator(this,
                startPoint,
                endPoint,
                2,
                true,
                1,
                new BaiduNaviManager.OnStartNavigationListener() {

                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        Intent intent = new Intent(AroundActivity.this, BNavigatorActivity.class);
                        intent.putExtras(configParams);
                        startActivity(intent);
                    }

                    // Empty, so nothing happens if the SDK takes the downloader path instead of
                    // navigating.
                    @Override
                    public void onJumpToDownloader() {
                    }

                }
        );

    }

    /**
     * 显示收费图片
     */
    public void showChargeImgUrl(String imageUrlSt) {
        // Called with the record's charge URL; the popup fills the window and is shown only from
        // the load callback below.
        rootCarPark = getLayoutInflater().inflate(R.layout.popup_charge_image_url, null);
        popupCarPark = new PopupWindow(rootCarPark);
        popupCarPark.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A background drawable together with outside-touchable and focusable lets an outside
        // touch or the back key close the popup.
        popupCarPark.setBackgroundDrawable(new BitmapDrawable());
        popupCarPark.setOutsideTouchable(true);
        popupCarPark.setFocusable(true);
        ImageView chargeImaUrl = (ImageView) rootCarPark.findViewById(R.id.img);
        bitmapUtils.display(chargeImaUrl, imageUrlSt, new BitmapLoadCallBack<View>() {

            @Override
            public void onLoadCompleted(View container, String uri, Bitmap bitmap,
                                        BitmapDisplayConfig config, BitmapLoadFrom from) {
                // Target width is the screen width minus 10 dp on each side; e.g. a 1080 px screen
                // at 3x density gives 1080 - 30 * 2 = 1020.
                int w = ScreenUtil.getScreenWidth(getBaseContext()) - ScreenUtil.dip2px(getBaseContext(), 10) * 2;
                // Height keeps the aspect ratio; multiplying before dividing limits integer
                // truncation, e.g. a 600x800 bitmap becomes 1020x1360.
                int h = bitmap.getHeight() * w / bitmap.getWidth();
                Bitmap b = Bitmap.createScaledBitmap(bitmap, w, h, false);
                ((ImageView) container).setImageBitmap(b);
                // Shown centred over the decor view only after a successful load, so a failed load
                // shows just the toast and never the popup.
                popupCarPark.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }

            @Override
            public void onLoadFailed(View container, String uri, Drawable drawable) {
                showToast("获取收费规则失败！");
            }
        });
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.relativeLayout:
                        popupCarPark.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        // Only a tap on the element with id relativeLayout closes the popup; other taps inside it
        // do nothing.
        rootCarPark.findViewById(R.id.relativeLayout).setOnClickListener(onClickListener);
    }
}
