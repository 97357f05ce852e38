/*
 * Shows the pickup QR code and countdown for one order. onCreate binds the views and calls
 * getData, which fetches the order's QR data asynchronously. On success it fills the order text,
 * renders the code (or the expiry text) into a JPEG file and decodes it into the image view. If
 * validate_time is still ahead, the seconds left go into time and a TimeCount thread counts them
 * down, posting text through mHandler. time is shared by the UI thread and that thread, and
 * onDestroy zeroes it to stop the loop.
 */
package com.example.evm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.QRCodeUtil;
import com.example.evm.util.ToastUtilEVM;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class QhmActivityEvm extends Activity {
	private TextView order_no;
	private ImageView tv_text;
	private TextView name;
	private TextView code;
	private TextView order_create_at;

	private TextView tv_time;
	/**
	 * Seconds left before the code expires; volatile because the UI thread writes it and the
	 * countdown thread reads and decrements it.
	 */
	private volatile int time = 0;
	/**
	 * Created during construction on the main thread, so the no-argument Handler posts to the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qhm_evm);
		Abase.getActManager().addActivity(this);
		findViewById(R.id.order_wl_back).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	          finish();
	
	        }
	      });
		
		name = (TextView) findViewById(R.id.name);
		code = (TextView) findViewById(R.id.code);
		order_no = (TextView) findViewById(R.id.order_no);
		order_create_at = (TextView) findViewById(R.id.order_create_at);
		tv_text = (ImageView) findViewById(R.id.tv_text);
		tv_time = (TextView) findViewById(R.id.time);
		getData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown thread at its next tick and drops its pending updates.
		time = 0;
		mHandler.removeCallbacksAndMessages(null);
	}

	private void getData() {
		// The loading dialog is dismissed first in both onSuccess and onFailure.
		ProgressDialogUtilEVM.showLoading(QhmActivityEvm.this);
		// The order id comes from the "id" extra; if it is absent, Java string concatenation puts
		// "null" into the URL.
		HttpUtils.executeGet(
				QhmActivityEvm.this,
				"orders/qr_code?access_token="
						+ AbaseApp.getTokenEVM()
						+ "&order_id="
						+ getIntent().getStringExtra("id"),
				null,
				new HttpRequestListener() {
					@Override
					public void onSuccess(String response) {
						ProgressDialogUtilEVM.dismiss(QhmActivityEvm.this);
						Log.i("TAG", response);
						try {
							// A false status shows error_message and closes the screen; a missing
							// key or bad JSON lands in the catch, which shows a toast but leaves
							// the screen open.
							JSONObject json = new JSONObject(response);
							if (json.getBoolean("status")) {
								// org.json getString returns the text of a nested object too, so
								// "data" parses whether it arrives as an object or as a JSON
								// string.
								JSONObject json2 = new JSONObject(json.getString("data"));
								name.setText(json2.getString("emall_name"));
								code.setText("编号："+json2.getString("cabinet"));
								order_no.setText("订单号：" + json2.getString("emall_order_no"));
								order_create_at.setText("下单时间：" + json2.getString("created_at"));
								
								// The millisecond timestamp gives each load its own file name
								// instead of overwriting an earlier image.
								String filePath = getFileRoot(QhmActivityEvm.this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
								boolean success; 
								// An expired or unparsable validate_time encodes the expiry text
								// instead of the order's code.
								if(isTime(json2.getString("validate_time"))){
									success = QRCodeUtil.createQRImage(json2.getString("code"), 800, 800, null, filePath);
								}else{
									success = QRCodeUtil.createQRImage("二维码已过期", 800, 800, null, filePath);
								}
								
								// If the image could not be written, the image view keeps whatever
								// it showed before.
								if (success) {
									tv_text.setImageBitmap(BitmapFactory.decodeFile(filePath));
								}
								
								if(isTime(json2.getString("validate_time"))){
									// For example, a validate_time 90 seconds ahead sets time to
									// 90, and the thread then shows 89 first.
									time = getTimeInterval(json2.getString("validate_time"));
									new Thread(new TimeCount()).start();
								}else{
									tv_time.setText("二维码已过期");
								}
								
								
							} else {
								ToastUtilEVM.show(QhmActivityEvm.this, json.getString("error_message"));
								QhmActivityEvm.this.finish();
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtilEVM.show(QhmActivityEvm.this,"解析失败");
						}
					}

					@Override
					public void onFailure(int statusCode, String message) {
						ProgressDialogUtilEVM.dismiss(QhmActivityEvm.this);
						ToastUtilEVM.show(QhmActivityEvm.this, message);
					}
				});

	}
	
	@SuppressLint("SimpleDateFormat")
	public static int getTimeInterval(String x){
		int s = 0;
		 SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		 try {
		 Date date1 = new Date(); 
		 Date date2 = sdf1.parse(x); 
		 long l = date2.getTime() - date1.getTime(); 
		 s = (int)(l / 1000);
		 
		 } catch (ParseException e) {
		 e.printStackTrace();
		 }
		 Log.i("TAG", s+"----------");
		 return s;
	
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Boolean isTime(String x){
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		 try {
		 Date date1 = new Date(); 
		 Date date2 = sdf1.parse(x); 
		 if(date2.getTime() > date1.getTime()){
		  return true;
		 }
		 
		 } catch (ParseException e) {
		  e.printStackTrace();
		 }
		 return false;
	}
	
	/**
	 * Runs on a background thread and ticks once a second until time reaches 0 (onDestroy sets it
	 * to 0), then shows the expiry text. Text updates are posted to the UI thread through mHandler.
	 * time is decremented before posting, so the first value shown is one less than computed. Each
	 * posted update reads time when it runs.
	 */
	class TimeCount implements Runnable{
		public void run() {
		      while (time > 0) {
		    	  time--;
		       mHandler.post(new Runnable() {
		        public void run() {
		                  tv_time.setText(getInterval(time));
		         }
		        });
		        try {
		         // The one-second sleep sets the tick rate; an interrupt is only logged and the
		         // loop keeps counting.
		         Thread.sleep(1000);
		         
		        } catch (InterruptedException e) {
		         e.printStackTrace();
		        }
		      }
		      mHandler.post(new Runnable() {
		      public void run() {
		               tv_time.setText("二维码已过期");
		      }
		      });
		     }
	}
	
	
	/**
	 * Uses the app-specific external files directory when storage is mounted and that directory
	 * exists, otherwise internal storage.
	 */
	private String getFileRoot(Context context) {
		  if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		   File external = context.getExternalFilesDir(null);
		   if(external != null){
		    return external.getAbsolutePath();
		   }
		  }
		 
		  return context.getFilesDir().getAbsolutePath();
		 }
	
	/**
	 * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 01:02:05. Hours are
	 * taken modulo a day, so 90000 gives 01:00:00. Negative input returns the expiry text.
	 */
	public static String getInterval(int interval) {
	      String strInter = "";
	      if (interval >= 0) {
			long hour = interval % (24 * 3600) / 3600;
			long minute = interval % 3600 / 60;
			long second = interval % 60;
			strInter = "距离订单取消时间还有"+(hour < 10 ? "0" + hour : hour)+":"+( minute < 10 ? "0" + minute : minute)+ ":"+(second < 10 ? "0" + second: second)+",请尽快完成取货。";
			
		} else {
			strInter = "二维码已过期";
		}
		return strInter;
	}

}
