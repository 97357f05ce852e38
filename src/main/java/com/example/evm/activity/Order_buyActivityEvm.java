/*
 * Shows an order-confirmation screen: it loads the pending order from "orders/new", fills a
 * ListView with a header (address and invoice), the order items and a footer (budget choice,
 * attachment, remark), then submits the order as a multipart POST to "orders". The address and
 * invoice pickers return through onActivityResult and overwrite addressId, invoiceId and invoice,
 * which checkedOut later reads. The item adapter posts "value_key" strings to the handler, which
 * collects them in hash so that checkout can send them as emall_payment[key] fields. initD runs
 * once from onCreate, and its data has to arrive before checkout reflects the server's order.
 */
package com.example.evm.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.adapter.DSOrderNewAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.httputils.MultiPartStack;
import com.example.evm.httputils.MultiPartStringRequest;
import com.example.evm.mode.Address;
import com.example.evm.mode.Invoices;
import com.example.evm.mode.MyAddress;
import com.example.evm.mode.NewOrder;
import com.example.evm.mode.Product_Data;
import com.example.evm.util.BitmapUtil;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every piece of the checkout state. Its network callbacks and pickers all
 * write into the fields declared below.
 */
@TargetApi(9)
public class Order_buyActivityEvm extends Activity {
	/**
	 * Inflated once in onCreate but attached to the list only after initD succeeds, so views found
	 * through it exist before the list shows them.
	 */
	private View headerView;
	private View foodView;
	private DSOrderNewAdapter adapter;
	private TextView addres_name, address_phoneNumber, address_address;
	private TextView tv_zj, time, incovice_type_1, tv_fp_info,tv_spzj;
	private Button buy_shopping; // 结算
	private String addressId;
	/**
	 * Starts as the server's default invoice id and is replaced when the invoice picker returns;
	 * sent as order[invoice_id].
	 */
	private int invoiceId;
	/**
	 * Holds one value per key that the adapter reports through the handler; each entry becomes an
	 * emall_payment[key] form field at checkout.
	 */
	private HashMap<String, String> hash = new HashMap<String, String>();
	/**
	 * Copied from the loaded order and sent back unchanged; the value 2 shows both notice panels.
	 */
	private int exist_esp;
	EditText edit_bz;
	/**
	 * Expects msg.obj to read "value_key". For example "3_17" stores hash["17"] = "3". A text with
	 * no underscore has no parts[1], and any pieces after the second are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String parts[] = msg.obj.toString().split("_");
			if (hash.containsKey(parts[1])) {
				hash.remove(parts[1]);
			}
			hash.put(parts[1], parts[0]);
		}
	};
	/**
	 * Intent flag, default true; false hides the whole budget choice and skips the attachment rule
	 * at checkout.
	 */
	private boolean need_budget = true;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_sure_evm);
		Abase.getActManager().addActivity(this);
		// The throwaway ListView parent lets the layout params resolve as list rows without
		// attaching; the views join the list later through addHeaderView/addFooterView.
		headerView = LayoutInflater.from(Order_buyActivityEvm.this).inflate(
				R.layout.order_sure_header_evm, new ListView(this), false);
		time = (TextView) findViewById(R.id.time);
		headerView.findViewById(R.id.lv_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						headerView.findViewById(R.id.lv_closeAll).setVisibility(
								View.GONE);

					}
				});
		foodView = LayoutInflater.from(Order_buyActivityEvm.this).inflate(
				R.layout.order_sure_foodview_evm, new ListView(this), false);
		edit_bz = (EditText) foodView.findViewById(R.id.edit_bz);
		findViewById(R.id.lv_close1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						findViewById(R.id.lv_title).setVisibility(View.GONE);

					}
				});

		// 0 means the first budget option is hidden and the second (which needs an attachment) is
		// preselected, with its attachment row shown.
		is_use_budget = this.getIntent().getIntExtra("is_use_budget", 0);
		need_budget = this.getIntent()
				.getBooleanExtra("need_budget", true);
		findViewById(R.id.sureOrder_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The negative button leaves with result 201; the positive button only
						// closes the dialog.
						new AlertDialog.Builder(Order_buyActivityEvm.this)
								.setMessage("便宜不等人，请三思而行")
								.setNegativeButton(
										"去意已决",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												setResult(201);
												finish();
											}
										})
								.setPositiveButton("我在想想", null).create()
								.show();
					}
				});

		addres_name = (TextView) headerView.findViewById(R.id.addres_name);
		address_phoneNumber = (TextView) headerView
				.findViewById(R.id.address_phoneNumber);
		address_address = (TextView) headerView
				.findViewById(R.id.address_address);
		tv_fp_info = (TextView) headerView.findViewById(R.id.title);
		incovice_type_1 = (TextView) headerView.findViewById(R.id.tv_type);
		tv_spzj = (TextView) foodView.findViewById(R.id.tv_spzj);
		tv_zj = (TextView) findViewById(R.id.tv_zj);
		
		// 结算
		listview = (ListView) this.findViewById(R.id.review);
		buy_shopping = (Button) findViewById(R.id.buy_shopping);
		buy_shopping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An address is required unless the order is only_esp. The check reads the name
				// TextView, which is filled by either the server default address or the picker.
				if (!order_new.getOnly_esp()
						&& addres_name.getText().toString().isEmpty()) {
					ToastUtilEVM.show(Order_buyActivityEvm.this, "请选择收货地址");
					return;
				}
				checkedOut();
			}
		});

		headerView.findViewById(R.id.r_address).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Request 200 is handled in onActivityResult only when the picker answers
						// with result 202.
						Intent in = new Intent();
						in.setClass(Order_buyActivityEvm.this,
								AddressActivity.class);
						in.putExtra("isWhat", 1);
						in.putExtra("order_buy", 1);
						startActivityForResult(in, 200);
					}
				});
		headerView.findViewById(R.id.fp_info).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same picker as the address, with isWhat 0; the answer comes back as
						// request 201.
						Intent in = new Intent(Order_buyActivityEvm.this, AddressActivity.class);
						in.putExtra("isWhat", 0);
						in.putExtra("order_buy", 1);
						startActivityForResult(in, 201);
					}
				});

	 
		if (!need_budget) {
			foodView.findViewById(R.id.ra_ra1).setVisibility(View.GONE);
			foodView.findViewById(R.id.ra_ra2).setVisibility(View.GONE);
			foodView.findViewById(R.id.radio_group).setVisibility(View.GONE);
		} else {
			foodView.findViewById(R.id.radio_group).setVisibility(
					View.VISIBLE);
			if (is_use_budget == 0) {
				foodView.findViewById(R.id.ra_ra1).setVisibility(View.GONE);
				RadioButton rd1 = (RadioButton) foodView
						.findViewById(R.id.ra_ra2);
				rd1.setChecked(true);
				foodView.findViewById(R.id.img_file).setVisibility(
						View.VISIBLE);
			} else {

				foodView.findViewById(R.id.ra_ra1)
						.setVisibility(View.VISIBLE);
				RadioButton rd1 = (RadioButton) foodView
						.findViewById(R.id.ra_ra1);
				rd1.setChecked(true);
			}
		}

		RadioGroup group = (RadioGroup) foodView.findViewById(R.id.radio_group);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Keeps the attachment row visible exactly while ra_ra2 is checked, whichever button
			// triggered the change.
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				RadioButton rd1 = (RadioButton) foodView
						.findViewById(R.id.ra_ra2);

				boolean isCheck = rd1.isChecked();
				if (isCheck) {
					foodView.findViewById(R.id.img_file).setVisibility(
							View.VISIBLE);
				} else {
					foodView.findViewById(R.id.img_file).setVisibility(
							View.GONE);

				}
			}
		});

		foodView.findViewById(R.id.tv_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 申请存储权限
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							String[] mPermissionList = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE
					                };
							for (String permission : mPermissionList) {
								   if (ContextCompat.checkSelfPermission(Order_buyActivityEvm.this, permission) != PackageManager.PERMISSION_GRANTED) {
								           ActivityCompat.requestPermissions(Order_buyActivityEvm.this, mPermissionList,101);
								     }
							}
						}

						Log.i("TAG", "-----------");
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						
						// Request code 2 is read in onActivityResult to store the chosen image
						// path.
						startActivityForResult(intent, 2);
					}
				});

		initD();

	}

	/**
	 * GETs the pending order with the session token and, on success, copies its address, invoice
	 * and item lists into the fields, builds the adapter and preselects the server's default
	 * address and invoice.
	 */
	public void initD() {
		ProgressDialogUtilEVM.showLoading(this);
		HttpUtils.executeGet(this,
				"orders/new?access_token=" + AbaseApp.getTokenEVM(),
				new HashMap<String, String>(), new HttpRequestListener() {

					@Override
					public void onSuccess(String res) {
						ProgressDialogUtilEVM.dismiss(Order_buyActivityEvm.this);
						
						Log.d("TAG", "result:" + res);
						try {
							JSONObject jo1 = new JSONObject(res);
							// A missing status toasts and closes the screen. A false status toasts
							// and closes, and the message "请先登录" also clears the token and
							// finishes every tracked activity.
							if (!jo1.isNull("status")) {
								if ((jo1.getBoolean("status"))) {
									Gson gson = new Gson();
									order_new = gson.fromJson(jo1.getString("data"), NewOrder.class);
									
									address = order_new.getAddress();
									invoices = order_new.getInvoices();
									items = order_new.getItems();
									tv_spzj.setText("￥" + order_new.getTotal());
									tv_zj.setText("实付款 ：￥" + order_new.getTotal());
									addressId = order_new.getAddress_id();
									invoiceId = order_new.getInvocice_id();
									// Placeholder text only; the address loop below replaces it
									// when the default address id matches a listed address.
									if (addres_name.getText().toString()
											.isEmpty()) {
										address_address
												.setText("请选择收货地址");
									}

									adapter = new DSOrderNewAdapter(
											items,
											Order_buyActivityEvm.this,
											handler);
									
									
									
									// Header and footer are added before setAdapter, which older
									// Android versions require.
									listview.addHeaderView(headerView);
									
									
									listview.addFooterView(foodView);

									
									listview.setAdapter(adapter);

									// Picks the invoice whose id equals the order's invoice id. If
									// none matches, invoice stays the empty default and the labels
									// are not filled.
									for (int i = 0; i < invoices.size(); i++) {
										if (order_new.getInvocice_id() == invoices
												.get(i).getId()) {
											invoice = invoices.get(i);
											showInvoice();

											break;
										}
									}
									
									time.setText("所购商品必须在"+order_new.getCabinet_time()+"之前到对应自动售货机将货品取出，超出取货时间未取货的，系统将自动取消订单。");
									exist_esp=order_new.getExist_esp();
									
									
									// For only_esp orders the address block is hidden and
									// addressId is forced to "0", so checkout sends
									// order[address_id]=0.
									if (!order_new.getOnly_esp()) {
										headerView.findViewById(R.id.ev_p).setVisibility(View.VISIBLE);	
									}else {
										headerView.findViewById(R.id.ev_p).setVisibility(View.GONE);	
										addressId = "0";
									}
									if (exist_esp==2) {
										headerView.findViewById(R.id.lv_closeAll).setVisibility(View.VISIBLE);
										findViewById(R.id.lv_title).setVisibility(View.VISIBLE);
									}else {
										headerView.findViewById(R.id.lv_closeAll).setVisibility(View.GONE);
										findViewById(R.id.lv_title).setVisibility(View.GONE);
									}
									
									//调用地址
									for (int i = 0; i < address.size(); i++) {
										if (Integer.parseInt(order_new
												.getAddress_id()) == address
												.get(i).getId()) {
											addres = address.get(i);
											addres_name.setText(addres
													.getConsignee_name());
											address_phoneNumber.setText(addres
													.getMobile());
											address_address.setText("收货地址:"
													+ addres.getProvince()
													+ addres.getCity()
													+ addres.getCounty()
													+ addres.getStreet());

											break;
										}

									}

								} else {
									ToastUtilEVM.show(Order_buyActivityEvm.this,
											jo1.getString("error_message"));
									if (jo1.getString("error_message").equals(
											"请先登录")) {
										AbaseApp.removeTokenEVM();
										Abase.getActManager().finishAllActivity();
									}
									finish();
								}

							} else {
								ToastUtilEVM.show(Order_buyActivityEvm.this,
										jo1.getString("error_message"));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtilEVM.show(Order_buyActivityEvm.this, "数据解析异常");
						}

					}

					@Override
					public void onFailure(int error, String msg) {
						ProgressDialogUtilEVM.dismiss(Order_buyActivityEvm.this);
						ToastUtilEVM.show(Order_buyActivityEvm.this, msg);
					}
				});
	}

	/**
	 * Builds single-quoted text rather than strict JSON. For example, a map of a→1 and b→2 gives
	 * 'emall_payment':{'a':'1','b':'2'}, in the map's iteration order. An empty map has no comma,
	 * so substring(0, -1) throws.
	 */
	public static String hashMapToJson(HashMap map) {
		String string = "'emall_payment':{";
		for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Object key = entry.getKey();
			string += "'" + key + "':";
			Object value = entry.getValue();
			string += "'" + value + "',";

		}

		// Cuts the trailing comma after the last pair before closing the brace.
		String string1 = string.substring(0, string.lastIndexOf(","));
		return string1 + "}";

	}

	/**
	 * Static, so one queue built on a MultiPartStack serves every instance of this activity.
	 */
	private static RequestQueue mSingleQueue;

	/**
	 * Collects the form fields and the optional attachment, checks the attachment rule, then hands
	 * off to addPutUploadFileRequest. The loading dialog is closed by one of the two listeners.
	 */
	private void checkedOut() {

		// The queue is static and made on the first checkout; addPutUploadFileRequest reads it, so
		// it must be assigned before that call.
		if (mSingleQueue == null) {
			mSingleQueue = Volley.newRequestQueue(this, new MultiPartStack());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", AbaseApp.getTokenEVM());
		params.put("exist_esp", exist_esp+"");
		if (need_budget) {

			RadioButton rd1 = (RadioButton) foodView.findViewById(R.id.ra_ra1);

			boolean isCheck = rd1.isChecked();
			// is_use_budget is "1" only when ra_ra1 is checked, and order[use_budget]=true is
			// added only then; otherwise that key is left out.
			params.put("is_use_budget", isCheck ? "1" : "0");

			if (((RadioButton) foodView.findViewById(R.id.ra_ra1)).isChecked())
				params.put("order[use_budget]", "true");

		} else {

			params.put("is_use_budget", "0");

		}
		params.put("order[address_id]", addressId + "");
		params.put("order[invoice_id]", invoiceId + "");
		// Sends the type of the current invoice, which is either the server default or the
		// picker's choice.
		params.put("order[ptype]", invoice.getInvoice_type() + "");
		params.put("order[remark]", edit_bz.getText().toString());
		// Example: a hash holding "17"→"3" adds the form field emall_payment[17]=3.
		for (Map.Entry<String, String> entry : hash.entrySet()) {
			params.put("emall_payment[" + entry.getKey() + "]", entry.getValue()
					.toString());
		}

		// The remark is sent both URL-encoded in the query and as the order[remark] form field.
		String url = "orders?order[remark]=" + Uri.encode(edit_bz.getText().toString());
		Map<String, File> uploadFiles = new HashMap<String, File>();
		if (!need_budget) {

		} else {
			// Choosing ra_ra2 requires a picked image. It is recompressed through BitmapUtil from
			// filename, and the compressed file replaces file before upload. With no image the
			// method returns before any loading dialog appears.
			if (((RadioButton) foodView.findViewById(R.id.ra_ra2)).isChecked()) {
				if (file != null) {
					Log.i("TAG", file.length() + "");
					file = new File(BitmapUtil.compressImage(filename));
					Log.i("TAG", file.length() + "");
					uploadFiles.put("order[upload_file]", file);
				} else {
					ToastUtilEVM.show(this, "其他专项预算必须上传附件");
					return;
				}
			}
			
		}
		// Shown only after validation passes, so early returns above leave no dialog open.
		ProgressDialogUtilEVM.showLoading(this);
		addPutUploadFileRequest(url, uploadFiles, params,
				mResonseListenerString, mErrorListener, null);

	}

	// 订单返回
	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
		@Override
		public void onResponse(String arg0) {
			Log.i("TAG", " on response String" + arg0.toString());
			ProgressDialogUtilEVM.dismiss(Order_buyActivityEvm.this);
			try {
				JSONObject jo1 = new JSONObject(arg0);
				if (!jo1.isNull("status")) {
					if ((jo1.getBoolean("status"))) {
						JSONObject jo_rest = new JSONObject(
								jo1.getString("data"));
						ToastUtilEVM.show(Order_buyActivityEvm.this, jo_rest.getString("msg")+",即将为您跳转到订单页面");
						final Timer timer = new Timer();
						TimerTask task = new TimerTask() {   
					            @Override  
					            public void run() {  
					        	Intent intent = new Intent(
										Order_buyActivityEvm.this,
										OrderActivityEvm.class);
								startActivity(intent);
								finish();    
								timer.cancel();
					            }  
					        };  
					        // Runs once after 1500 ms; the cancel inside run stops the Timer's
					        // thread afterwards.
					        timer.schedule(task, 1500); 
						
						
					} else {
						ToastUtilEVM.show(Order_buyActivityEvm.this, jo1.getString("error_message"));
						if (jo1.getString("error_message").equals("请先登录")) {
							AbaseApp.removeTokenEVM();
							Abase.getActManager().finishAllActivity();
						}
					}

				} else {
					ToastUtilEVM.show(Order_buyActivityEvm.this, jo1.getString("error_message"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtilEVM.show(Order_buyActivityEvm.this, "下单失败");
			}

		}
	};

	// 订单失败
	Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		// Any non-null error dismisses the dialog, toasts and closes the screen. A null error does
		// none of these, so the loading dialog stays.
		public void onErrorResponse(VolleyError arg0) {
			if (arg0 != null) {
				// networkResponse is null when no HTTP reply arrived, for example on a timeout, so
				// only the dismiss, toast and finish run.
				if (arg0.networkResponse != null) {
					String json = null;
					json = new String(arg0.networkResponse.data);
					Log.i("TAG", " error " + json);
				}
				ProgressDialogUtilEVM.dismiss(Order_buyActivityEvm.this);
				ToastUtilEVM.show(Order_buyActivityEvm.this, "下单失败");
				finish();
			}
		}
	};

	/**
	 * Sends a multipart POST to the API base plus url, with map as text fields and uploadFile as
	 * file parts. A null url or listener returns without sending, and mSingleQueue must already
	 * exist.
	 */
	public static void addPutUploadFileRequest(String url,
			final Map<String, File> uploadFile, final Map<String, String> map,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener, Object respCache) {
		if (url == null || listener == null) {
			return;
		}

		String mUrl = HttpUtils.getApiUrl() + url;
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
				Request.Method.POST, mUrl, listener, errorListener) {

			@Override
			public Map<String, String> getStringUploads() {
				return map;
			}

			@Override
			public Map<String, File> getFileUpload() {
				return uploadFile;
			}
		};
		Log.i("TAG", " volley put : " + "uploadFile " + url);
		mSingleQueue.add(multiPartRequest);

	}

	/**
	 * Filled from the loaded order; the empty defaults below are what checkout reads if the load
	 * has not succeeded.
	 */
	private List<Address> address = new ArrayList<Address>();
	private List<Invoices> invoices = new ArrayList<Invoices>();
	private List<Product_Data> items = new ArrayList<Product_Data>();
	private NewOrder order_new = new NewOrder();
	private Address addres = new Address();
	private Invoices invoice = new Invoices();
	private int is_use_budget = 0;
	/**
	 * Set by the image picker; checkedOut replaces it with the compressed copy.
	 */
	private File file = null;
	private String filename;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Copies the picked address into addres, except province, city and county, which are used
		// only for the label text.
		if (requestCode == 200 && resultCode == 202) {
			MyAddress add = (MyAddress) data.getSerializableExtra("address");
			
			addres.setId(add.getId());
			addres.setArea_id(add.getArea_id());
			addres.setConsignee_name(add.getConsignee_name());
			addres.setMobile(add.getMobile());
			addres.setStreet(add.getStreet());
			
			Log.i("TAG", add.getConsignee_name());
			addressId = addres.getId() + "";
			addres_name.setText(addres.getConsignee_name());
			address_phoneNumber.setText(addres.getMobile());
			// A null street is shown as an empty string rather than "null".
			address_address.setText("收货地址:" + add.getProvince() + add.getCity()
					+ add.getCounty()
					+ (add.getStreet() != null ? add.getStreet() : ""));
		}
		// Request 201 is the invoice picker; result 201 carries the chosen Invoices under "invoice".
		if (requestCode == 201 && resultCode == 201) {
			invoice = (Invoices) data.getSerializableExtra("invoice");
			invoiceId = invoice.getId();
			showInvoice();
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && null != data) {
			// Converts the content Uri to a file path so that the file can be compressed and
			// uploaded.
			String picturePath = getPath(data.getData());

			file = new File(picturePath);
			filename = picturePath;
			((TextView) foodView.findViewById(R.id.tv_img))
					.setText(filename);
		}

	}

	/**
	 * Invoice type 0 shows the general VAT label; any other value shows the special VAT label.
	 */
	private void showInvoice() {
		tv_fp_info.setText("发票：" + invoice.getTitle());
		incovice_type_1.setText(invoice.getInvoice_type() == 0 ? "增值税普通发票" : "增值税专用发票");
	}

	/**
	 * Reads the MediaStore DATA column of the first row for the Uri. managedQuery ties the cursor
	 * to this activity, so it is not closed here.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndex(projection[0]);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}


}
