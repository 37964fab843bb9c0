/*
 * Lets a logged-in user renew a parking month card and pay for it through WeChat Pay. On start it
 * checks for a bound plate, then fetches the user's cards, keeps only those flagged as month
 * cards, and preselects the first plate and its first car park. The chosen MonthCardEx and
 * MonthCardInfo are kept as view tags on tv_carno and tv_parkname, and tv_date holds the month
 * count. initDateAndMoney reads these to fill in the new expiry date and the price, and each
 * picker popup writes them back before calling it. The confirm button sends the plate, park id,
 * price and month count to the renewal endpoint. The prepay id and partner id it returns are
 * signed into a payment request that is handed to the WeChat app.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.CarNosAdapter;
import com.welbefen.anjubao.intelligent.adapter.CarParksAdapter;
import com.welbefen.anjubao.intelligent.adapter.MonthAdapter;
import com.welbefen.anjubao.intelligent.model.AppPayInfo;
import com.welbefen.anjubao.intelligent.model.BaseResult;
import com.welbefen.anjubao.intelligent.model.MonthCard;
import com.welbefen.anjubao.intelligent.model.MonthCardEx;
import com.welbefen.anjubao.intelligent.model.MonthCardInfo;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CommonUtils;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.WeXinUtils;
import com.welbefen.anjubao.intelligent.wheel.widget.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 月缴费
 */
