/*
 * Shows the signed-in user's account page: the name from shared preferences, and balance, points,
 * member status and sign-in state fetched from the server, plus rows that open related screens.
 * initView shows the loading dialog and starts an "appGetRenewInfo" request on a
 * SendRequestThread, whose reply reaches mHandler; the handler dismisses the dialog and fills the
 * views. Tapping sign-in goes through the same handler, and the two replies are told apart by
 * message code. The member row sends its own xUtils POST and opens ActivateMembershipActivity with
 * the parsed data. The fields isSign and isRenew are written by the handler and read by onClick.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.CarSpaceAdaper;
import com.welbefen.anjubao.intelligent.model.BaseResult;
import com.welbefen.anjubao.intelligent.model.ParkingSpacesModel;
import com.welbefen.anjubao.intelligent.model.RenewInfo;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SendRequestThread;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户页
 * 
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in initView; the handler and click code use it for messages and
	 * intents.
	 */
	private Context context;
	private LinearLayout myOrderLl;/* 我的预约 */
	private LinearLayout activity_account_share;/* 分享记录 */
	private LinearLayout activity_account_carno;/* 车牌管理 */
	private LinearLayout activity_carpark_list;/* 出入记录 */
	private ScrollView scrollview;
	private ListView lv_carspace;
	private TextView registration_tv;
	private CarSpaceAdaper carSpaceAdaper;
	private Dialog mDialog;
	private List<ParkingSpacesModel> list;
	private List<ParkingSpacesModel> list1;
	private SharedFileUtils sharedFileUtils;
	/** 会员 */
	private LinearLayout lv_member;
	/** 钱包 */
	private View lv_charge;
	private ImageView im_carspace, im_licenseplate; // 添加车位 im_carspace 添加车辆 im_licenseplate
	/**
	 * ACCOUT and SIGN are the request codes given to SendRequestThread, and mHandler switches on
	 * msg.what against them, so the two values must stay distinct.
	 */
	private final int ACCOUT = 1;// 我的账户
	private final int SIGN = 2;// 签到
	private TextView username_tv,tv_money,tv_integration;
	/**会员标识：1 非会员 3 已过期 */
	private String isRenew="0";
	/**是否签到  1签到 0 未签到*/
	private String isSign="0";
	private TextView tv_ismember;//是否是会员标识 
	private String carNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.activity_account);
		initView();
	}

	private void initView() {
		initTitle("我的账户");
		// Registers this activity for both header menus; onClick treats headerMenu1 as back and
		// headerMenu2, labelled "注销", as log out.
		initTextMenuClick(true, -1, "", this, true, -2, "注销", this);
		myOrderLl = (LinearLayout) findViewById(R.id.activity_account_my_order);
		activity_account_share = (LinearLayout) findViewById(R.id.activity_account_share);
		activity_account_carno = (LinearLayout) findViewById(R.id.activity_account_carno);
		activity_carpark_list = (LinearLayout) findViewById(R.id.activity_carpark_list);

		scrollview = (ScrollView) findViewById(R.id.scrollview);
		context = this;
		sharedFileUtils = new SharedFileUtils(context);
		mDialog = MyProgressDia.createLoadingDialog(context, "数据获取中...");
		lv_member = (LinearLayout) findViewById(R.id.lv_member);
		lv_charge =  findViewById(R.id.lv_charge);
		username_tv = (TextView) findViewById(R.id.username_tv);
		// The same "LoginName" value is sent as the user parameter of every request on this page.
		username_tv.setText(sharedFileUtils.getString("LoginName"));
		
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_integration = (TextView) findViewById(R.id.tv_integration);
		
		im_carspace = (ImageView) findViewById(R.id.im_carspace);
		im_licenseplate = (ImageView) findViewById(R.id.im_licenseplate);
		tv_ismember  = (TextView) findViewById(R.id.tv_ismember);
		registration_tv  = (TextView) findViewById(R.id.registration_tv);
		registration_tv.setOnClickListener(this);

		activity_account_share.setOnClickListener(this);
		activity_carpark_list.setOnClickListener(this);
		myOrderLl.setOnClickListener(this);
		activity_account_carno.setOnClickListener(this);
		im_carspace.setOnClickListener(this);
		im_licenseplate.setOnClickListener(this);
		lv_member.setOnClickListener(this);
		lv_charge.setOnClickListener(this);

		list = new ArrayList<ParkingSpacesModel>();
		list1 = new ArrayList<ParkingSpacesModel>();
		
		// The dialog is shown before the request starts; mHandler dismisses it on every reply,
		// including a null one.
		mDialog.show();
		getAccout(sharedFileUtils
				.getString("LoginName"));
	}

	/** 我的账户信息获取 */
	public void getAccout(String loginName) {
		// Runs the "appGetRenewInfo" call off the UI thread with a parameter string from
		// AppConfig; its reply comes back to mHandler as the ACCOUT case.
		SendRequestThread st = new SendRequestThread(mHandler, "appGetRenewInfo", ACCOUT, 0);
		String param = AppConfig.buildAccoutParamString(loginName);
		st.setParamString(param);
		st.start();
	}
	
	
	/** 
	 * 	签到获取金额
	 * */
	public void getMoneyFromSign(String loginName) {
		// Same path as getAccout but for "renewSignIn"; the reply lands in the SIGN case of
		// mHandler.
		SendRequestThread st = new SendRequestThread(mHandler, "renewSignIn",SIGN, 0);
		String param = AppConfig.buildSignParamString(loginName);
		st.setParamString(param);
		st.start();
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread and
	 * handleMessage can update views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			/* 百度地图坐标转换 */
			LatLng sourceLatLng = new LatLng(0.0, 0.0);
			CoordinateConverter converter = new CoordinateConverter();
			converter.coord(sourceLatLng);
			converter.from(CoordinateConverter.CoordType.COMMON);
			sourceLatLng = converter.convert();

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// A null result is treated as a network failure: the error message is shown and the
			// method returns before either case runs.
			if (msg.obj == null) {
				ShowMsgUtil.ShowMsg(context,
						getResources().getString(R.string.network_error));
				return;
			}

			switch (msg.what) {
			case ACCOUT:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					Log.i("ooooo", "msg.obj.toString()_____"+jsonObject);
					// Only code "0000" counts as success; any other code leaves every view
					// unchanged with no message, and a missing key throws JSONException, which is
					// only printed.
					if (jsonObject.getString("code").equals("0000")) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("data");
						isSign = jsonObject1.getString("isSign");
						// onClick only sends a sign-in while isSign is exactly "0"; so if the
						// server returns "1", later taps only show a toast.
						if (isSign.equals("1")) {
							registration_tv.setText("已签到");
						} else {
							registration_tv.setText("签到赚积分！");

						}
						String balance = jsonObject1.getString("balance");
						isRenew = jsonObject1.getString("isRenew");
						
						// isRenew "1" means not a member and "3" means expired; any other value
						// leaves tv_ismember with the text from the layout.
						if (isRenew.equals("1")) {
							tv_ismember.setText("亲,您还不是会员呢？请点击开通会员");
						}
						else if (isRenew.equals("3")) {
							tv_ismember.setText("亲,会员已过期，请及时充值");
						}
						
						String integral = jsonObject1
								.getString("integral");
						
						tv_money.setText(balance);
						// Caches the balance under "balance" in shared preferences for use outside
						// this screen.
						sharedFileUtils.putString("balance", balance);
						
						tv_integration.setText(integral);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case SIGN://签到
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					Log.i("ooooo", "jsonObject---------------"+jsonObject);
					if (jsonObject.getString("code").equals("0000")) {
						
						String integral = ((JSONObject) jsonObject.get("data"))
								.getString("integral");//获取当前积分
						tv_integration.setText(integral);
						registration_tv.setText("已签到！");
						// Marking isSign as "1" makes the next tap show the "already signed" toast
						// instead of sending another request.
						isSign = "1";
					}
					// Shown whatever the code was, so on failure the user sees the server's own
					// message.
					ShowMsgUtil.ShowMsg(context, 
							jsonObject.getString("msg"));//提示：签到成功
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lv_charge://钱包界面 MyBurseActivity
			// Opens the wallet only after a balance has been loaded, that is, when tv_money is not
			// empty, and passes that text as the "Balance" extra.
			if (tv_money!=null&&!TextUtils.isEmpty(tv_money.getText())) {
				Intent burseIntent=new Intent(getBaseContext(),MyBurseActivity.class);
				burseIntent.putExtra("Balance", tv_money.getText().toString());
				startActivity(burseIntent);
			}
			
			break;	
		case R.id.registration_tv://签到 赚积分
			// isSign starts as "0", so a tap before the account reply arrives also sends a sign-in
			// request.
			if (isSign.equals("0")) {
				mDialog.show();
				getMoneyFromSign(sharedFileUtils.getString("LoginName"));
			}else {
				
				Toast.makeText(AccountActivity.this, "你已成功签到！", Toast.LENGTH_SHORT).show();
			}
			
			
			break;

		case R.id.lv_member:// 会员
			 
			// Unlike the other requests, the member row calls the server directly through xUtils
			// with a query parameter, not through SendRequestThread.
			HttpUtils http =  MyApplication.getNoCacheHttpUtils();
			 RequestParams params = new RequestParams();
			 params.addQueryStringParameter("userName",sharedFileUtils.getString("LoginName"));
		   http.send(HttpRequest.HttpMethod.POST, AppConfig.SERVER_URL + "appGetRenewInfo",
                   params,
                   new RequestCallBack<String>() {
			
	                @Override
	                public void onStart() {
	                    super.onStart();
	                    if (mDialog!=null&&mDialog.isShowing()){
	                        mDialog.dismiss();
	                    }
	                    // Any dialog still showing is dismissed first, and mDialog then points to
	                    // this new one, which the later callbacks dismiss.
	                    mDialog = MyProgressDia.createLoadingDialog(AccountActivity.this,
	                            "数据获取中...");
	                    mDialog.show();
	                }
	
	                @Override
	                public void onCancelled() {
	                    super.onCancelled();
	                    if (mDialog!=null&&mDialog.isShowing()){
	                        mDialog.dismiss();
	                    }
	                }
	
	                @Override
	                public void onSuccess(ResponseInfo<String> responseInfo) {
	                    if (mDialog!=null&&mDialog.isShowing()){
	                        mDialog.dismiss();
	                    }
	
	                    // Only HTTP 200 is parsed; any other status is logged with the code and
	                    // reported as a network error.
	                    if (responseInfo.statusCode == 200) {
	                        Gson gson = new Gson();
	                        try {
	                        	String str = responseInfo.result;
	                        	// When the body has no "0000" anywhere, a string-valued data field
	                        	// is cut out before Gson maps it into RenewInfo; for example
	                        	// {"code":"1001","msg":"x","data":""} becomes
	                        	// {"code":"1001","msg":"x"}, so r.data ends up null.
	                        	if(!str.contains("0000"))
	                        		str = str.replaceAll(",\"data\":\"[\\w\\W]*\"","");	                        	
	                            BaseResult<RenewInfo> r = gson.fromJson(str,
	                                    new TypeToken<BaseResult<RenewInfo>>() {
	                                    }.getType());
	                            Intent intent = new Intent(AccountActivity.this,ActivateMembershipActivity.class);
	                            intent.putExtra("RENEWINFO",r.data);
	                            startActivity(intent);
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                            showToast(getString(R.string.network_error));
	                        }
	                    }else {
	                        LogUtils.d(AppConfig.SERVER_URL + "appGetRenewInfo" + "获取失败："
	                                + responseInfo.statusCode);
	                        showToast(getString(R.string.network_error));
	                    }
	                }
	
	                @Override
	                public void onFailure(HttpException error, String msg) {
	                    LogUtils.d(AppConfig.SERVER_URL + "appGetRenewInfo" + "获取失败："
	                            + msg);
	                    showToast(getString(R.string.network_error));
	                }
			});
			break;
			
		case R.id.activity_account_carno:
			startActivity(new Intent(context, BindCarNumActivity.class));
			break;

		// 添加车位
		case R.id.im_carspace:
			 startActivity(new Intent(context, AddShareActivity.class));
			break;

		// 添加车辆
		case R.id.im_licenseplate:
			MyApplication.setBindOnServer(true);
			startActivity(new Intent(context, CarBandActivity.class));
			break;
		case R.id.activity_account_my_order:/* 我的预约 */
			Intent intent = new Intent();
			intent.setClass(context, MyOrderListActivity.class);
			// The "title" extra sets the heading of the list screen; the share-record row passes a
			// different title to MyShareActivity.
			intent.putExtra("title", "预约记录");
			startActivity(intent);
			break;

		case R.id.activity_account_share:// 分享记录
			Intent in = new Intent();
			in.setClass(context, MyShareActivity.class);
			in.putExtra("title", "分享记录");
			startActivity(in);
			break;
		case R.id.activity_carpark_list:// 出入记录
			startActivity(new Intent(context, RecordActivity.class));
			break;

		case R.id.headerMenu1:
			finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		case R.id.headerMenu2:
			// Log out only sets the "isLogin" flag to false here, then opens LoginActivity and
			// finishes this screen.
			sharedFileUtils.putBoolean("isLogin", false);
			startActivity(new Intent(context, LoginActivity.class));
			finish();
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
}
