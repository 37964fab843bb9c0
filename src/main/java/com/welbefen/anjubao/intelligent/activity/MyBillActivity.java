/*
 * Shows the id, title, total fee, creation time and trade state of one BillInfo in five TextViews.
 * onCreate reads the extra first, then initView binds the views, then setText fills them; setText
 * needs both of these steps done first. The only click it handles is the header back button, which
 * closes the screen.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.BillInfo;
import com.welbefen.anjubao.intelligent.util.MyProgressDia;
import com.welbefen.anjubao.intelligent.util.SharedFileUtils;

/**
 * Read-only detail view for one BillInfo, passed under MyBillListActivity.BILL_INFO ("billInfoData").
 */
public class MyBillActivity extends BaseActivity implements View.OnClickListener {
    private BillInfo billInfo;
    private Context context;
    private Dialog mDialog;
    private TextView id,title,totalFee,createTime,tradeState;
    private SharedFileUtils sharedFileUtils;
    private String userName;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        // The extra must be present, because the next line already calls a getter on it.
        billInfo=(BillInfo)getIntent().getSerializableExtra("billInfoData");
        Log.i("ooooo", "billInfoData__________________" + billInfo.getCreateTime());
        initView();
        setText();
    }

    public void initView(){
        initTitle("账单详情");
        initMenuClick(true, -1, this, false,-1, null);
        context = this;
        mDialog = MyProgressDia.createLoadingDialog(context, "获取中...");
        mDialog.setCancelable(true);
        title=(TextView)findViewById(R.id.activity_bill_title);
        totalFee=(TextView)findViewById(R.id.activity_bill_totalFee);
        createTime=(TextView)findViewById(R.id.activity_bill_createTime);
        id=(TextView)findViewById(R.id.activity_bill_id);
        tradeState=(TextView)findViewById(R.id.activity_bill_tradeState);
        sharedFileUtils=new SharedFileUtils(this);
        // The saved login name is read, but nothing else in this class uses userName.
        if(""!=sharedFileUtils.getString("LoginName")){
            userName=sharedFileUtils.getString("LoginName");
        }
    }
    /**
     * The total fee is shown with "元" appended. The other values are set as they came from the
     * list reply.
     */
    public void setText (){
        id.setText(billInfo.getId());
        title.setText(billInfo.getTitle());
        totalFee.setText(billInfo.getTotalFee()+"元");
        createTime.setText(billInfo.getCreateTime());
        tradeState.setText(billInfo.getTradeState());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerMenu1:
                finish();
                break;
        }
    }
}