public class MoneyPayActivity extends BaseActivity implements
		View.OnClickListener {
	AlertDialog.Builder buildercar;
	private Spinner sp_carno, sp_car, sp_yuezu;

	private TextView tv_carno, tv_date, tv_money, tv_parkname, tv_phone,tv_validitydate;
	private LinearLayout lv_price,lv_carno,lv_car, lv_month;
	private Button btn_sure;
	private EditText ed_cardnum;
	private WheelView wheelView;
	private Context context;
	private SharedFileUtils sharedFileUtils;
	private Dialog mDialog;
	private List<String> strcar;
	String[] str;
	private ImageButton im_wenhao;
	private	PopupWindow popup;
	private View root,rootMonth,rootCarPark;
	private	PopupWindow popupMonth;
	private	PopupWindow popupCarPark;
	private MonthAdapter monthAdapter;
	private MonthCard monthCark;
	private HashMap<String, MonthCard> hash;
	private CarNosAdapter carNosAdapter;
	private CarParksAdapter carParksAdapter;
	/**
	 * Parsed card list, filtered in place to month cards only. It is null until a query succeeds
	 * and is reset to null by initData; while null, tapping the plate label does nothing.
	 */
	protected BaseResult<List<MonthCardEx>> monthCardResult;
	/**
	 * Reply from the last renewal call; its data object supplies the prepay id and partner id for
	 * genAPPPayReq.
	 */
	protected BaseResult<AppPayInfo> renewAlmonthCardResult;
	private HttpUtils http;
	private HttpHandler<String> httpHandler;
	private List<MonthCard> monthCarkList;
	private String endDateString,charge;
	private	String[] strCar = { "一楼展厅停车场"};
	private boolean scrolling = false;
	private ListView listview;
	private final int MONTHCARD = 4;
	 /**
	  * WeChat API handle, created in the field initializer with this activity as context.
	  * genAPPPayReq registers the app id on it right before each send.
	  */
	 final IWXAPI api = WXAPIFactory.createWXAPI(this, null); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_moonpay);
		// Binds the @OnClick methods below to their layout views, so it must follow
		// setContentView.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		context =this;
		initTitle("月租缴费");
		monthCarkList = new ArrayList<MonthCard>();
		initTextMenuClick(true, -1, "", this, true, -2, "代付", this);
		sharedFileUtils = new SharedFileUtils(context);
		mDialog = MyProgressDia.createLoadingDialog(this, "正在检测版本...");
		
		 // The stored login name is the userName sent to both the card query and the renewal
		 // endpoint.
		 String phone =sharedFileUtils.getString("LoginName");
		tv_carno = (TextView) findViewById(R.id.tv_carno);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_money = (TextView) findViewById(R.id.tv_money);
		lv_price=(LinearLayout)findViewById(R.id.lv_price);
		lv_carno=(LinearLayout)findViewById(R.id.lv_carno);
		lv_car=(LinearLayout)findViewById(R.id.lv_car);
		lv_month=(LinearLayout)findViewById(R.id.lv_month);
		im_wenhao=(ImageButton)findViewById(R.id.im_wenhao);
		tv_parkname = (TextView) findViewById(R.id.tv_parkname);
		btn_sure=(Button)findViewById(R.id.btn_sure);
		tv_validitydate=(TextView)findViewById(R.id.tv_validitydate);
		lv_price.setOnClickListener(this);
		tv_carno.setOnClickListener(this);
		tv_parkname.setOnClickListener(this);
		lv_car.setOnClickListener(this);
		lv_month.setOnClickListener(this);
		im_wenhao.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		// A stored bound plate gates the query. Without one, the user goes to the binding screen,
		// and an OK result from it triggers the query in onActivityResult.
		if (!sharedFileUtils.getString("bindcarno").equals("")) {
			queryMonthCards(phone);
		} else {
			showOkAlertDialog(false, "提示", "请前往\"我的账户-我的车辆\"进行车牌绑定",
					"确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dimissOkAlertDialog();
							goBindCarNum(v);
						}
					});
		}
	}
	
	/**
	 * 查询月租费用
	 */
	public void queryMonthCards(String userName) {
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userName", userName);

		http = MyApplication.getNoCacheHttpUtils();
		// Asynchronous GET. The labels and tags are filled only inside these callbacks, after the
		// reply arrives.
		httpHandler = http.send(HttpRequest.HttpMethod.GET, AppConfig.SERVER_URL + AppConfig.MONTHCARD, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();

						// Any dialog still showing is dismissed before the reference is replaced,
						// so only one loading dialog is on screen at a time.
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						mDialog = MyProgressDia.createLoadingDialog(
								MoneyPayActivity.this, "数据获取中...");
						mDialog.show();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						if (responseInfo.statusCode == 200) {

							Gson gson = new Gson();
							try {
								String str = responseInfo.result;
								// On a non-success reply, a string-valued data field is cut out so
								// Gson does not fail when expecting a list. For example,
								// {"code":"x","msg":"m","data":"err"} becomes
								// {"code":"x","msg":"m"}. The pattern is greedy and runs to the
								// last quote in the text.
								if(!str.contains("0000")){
									str = str.replaceAll(",\"data\":\"[\\w\\W]*\"", "");
								}
								monthCardResult = gson.fromJson(str,
										new TypeToken<BaseResult<List<MonthCardEx>>>() {
										}.getType());
								if ("0000".equals(monthCardResult.code)) {
									// Keeps only cards whose isMonthCard is "1" and writes the
									// shorter list back, so the plate picker and the emptiness
									// check below see month cards only.
									List<MonthCardEx> tmp = new ArrayList<MonthCardEx>();
									for(int i =0 ;i < monthCardResult.getData().size();i++){
										MonthCardEx monthCardEx = monthCardResult.getData().get(i);
										if("1".equals(monthCardEx.getIsMonthCard())){
											tmp.add(monthCardEx);
										}
									}
									monthCardResult.setData(tmp);
									if(monthCardResult.getData().size()>0){
										//默认选择第一辆车
										MonthCardEx monthCardEx = monthCardResult.getData().get(0);
										tv_carno.setText(monthCardEx.getCarNo() +"");
										// Both tags are set, and the price computed, only when the
										// first card has at least one park; its first park becomes
										// the default.
										if("1".equals(monthCardEx.getIsMonthCard()) && monthCardEx.getCarNoList()!=null && monthCardEx.getCarNoList().size()>0){
											MonthCardInfo monthCardInfo = monthCardEx.getCarNoList().get(0);
											tv_carno.setTag(monthCardEx);
											tv_parkname.setText(monthCardInfo.getParkName()+"");
											tv_parkname.setTag(monthCardInfo);
											
											 initDateAndMoney();
										}
									}else{
										// With no month card there is nothing to renew, so both OK
										// and the back key close the activity.
										showOkAlertDialog(false, "提示", "请先到物业处办理月租业务",
												"确定", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														finish();
													}
												},new DialogInterface.OnKeyListener() {
						                            @Override
						                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						                                if (keyCode == KeyEvent.KEYCODE_BACK) {
						                                    finish();
						                                }
						                                return false;
						                            }
						                        });
									
									}
								
								} else {
									showToast(monthCardResult.msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Any parse or data error clears both selections, so
								// renewalMonthCard refuses to send until a later query succeeds.
								initData();
								showToast(getString(R.string.network_error));

							}
						} else {
							LogUtils.d(AppConfig.SERVER_URL + AppConfig.MONTHCARD+"获取失败："+responseInfo.statusCode);
							showToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						LogUtils.d(AppConfig.SERVER_URL + AppConfig.MONTHCARD+"获取失败:" + msg);

						showToast(getString(R.string.network_error));
					}
				});
	}

	/**
	 * Clears the plate and park labels, their tags and the cached result. Afterwards, tapping the
	 * plate does nothing and tapping the park shows the "no park" toast.
	 */
	public void initData() {
		tv_carno.setText("");
		tv_carno.setTag(null);
		tv_parkname.setText("");
		tv_parkname.setTag(null);
		monthCardResult =null;
	}

	@OnClick(R.id.ll_bindCarNum)
	public void goBindCarNum(View v) {
		Intent intent = new Intent(this, BindCarNumActivity.class);
		intent.putExtra("FROM", MoneyPayActivity.class.getSimpleName());
		startActivityForResult(intent, 1);
	}

	@OnClick(R.id.ll_boundMonthly)
	public void goBoundMonthly(View v) {
		startActivityForResult(new Intent(this,
				BoundMonthlyActivity.class),2);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);

			break;
		
		case R.id.btn_sure:
			// Compares the installed WeChat API level with a fixed minimum. Below it, a toast asks
			// the user to upgrade and no renewal request is sent.
			boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
			if (!isPaySupported ) {
			    Toast.makeText(context, "不支持微信支付，请升级到微信5.0至以上的版本",
			      Toast.LENGTH_SHORT).show();
			    return;
			  }else{
				  renewalMonthCard();
			  }
			
			break;
		case R.id.tv_carno:
			// An empty filtered list shows a toast instead of opening an empty picker.
			if(monthCardResult!=null){
				if(monthCardResult.getData()!=null && monthCardResult.getData().size()!=0){
					showCarNoDialog(v,monthCardResult.getData());
				}else{
					showToast("没有可供选择的车牌");
				}
			}
			break;
		case R.id.tv_parkname:
			MonthCardEx tag = null;
			try{
				// A failed cast is only logged, leaving tag null, so the "no park" toast is shown.
				tag = (MonthCardEx) tv_carno.getTag();
			}catch(Exception e){
				e.printStackTrace();
			}
			if(tag == null){
				showToast("没有可供选择的停车场");
			}else{
				// A card with no park list opens nothing.
				if(tag.getCarNoList()!=null && tag.getCarNoList().size()>0){
					initCarParkPopupWindow(v,tag.getCarNoList());
				}
			}
			break;
		case R.id.im_wenhao:
			MonthCardInfo card = (MonthCardInfo) tv_parkname.getTag();
			// Shows the current end date of the selected park and the computed new expiry date.
			// With no park selected, the end date part is blank.
			String str = "激活日期:        "+"2015年03月31日"+"\n\n当前到期:        "+(card == null ? "" : card.getEndDateString())+"\n\n续期后生效期:"+tv_validitydate.getText().toString()+" ";
			new AlertDialog.Builder(context)
			.setTitle("续期明细说明")
			.setMessage(str)
			.show();
			break;
		case R.id.lv_month:
			showMonthDialog();
			break;
		
		case R.id.headerMenu2:
			Toast.makeText(context, "功能即将开放", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * 续期
	 */
	private void renewalMonthCard(){
		String userName = sharedFileUtils.getString("LoginName");
		// The login name is checked first because the server request needs it as userName.
		if(TextUtils.isEmpty(userName)){
			showToast("用户名不能为空");
			return;
		}
		MonthCardEx monthCardEx=(MonthCardEx) tv_carno.getTag();
		MonthCardInfo monthCardInfo=(MonthCardInfo) tv_parkname.getTag();
		// Both selections must be present; they are null after initData or when the first card had
		// no parks.
		if(monthCardEx==null||monthCardInfo==null){
			showToast("车牌号或者停车场不能为空，请先选择");
			return;
		}
		String carNo=monthCardEx.getCarNo();
		String id=monthCardInfo.getId();
		// Price and month count are read back from the labels that initDateAndMoney and the month
		// picker set. For example, "450.0元" gives totalFee "450.0", and "3个月" gives month "3".
		String  totalFee=tv_money.getText().toString().replace("元", "");
		String month=tv_date.getText().toString().replace("个月", "");
		 TelephonyManager  tm = (TelephonyManager)this.getBaseContext()
				    .getSystemService(Context.TELEPHONY_SERVICE); 
		 String deviceInfo= CommonUtils.getDeviceId(tm);
		 String  body="月租缴费";
		 String tradeType="APP";
		http = MyApplication.getNoCacheHttpUtils();
		RequestParams params = new RequestParams();
		 params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("userName", userName);
		params.addQueryStringParameter("carNo",carNo);
		params.addQueryStringParameter("totalFee", totalFee);
		params.addQueryStringParameter("month", month);
		params.addQueryStringParameter("deviceInfo", deviceInfo);
		params.addQueryStringParameter("body", body);
		params.addQueryStringParameter("tradeType", tradeType);

		getSharedPreferences("LOG", MODE_PRIVATE)
				.edit()
				.putString(new Date().toString(),
						params.getQueryStringParams().toString()).commit();
		http.send(HttpRequest.HttpMethod.GET, AppConfig.SERVER_URL + AppConfig.RENEWALMONTHCARD, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						mDialog = MyProgressDia.createLoadingDialog(
								MoneyPayActivity.this, "数据获取中...");
						mDialog.show();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						getSharedPreferences("LOG", MODE_PRIVATE)
								.edit()
								.putString(new Date().toString(),
										responseInfo.result).commit();
						if (responseInfo.statusCode == 200) {
							Gson gson = new Gson();
							try {
								String str = responseInfo.result;
								// Same clean-up as in queryMonthCards: a non-success reply loses
								// its string data field so it parses into the AppPayInfo type.
								if(!str.contains("0000")){
									str = str.replaceAll(",\"data\":\"[\\w\\W]*\"", "");
								}
								renewAlmonthCardResult = gson
										.fromJson(
												str,
												new TypeToken<BaseResult<AppPayInfo>>() {
												}.getType());
								if ("0000"
										.equals(renewAlmonthCardResult.code)) {
									 // A success code with no data object throws here, and the
									 // catch below turns that into the network-error toast.
									 genAPPPayReq(renewAlmonthCardResult.data.getPrepayid(),renewAlmonthCardResult.data.getPartnerid());
								} else {
									showToast(renewAlmonthCardResult.msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(getString(R.string.network_error));
							}
						} else {
							LogUtils.d(AppConfig.SERVER_URL + AppConfig.RENEWALMONTHCARD+"获取失败："+responseInfo.statusCode);
							showToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						LogUtils.d(AppConfig.SERVER_URL + AppConfig.RENEWALMONTHCARD+"获取失败:" + msg);
						showToast(getString(R.string.network_error));
					}
				});
	
	}

    /**
     * Builds a WeChat PayReq from the server's prepay id and partner id plus a fresh nonce and
     * timestamp, then signs it and sends it to the WeChat app. The payment result returns through
     * the app's own handling, not through this method.
     */
    protected void genAPPPayReq(String prepayid,String partnerid) {  
    	  PayReq req = new PayReq();  
  	      req.appId ="YOUR_WX_APP_ID";  
  	      req.partnerId = partnerid;  
  	      req.prepayId = prepayid;  
  	      req.packageValue = "Sign=WXpay";  
  	      req.nonceStr = WeXinUtils.genNonceStr();
  	      req.timeStamp = String.valueOf(WeXinUtils.genTimeStamp()); 
  	      // The six pairs are added in ascending key order, each with the value just set on req,
  	      // so the signature covers exactly the fields being sent.
  	      List<NameValuePair> signParams = new LinkedList<NameValuePair>();  
  	      signParams.add(new BasicNameValuePair("appid", req.appId));  
  	      signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));  
  	      signParams.add(new BasicNameValuePair("package", req.packageValue));  
  	      signParams.add(new BasicNameValuePair("partnerid", req.partnerId));  
  	      signParams.add(new BasicNameValuePair("prepayid", req.prepayId));  
  	      signParams.add(new BasicNameValuePair("timestamp", req.timeStamp)); 
  	      //生成App 支付签名方法如下  
  	      req.sign =WeXinUtils.genAppSign(signParams); 
  	      SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
  	     Date curDate = new Date(System.currentTimeMillis());//获取当前时间   
  	   String     str = formatter.format(curDate); 
  	      
  	      // 支付结果界面按 productPay 转到账户页，并关掉本界面
  	      MyApplication.setProductPay("3");
  	      MyApplication.setActivity(this);
    	// The app id is registered just before sendReq so the WeChat app accepts the request from
    	// this handle.
    	api.registerApp("YOUR_WX_APP_ID");
      	api.sendReq(req);  

    }  
	
	/**
	 * Parses an end date in yyyy年MM月dd日 form, adds the given number of days, and returns the
	 * result in the same form. On any parse failure it returns an empty string, which leaves the
	 * validity label blank.
	 */
	private String getDate(String enddate,int days){
		String now ="";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	 
		try {
			Date date = simpleDateFormat.parse(enddate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Adds plain days, so a month count becomes blocks of 30 days rather than calendar
			// months.
			cal.add(Calendar.DAY_OF_MONTH, days);
			String str = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
			Date d1 = new SimpleDateFormat("yyyy-MM-dd").parse(str);
			now = new SimpleDateFormat("yyyy年MM月dd日").format(d1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return now;
	
	}

	/**
	 * Opens a centred park picker over the selected plate's parks. Tapping a row only marks the
	 * selection; the sure button commits it to tv_parkname and reprices.
	 */
	private void  initCarParkPopupWindow(View v,List<MonthCardInfo> data ){
		  rootCarPark= this.getLayoutInflater().inflate(R.layout.popup_carno_list, null);     
	      popupCarPark = new PopupWindow(rootCarPark);     
	      popupCarPark.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);     
	      // The background drawable is set so that touches outside the popup can dismiss it,
	      // together with setOutsideTouchable.
	      popupCarPark.setBackgroundDrawable(new BitmapDrawable());     
	      popupCarPark.setOutsideTouchable(true);     
	      popupCarPark.setFocusable(true);   
	      View.OnClickListener onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel_btn:
				case R.id.relativeLayout:
					popupCarPark.dismiss();
					break;
				case R.id.sure_btn:
					// Nothing is applied until a row has been tapped. Without a selection, the
					// sure button leaves the popup open.
					if(carParksAdapter!=null){
						if (carParksAdapter.getMonthCardInfoSelected() != null) {
							MonthCardInfo item = carParksAdapter.getMonthCardInfoSelected();
							tv_parkname.setText(""+item.getParkName());
							tv_parkname.setTag(item);
							initDateAndMoney();
							popupCarPark.dismiss();
						}
					}
					break;
				default:
					break;
				}
			}
		};
		rootCarPark.findViewById(R.id.cancel_btn).setOnClickListener(onClickListener);
		rootCarPark.findViewById(R.id.sure_btn).setOnClickListener(onClickListener);
		rootCarPark.findViewById(R.id.relativeLayout).setOnClickListener(onClickListener);
	      ((TextView)rootCarPark.findViewById(R.id.title)).setText("停车场选择");
	      ListView listView = (ListView) rootCarPark.findViewById(R.id.listView);
	      // A new adapter is built each time the popup opens, so the selection starts empty.
	      carParksAdapter = new CarParksAdapter(getBaseContext(), data);
	      listView.setAdapter(carParksAdapter);
	      popupCarPark.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
	  	  public void onItemClick(AdapterView<?> parent, View view, int position,
	  	  long id) {
	    		// Takes the adapter from the list itself and marks the tapped item;
	    		// notifyDataSetChanged redraws the rows to show the mark.
	    		CarParksAdapter carParksAdapter =(CarParksAdapter) parent.getAdapter();
	    		MonthCardInfo item = carParksAdapter.getItem(position);
	  			carParksAdapter.setMonthCardInfoSelected(item);
	  			carParksAdapter.notifyDataSetChanged();
	  		  }
	  		});
	      
		
	}
	  
	/**
	 * Opens a centred plate picker over the filtered cards, built the same way as the park popup,
	 * using the popup, root and carNosAdapter fields.
	 */
	private void showCarNoDialog(View v,List<MonthCardEx> data) {
	      root= this.getLayoutInflater().inflate(R.layout.popup_carno_list, null);     
	      popup = new PopupWindow(root);     
	      popup.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);     
	      popup.setBackgroundDrawable(new BitmapDrawable());     
	      popup.setOutsideTouchable(true);     
	      popup.setFocusable(true);   
	      View.OnClickListener onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel_btn:
				case R.id.relativeLayout:
					popup.dismiss();
					break;
				case R.id.sure_btn:
					if(carNosAdapter!=null){
						if (carNosAdapter.getMonthCardExSelected() != null) {
							MonthCardEx item = carNosAdapter.getMonthCardExSelected();
							tv_carno.setText(item.getCarNo());
							tv_carno.setTag(item);
							// Switching plate resets the park to the new card's first park, or
							// clears it when the card has none. This stops a park from another
							// plate being kept.
							if(item.getCarNoList()!=null && item.getCarNoList().size()>0){
								tv_parkname.setText(item.getCarNoList().get(0).getParkName());
								tv_parkname.setTag(item.getCarNoList().get(0));
							}else{
								tv_parkname.setText("");
								tv_parkname.setTag(null);
							}
							initDateAndMoney();
							popup.dismiss();
						}
					}
					break;
				default:
					break;
				}
			}
		};
		root.findViewById(R.id.cancel_btn).setOnClickListener(onClickListener);
		root.findViewById(R.id.sure_btn).setOnClickListener(onClickListener);
		root.findViewById(R.id.relativeLayout).setOnClickListener(onClickListener);
	      ((TextView)root.findViewById(R.id.title)).setText("车牌选择");
	      ListView listView = (ListView) root.findViewById(R.id.listView);
	      // A new adapter is built on each opening, replacing the field that the sure handler
	      // reads.
	      carNosAdapter = new CarNosAdapter(getBaseContext(), data);
	      listView.setAdapter(carNosAdapter);
	      popup.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	  @Override
	    	  public void onItemClick(AdapterView<?> parent, View view, int position,
	    	  long id) {
	    		  CarNosAdapter carNosAdapter =(CarNosAdapter) parent.getAdapter();
	    		  MonthCardEx item = carNosAdapter.getItem(position);
	    			carNosAdapter.setMonthCardExSelected(item);
	    			carNosAdapter.notifyDataSetChanged();
	    		  }
	    		});
	      
		
	}
	
	/**
	 * 金额
	 */
	public void initDateAndMoney() {
		// Takes the selected park's end date and charge and the month count shown in tv_date, then
		// writes the new expiry date and total price. With no park selected, it shows 0元 and a
		// blank date.
		MonthCardInfo monthCardInfo = (MonthCardInfo) tv_parkname.getTag();
		if(monthCardInfo == null){
			tv_money.setText("0元");
			tv_validitydate.setText("");
		}else{
			String dateStr = tv_date.getText().toString().replace("个月", "");
			// tv_date must read as digits followed by 个月; for example, "3个月" gives 3. This parse
			// sits outside the try below.
			int monthNum = Integer.valueOf(dateStr);
			// The month count becomes days at 30 per month; for example, 3 months adds 90 days to
			// the current end date.
			tv_validitydate.setText(getDate(monthCardInfo.getEndDateString(), (monthNum * 30)));
			try {
				if (!TextUtils.isEmpty(monthCardInfo.getCharge())) {
					// The charge times the month count, through BigDecimal. For example, a charge
					// of "150" for 3 months gives 150.0 × 3 = "450.0元". An empty or non-numeric
					// charge shows 0元.
					tv_money.setText(BigDecimal.valueOf(Double.parseDouble(monthCardInfo.getCharge())).multiply(BigDecimal.valueOf(monthNum)) + "元");
				} else {
					tv_money.setText("0元");
				}
			} catch (Exception e) {
				e.printStackTrace();
				tv_money.setText("0元");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the binding screen (request code 1) triggers the query
		// again.
		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			String  phone =sharedFileUtils.getString("LoginName");
			queryMonthCards(phone);
		}
	}
	
	/**
	 * Opens the renewal-length picker in the same popup layout. The selected string goes into
	 * tv_date, and initDateAndMoney then parses it by removing 个月.
	 */
	private void showMonthDialog(){
		rootMonth= this.getLayoutInflater().inflate(R.layout.popup_carno_list, null);     
	      popupMonth = new PopupWindow(rootMonth);     
	      popupMonth.setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);     
	      popupMonth.setBackgroundDrawable(new BitmapDrawable());     
	      popupMonth.setOutsideTouchable(true);     
	      popupMonth.setFocusable(true);   
	      View.OnClickListener onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel_btn:
				case R.id.relativeLayout:
					popupMonth.dismiss();
					break;
				case R.id.sure_btn:
					if(monthAdapter!=null){
						if (monthAdapter.getMonthSelected() != null) {
						String item = monthAdapter.getMonthSelected();
							// The label text is the month count that both initDateAndMoney and
							// renewalMonthCard read back.
							tv_date.setText(item);
							initDateAndMoney();
							popupMonth.dismiss();
						}
					}
					break;
				default:
					break;
				}
			}
		};
		rootMonth.findViewById(R.id.cancel_btn).setOnClickListener(onClickListener);
		rootMonth.findViewById(R.id.sure_btn).setOnClickListener(onClickListener);
		rootMonth.findViewById(R.id.relativeLayout).setOnClickListener(onClickListener);
		((TextView)rootMonth.findViewById(R.id.title)).setText("续期选择");
	      ListView listView = (ListView) rootMonth.findViewById(R.id.listView);
	      // This adapter takes no data list here, unlike the plate and park adapters.
	      monthAdapter = new MonthAdapter(getBaseContext());
	      listView.setAdapter(monthAdapter);
	      popupMonth.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	  @Override
	    	  public void onItemClick(AdapterView<?> parent, View view, int position,
	    	  long id) {
	    		  MonthAdapter monthAdapter =(MonthAdapter) parent.getAdapter();
	    		  String item = (String)monthAdapter.getItem(position);
	    		  monthAdapter.setMonthSelected(item);
	    		  monthAdapter.notifyDataSetChanged();
	    	  }
	      });
	     
	      
	}
	

}
