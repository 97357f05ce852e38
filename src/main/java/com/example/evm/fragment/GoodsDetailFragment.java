/*
 * Shows one product's detail page: an image carousel with page dots, price, stock, SKU and
 * supplier data, recommended products, reviews, and an HTML introduction in a WebView revealed by
 * sliding up. onCreateView inflates the layout, and bindView fills every widget from the
 * Product_Data given to the constructor. For a normal order (order_type 1), bindView then calls
 * getStock. getStock sends a GET request, and its reply reaches handle_message, which rewrites the
 * stock text and stores the number on the hosting GoodsActivity. Choosing a new address in
 * AddressActivity saves it in AbaseApp and calls getStock again, so the stock is fetched for the
 * new area.
 */
package com.example.evm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.AddressActivity;
import com.example.evm.activity.GoodsActivity;
import com.example.evm.adapter.HotHorizontalListAdapter;
import com.example.evm.adapter.ReviewAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Address;
import com.example.evm.mode.Cabinet_products;
import com.example.evm.mode.MyAddress;
import com.example.evm.mode.Product_Data;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.CommomDialog;
import com.example.evm.view.HorizontalListView;
import com.example.evm.view.PageTwoWebView;
import com.example.evm.view.ShopDecoratorViewPagerEVM;
import com.example.evm.view.SlidingDetailsLayout;
import com.example.evm.view.SlidingDetailsLayout.PositionChangListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GoodsDetailFragment
 * @Description: 商品详情
 */
public class GoodsDetailFragment extends Fragment {
    private final static String TAG = "GoodsDetailFragment";
	private ShopDecoratorViewPagerEVM good_detail_vp;
	/**
	 * Page-indicator dots, one per carousel image, in the same order as viewlists.
	 */
	private List<View> views;
	private LinearLayout good_detail_image_circleimg;
	private ViewPager viewPager;
	/**
	 * Carousel image views; bindView always adds at least one, so the pager and the dots are never
	 * empty.
	 */
	private List<ImageView> viewlists;
	/**
	 * 1 means a normal order with an address and a fetched stock; any other value hides the
	 * address and shows the summed cabinet stock instead.
	 */
	private int order_type = 1;
	private Product_Data product_Data;
	private TextView tv_price_evm;

    //库存
	private TextView check_product;
    //商品编码
	private TextView sku_code;
	//市场价格
	private TextView market_price_evm;
    //客服电话
	private TextView emaill_phone_evm;
    //企业对应名称
	private TextView emaill_name_evm;
	//商品名称
	private TextView tv_name;
	//评价条数
	private TextView tv_num;
	//城市名称;
	private TextView city_name;
	//政府购
	private TextView tv_gov_buy;
	//推荐商品，用户评价
	private HorizontalListView hor_list_type,hor_list_review;
	//推荐商品父布局
	private LinearLayout ll_buy;
	ImageLoader imageLoader;
	private TextView check_hg;
	/**
	 * Holds the last instance made by newInstance until it is destroyed; each call overwrites it.
	 */
	private static GoodsDetailFragment fragment;

