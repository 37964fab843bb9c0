/*
 * Shows the user's personal center: the saved login name, the first bound plate, an avatar image,
 * and tiles that open other screens. The avatar is restored from one of two preference keys.
 * "filepath" holds a content URI picked from the gallery, and "Mediafilepath" holds the path of a
 * camera photo. Each result handler clears the other key. Tapping the avatar opens a bottom popup
 * whose buttons start either an image picker (request 1) or the camera (request 0).
 * onActivityResult then decodes the returned image into the ImageView, and onRestart refreshes the
 * plate text when the user comes back from another screen.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.BitmapUtil;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

//个人中心
public class IndividualCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this activity in initView; used for intents, preferences and the popup.
	 */
	private Context context;
	private LinearLayout set_btn;// 设置
	private TextView pohoeno_tv, carno_tv, money_tv;
	// 我的停车，远程找车，车牌管理，月票导入，绑定月租车
	private LinearLayout mypark_ly, awayspark_ly, carnumber_ly, moonpay_ly, boundmonthly_ly, order_ly;
	private LinearLayout mymoney_ly, mypay_ly;
	private SharedFileUtils sharedFileUtils;
	private PopupWindow popupWindow;
	private Button btn_pic, btn_camer, btn_cancle;
	/**
	 * Target of the last camera capture: set by takePhoto before the camera starts, or from the
	 * saved path at startup, and read back in onActivityResult request 0.
	 */
	private File CurrentPhotoFile;
	/**
	 * Folder under external storage that receives captured photos; takePhoto creates it when it is
	 * missing.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/ASoohue/CameraCache");
	private ImageView im_iocn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_individualcenter1);
		initView();

	}

	private void initView() {

		initTitle("个人中心");
		initMenuClick(true, -1, this, false, -1, null);
		context = this;
		sharedFileUtils = new SharedFileUtils(context);
		pohoeno_tv = (TextView) findViewById(R.id.pohoeno_tv);
		pohoeno_tv.setText(sharedFileUtils.getString("LoginName"));
		carno_tv = (TextView) findViewById(R.id.carno_tv);
		// Only the first entry of the app-wide plate list is shown; a null or empty list shows the
		// "not bound" text instead.
		if (MyApplication.getCarNumberList() != null && MyApplication.getCarNumberList().size() > 0) {
			carno_tv.setText(MyApplication.getCarNumberList().get(0));
		} else {
			carno_tv.setText("未绑定车牌");
		}
		money_tv = (TextView) findViewById(R.id.money_tv);
		mypark_ly = (LinearLayout) findViewById(R.id.mypark_ly);
		set_btn = (LinearLayout) findViewById(R.id.set_btn);
		awayspark_ly = (LinearLayout) findViewById(R.id.awayspark_ly);
		carnumber_ly = (LinearLayout) findViewById(R.id.carnumber_ly);
		moonpay_ly = (LinearLayout) findViewById(R.id.moonpay_ly);
		boundmonthly_ly = (LinearLayout) findViewById(R.id.boundmonthly_ly);
		order_ly = (LinearLayout) findViewById(R.id.order_ly);
		im_iocn = (ImageView) findViewById(R.id.im_iocn);
		// The gallery URI branch is checked first. Because each result handler empties the other
		// key, normally only one of the two keys is non-empty.
		if (!sharedFileUtils.getString("filepath").equals("") && sharedFileUtils.getString("filepath") != null) {
			ContentResolver cr = this.getContentResolver();
			try {
				// The value is the URI string saved by onActivityResult request 1, reopened
				// through the content resolver. If it cannot be opened, the IOException is logged
				// and the layout's default image stays.
				Uri url = Uri.parse(sharedFileUtils.getString("filepath"));
				InputStream in = cr.openInputStream(url);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// 将Bitmap设定到ImageView
				im_iocn.setImageBitmap(bitmap);
			} catch (IOException e) {
				Log.e("Exception", e.getMessage(), e);
			}
		} else if (!sharedFileUtils.getString("Mediafilepath").equals("")
				&& sharedFileUtils.getString("Mediafilepath") != null) {
			CurrentPhotoFile = new File(sharedFileUtils.getString("Mediafilepath"));
			BitmapUtil bitmapUtil = new BitmapUtil();
			// A camera photo is loaded through BitmapUtil.getBitmapFromFile with arguments 60 and
			// 60, while a gallery image is decoded by BitmapFactory without those arguments.
			im_iocn.setImageBitmap(bitmapUtil.getBitmapFromFile(CurrentPhotoFile, 60, 60));
		}
		// Popup buttons are not wired here; showPopupWindow registers this activity as their
		// listener each time it runs.
		im_iocn.setOnClickListener(this);
		moonpay_ly.setOnClickListener(this);
		awayspark_ly.setOnClickListener(this);
		carnumber_ly.setOnClickListener(this);
		set_btn.setOnClickListener(this);
		mypark_ly.setOnClickListener(this);
		boundmonthly_ly.setOnClickListener(this);
		order_ly.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// One handler serves both the page views and the popup buttons, told apart by view id.
		switch (v.getId()) {

		case R.id.set_btn: // 设置
			startActivity(new Intent(context, SettingActivity.class));
			break;
		case R.id.changecarno_ib:
			startActivity(new Intent(context, UpatePassWordActivity.class));
			break;
		case R.id.awayspark_ib:
			startActivity(new Intent(context, CommParkingActivity.class));
			break;
		case R.id.moonpay_ly: // 月票
			startActivity(new Intent(context, MoneyPayActivity.class));
			break;
		case R.id.awayspark_ly: // 远程找车
			startActivity(new Intent(context, CommParkingActivity.class));
			break;
		case R.id.mypark_ly: // 我的停车
			startActivity(new Intent(context, RecordActivity.class));
			break;
		case R.id.carnumber_ly: // 车牌管理
			startActivity(new Intent(context, BindCarNumActivity.class));
			break;
		case R.id.im_iocn:
			showPopupWindow();
			break;
		case R.id.order_ly:
			Intent in = new Intent();
			in.setClass(context, MyOrderListActivity.class);
			in.putExtra("title", "我的订单");
			startActivity(in);
			break;
		case R.id.boundmonthly_ly:
			startActivity(new Intent(context, BoundMonthlyActivity.class));
			break;
		case R.id.headerMenu1:
			// Closes this screen and plays a slide transition instead of the default one.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		// The popup is dismissed first, then any image type is requested. Request code 1 routes
		// the result to the URI branch of onActivityResult.
		case R.id.btn_pic:
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
			Intent intent_pic = new Intent();
			intent_pic.setType("image/*");
			intent_pic.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent_pic, 1);
			break;
		case R.id.btn_camer:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Request code 0 routes the result to the camera-file branch of onActivityResult.
			takePhoto(0);
			break;
		case R.id.btn_cancle:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves both the avatar and the saved keys untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {// 可以根据多个请求代码来作相应的操作
			case 0:
				// Emptying "filepath" makes the next initView fall through to "Mediafilepath",
				// which takePhoto has already saved for this photo.
				sharedFileUtils.putString("filepath", "");
				BitmapUtil bitmapUtil = new BitmapUtil();
				// Depends on CurrentPhotoFile having been set by takePhoto in this same activity
				// instance.
				im_iocn.setImageBitmap(bitmapUtil.getBitmapFromFile(CurrentPhotoFile, 60, 60));
				break;
			case 1:
				// Mirror of the camera case: the camera path is cleared so the gallery URI wins on
				// the next start.
				sharedFileUtils.putString("Mediafilepath", "");
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					if (popupWindow != null) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// The URI is stored only after its stream was opened and decoded. If opening
					// fails, the exception skips this write.
					sharedFileUtils.putString("filepath", uri.toString());
					// 将Bitmap设定到ImageView
					im_iocn.setImageBitmap(bitmap);
				} catch (IOException e) {
					Log.e("Exception", e.getMessage(), e);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The popup window is built on the first call and reused afterwards. The button layout is
	 * inflated and its listeners are bound on every call.
	 */
	private void showPopupWindow() {

		// 利用layoutInflater获得View
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popmenuicon, null);

		btn_pic = (Button) layout.findViewById(R.id.btn_pic);
		btn_camer = (Button) layout.findViewById(R.id.btn_camer);
		btn_cancle = (Button) layout.findViewById(R.id.btn_cancle);

		btn_pic.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_camer.setOnClickListener(this);

		if (popupWindow == null) {

			popupWindow = new PopupWindow(context);

			// A background drawable together with outside-touchable lets a tap outside the popup
			// close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);

			popupWindow.setContentView(layout);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置popWindow的显示和消失动画
			popupWindow.setAnimationStyle(R.style.popuStyle);

		}

		// 这里控制展示位置
		popupWindow.showAtLocation(carnumber_ly, Gravity.BOTTOM, 0, 0);
		// Shows the popup pinned to the bottom of the window that holds carnumber_ly.
		popupWindow.update();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Unlike initView, an empty first plate string also counts as "not bound" here.
		if (MyApplication.getCarNumberList() != null && MyApplication.getCarNumberList().size() > 0
				&& !MyApplication.getCarNumberList().get(0).equals("")) {
			carno_tv.setText(MyApplication.getCarNumberList().get(0));
		} else {
			carno_tv.setText("未绑定车牌");
		}
	}

	/**
	 * Names the photo from a 14-digit yyyyMMddHHmmss timestamp plus ".jpg", stores its path, and
	 * then starts the camera with the given request code.
	 */
	private void takePhoto(int code) {
		try {
			if (!PHOTO_DIR.exists()) {

				// Intermediate folders are created too, since PHOTO_DIR is nested.
				PHOTO_DIR.mkdirs();// 当要存储图片的文件夹不存在时创建。
			}
			SimpleDateFormat sdfid = new SimpleDateFormat("yyyyMMddHHmmss");
			String timeid = sdfid.format(System.currentTimeMillis());
			// 用当前时间给取得的图片命名
			String FileName = timeid;
			// 以时间命名拍摄的图片文件
			CurrentPhotoFile = new File(PHOTO_DIR, FileName + ".jpg");
			// The path is saved before the camera runs, so later launches of this screen can
			// reload it.
			sharedFileUtils.putString("Mediafilepath", CurrentPhotoFile.getAbsolutePath());
			Intent intent = getTakePickIntent(CurrentPhotoFile);

			startActivityForResult(intent, code);
		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * 用来打开系统照相机，并且将拍摄下的图片存储到相应的File中
	 */
	public Intent getTakePickIntent(File f) {
		// EXTRA_OUTPUT makes the camera write the image to f. The request 0 handler therefore
		// reads CurrentPhotoFile instead of the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

}
