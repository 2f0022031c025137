/*
 * Drives a two-step report screen against one endpoint. On create it requests a camera snapshot
 * with ftype "0", stores the returned picture URL in myPhoto and shows it through the handler. The
 * user picks recipients in PersonActivity, whose ids come back into mysendWho, and enters a
 * description. Submitting repeats the same request with ftype "1", adding the recipients, picture
 * URL, remark and cont_id. Network errors, server errors and a missing snapshot all end the
 * screen, so a report can only be sent after the snapshot step succeeded.
 */
package com.ixnevex.jzb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ezviz.stream.JsonUtils;
import com.videogo.util.LogUtil;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetVideoPic;
import com.ixnevex.jzb.bean.response.VideoPicResponse;
import com.ixnevex.jzb.constant.Consts;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class SendSecurityActivity extends BaseActivity {
	Button btn_submit;
	LinearLayout select_person_ll;
	TextView select_person_tv;
	ImageView img;
	EditText unsafe_et;
	private AlertDialog.Builder mAlert;
	/**
	 * The first four values come from the launching intent and are reused unchanged for both
	 * requests; mysendWho stays null until the picker returns ids.
	 */
	private String ChannelNo,AccessToken,DeviceSerial,cont_id,mysendWho;
	String myPhoto;
	/**
	 * Message 0 is sent only after a successful snapshot reply has set myPhoto, so the image is
	 * loaded from the stored URL. The same handler also schedules the delayed finish after a
	 * submit.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				imageLoader.displayImage(myPhoto, img, options);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_security);
		mAlert=new AlertDialog.Builder(context);
		Bundle extras = getIntent().getExtras();
		// Without extras the four values stay null and are passed as null into the first request.
		if (extras != null){
			AccessToken = extras.getString("AccessToken");
			ChannelNo = extras.getString("ChannelNo");
			DeviceSerial = extras.getString("DeviceSerial");
			cont_id = extras.getString("cont_id");
		}
		initView();
		// ftype "0" with empty recipient, picture, remark and id fields asks only for a snapshot;
		// onResponse stores its URL rather than reporting a submission.
		getVideoPic(AccessToken, ChannelNo, DeviceSerial, "0", "", "","", "");
	}
	private void initView(){
		((TextView) findViewById(R.id.title)).setText("发送安全隐患");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendSecurityActivity.this.finish();
				SendSecurityActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		select_person_ll=(LinearLayout) findViewById(R.id.select_person_ll);
		select_person_tv=(TextView) findViewById(R.id.select_person_tv);
		unsafe_et=(EditText) findViewById(R.id.unsafe_et);
		img=(ImageView) findViewById(R.id.img);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		select_person_ll.setOnClickListener(clickListener);
		btn_submit.setOnClickListener(clickListener);
	}
	@Override
	public void onBackPressed() {
		SendSecurityActivity.this.finish();
		SendSecurityActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	private View.OnClickListener clickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_person_ll:
				Bundle bundle=new Bundle();
				// The picker receives the same cont_id that the report is later sent with.
				bundle.putString("cont_id", cont_id);
				openActivityForResult(PersonActivity.class, bundle);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.btn_submit:
				if(isNext()){
					// Reuses the snapshot URL from the first call as picUrl, so the server gets
					// the picture already shown rather than taking a new one.
					getVideoPic(AccessToken, ChannelNo, DeviceSerial, "1", mysendWho, myPhoto, unsafe_et.getText().toString(), cont_id);
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Only request code ACTIVITY_REQUEST_CODE_A is handled. A null extra leaves the earlier
			// name text or recipient ids unchanged.
			case ACTIVITY_REQUEST_CODE_A:
				String nameList =data.getStringExtra("nameList");
				String idList =data.getStringExtra("idList");
				if(nameList!=null){
					select_person_tv.setText(nameList);
				}
				if(idList!=null){
					mysendWho=idList;
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Checks run in a fixed order: description, then snapshot, then recipients. Only the first
	 * failure is reported. An empty description or no recipients lets the user fix it, but a
	 * missing snapshot closes the screen once the dialog is confirmed.
	 */
	private boolean isNext(){
		if (TextUtils.isEmpty(unsafe_et.getText())) {
			Toast.makeText(context, "请填写问题描述", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(myPhoto)) {
			// mAlert is a single builder shared with the server-error path, so title, message and
			// button are set again before every show.
			mAlert.setTitle("温馨提示");
			mAlert.setMessage("抓取视频失败，请退出后重新抓取");
			mAlert.setCancelable(false);
			mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SendSecurityActivity.this.finish();
					SendSecurityActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
			});
			mAlert.show();
			return false;
		}
		if (TextUtils.isEmpty(mysendWho)) {
			Toast.makeText(context, "请选择要发送给谁？", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	/**
	 * 获取视频图片，或发送安全隐患
	 */
	private void getVideoPic(String accessToken,String channelNo,String deviceSerial,String ftype,String toWho,String picUrl,String remark,String deID){
		GetVideoPic getVideoPic=new GetVideoPic();
		getVideoPic.setAccessToken(accessToken);
		getVideoPic.setChannelNo(channelNo);
		getVideoPic.setDeviceSerial(deviceSerial);
		getVideoPic.setFtype(ftype);
		getVideoPic.setToWho(toWho);
		getVideoPic.setPicUrl(picUrl);
		getVideoPic.setRemark(remark);
		getVideoPic.setDeID(deID);
		// The request fields travel in the URL built from GetVideoPic.toString(); the JSON-typed
		// POST body is an empty string.
		String url=Consts.getVideoYSYUrl()+getVideoPic.toString();
		LogUtil.d("getVideoPic==", url);
		OkHttpUtils
		.postString()
		.url(url)
		.mediaType(MediaType.parse("application/json; charset=utf-8"))
		.content("")
		.build()
		.connTimeOut(10000)
		.execute(new StringCallback()
		{
			@Override
			public void onBefore(Request request, int id) {
				showLoading("加载中...", false);
			}
			@Override
			public void onAfter(int id) {
				dismissLoading();
			}
			@Override
			public void onError(Call call, Exception e, int id)
			{
				e.printStackTrace();
				LogUtil.d("getVideoPic==", e.toString());
				// After the error is shown the screen closes, so a failed snapshot request never
				// reaches the submit step.
				showError(e);
				SendSecurityActivity.this.finish();
				SendSecurityActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
			@Override
			public void onResponse(String response, int id)
			{
				LogUtil.d("OK_getVideoPic", response);
				VideoPicResponse videoPicResponse = JsonUtils.fromJson(response, VideoPicResponse.class);
				// rCode "0" marks success. ftype is the argument of this call, so the snapshot
				// reply and the submit reply are told apart without extra state.
				if ("0".equals(videoPicResponse.getrCode())) {
					if ("0".equals(ftype)) {
						myPhoto=videoPicResponse.getData();
						handler.sendEmptyMessage(0);
					}else{
						Toast.makeText(BaseActivity.context, "提交成功,稍后将发送短信提醒相关负责人。", Toast.LENGTH_SHORT).show();
						// The 1500 ms delay gives the toast time to appear before the screen
						// closes.
						handler.postDelayed(new Runnable() {
							public void run() {
								SendSecurityActivity.this.finish();
								SendSecurityActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
							}
						}, 1500);
					}
				}else{
					// A non-zero rCode shows the server's rMsg in a dialog that cannot be
					// cancelled, and confirming it closes the screen for both request types.
					mAlert.setTitle("温馨提示");
					mAlert.setMessage(videoPicResponse.getrMsg());
					mAlert.setCancelable(false);
					mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SendSecurityActivity.this.finish();
							SendSecurityActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
						}
					});
					mAlert.show();
				}
			}
		});
		
	}
}
