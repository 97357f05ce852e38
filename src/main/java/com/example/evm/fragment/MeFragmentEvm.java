/*
 * Shows the user's account page: a name, three counters, four order-status badges, and links to
 * orders, addresses, budget, feedback and marks. initData looks up the views, binds this fragment
 * as the click listener and calls getLoginDate. getLoginDate requests users/info with the stored
 * token; on success it signals handler, which makes getMyinfo request users/my_info and fill in
 * the badges and counters. So each reload runs two requests in sequence, and the second is sent
 * only after the first one succeeds. Every click action also requires a token other than the
 * string "null".
 */
package com.example.evm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.AddressActivity;
import com.example.evm.activity.FeedbackEvmActivity;
import com.example.evm.activity.MarksEvmActivity;
import com.example.evm.activity.OrderActivityEvm;
import com.example.evm.activity.YggcYsEvmActivity;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.httputils.NetUtil;
import com.example.evm.mode.My_InfoDemo;
import com.example.evm.mode.Person;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.BadgeView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragmentEvm extends Fragment implements View.OnClickListener {
	private View contentView;
	private ImageView img_dfk, img_sh, img_pj, img_fx;
	private LinearLayout ll_user_mark,ll_wish, ll_order, ll_user_ys, ll_user_address , invoice, my_mark;
	private PullToRefreshScrollView scrollView;
	private TextView tv_dfk, tv_sh, tv_xy ,tv_fp, tv_pj, tv_fx, user_name, tv_gz;
	private RelativeLayout login;
	/**
	 * badgeView1 sits on img_fx, badgeView2 on img_pj, badgeView3 on img_sh and badgeView4 on
	 * img_dfk. getMyinfo sets their text and shows or hides them.
	 */
	BadgeView badgeView1,badgeView2,badgeView3,badgeView4;

	 /**
	  * Calls getMyinfo for any message. getLoginDate sends an empty message only after users/info
	  * reports success, so my_info is requested only for a token the server accepted.
	  */
	 Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			getMyinfo();
		}
	};
	/**
	 * Only what == 1, which the refresh thread sends, reloads the page and ends the
	 * pull-to-refresh spinner; other values do nothing.
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
				if(msg.what == 1){
					initData();
					scrollView.onRefreshComplete();
				}
			super.handleMessage(msg);
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_fragment_me_evm, container, false);
		initData();
		return contentView;

	}

	/**
	 * Runs from onCreateView, onResume and every refresh. Each call rebinds listeners, makes the
	 * four BadgeViews on the images the first time, and requests login data.
	 */
	public void initData() {
		scrollView = (PullToRefreshScrollView) contentView
				.findViewById(R.id.scrollview);
		// Only pulling down from the top starts a refresh.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The refresh does no network work itself. A background thread waits two seconds
				// and then posts what = 1 to mhandler, which reruns initData on the handler's
				// looper thread. The message is still sent if the sleep is interrupted.
				new Thread(new Runnable() {	
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg= new Message();
						msg.what = 1;
						mhandler.sendMessage(msg);
					}
				}).start();
				
			}
		});
		ll_user_mark = (LinearLayout) contentView.findViewById(R.id.ll_user_mark);
		ll_order = (LinearLayout) contentView.findViewById(R.id.ll_order);
		ll_user_ys = (LinearLayout) contentView.findViewById(R.id.ll_user_ys);
		ll_user_address = (LinearLayout) contentView
				.findViewById(R.id.ll_user_address);
		tv_dfk = (TextView) contentView.findViewById(R.id.tv_dfk);
		tv_sh = (TextView) contentView.findViewById(R.id.tv_sh);
		tv_pj = (TextView) contentView.findViewById(R.id.tv_pj);
		tv_fx = (TextView) contentView.findViewById(R.id.tv_fx);
		login = (RelativeLayout) contentView.findViewById(R.id.login);
		my_mark = (LinearLayout) contentView.findViewById(R.id.my_mark);
		ll_wish = (LinearLayout) contentView.findViewById(R.id.ll_wish);
		tv_gz = (TextView) contentView.findViewById(R.id.tv_gz);
		tv_xy = (TextView) contentView.findViewById(R.id.tv_xy);
		tv_fp = (TextView) contentView.findViewById(R.id.tv_fp);
		ll_user_ys.setOnClickListener(this);
		ll_wish.setOnClickListener(this);
		login.setOnClickListener(this);
		ll_user_mark.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_user_address.setOnClickListener(this);
		my_mark.setOnClickListener(this);
		img_dfk = (ImageView) contentView.findViewById(R.id.img_dfk);
		img_sh = (ImageView) contentView.findViewById(R.id.img_sh);
		img_pj = (ImageView) contentView.findViewById(R.id.img_pj);
		img_fx = (ImageView) contentView.findViewById(R.id.img_fx);
		img_dfk.setOnClickListener(this);
		img_sh.setOnClickListener(this);
		img_pj.setOnClickListener(this);
		img_fx.setOnClickListener(this);
		
		user_name = (TextView) contentView.findViewById(R.id.user_name);

		invoice = (LinearLayout) contentView.findViewById(R.id.invoice);
		invoice.setOnClickListener(this);
		// The badges must exist before getLoginDate runs, because its logged-out branch calls hide
		// on all four.
		if (badgeView1 == null) {
			badgeView1 = new BadgeView(getActivity(), img_fx);
			badgeView2 = new BadgeView(getActivity(), img_pj);
			badgeView3 = new BadgeView(getActivity(), img_sh);
			badgeView4 = new BadgeView(getActivity(), img_dfk);
		}
		
		getLoginDate();
	}

	/**
	 * There are three outcomes. With no network, a toast is shown and the views are left
	 * unchanged. A token equal to the string "null" resets the name, zeros the counters and hides
	 * the badges. Otherwise users/info is requested behind a loading dialog.
	 */
	public void getLoginDate() {
		if (NetUtil.isAvailable(getActivity())) {
			if (!AbaseApp.getTokenEVM().equals("null")) {
				ProgressDialogUtilEVM.showLoading(getActivity());
				HttpUtils.executeGet(getActivity(),"users/info?access_token="+ AbaseApp.getTokenEVM(), null,
						new HttpRequestListener() {
							@Override
							public void onSuccess(String json) {
								ProgressDialogUtilEVM.dismiss(getActivity());
								try {
									JSONObject object= new JSONObject(json);
									if(object.getBoolean("status")){
										Gson gson = new Gson();
										// Removing every square bracket turns a one-element array
										// such as [{...}] into the single object that Gson maps to
										// Person.
										Person person = gson.fromJson(object.getString("data").replace("[", "").replace("]", ""), Person.class);
										user_name.setText(person.getReal_name());
										
										handler.sendMessage(new Message());
									}else{
										// Only this exact error text clears the stored token and
										// closes every activity. Other failure messages are not
										// shown.
										if(object.getString("error_message").equals("请先登录")){
											AbaseApp.removeTokenEVM();
											Abase.getActManager().finishAllActivity();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtilEVM.show(getActivity(), "数据解析失败");
								}
							}
							@Override
							public void onFailure(int httpCode, String msg) {
								ProgressDialogUtilEVM.dismiss(getActivity());
							}
						});
			}else  {
				user_name.setText("APP_云商城");
				tv_gz.setText("0");
				tv_xy.setText("0");
				tv_fp.setText("0");
				badgeView1.hide();
				badgeView2.hide();
				badgeView3.hide();
				badgeView4.hide();
				
				
			}

		}else {
			ToastUtilEVM.show(getActivity(), "请检查网络连接");
		}
	}
	
	/**
	 * Called only from handler, after users/info has succeeded. It fills the badges from the order
	 * counts and the counters from the mark, demand and invoice numbers. It hides the budget row
	 * when the invoice value is "无".
	 */
	protected void getMyinfo() {
		HttpUtils.executeGet(getActivity(),"users/my_info?access_token="+ AbaseApp.getTokenEVM(), null,
									new HttpRequestListener() {
										@Override
										public void onSuccess(String json) {
											ProgressDialogUtilEVM.dismiss(getActivity());
											try {
												JSONObject object= new JSONObject(json);
												if(object.getBoolean("status")){
													Gson gson = new Gson();
													Log.i("TAG", object.getString("data"));
													My_InfoDemo demo=gson.fromJson(object.getString("data").replace("[", "").replace("]", ""), My_InfoDemo.class);
													// Example: an order_wait_num of 3 gives badgeView4
													// on img_dfk the text "3", and the check below shows
													// it. A count of 0 gives "0", which is hidden.
													badgeView1.setText(demo.getOrde_returning_num()+"");
													badgeView2.setText(demo.getOrder_review_num()+"");
													badgeView3.setText(demo.getOrder_finish_num()+"");
													badgeView4.setText(demo.getOrder_wait_num()+"");
													
													if(badgeView1.getText().toString().trim().equals("0")){
														badgeView1.hide();
													}else{
														badgeView1.show();
													}
													
													if(badgeView3.getText().toString().trim().equals("0")){
														badgeView3.hide();
													} else {
														badgeView3.show();
													}
													
													if(badgeView2.getText().toString().equals("0")){
														badgeView2.hide();
													}else{
														badgeView2.show();
													}
													
													if(badgeView4.getText().toString().equals("0")){
														badgeView4.hide();
													}else{
														badgeView4.show();
													}
												
													tv_gz.setText(demo.getMark_num()+"");
													tv_xy.setText(demo.getPurchase_demand_num()+"");
													tv_fp.setText(demo.getInvoice_num()+"");
													
													if(demo.getInvoice_num().equals("无")){
														invoice.setVisibility(View.GONE);
													}else{
														invoice.setVisibility(View.VISIBLE);
													}
												}else{
													// Unlike getLoginDate, a failed status here shows
													// the server message and clears the token but leaves
													// the activities open.
													ToastUtilEVM.show(getActivity(), object.getString("error_message"));
													AbaseApp.removeTokenEVM();
												}
											} catch (JSONException e) {
												e.printStackTrace();
												ToastUtilEVM.show(getActivity(), "数据解析失败");
											}
										}
										@Override
										public void onFailure(int httpCode, String msg) {
											ProgressDialogUtilEVM.dismiss(getActivity());
										}

	});
	}
	

	/**
	 * Overridden with an empty body and no super call, so the base Fragment's visibility-hint
	 * handling does not run for this fragment.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		}
	
	@Override
	public void onResume() {
		super.onResume();
		// Without network the page is not reloaded on resume, so the previous values stay on
		// screen.
		if (NetUtil.isAvailable(getActivity())) {
			initData();
		}
	}

	 /**
	  * Opens the order list, passing the given state string as the "state" extra.
	  */
	 private void intentOrder(Intent intent,String state){
		 intent.setClass(getActivity(), OrderActivityEvm.class);
		 intent.putExtra("state", state);
		 startActivity(intent);
	 }
	/**
	 * Both img_fx and img_pj open finished orders, and ll_order passes an empty state. The address
	 * screen gets isWhat 1 from ll_user_address and 0 from ll_user_ys. ll_wish and login match no
	 * branch, so with a token their clicks do nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if(!AbaseApp.getTokenEVM().equals("null")){
			
			if(v.getId() == R.id.img_fx || v.getId() == R.id.img_pj){
				intentOrder(intent, "finished");
			}else if(v.getId() == R.id.img_sh){ //待收货
				intentOrder(intent, "paid");
			}else if(v.getId()== R.id.img_dfk){ //待付款
				intentOrder(intent, "wait_pay");
			}else if(v.getId() == R.id.ll_order){
				intent.setClass(getActivity(), OrderActivityEvm.class);
				intent.putExtra("state", "");
				startActivity(intent);
			}else if(v.getId()== R.id.ll_user_address){
				intent.setClass(getActivity(), AddressActivity.class);
				intent.putExtra("isWhat", 1);
				startActivity(intent);
			}else if(v.getId()== R.id.ll_user_ys){
				intent.setClass(getActivity(), AddressActivity.class);
				intent.putExtra("isWhat", 0);
				startActivity(intent);
			}else if(v.getId()== R.id.invoice){
				// Relies on tv_fp as set by getMyinfo. The value "无" or "0" shows a toast instead
				// of opening the budget screen.
				if(tv_fp.getText().toString().equals("无")||  tv_fp.getText().toString().trim().equals("0") ){
					ToastUtilEVM.show(getActivity(), "您暂时还没有预算");
				}else{
					intent.setClass(getActivity(), YggcYsEvmActivity.class);
					startActivity(intent);
				}
			}else if(v.getId() == R.id.ll_user_mark){
				intent.setClass(getActivity(), FeedbackEvmActivity.class);
				startActivity(intent);
			}else if(v.getId() == R.id.my_mark){
				intent.setClass(getActivity(), MarksEvmActivity.class);
				startActivity(intent);
			}
		}else{
			ToastUtilEVM.show(getActivity(), "请登录后操作");
		}
		
	}
}
