/*
 * Lets a user file an appeal about a plate number, with two photo proofs, a phone number and a
 * remark, and posts it all to the server in one multipart request. Tapping a photo slot sets
 * isCarNum and opens a camera/gallery popup. The chosen picture comes back through
 * onActivityResult, is downsampled in SaveImageFromDiff, and is written by saveImage to a fixed
 * file in the DCIM/ZTB folder. That File is stored as the slot ImageView's tag. textData checks
 * both tags, the plate and the phone, then uploadAppeal reads those tags as the upload files, and
 * a "0000" reply clears the copies and returns to the home screen.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.adapter.PopupWindowAdapter;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.AppConfig;
import com.welbefen.anjubao.intelligent.util.CommonUtils;
import com.welbefen.anjubao.intelligent.util.MyProgressDialog;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;
import com.welbefen.anjubao.intelligent.util.ShowMsgUtil;
import com.welbefen.anjubao.intelligent.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppealActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds whichever popup was opened last, either the photo chooser or the prefix grid; the
	 * cancel button, onItemClick and onActivityResult all dismiss through it.
	 */
	private PopupWindow popupWindow;
	/**
	 * The DCIM/ZTB folder: camera shots are written here, and so are the two compressed proof
	 * copies.
	 */
	private File photoFile;
	/**
	 * The picture being processed: set to the camera target before the camera starts, or to the
	 * gallery path on return; saveImage also registers this file with the media store.
	 */
	private File file;
	private ImageView frameNumIm;
	private ImageView carNumIm;
	private static final String FRAME_NUM_IM_JPG = "frameNumIm.jpg";
	private static final String CAR_NUM_IM_JPG = "carNumIm.jpg";
	/**
	 * Chooses which slot a returned picture fills: true for the plate image, false for the frame
	 * image; showPopupWindow sets it before any picture is picked.
	 */
	private boolean isCarNum = false;
	@ViewInject(R.id.ed_code)
	private EditText ed_code; // 车牌
	@ViewInject(R.id.activity_appeal_car_num)
	private TextView carNumBt;
	@ViewInject(R.id.activity_appeal_frame_num)
	private TextView frameNumBt;
	@ViewInject(R.id.tvRemark)
	private EditText tvRemark; // 备注
	@ViewInject(R.id.tvPhoneNum)
	private EditText tvPhoneNum;
	@ViewInject(R.id.btn_code)
	private TextView btn_code;
	/**
	 * Stays empty unless a stored login name is present; uploadAppeal sends it as userName.
	 */
	private String userName = "";
	private String carNo = "";
	private Context context;
	private SharedFileUtils sharedFileUtils;
	private MyGridView gridView;
	private Dialog mDialog;
	private TextView tipTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal);
		ViewUtils.inject(this);
		initView();
	}

	public void initView() {
		context = this;
		initTitle("申诉");
		initMenuClick(true, -1, this, false, -1, null);
		sharedFileUtils = new SharedFileUtils(this);
		ed_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The watcher is removed around setText, which would otherwise call
				// afterTextChanged again and recurse without end.
				ed_code.removeTextChangedListener(this);
				// Example: typing "ab1 " leaves "AB1" with the cursor at its end.
				String s = arg0.toString().trim().toUpperCase();
				ed_code.setText(s);
				ed_code.setSelection(s.length());
				ed_code.addTextChangedListener(this);
			}
		});

		tvPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String editable = tvPhoneNum.getText().toString();
				int len = arg0.toString().length();
				// Only the last character is dropped per call, but setText runs this watcher
				// again, so a 13-character paste is cut to 12 and then 11, with a toast each time.
				if (len > 11) {
					editable = arg0.subSequence(0, len - 1).toString();
					len = editable.length();
					tvPhoneNum.setText(editable);
					tvPhoneNum.setSelection(len);
					Toast.makeText(context, "请输入正确的手机号码哦！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		photoFile = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "ZTB");
		if (!photoFile.exists())
			photoFile.mkdirs();
		// Deletes the compressed copies left by an earlier appeal; camera shots in the folder are
		// kept.
		clearImageCache(photoFile);
		tvPhoneNum=((EditText)findViewById(R.id.tvPhoneNum)); 
		frameNumIm = (ImageView) findViewById(R.id.activity_appeal_frame_num_img);
		carNumIm = (ImageView) findViewById(R.id.activity_appeal_car_num_img);
		// Prefills the phone field with the stored login name, which is also kept for the userName
		// field of the upload.
		if (""!= sharedFileUtils.getString("LoginName")) {
			userName = sharedFileUtils.getString("LoginName");
			tvPhoneNum.setText(sharedFileUtils.getString("LoginName"));
		}
	}

	@OnClick({ R.id.activity_appeal_frame_num_layout,
			R.id.activity_appeal_car_num_layout })
	public void showPopupWindow(View v) {
		View view = LayoutInflater.from(this).inflate(R.layout.photo_popu, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown full-screen over the appeal root view; focusable and outside-touchable with a
		// background, so touches outside its buttons can close it.
		popupWindow.showAtLocation((View) findViewById(R.id.appeal), Gravity.NO_GRAVITY, 0, 0);
		Button cancel = (Button) view.findViewById(R.id.iconpopupwindow_cancel);
		Button camera = (Button) view
				.findViewById(R.id.iconpopupwindow_camera);
		Button photo = (Button) view.findViewById(R.id.iconpopupwindow_photo);
		camera.setOnClickListener(this);
		cancel.setOnClickListener(this);
		photo.setOnClickListener(this);
		// The tapped layout decides which slot receives whatever picture the popup's camera or
		// gallery button returns.
		switch (v.getId()) {
		case R.id.activity_appeal_frame_num_layout:
			isCarNum = false;
			break;

		case R.id.activity_appeal_car_num_layout:
			isCarNum = true;
			break;
		}
	}

	@OnClick(R.id.producername)
	public void showCarNoSelector(View view) {
		View v2 = getLayoutInflater().inflate(R.layout.popmenu, null);
		gridView = ((MyGridView) v2.findViewById(R.id.gridView));
		gridView.setAdapter(PopupWindowAdapter.getAdapter(this));

		// The column count is reset on each layout pass from the measured width: for example, a
		// grid 1080 pixels wide with dip2px_ giving 120 for 40 yields floor(9.0) = 9 columns.
		ViewTreeObserver viewTreeObserver = gridView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int w = gridView.getWidth();
						int columnWidth = CommonUtils.dip2px_(
								getBaseContext(), 40);
						int col = (int) Math.floor(1.0F * w / columnWidth);
						gridView.setNumColumns(col);

					}
				});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen prefix goes into btn_code, which textData puts in front of the typed
				// plate for the plate rule and for carNo.
				ArrayAdapter a = (ArrayAdapter) parent.getAdapter();
				btn_code.setText((String) a.getItem(position));

				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(v2, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headerMenu1:
			finish();
			break;
		case R.id.iconpopupwindow_cancel:
			popupWindow.dismiss();
			break;

		case R.id.iconpopupwindow_camera:
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = "ZTB_" + (dateformat1.format(curDate)) + ".jpg";
			// The name has one-second resolution: ZTB_, then yyyyMMddHHmmss, then .jpg. If the
			// folder is missing, file keeps its earlier value.
			if (photoFile.exists()) {
				file = new File(photoFile, str);
			}
			// The camera writes the full picture to file through the "output" extra; request code
			// 2 routes the result to the camera branch.
			Intent cameraIntent = new Intent(
					"android.media.action.IMAGE_CAPTURE", null);
			cameraIntent.putExtra("output", Uri.fromFile(file));
			startActivityForResult(cameraIntent, 2);
			break;

		case R.id.iconpopupwindow_photo:
			// Request code 1 opens the image picker over external media, and the result comes back
			// as a content Uri.
			Intent fhotointent = new Intent();
			fhotointent.setAction("android.intent.action.PICK");
			fhotointent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(fhotointent, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results are handled only when the camera or picker reports success and external storage
		// is mounted; otherwise the slot stays unchanged and only a log line is written.
		if (resultCode == Activity.RESULT_OK) {
			String storageState = Environment.getExternalStorageState();
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				switch (requestCode) {
				case 1:
					// Gallery result: the content Uri is resolved to a file path, since
					// SaveImageFromDiff decodes from a path.
					Uri originalUri = intent.getData();
					String path = getRealPathFromURI(originalUri);
					if (path == null) {
						showToast("照片保存失败");
					} else {
						file = new File(path);
						SaveImageFromDiff(file);
					}
					if (popupWindow != null)
						popupWindow.dismiss();
					break;
				case 2:
					// Camera result: the picture is read from file, which onRestoreInstanceState
					// rebuilds if the screen was recreated while the camera ran.
					SaveImageFromDiff(file);
					if (popupWindow != null)
						popupWindow.dismiss();
				default:
					break;
				}
			} else {
				Log.v("TestFile", "SD card is not avaiable/writeable right now.");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The camera may run while this screen is recreated: the photo's file and its slot are kept.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
		outState.putBoolean("isCarNum", isCarNum);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Restores the camera target and the slot choice, so a camera result that arrives after
	 * recreation lands in the right file and slot.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState.containsKey("file")) {
			file = new File(savedInstanceState.getString("file"));
		}
		isCarNum = savedInstanceState.getBoolean("isCarNum");
	}

	/**
	 * Queries the Uri and reads the DATA column of the first row; it returns null when the cursor
	 * has no rows, which the gallery branch reports as a save failure.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			res = cursor.getString(column_index);
		}
		cursor.close();
		return res;
	}

	public void SaveImageFromDiff(File f) {
		if (f != null) {
			String filePath = f.getAbsolutePath();
			LogUtils.d("filePath=" + f.getAbsolutePath() + ";");
			if (!f.exists()) {
				showToast("照片保存失败");
				return;
			}
			// The first pass reads only the picture's size; no pixels are decoded.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			int height = opts.outHeight;
			int width = opts.outWidth;
			int h = height;
			int w = width;
			LogUtils.d("height=" + height + ";width=" + width);
			// The shorter side is aimed at 500 pixels. Example: 4000x3000 gives w = 666 and h =
			// 500, then 3000/500 = 6 and 4000/666 = 6, so inSampleSize is 6. For 400x300 both
			// quotients are 0, which the decoder treats as 1, so the picture loads at full size.
			int REQUIRED_SIZE = 500;
			if (width > height) {
				w = width * REQUIRED_SIZE / height;
				h = REQUIRED_SIZE;
			} else {
				h = height * REQUIRED_SIZE / width;
				w = REQUIRED_SIZE;
			}
			int scaleSizeHeight = height / h;
			int scaleSizeWidth = width / w;
			int scaleSize = Math.min(scaleSizeHeight, scaleSizeWidth);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scaleSize;
			// 按采样比例解码出缩小后的图片
			final Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);

			File temFile = null;
			// Each slot's copy has one fixed name, so picking again for the same slot overwrites
			// the earlier copy.
			if (isCarNum) {//生成压缩过后的车牌图片
				temFile = new File(photoFile.getAbsolutePath(),
						CAR_NUM_IM_JPG);
				saveImage(temFile, bmp, carNumIm);
			} else {//生成压缩过后的车架图片
				temFile = new File(photoFile.getAbsolutePath(),FRAME_NUM_IM_JPG);
				saveImage(temFile, bmp, frameNumIm);
			}
		}

	}

	/**
	 * Writes bm as JPEG at quality 80 into out, shows it in the slot, and tags the slot with out.
	 * That tag is both the "photo chosen" flag for textData and the upload file for uploadAppeal.
	 * Exceptions are only printed, so if the write throws, the tag keeps its previous value.
	 */
	public void saveImage(File out, Bitmap bm, View container) {
		try {
			if (!out.exists()) {
				out.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(out));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();

			((ImageView) container).setImageBitmap(bm);
			container.setTag(out);
			// Registers the picture held in file with the media store and asks the media scanner
			// to index it.
			try {
				MediaStore.Images.Media.insertImage(getContentResolver(),
						file.getAbsolutePath(), file.getName(), null);
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + file.getAbsolutePath())));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@OnClick(R.id.button)
	public void textData(View view) {
		// Checks run in order and stop at the first failure: both photo tags, a non-empty plate,
		// the plate rule on prefix plus plate, then a phone length of at least 11. Since the phone
		// watcher caps input at 11, the trimmed number must be exactly 11 characters.
		String codeNo = ed_code.getText().toString().trim().toUpperCase();
		if (frameNumIm.getTag() == null || carNumIm.getTag() == null) {
			ShowMsgUtil.ShowMsg(this, "凭证照片不能为空！");
		} else if (TextUtils.isEmpty(codeNo)) {
			ShowMsgUtil.ShowMsg(this, "请输入车牌号");
		} else if (!testCarNumber(btn_code.getText() + codeNo)) {
			ShowMsgUtil.ShowMsg(this, "车牌不合法");
		} else {
			String Phone_number = tvPhoneNum.getText().toString().trim();
			if (Phone_number.length() < 11) {
				ShowMsgUtil.ShowMsg(this, "请正确输入手机号码！");
			}else{
				carNo = btn_code.getText() + ed_code.getText().toString().trim();
				uploadAppeal();
			}
		}
	}

	/**
	 * 上传申诉信息
	 */
	public void uploadAppeal() {
		// Sends the remark, phone, plate, user name and both compressed proofs as multipart body
		// fields; the two files come from the slot tags set in saveImage.
		String uploadHost = AppConfig.SERVER_URL + "appUserAppeal";
		RequestParams params = new RequestParams();
		params.addBodyParameter("appealReason", tvRemark.getText().toString());
		params.addBodyParameter("phoneNo", tvPhoneNum.getText().toString());
		params.addBodyParameter("carNo", carNo);
		params.addBodyParameter("userName", userName);
		params.addBodyParameter("file", (File) frameNumIm.getTag());
		params.addBodyParameter("file1", (File) carNumIm.getTag());
		uploadMethod(params, uploadHost);
	}

	/**
	 * 上传服务器
	 * @param params
	 * @param uploadHost 上传地址
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
		HttpUtils http = MyApplication.getNoCacheHttpUtils();  
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// A dialog still showing from an earlier request is closed before the new one is
				// made, so only one loading dialog is up at a time.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = MyProgressDialog
						.createLoadingDialog(context, "数据获取中...");
				tipTextView = (TextView) mDialog.getWindow().getDecorView()
						.findViewById(R.id.tipTextView);
				mDialog.show();
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				// Progress is shown in whole kilobytes by integer division: 2560 of 10240 bytes
				// shows 2KB/10KB.
				if (tipTextView != null && isUploading) {
					tipTextView.setText("提交进度："+current/1024 + "KB/" + total/1024 + "KB");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The compressed copies are deleted only once the appeal is accepted, so a failed
				// post can be sent again.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// A non-200 status shows the network error text; a body that is not JSON, or that
				// lacks a code, shows the failure toast.
				if (responseInfo.statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String code = jsonObject.getString("code");
						// Only "0000" counts as success. Any other code shows the server's message.
						if("0000".equals(code)){
							clearImageCache(photoFile);
							showToast("申诉请求提交成功！");
							//申诉成功跳转至首页
							Intent intent=new Intent(getBaseContext(), HomePage2Activity.class);
							// CLEAR_TOP removes the screens above an existing home screen in the
							// task, including this one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							showToast(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showToast("申诉请求提交失败！");
					}
				} else {
					showToast(getString(R.string.network_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Logs the exception code and message, and leaves the fields and the compressed
				// copies as they were, so the user can submit again.
				LogUtils.e(error.getExceptionCode() + ":" + msg);
				showToast("申诉请求提交失败！");
			}
		});
	}

	/**
	 * Deletes only the two fixed compressed copies in the given folder; a null folder does
	 * nothing.
	 */
	public void clearImageCache(File photoFile) {
		if (photoFile != null) {
			File temFile;
			temFile = new File(photoFile, CAR_NUM_IM_JPG);
			if (temFile != null && temFile.exists()) {
				temFile.delete();
			}
			temFile = new File(photoFile, FRAME_NUM_IM_JPG);
			if (temFile != null && temFile.exists()) {
				temFile.delete();
			}
		}
	}

	public boolean testCarNumber(String carNumber) {
		boolean testCarNo = false;
		// An optional leading character from the CJK ideograph range, then either a letter and
		// five letters or digits, or a letter, four letters or digits and a final ideograph.
		// Pattern.matches requires the whole string to match: "A12345" passes, while "A1234" and
		// "A123456" fail.
		String rule = "[\u4e00-\u9fa5]?([A-Za-z]{1}[A-Za-z0-9]{5}|[A-Za-z]{1}[A-Za-z0-9]{4}[\u4e00-\u9fa5])";
		Pattern p = Pattern.compile(rule);
		testCarNo = Pattern.matches(rule, carNumber);
		return testCarNo;
	}

}