	/**
	 * Takes its data through the constructor, not through arguments, so all three values exist
	 * only on this instance.
	 */
	public GoodsDetailFragment(Product_Data product_Data,int order_type,ViewPager viewPager){
		this.product_Data = product_Data;
		this.order_type = order_type;
		this.viewPager = viewPager;
	}
	public static GoodsDetailFragment newInstance(Product_Data product_Data,int order_type,ViewPager viewPager){ 
		 // Each call replaces the static reference with the new instance.
		 fragment = new GoodsDetailFragment(product_Data,order_type,viewPager);
			return  fragment;  
	}
	@Override
	public void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance made by
		// newInstance stays referenced.
		if (fragment == this) {
			fragment = null;
		}
		super.onDestroy();
	}
	/**
	 * Root of the inflated layout; getStock looks up city_name through it again.
	 */
	View view;
	SlidingDetailsLayout slidingDetailsLayout;
	PageTwoWebView webview;
	TextView tishi;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// view must be assigned before bindView, because bindView ends with getStock for a normal
		// order, which looks up city_name through it.
		view = inflater.inflate(R.layout.fragment_xq_evm, container, false);
		slidingDetailsLayout= (SlidingDetailsLayout) view.findViewById(R.id.slidingDetailsLayout);
		tishi = (TextView) view.findViewById(R.id.tishi);
		webview = (PageTwoWebView) view.findViewById(R.id.webview);
		bindView();
		initView();
		initWebView();
		return view;
	}
	
	@SuppressLint("NewApi")
	private void bindView() {
		
		/******************初始化图片轮播********************/
		imageLoader = ImageLoader.getInstance();
		good_detail_vp = (ShopDecoratorViewPagerEVM) view
				.findViewById(R.id.good_detail_vp);
		check_hg = (TextView) view.findViewById(R.id.check_hg);
		good_detail_image_circleimg = (LinearLayout) view
				.findViewById(R.id.good_detail_image_circleimg);
		
		//现价
		tv_price_evm = (TextView) view.findViewById(R.id.tv_price_evm);
		tv_price_evm.setText("¥"+ product_Data.getProduct().getPrice());
		
		//市场价格
		market_price_evm = (TextView) view.findViewById(R.id.market_price_evm);
		market_price_evm.setText(product_Data.getSupplier_name() + "价:¥"+product_Data.getProduct().getMarket_price());
		
		//商品名称
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(product_Data.getProduct().getName());
		
		//库存
		check_product = (TextView) view.findViewById(R.id.check_product);
		// A stock of "-1" is shown as unknown rather than as a number.
		if(product_Data.getProduct().getStock_num().equals("-1")){
			check_product.setText("库存:未知");
		}else{
			check_product.setText("库存:" + product_Data.getProduct().getStock_num());
		}
		
		//商品编码
		sku_code = (TextView) view.findViewById(R.id.sku_code);
		sku_code.setText("SKU:"+product_Data.getProduct().getSku());
		
		//企业名称
		emaill_name_evm = (TextView) view.findViewById(R.id.emaill_name_evm);
		emaill_name_evm.setText(product_Data.getSupplier_name());
		
		//一键拨打客服电话
		emaill_phone_evm = (TextView) view.findViewById(R.id.emaill_phone_evm);
		emaill_phone_evm.setText(product_Data.getSupplier_tel());
		emaill_phone_evm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "暂无" marks a missing phone number, so the dial dialog opens only for a real
				// number.
				if(!product_Data.getSupplier_tel().equals("暂无")){
					new CommomDialog(getActivity(), R.style.dialog_evm_commom, "确定拨打电商电话吗？", new CommomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							if (confirm) {
								if(!product_Data.getSupplier_tel().equals("暂无")){
									// ACTION_DIAL only opens the dialer with the number filled in;
									// the user still has to place the call.
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + product_Data.getSupplier_tel()));
									startActivity(intent);
								}
								dialog.dismiss();
							}
						}
					}).setTitle("提示").show();
				}else{
					ToastUtilEVM.show(getActivity(), "无客服电话");
				}
			}
		});
		
		//评价
		tv_num = (TextView) view.findViewById(R.id.tv_num);
		// The review count is the size of the customer_review list, e.g. four reviews show "4".
		tv_num.setText(new StringBuilder().append(product_Data.getCustomer_review().size()).toString());
		
		//默认地址
		city_name = (TextView) view.findViewById(R.id.city_name);
		// Only the first default address is used, shown as province, city and county joined with
		// no separator.
		if(product_Data.getDefault_address()!=null&&product_Data.getDefault_address().size()>0){
			city_name.setText(product_Data.getDefault_address().get(0).getProvince()+product_Data.getDefault_address().get(0).getCity()+ 
									product_Data.getDefault_address().get(0).getCounty());
		}
		
		//点击地址
		view.findViewById(R.id.order_into).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AddressActivity.class);
				intent.putExtra("order_buy", 1);
				intent.putExtra("isWhat", 1);
				// Request code 200 is matched in onActivityResult, which takes result code 202 as
				// a chosen address.
				startActivityForResult(intent, 200);
			}
		});
		
		
		//推荐商品父布局
		ll_buy = (LinearLayout) view.findViewById(R.id.ll_buy);
		
		//标签
		tv_gov_buy = (TextView) view.findViewById(R.id.tv_gov_buy);
		
		//推荐商品
		hor_list_type = (HorizontalListView) view.findViewById(R.id.hor_list_type);
		// Both horizontal lists get the outer ViewPager so they can work alongside its swipes.
		hor_list_type.setPager(viewPager);
		
		//用户评价
		hor_list_review = (HorizontalListView) view.findViewById(R.id.hor_list_review);
		hor_list_review.setPager(viewPager);
		
		//点击评论
		view.findViewById(R.id.lv_evm_pj).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((GoodsActivity)getActivity()).setChage();

			}
		});
		 // The start and end colours are the same, so the shader paints the tag text in one solid
		 // colour over the height of the text size.
		 LinearGradient oldShader = new LinearGradient(0, 0, 0,
                 tv_gov_buy.getPaint().getTextSize(),
                 Color.parseColor("#FFB416"),
                 Color.parseColor("#FFB416"),
                 Shader.TileMode.CLAMP);
		 tv_gov_buy.getPaint().setShader(oldShader);
		
		//非普通订单：隐藏地址，显示各货柜总库存
		if (order_type != 1) {
			view.findViewById(R.id.order_into).setVisibility(View.GONE);
			view.findViewById(R.id.v_address).setVisibility(View.GONE);
			check_hg.setVisibility(View.VISIBLE);
			check_hg.setText("全部");
			
			int num = 0;
			// Adds the stock of every cabinet, e.g. cabinets holding 3 and 5 show "总库存:8".
			for(int i=0;i<product_Data.getCabinets().size();i++){
				num = num + product_Data.getCabinets().get(i).getStock_num();
			}
			check_product.setText("总库存:"+num);
			
		} else {
			view.findViewById(R.id.order_into).setVisibility(View.VISIBLE);
			view.findViewById(R.id.v_address).setVisibility(View.VISIBLE);
			check_hg.setVisibility(View.GONE);
		}
		
		if (product_Data.getRecommends() != null
				&& product_Data.getRecommends().size() > 0) {
			ll_buy.setVisibility(View.VISIBLE);
			hor_list_type.setAdapter(new HotHorizontalListAdapter(product_Data.getRecommends(), getActivity()));
			hor_list_type.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							GoodsActivity.class);
					// Passes the clicked row view's id as "id" and finishes this activity, so the
					// new detail page replaces the current one.
					intent.putExtra("id", view.getId());
					startActivity(intent);
					getActivity().finish();
				}
			});
		}else
		{
			ll_buy.setVisibility(View.GONE);
		}

		if (product_Data.getCustomer_review() != null
				&& product_Data.getCustomer_review().size() > 0) {
			hor_list_review.setVisibility(View.VISIBLE);
			hor_list_review.setAdapter(new ReviewAdapter(product_Data.getCustomer_review(), getActivity(),2,"","",1));
		}else
		{
			hor_list_review.setVisibility(View.GONE);
		}
		
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		viewlists = new ArrayList<ImageView>();
		// Each image URL gets its own full-size ImageView; with no image list, the cover image
		// becomes the only page.
		if(product_Data.getProduct().getImages_url()!=null&&product_Data.getProduct().getImages_url().size()>0){
			for (int i = 0; i < product_Data.getProduct().getImages_url().size(); i++) {
				ImageView img = new ImageView(getActivity());
				img.setScaleType(ScaleType.FIT_XY);
				LayoutParams mParams = new LayoutParams(
						LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				img.setLayoutParams(mParams);
				try {
					imageLoader.displayImage(new String(product_Data.getProduct().getImages_url().get(i).getBytes(),"UTF-8"), img, options);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				viewlists.add(img);
			}
		}else{
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ScaleType.FIT_XY);
			LayoutParams mParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			img.setLayoutParams(mParams);
			imageLoader.displayImage(product_Data.getProduct().getCover_url(),img,options);
			viewlists.add(img);
		}
		views = new ArrayList<View>();

		// viewlists always has at least one entry here, so views.get(0) below exists and the first
		// dot starts out selected.
		if (viewlists.size() > 0) {
			for (int i = 0; i < viewlists.size(); i++) {
				View vview = new View(getActivity());
				// Each dot is 16 by 16 pixels with margins, added to the dot row in the same order
				// as the images.
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						16, 16);
				mParams.setMargins(5, 10, 5, 30);
				vview.setLayoutParams(mParams);
				vview.setBackground(getResources().getDrawable(
						R.drawable.weixuanzhong_evm_goods));
				views.add(vview);
				good_detail_image_circleimg.addView(vview);
			}
			views.get(0).setBackground(
					getResources().getDrawable(R.drawable.xuanzhong_goods_evm));
		}
		MyAdapter adapter = new MyAdapter();
		good_detail_vp.setCurrentItem(0);
		good_detail_vp.setAdapter(adapter);
		good_detail_vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Marks only the dot whose index equals the selected page, and resets all the
				// others.
				for (int i = 0; i < views.size(); i++) {
					if (position == i) {
						views.get(i).setBackground(
								getResources().getDrawable(
										R.drawable.xuanzhong_goods_evm));
					} else {
						views.get(i).setBackground(
								getResources().getDrawable(
										R.drawable.weixuanzhong_evm_goods));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
		});
		// When this response arrives it replaces the stock text set above, so it is only asked for
		// a normal order; the cabinet total stays.
		if (order_type == 1) {
			getStock();
		}
	}
	
	/**
	 * Loads the product introduction HTML straight into the WebView with no base URL, with
	 * JavaScript, DOM storage and zoom turned on and the cache turned off.
	 */
	private void initWebView() {
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存，只从网络获取数据.
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// 允许js自动打开窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 启用DOM存储
		settings.setDomStorageEnabled(true);

		// 设置布局算法
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置滚动条
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 加载数据
		String data = product_Data.getProduct().getIntroduction();
		webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		
		//禁止父布局拦截触摸事件
		webview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from taking the touch stream, so drags scroll the WebView
				// rather than the surrounding layout; returning false still lets the WebView
				// handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		// 缩放
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		// 缩放100%
		webview.setInitialScale(100);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String head = url.substring(0, 4);
				head = head.trim().toLowerCase();
				if (head.contains("https") || head.contains("http")) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Measures the WebView with no size limit once the page has loaded, so it takes
				// the full height of its content.
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				webview.measure(w, h);
			}
		});
	}

	/**
	 * Keeps the hint text in step with the slide position and tells GoodsActivity which page is
	 * showing: setCheck(1) on reaching the details, setCheck(0) on returning to the summary.
	 */
	private void initView() {
		tishi.setText("上拉查看商品详情");
		slidingDetailsLayout.setPositionChangListener(new PositionChangListener() {

			@Override
			public void position(int top) {
				if(top==0){
					tishi.setText("上拉查看商品详情");
				}else{
					tishi.setText("下拉返回商品简介");
				}
			}

			@Override
			public void onBottom() {
				tishi.setText("松开，马上加载商品详情");
				((GoodsActivity) getActivity()).setCheck(1);
			}

			@Override
			public void backBottom() {
				tishi.setText("上拉查看商品详情");
			}

			@Override
			public void onTop() {
				tishi.setText("松开，返回商品简介");
				((GoodsActivity) getActivity()).setCheck(0);
			}

			@Override
			public void backTop() {
				tishi.setText("下拉返回商品简介");
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Saves the chosen address in AbaseApp as name, area id and id, then calls getStock, which
		// reads it back to set the city label and the area_id query.
		if(requestCode==200&&resultCode==202){
			MyAddress adress = (MyAddress) data.getSerializableExtra("address");
			AbaseApp.SaveAddressEVM(adress.getProvince()+ adress.getCity()+adress.getCounty(),new StringBuilder(adress.getArea_id()+"").toString(),new StringBuilder(adress.getId()+"").toString());
			getStock();
		}
	}
	
	/**
	 * Serves the prebuilt images from viewlists. destroyItem removes nothing, so a returned view
	 * may still be attached and is taken off its old parent before it is added.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewlists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// A negative position counts back from the end of the list, e.g. position -1 with
			// three images gives index 2.
			if (position % viewlists.size() < 0) {
				ImageView imageView = viewlists.get(viewlists
						.size() + position);
				ViewParent vp = imageView.getParent();
				if (vp != null) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(imageView);
				}
				((ViewPager) container).addView(imageView);
				return imageView;
			} else {
				ImageView imageView = viewlists.get(position%viewlists.size());
				ViewParent vp = imageView.getParent();
				if (vp != null) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(imageView);
				}
				((ViewPager) container).addView(imageView);
				return imageView;
			}
		}
	}
	
	
	//更新库存显示
	@SuppressLint("HandlerLeak")
	public Handler handle_message = new Handler(){
		// Runs on the main thread with the stock string from getStock's reply and drops the
		// message once the fragment is no longer attached.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) return;
			if(msg!=null){
				((GoodsActivity)getActivity()).stock = Integer.parseInt(msg.obj.toString());
				if(msg.obj.toString().equals("-1")){
					check_product.setText("库存:未知");
				}else{
					check_product.setText("库存:"+msg.obj.toString());
				}
			}
		}
	};
	
	//获取库存
	public void getStock() {
		// Builds a relative path such as "products/42/check_stock", adding "?area_id=110101" when
		// the saved address has a non-empty "air_id"; without a saved address there is no query
		// and the label shows a default city.
		StringBuffer buffer = new StringBuffer();
		buffer.append("products/" + product_Data.getProduct().getId()
				+ "/check_stock");
		if (AbaseApp.getAddressEVM() != null) {
			HashMap<String, String> map = AbaseApp.getAddressEVM();
			String address = map.get("name");
			String area_id = map.get("air_id");

			if (!area_id.equals("")) {
				buffer.append("?area_id=" + area_id);
			}
			((TextView) view.findViewById(R.id.city_name)).setText(address);
		} else {
			((TextView) view.findViewById(R.id.city_name)).setText("北京市东城区");
		}
		// The loading dialog is dismissed on every outcome: success, error status, JSON failure
		// and network failure.
		ProgressDialogUtilEVM.showLoading(getActivity());
		HttpUtils.executeGet(getActivity(),
				buffer.toString(), null, new HttpRequestListener() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// The stock is read from data.stock only when status is true;
							// otherwise the server's error_message is shown as a toast.
							if (object.getBoolean("status") == true) {
								JSONObject data = new JSONObject(object.getString("data"));
								Message msg = new Message();
								msg.obj = data.getString("stock");
								handle_message.sendMessage(msg);
							} else {
								ToastUtilEVM.show(getActivity(),object.getString("error_message"));
							}
							ProgressDialogUtilEVM.dismiss(getActivity());
						} catch (JSONException e) {
							ToastUtilEVM.show(getActivity(),"解析数据异常");
							ProgressDialogUtilEVM.dismiss(getActivity());
							// A reply that cannot be parsed closes the whole detail activity.
							getActivity().finish();
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						ProgressDialogUtilEVM.dismiss(getActivity());
					}
				});
	}
}
