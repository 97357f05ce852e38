/*
 * Shows one product's detail screen. On creation it loads the product by the intent's id and
 * parses it with Gson into productEvm. Only after a successful load does it build the three pager
 * pages (goods detail, introduction, reviews) and attach the customer-service, follow/unfollow and
 * add-to-cart click handlers. handlerNum is passed to every AddCart call, and any message it
 * receives writes arg1 onto the cart badge. Each tab change first resets all three tab labels
 * through setColor and then highlights the chosen one. productId, mark_id and stock are filled
 * from the response and read later by those handlers.
 */
package com.example.evm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.fragment.ContentDetailFragment;
import com.example.evm.fragment.GoodsDetailFragment;
import com.example.evm.fragment.StandardParameter_item_list_Fragment;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Cabinet_products;
import com.example.evm.mode.ProductEvm;
import com.example.evm.mode.Product_Data;
import com.example.evm.util.AddCart;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.AddDialogBJ;
import com.example.evm.view.BadgeView;
import com.example.evm.view.CommomDialog;
import com.example.evm.view.DialogBJ;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener,OnClickListener{

	private final static String TAG ="GoodsActivity"; 
	
	private List<Fragment> list;
	private GoodsDetailFragment goodsDetailFragment;
	private ContentDetailFragment contentDetailFragment;
	private StandardParameter_item_list_Fragment commentFragment;
	ViewPager viewpager;
	private MinePagerAdapter adapter;
	public Button add_shoppingCar;
	private CheckBox check_guanzhu;
	/**
	 * Stays 0 until the product loads; it is sent as product_id when following.
	 */
	private int productId = 0;
	private TextView GO_shoppingCar;
	private BadgeView bView;
	/**
	 * A value of 0 means the product is not followed. Any other value is the follow record's id,
	 * which the unfollow DELETE puts in its URL.
	 */
	private int mark_id = 0;
	/**
	 * Fixed at 1: the quantity for cabinet-based adds and the starting quantity shown in
	 * AddDialogBJ.
	 */
	private int num = 1;
	/**
	 * Copied from the response. A value of -1 skips the quantity-versus-stock check in the
	 * add-to-cart dialog.
	 */
	public int stock;
	/**
	 * The text "0" hides the badge. Any other text is shown, so a count of 3 shows "3".
	 */
	public void setBridNum(String s) {
		Log.i("TAG", s);
		
		if (s.equals("0")) {
			bView.setText(s);
			bView.hide();
		} else {
			bView.setText(s);
			bView.show();
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	public Handler handlerNum = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				setBridNum(msg.arg1 + "");

			}
		}
	};
	/**
	 * Jumps to page 2, the reviews page. Once initView has registered the page listener,
	 * onPageSelected recolours the tabs.
	 */
	public void setChage() {
		viewpager.setCurrentItem(2);
	}
	private TextView tvGoods;
	private TextView tvDetail;
	private TextView tvComment;
	
	LinearLayout llyGood;
	LinearLayout llyDetail;
	LinearLayout llyComment;
	/**
	 * Pages are served straight from the given list, so page index equals list position (0 to 2
	 * here).
	 */
	public class MinePagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;

		public MinePagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_evm);
		// Registers with the activity manager so finishAllActivity, called on a login error, can
		// close this screen too.
		Abase.getActManager().addActivity(this);
		tvGoods=(TextView) findViewById(R.id.tv_goods);
		tvDetail=(TextView) findViewById(R.id.tv_detail);
		tvComment=(TextView) findViewById(R.id.tv_comment);
		
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		llyGood = (LinearLayout) findViewById(R.id.lly_good);
		llyDetail=(LinearLayout) findViewById(R.id.lly_detail);
		llyComment = (LinearLayout) findViewById(R.id.lly_comment);
		llyGood.setOnClickListener(this);
		llyDetail.setOnClickListener(this);
		llyComment.setOnClickListener(this);
		

		add_shoppingCar = (Button) findViewById(R.id.add_shoppingCar);
		GO_shoppingCar = (TextView) findViewById(R.id.GO_shoppingCar);
		// The badge is drawn over the cart view and updated only through setBridNum.
		bView = new BadgeView(this, GO_shoppingCar);
		findViewById(R.id.iv_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		GO_shoppingCar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is added until the product has loaded. For cabinet products, every
				// cabinet quantity is reset to 1 and the cart request always uses order type 2.
				// Otherwise the intent's order_type is used, defaulting to 1.
				if(productEvm == null || !productEvm.getStatus()){
					return;
				}
				if(productEvm.getData().getCabinets().size()>0){
					for (int i = 0; i < productEvm.getData().getCabinets().size(); i++) {
						productEvm.getData().getCabinets().get(i).setNum(1);
					}
					try {
						AddCart.add_cart(GoodsActivity.this, num, productEvm.getData().getProduct().getId(), 2,handlerNum,productEvm.getData().getCabinets(),0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					AddCart.add_cart(GoodsActivity.this, num, productEvm.getData().getProduct().getId(), getIntent().getIntExtra("order_type", 1),handlerNum,0);
				}
			}
		});
		check_guanzhu = (CheckBox) findViewById(R.id.check_guanzhu);
		
		// The loading dialog is dismissed in both onSuccess and onFailure of the product request.
		ProgressDialogUtilEVM.showLoading(this);
		// For example, id 42 with order_type 1 gives "products/42?access_token=<token>". Any other
		// order_type appends "&order_type=2". The intent defaults are id 0 and order_type 1.
		HttpUtils.executeGet(this, "products/"
				+ getIntent().getIntExtra("id", 0) + "?access_token="
				+ AbaseApp.getTokenEVM()
				+ (getIntent().getIntExtra("order_type", 1) == 1 ? "" : "&order_type=2"),
				new HashMap<String, String>(), new HttpRequestListener() {
					@Override
					public void onSuccess(String result) {
						Gson gson = new Gson();
						// Assigned before the status check, so the cart-view handler can see a
						// loaded but failed product; its guard checks getStatus for that reason.
						productEvm=gson.fromJson(result, ProductEvm.class);
						if(productEvm.getStatus()){
							// The pages are built first, and the buttons below only get handlers
							// on success, so before a good load those buttons do nothing.
							initView(productEvm.getData());
							productId = productEvm.getData().getProduct().getId();
							mark_id = productEvm.getData().getMark_id();
							// A nonzero mark_id from the server means the product is already
							// followed, so the checkbox starts checked.
							if(mark_id != 0 ){
								check_guanzhu.setChecked(true);
								check_guanzhu.setText("已关注");
							}
							stock = productEvm.getData().getStock_num();
							findViewById(R.id.tv_kefu).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									//拨打客服电话
									if(!productEvm.getData().getSupplier_tel().equals("暂无")){
										new CommomDialog(GoodsActivity.this, R.style.dialog_evm_commom, "确定拨打电商电话吗？", new CommomDialog.OnCloseListener() {
											
											@Override
											public void onClick(Dialog dialog, boolean confirm) {
												if (confirm) {
													if(!productEvm.getData().getSupplier_tel().equals("暂无")){
														// ACTION_DIAL opens the dialer with the number
														// filled in and does not place the call itself.
														Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+productEvm.getData().getSupplier_tel()));
														startActivity(intent);
													}
													dialog.dismiss();

												}
											}
										}).setTitle("提示").show();
									}else{
										ToastUtilEVM.show(GoodsActivity.this, "无客服电话");
									}
								}
							});
							check_guanzhu.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The click has already toggled the checkbox. Checked means
									// the user wants to follow, which sends a POST; unchecked
									// sends a DELETE. Each failure path puts the box back to its
									// state before the click.
									if (check_guanzhu.isChecked()) {
										ProgressDialogUtilEVM.showLoading(GoodsActivity.this);
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("access_token", AbaseApp.getTokenEVM());
										map.put("product_id", productId+"");
										//关注商品
										map.put("order_type", "1");
										
										HttpUtils.executePost("user_marks",
												map, new HttpRequestListener() {

													@Override
													public void onSuccess(String result) {
														ProgressDialogUtilEVM.dismiss(GoodsActivity.this);
														try {
															JSONObject jsonObject = new JSONObject(result);
															if(jsonObject.getBoolean("status")){
																JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
																ToastUtilEVM.show(GoodsActivity.this,dataJson.getString("msg"));
																// The new record id is kept so a later unfollow
																// deletes the right record.
																mark_id = dataJson.getInt("mark_id");
																check_guanzhu.setChecked(true);
																check_guanzhu.setText("已关注");
															}else{
																ToastUtilEVM.show(GoodsActivity.this,jsonObject.getString("error_message"));
																check_guanzhu.setChecked(false);
																// This exact error text clears the stored token and
																// closes every registered activity, this one
																// included.
																if (jsonObject.getString("error_message").equals("请先登录")) {
																	AbaseApp.removeTokenEVM();
																	Abase.getActManager().finishAllActivity();
																}
															}
														} catch (JSONException e) {
															ToastUtilEVM.show(GoodsActivity.this,"数据解析异常");
														}
													}

													@Override
													public void onFailure(int status, String msg) {
														ProgressDialogUtilEVM.dismiss(GoodsActivity.this);
														ToastUtilEVM.show(GoodsActivity.this, msg);
														check_guanzhu.setChecked(false);
													}

												});
									} else {
										ProgressDialogUtilEVM.showLoading(GoodsActivity.this);
										// This uses mark_id from the initial load or from the last
										// successful follow.
										HttpUtils.executeDelete(GoodsActivity.this,
												"user_marks?access_token="
														+ AbaseApp.getTokenEVM() + "&user_mark_id=" + mark_id,
												new HashMap<String, String>(),
												new HttpRequestListener() {

													@Override
													public void onSuccess(String result) {
														ProgressDialogUtilEVM.dismiss(GoodsActivity.this);
														try {
															JSONObject jsonObject = new JSONObject(result);
															if(jsonObject.getBoolean("status")){
																JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
																ToastUtilEVM.show(GoodsActivity.this,dataJson.getString("msg"));
																check_guanzhu.setChecked(false);
																check_guanzhu.setText("关注");
															}else{
																ToastUtilEVM.show(GoodsActivity.this,jsonObject.getString("error_message"));
																// The unfollow was refused, so the box is re-checked
																// to match the server.
																check_guanzhu.setChecked(true);
																if (jsonObject.getString("error_message").equals("请先登录")) {
																	AbaseApp.removeTokenEVM();
																	Abase.getActManager().finishAllActivity();
																}
															}

														} catch (JSONException e) {
															ToastUtilEVM.show(GoodsActivity.this,"数据解析异常");
														}

													}

													@Override
													public void onFailure(int status, String msg) {
														ProgressDialogUtilEVM.dismiss(GoodsActivity.this);
														ToastUtilEVM.show(GoodsActivity.this, msg);
														check_guanzhu.setChecked(true);
													}
												});

									}
								}
							});
							add_shoppingCar.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// With cabinets present, the user picks cabinets in DialogBJ
									// and the request uses order type 2. The pick is stored in
									// selectedCabinets only if add_cart does not throw.
									if(productEvm.getData().getCabinets().size()>0){
										new DialogBJ(GoodsActivity.this,productEvm.getData().getCabinets(),new DialogBJ.OnSheetItemClickListener() {
											@Override
											public void getText(List<Cabinet_products> cabinets) {
												try {
													AddCart.add_cart(GoodsActivity.this, num, productEvm.getData().getProduct().getId(), 2,handlerNum,cabinets,0);
													GoodsActivity.this.selectedCabinets = cabinets;
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}).builder().show();
									}else{
										// The dialog returns the quantity as a string. For
										// example, with stock 5, a quantity of 6 shows the
										// out-of-stock toast and sends nothing, while 5 is added.
										// With stock -1, any quantity is sent.
										new AddDialogBJ(GoodsActivity.this,num, new AddDialogBJ.OnSheetItemClickListener() {
											@Override
											public void getText(String quantity) {
												if(stock == -1){
													AddCart.add_cart(GoodsActivity.this, Integer.parseInt(quantity), productEvm.getData()
															.getProduct().getId(), getIntent().getIntExtra(
																	"order_type", 1),handlerNum,0);
												}else{
													if(Integer.parseInt(quantity) > stock ){
														ToastUtilEVM.show(GoodsActivity.this, "库存不足");
													}else{
														AddCart.add_cart(GoodsActivity.this, Integer.parseInt(quantity), productEvm.getData()
																.getProduct().getId(), getIntent().getIntExtra(
																		"order_type", 1),handlerNum,0);
													}
												}
											
											}
										}).builder().show();
									}
								}
							});
						}else{
							// The server's error message is shown, and the tab pages and button
							// handlers stay unset.
							ToastUtilEVM.show(GoodsActivity.this,productEvm.getError_message());
						}
						
						ProgressDialogUtilEVM.dismiss(GoodsActivity.this);

					}

					@Override
					public void onFailure(int status, String msg) {
						// A transport failure only closes the loading dialog; no message is shown.
						ProgressDialogUtilEVM.dismiss(GoodsActivity.this);
					}
				});
	}
	
	/**
	 * Null until the product response arrives; the cart view's click guard depends on that.
	 */
	ProductEvm productEvm;

	/**
	 * The order of list.add fixes the page indexes: 0 goods, 1 detail, 2 reviews. onPageSelected,
	 * onClick and setCheck assume this mapping.
	 */
	private void initView(Product_Data data) {
		goodsDetailFragment=GoodsDetailFragment.newInstance(data,getIntent().getIntExtra(
				"order_type", 1),viewpager);
		contentDetailFragment=ContentDetailFragment.newInstance(data.getProduct().getIntroduction());
		commentFragment=new StandardParameter_item_list_Fragment(data.getCustomer_review());
		list=new ArrayList<Fragment>();
		list.add(goodsDetailFragment);
		list.add(contentDetailFragment);
		list.add(commentFragment);
		adapter=new MinePagerAdapter(getSupportFragmentManager(), list);
		viewpager.setAdapter(adapter);
		// The goods tab is highlighted by hand because the page listener is only registered after
		// the pager is set to page 0.
		setColor();
		viewpager.setCurrentItem(0,false);
		tvGoods.setTextColor(getResources().getColor(R.color.main_color));
		viewpager.setOnPageChangeListener(this);
	}
	
	/**
	 * Resets all three tab labels to the normal colour; every caller then highlights at most one.
	 */
	private void setColor() {
		tvGoods.setTextColor(getResources().getColor(R.color.shoppingName));
		tvDetail.setTextColor(getResources().getColor(R.color.shoppingName));
		tvComment.setTextColor(
				getResources().getColor(R.color.shoppingName));
	}
	
	/**
	 * Holds the cabinets last chosen in DialogBJ; it starts as an empty list.
	 */
	private List<Cabinet_products> selectedCabinets=new ArrayList<>();
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * Positions outside 0 to 2 leave all three labels in the normal colour.
	 */
	@Override
	public void onPageSelected(int position) {
		setColor();
		switch (position) {
		case 0:
			tvGoods
					.setTextColor(
							getResources().getColor(R.color.main_color));
			break;
		case 1:
			tvDetail
					.setTextColor(
							getResources().getColor(R.color.main_color));
			break;
		case 2:
			tvComment
					.setTextColor(
							getResources().getColor(R.color.main_color));
			break;
		default:
			break;
		}
		
	}

	/**
	 * Only 0 and 1 get a highlight; any other value leaves every label in the normal colour.
	 */
	public void setCheck(int i){
		setColor();
		if (i==0) {
			tvGoods
					.setTextColor(
							getResources().getColor(R.color.main_color));
		} else if(i==1){
			tvDetail
					.setTextColor(
							getResources().getColor(R.color.main_color));
		}
	}
	
	/**
	 * The label is highlighted here as well as in onPageSelected, because tapping the tab already
	 * shown changes no page and so reports no selection.
	 */
	@Override
	public void onClick(View v) {
		setColor();

		if (v.getId() == R.id.lly_good) {
			viewpager.setCurrentItem(0, false);
			tvGoods.setTextColor(
					getResources().getColor(R.color.main_color));
		} else if (v.getId() == R.id.lly_detail) {
			viewpager.setCurrentItem(1, false);
			tvDetail.setTextColor(getResources().getColor(
					R.color.main_color));
		} else if(v.getId() == R.id.lly_comment){
			viewpager.setCurrentItem(2, false);
			tvComment.setTextColor(getResources().getColor(
					R.color.main_color));
		}
	}
}
