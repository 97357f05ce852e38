/*
 * Shows one order item for review: its name, price and image come from the intent, and tapping the
 * image opens that product's GoodsActivity. When a customer_review arrives under "content", it is
 * shown read-only and the submit button is hidden. Otherwise the user picks stars and types text.
 * Submit wraps the token, order id, product_id and the review in an OrderReviewDemo, turns it into
 * JSON with Gson and POSTs it to order_items/<id>. On success the server's msg is shown, and the
 * screen returns result code 200 with product_id and finishes.
 */
package com.example.evm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.example.cloudmall_evm.R;
import com.example.evm.abase.AbaseApp;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.OrderReview;
import com.example.evm.mode.OrderReviewDemo;
import com.example.evm.mode.customer_review;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.RatingBar;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because edit_text and edit_content both look up R.id.edit_text, so
 * both fields hold the same view.
 */
@SuppressLint("CutPasteId")
public class Comment_item_OrderEvmActivity extends Activity implements View.OnClickListener{

	private RelativeLayout address_back;
	private Button activity_add_address_btn;
	private TextView tv_pj;
	private EditText edit_text;
	private TextView price;
	private TextView product_name;
	private ImageLoader imageLoader;
	private ImageView img_oder;
	private RatingBar ratingBar;
	private EditText edit_content;
	private String content="";
	private int num=0;
	private customer_review cReview;
	/**
	 * Order id from the "id" extra; it is used both in the request path and as the body's id.
	 */
	private String id_2="";
	/**
	 * From the "product_id" extra, 0 if absent. It is used for the product page, sent as
	 * order_item_id and returned to the caller.
	 */
	private int product_id;
	
	/**
	 * Holds the last star count the rating bar reported. It stays 0 if the user never touches the
	 * bar.
	 */
	float rading=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_evm);
		
		Intent intent=getIntent();
		id_2=intent.getStringExtra("id");
		product_id=intent.getIntExtra("product_id", 0);
		
		address_back=(RelativeLayout)findViewById(R.id.address_back);
		address_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_text=(EditText)findViewById(R.id.edit_text);
		price=(TextView)findViewById(R.id.price);
		price.setText("¥" + getIntent().getStringExtra("price"));
		product_name=(TextView)findViewById(R.id.product_name);
		product_name.setText(getIntent().getStringExtra("name"));
		activity_add_address_btn=(Button)findViewById(R.id.activity_add_address_btn);
		// Same view as edit_text, so the submitted text is whatever was typed there.
		edit_content=(EditText)findViewById(R.id.edit_text);
		ratingBar=(RatingBar)findViewById(R.id.ratingBar);
		img_oder=(ImageView)findViewById(R.id.img_oder);
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
		// pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(intent.getStringExtra("url"), img_oder, options);
		activity_add_address_btn.setOnClickListener(this);
		img_oder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Comment_item_OrderEvmActivity.this,GoodsActivity.class);
				intent.putExtra("id", product_id);
				startActivity(intent);
			}
		});
		ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			
			@Override
			public void onRatingChange(float ratingCount) {
				rading=ratingCount;
				
			}
		});
		cReview=(customer_review)getIntent().getSerializableExtra("content");
		// For an existing review the rating bar and text are filled in and locked, and hiding the
		// button keeps onClick from ever submitting.
		if(cReview!=null){
			activity_add_address_btn.setVisibility(View.GONE);
			ratingBar.setStar(cReview.getTotal_rating());
			ratingBar.setEnabled(false);
			ratingBar.setFocusableInTouchMode(false);
			edit_text.setText(cReview.getContent());
			
			edit_text.setFocusable(false);
			edit_text.setFocusableInTouchMode(false);
			
		}else{
			activity_add_address_btn.setVisibility(View.VISIBLE);
			ratingBar.setStar(0);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_add_address_btn:
			
			ProgressDialogUtilEVM.showLoading(Comment_item_OrderEvmActivity.this);
			Gson gson = new Gson();
			OrderReview orderReview=new OrderReview();
			orderReview.setContent(edit_content.getText().toString());
			// The cast truncates, so a rating of 3.5 is sent as 3.
			orderReview.setTotal_rating((int)rading);
			OrderReviewDemo orderReviewDemo=new OrderReviewDemo();
			orderReviewDemo.setAccess_token(AbaseApp.getTokenEVM());
			orderReviewDemo.setId(id_2);
			orderReviewDemo.setOrder_item_id(product_id);
			orderReviewDemo.setReview(orderReview);
			
			try {
				// Gson's JSON text is parsed back into a JSONObject because getHttpData takes one.
				// A JSONException here only closes the loading dialog.
				JSONObject jsonObject=new JSONObject(gson.toJson(orderReviewDemo));
				
				HttpUtils.getHttpData("order_items/"+id_2, jsonObject,new HttpRequestListener() {
					@Override
					public void onSuccess(String result) {
						ProgressDialogUtilEVM.dismiss(Comment_item_OrderEvmActivity.this);
						Log.d("TAG", "result:"+result);
						try {
							JSONObject jsonObject=new JSONObject(result);
							if (jsonObject.getBoolean("status")) {
								
								// "data" is itself a JSON object, and its "msg" becomes the
								// success toast.
								JSONObject jsonObject2=new JSONObject(jsonObject.getString("data"));
								ToastUtilEVM.show(Comment_item_OrderEvmActivity.this, jsonObject2.getString("msg"));
								Intent intent=new Intent();
								intent.putExtra("product_id",product_id);
								// Result code 200 with product_id tells the caller which item was
								// reviewed.
								setResult(200, intent);
								finish();
							}else{
								ToastUtilEVM.show(Comment_item_OrderEvmActivity.this, jsonObject.getString("error_message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								ToastUtilEVM.show(Comment_item_OrderEvmActivity.this, jsonObject.getString("error_message"));
							} catch (JSONException e1) {
								ToastUtilEVM.show(Comment_item_OrderEvmActivity.this, "评论失败");
								e1.printStackTrace();
							}
							
						}			
					}
					@Override
					public void onFailure(int errorNo, String result) {
						ProgressDialogUtilEVM.dismiss(Comment_item_OrderEvmActivity.this);
						ToastUtilEVM.show(Comment_item_OrderEvmActivity.this, result);
					}
				},Request.Method.POST);
			} catch (JSONException e) {
				ProgressDialogUtilEVM.dismiss(Comment_item_OrderEvmActivity.this);
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
}
