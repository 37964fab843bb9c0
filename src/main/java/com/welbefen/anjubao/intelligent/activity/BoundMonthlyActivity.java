/*
 * Lets the user pick a parking lot and one of their bound plates for a monthly-parking binding.
 * Tapping the lot row starts CityListActivity with request code 1002, and onActivityResult shows
 * the returned "parkname" when the result code is 5. Tapping the plate row lists
 * MyApplication.getCarNumberList() in a dialog and copies the chosen plate into tv_carno. The
 * confirm button only shows a toast.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.others.MyApplication;

import java.util.List;

/**
 * 包月停车场绑定Activity
 * 
 */
public class BoundMonthlyActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private LinearLayout checkpark_ly, lv_carno;
	private Button  btn_sure;
	private TextView  tv_carno,parknameTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_boundmonthly);
		initView();
	}

	private void initView() {
		context = this;
		initTitle("停车场绑定");
		initMenuClick(true, -1, this, true, -1, this);
		checkpark_ly=(LinearLayout)findViewById(R.id.checkpark_ly);
		lv_carno=(LinearLayout)findViewById(R.id.lv_carno);
		tv_carno=(TextView)findViewById(R.id.tv_carno);
		btn_sure=(Button)findViewById(R.id.btn_sure);
		parknameTextView=(TextView)findViewById(R.id.boundmonthlyparkname);
		checkpark_ly.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		lv_carno.setOnClickListener(this);
		
	}


	/**
	 * The header back button finishes this screen with a right-in/left-out slide.
	 */
	public void onClick(View v) {
		AlertDialog.Builder buildercar;
		switch (v.getId()){
			case R.id.checkpark_ly:
				Intent intent=new Intent();
				intent.setClass(context, CityListActivity.class);
				startActivityForResult(intent, 1002);
				
				
				break;
			case R.id.lv_carno: 
				List<String> list=MyApplication.getCarNumberList();
				// The list is copied into an array because the dialog items take an array. The
				// array is final so the item listener can index it with which, and the tapped
				// row's plate is shown. An empty list gives a dialog with no items.
				final String[] strCar=new String[list.size()];
				for(int i=0;i<list.size();i++){
					strCar[i]=list.get(i);
				}
				buildercar = new AlertDialog.Builder(context);
				buildercar.setTitle("车牌选择");
				buildercar.setItems(strCar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								tv_carno.setText(strCar[which]);
							}
						});
				buildercar.show();
				break;
			case R.id.btn_sure:
				Toast.makeText(context, "功能暂未开放", Toast.LENGTH_SHORT).show();
				break;
			case R.id.headerMenu1:
				finish();
				overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
				break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1002) {
			// Any other result code, for example a cancelled pick, leaves the shown lot name
			// unchanged.
			if (resultCode == 5) {
				parknameTextView.setText(data.getStringExtra("parkname"));
				data.getStringExtra("parkcode");
				}
			}
	}

}
