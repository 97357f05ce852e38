/*
 * Collects a name, feedback text and an email address, validates them in that order and posts them
 * with the access token to "feedbacks". Each click on the save button runs check(), which shows a
 * toast for the first failing field and stops there. When every check passes it sends the request.
 * A true status shows the server's message and closes the screen; otherwise the server's error
 * message or the transport error is shown and the form stays open.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.util.ToastUtilEVM;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackEvmActivity extends Activity implements View.OnClickListener{

	private RelativeLayout address_back;
	private EditText edit_content,edit_name,edit_tel;
	private Button btn_save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_evm);
		Abase.getActManager().addActivity(this);
		address_back = (RelativeLayout)findViewById(R.id.address_back);
		address_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_content = (EditText)findViewById(R.id.edit_content);
		edit_name = (EditText)findViewById(R.id.edit_name);
		edit_tel = (EditText)findViewById(R.id.edit_tel);
		btn_save = (Button)findViewById(R.id.activity_feedback_btn);
		btn_save.setOnClickListener(this);
		
	}
	public static boolean isEmail(String strEmail) {  
		   String  strPattern = "[\\w.]+@[\\w-]+(\\.[\\w-]+)*\\.[a-zA-Z]+";  
		  Pattern p = Pattern.compile(strPattern);  
		  Matcher m = p.matcher(strEmail);  
		  return m.matches();  
		 } 
	
	
	public void check(){
		String name = edit_name.getText().toString();
		String content = edit_content.getText().toString();
		// The text of edit_tel is what gets checked and sent as the email address.
		String emil = edit_tel.getText().toString();
		// Only the first failing check shows a toast, and no request is sent unless every check
		// passes.
		if(TextUtils.isEmpty(name)){
			ToastUtilEVM.show(FeedbackEvmActivity.this, "名字不可为空");
		}else if(TextUtils.isEmpty(content)){
			ToastUtilEVM.show(FeedbackEvmActivity.this, "请输入反馈内容");
		}else if(TextUtils.isEmpty(emil)){
			ToastUtilEVM.show(FeedbackEvmActivity.this, "请输入您的邮箱地址");
		}else if(!isEmail(emil)){
			ToastUtilEVM.show(FeedbackEvmActivity.this, "邮箱格式不正确");
		}else{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", name);
			params.put("content", content);
			params.put("email", emil);
			params.put("access_token", AbaseApp.getTokenEVM());
			HttpUtils.executePost("feedbacks", params, new HttpRequestListener() {
				
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject json = new JSONObject(response);
						boolean status = json.getBoolean("status");
						if (status) {
							// data is read as a string and parsed again as an object; a missing
							// status, data or msg field throws JSONException and ends in the
							// parse-error toast.
							JSONObject jsonData = new JSONObject(json.getString("data"));
							String msg = jsonData.getString("msg");
							// Bracket and brace characters are removed from the message, so
							// "[{ok}]" is shown as "ok".
							ToastUtilEVM.show(FeedbackEvmActivity.this, msg.replace("[", "").replace("]", "").replace("{", "").replace("}", ""));
							// The screen closes only on a true status; after an error the entered
							// fields stay so the user can retry.
							finish();
						}else{
							ToastUtilEVM.show(FeedbackEvmActivity.this, json.getString("error_message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtilEVM.show(FeedbackEvmActivity.this, "数据解析异常");
					}
					
				}
				
				@Override
				public void onFailure(int httpcode, String errmsg) {
					ToastUtilEVM.show(FeedbackEvmActivity.this, errmsg);
				}
			});
		}
		
		
	}


	/**
	 * This listener is registered only on btn_save, so every click runs check() without looking at
	 * v.
	 */
	@Override
	public void onClick(View v) {
		check();
		
	}
}
