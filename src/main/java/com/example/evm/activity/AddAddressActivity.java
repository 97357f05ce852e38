/*
 * Screen for adding a delivery address, or editing and deleting one passed in by the caller.
 * Tapping the area field opens a dialog of three wheels filled by a chain of requests: provinces,
 * then the cities of the selected province (getCityTwo), then its counties (getThree); when a
 * wheel stops scrolling, the next level reloads. checkAdd checks the form and sends an Address
 * wrapped with the token, creating or updating it on the server. Every response is handled alike:
 * "status" true carries "data" holding "msg"; false shows "error_message", and a login error
 * clears the token and closes all activities.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Address;
import com.example.evm.mode.AreasNext;
import com.example.evm.mode.MyAddress;
import com.example.evm.mode.PostAddress;
import com.example.evm.mode.Province;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends Activity {
	private LinearLayout city_ll;
	private LinearLayout ll;
	/**
	 * Created anew on each tap of the area field; both picker buttons only dismiss it.
	 */
	Dialog dialog;
	private RelativeLayout address_back;
	private TextView barname_address;
	private TextView shanchu_address;
	private EditText activity_add_address_city;
	private EditText edit_name;
	private EditText edit_phone;
	private EditText edit_address;
	private Button btn;
	private CheckBox save;
	/**
	 * Non-null only in edit mode; decides whether saving updates or creates.
	 */
	private MyAddress editAddress;
	/**
	 * Provinces, indexed in step with the city wheel.
	 */
	private List<Province> list;
	/**
	 * Cities of the selected province, indexed in step with the shi wheel.
	 */
	private List<AreasNext> list_two;
	/**
	 * Counties of the selected city, indexed in step with xian. Null until getThree first runs,
	 * and emptied at the start of each later call.
	 */
	private List<AreasNext> list_three;
	/**
	 * The city wheel lists province names; shi lists list_two entries and xian lists list_three
	 * entries.
	 */
	WheelView city;
	WheelView shi;
	WheelView xian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add_evm);
		// Registering lets finishAllActivity, used on login errors, close this screen too.
		Abase.getActManager().addActivity(this);
		address_back = (RelativeLayout) findViewById(R.id.address_back);

		// 退出
		address_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		barname_address = (TextView) findViewById(R.id.barname_address);
		shanchu_address = (TextView) findViewById(R.id.shanchu_address);
		activity_add_address_city = (EditText) findViewById(R.id.activity_add_address_city);

		// No input type and no key listener keep the keyboard away, so the field only reacts to
		// clicks that open the picker.
		activity_add_address_city.setInputType(InputType.TYPE_NULL);
		activity_add_address_city.setKeyListener(null);

		edit_name = (EditText) findViewById(R.id.activity_add_address_name);
		edit_phone = (EditText) findViewById(R.id.activity_add_address_phoneNumber);
		edit_address = (EditText) findViewById(R.id.activity_add_address_city_xq);
		save = (CheckBox) findViewById(R.id.ra_btn);
		btn = (Button) findViewById(R.id.activity_add_address_btn);
		// 传入地址时为修改模式
		if (getIntent().getStringExtra("address") != null) {
			barname_address.setText("修改收货地址");
			shanchu_address.setVisibility(View.VISIBLE);
			editAddress = (MyAddress) getIntent().getSerializableExtra("update");
			shanchu_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProgressDialogUtilEVM.showLoading(AddAddressActivity.this);

					// Sends a DELETE with the address id in both the path and the query, the token
					// in the query, and no body.
					HttpUtils.executeDelete(
							AddAddressActivity.this,
							"addresses/"
									+ editAddress.getId()
									+ "?access_token="
									+ AbaseApp.getTokenEVM()
									+ "&id="
									+ editAddress.getId(),
							null, new HttpRequestListener() {

								@Override
								public void onSuccess(String resultData) {
									ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
									try {
										JSONObject json = new JSONObject(
												resultData);

										// "data" arrives as a JSON string and is parsed a second
										// time to read "msg".
										if (json.getBoolean("status")) {
											JSONObject json_enter = new JSONObject(
													json.getString("data"));

											ToastUtilEVM.show(
													AddAddressActivity.this,
													json_enter.getString("msg"));
											// Result code 200 tells the caller its address list
											// has changed.
											setResult(200);
											finish();

										} else {
											ToastUtilEVM.show(
													AddAddressActivity.this,
													json.getString("error_message"));
											// Exact-text match on the server's message: drop the
											// saved token and close every activity.
											if (json.getString("error_message").equals("请先登录")) {
												AbaseApp.removeTokenEVM();
												Abase.getActManager().finishAllActivity();
											}
										}

									} catch (JSONException e) {
										ToastUtilEVM.show(
												AddAddressActivity.this, "参数异常");
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(int code, String msg) {
									ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
									ToastUtilEVM.show(AddAddressActivity.this, msg);
								}
							});
				}
			});
			// Prefills the area with the stored province, city and county joined by "-", so
			// checkAdd accepts the form without opening the picker.
			activity_add_address_city.setText(editAddress.getProvince() + "-" + editAddress.getCity() + "-" + editAddress.getCounty());
			edit_name.setText(editAddress.getConsignee_name());
			edit_address.setText(editAddress.getStreet());
			edit_phone.setText(editAddress.getMobile());
		} else {
			barname_address.setText("添加收货地址");
		}

		// 点击保存到收货地址
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Existing address means update, otherwise create.
				if (editAddress != null) {
					checkAdd(false);
				} else {
					checkAdd(true);
				}
			}
		});

		city_ll = (LinearLayout) findViewById(R.id.city_ll);
		ll = (LinearLayout) findViewById(R.id.ll);

		activity_add_address_city.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// getDataPick inflates a fresh picker and starts a new province fetch each time.
				dialog = new Dialog(AddAddressActivity.this,
						com.example.cloudmall_evm.R.style.EVMDIALOG);
				dialog.setContentView(getDataPick());

				Window window = dialog.getWindow();
				window.setGravity(Gravity.CENTER);
				WindowManager.LayoutParams lp = window
						.getAttributes();
				// Together with centre gravity, a zero offset keeps the dialog centred.
				lp.x = 0;
				lp.y = 0;
				window.setAttributes(lp);

				dialog.show();

			}
		});

	}

	/**
	 * 确认添加
	 */
	private void checkAdd(Boolean isNew) {
		// Checks run in order: name, street, phone, phone length, area. Trimmed text is used only
		// for the checks. Example: a 10-character phone passes the empty check but fails the
		// length check.
		String name = edit_name.getText().toString().trim();
		String phone = edit_phone.getText().toString().trim();
		String address = edit_address.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtilEVM.show(AddAddressActivity.this, "请输入收货人姓名");
			return;
		} else if (TextUtils.isEmpty(address)) {
			ToastUtilEVM.show(AddAddressActivity.this, "请输入收货地址");
			return;
		} else if (TextUtils.isEmpty(phone)) {
			ToastUtilEVM.show(AddAddressActivity.this, "请输入手机号");
			return;
		} else if (phone.length() != 11) {
			ToastUtilEVM.show(AddAddressActivity.this, "请输入正确的手机号");
			return;
		} else if (TextUtils
				.isEmpty(activity_add_address_city.getText().toString())
				|| (list_three != null && list_three.isEmpty())) {
			ToastUtilEVM.show(AddAddressActivity.this, "请选择所在地区");
			return;
		}
		// Every later path calls dismiss: success, failure and the JSONException branch.
		ProgressDialogUtilEVM.showLoading(AddAddressActivity.this);

		final Address address_model = new Address();
		// The area field is filled only in edit mode or after counties have loaded, and list_three
		// is assigned before that load. So when list_three is still null here, this is edit mode
		// and editAddress is set. The area then stays unchanged. An empty list_three (counties not loaded
		// yet, or none) was turned away above.
		if (list_three != null) {
			// Takes the id of the county now shown on the xian wheel.
			address_model.setArea_id(list_three.get(xian.getCurrentItem())
					.getId());
		} else {
			address_model.setArea_id(editAddress.getArea_id());
		}
		// Sends the field text as typed, not the trimmed copies.
		address_model.setConsignee_name(edit_name.getText().toString());
		address_model.setMobile(edit_phone.getText().toString());
		address_model.setStreet(edit_address.getText().toString());

		Gson gson = new Gson();
		// Gson serialises the token and address together, and the output is parsed into a
		// JSONObject because HttpUtils takes one.
		PostAddress post_address = new PostAddress();
		post_address.setAccess_token(AbaseApp.getTokenEVM());
		post_address.setAddress(address_model);

		if (!isNew) {
			JSONObject json;
			try {
				json = new JSONObject(gson.toJson(post_address));
				// Updates send the body to "addresses/" plus the existing id.
				HttpUtils.getHttpData("addresses/" + editAddress.getId(), json,
						new HttpRequestListener() {

							@Override
							public void onSuccess(String resultData) {
								ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);

								try {
									JSONObject json = new JSONObject(resultData);

									if (json.getBoolean("status")) {
										JSONObject json_enter = new JSONObject(
												json.getString("data"));

										ToastUtilEVM.show(
												AddAddressActivity.this,
												json_enter.getString("msg"));
										setResult(200);
										finish();

									} else {
										ToastUtilEVM.show(
												AddAddressActivity.this,
												json.getString("error_message"));
										if (json.getString("error_message").equals("请先登录")) {
											AbaseApp.removeTokenEVM();
											Abase.getActManager().finishAllActivity();
										}
									}

								} catch (JSONException e) {
									ToastUtilEVM.show(AddAddressActivity.this,
											"参数异常");
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int code, String msg) {
								ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
								ToastUtilEVM.show(AddAddressActivity.this, msg);
							}
						}, 1);
			} catch (JSONException e) {
				ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
				ToastUtilEVM.show(AddAddressActivity.this, "参数异常");
				e.printStackTrace();
			}
		} else {
			try {
				JSONObject json_obj = new JSONObject(gson.toJson(post_address));
				// New addresses go to the collection path "addresses".
				HttpUtils.getHttpData("addresses", json_obj, new HttpRequestListener() {

							@Override
							public void onSuccess(String resultData) {
								ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
								try {
									JSONObject json = new JSONObject(resultData);

									if (json.getBoolean("status")) {
										JSONObject json_enter = new JSONObject(
												json.getString("data"));

										ToastUtilEVM.show(
												AddAddressActivity.this,
												json_enter.getString("msg"));
										setResult(200);
										finish();

									} else {
										ToastUtilEVM.show(
												AddAddressActivity.this,
												json.getString("error_message"));
										if (json.getString("error_message").equals("请先登录")) {
											AbaseApp.removeTokenEVM();
											Abase.getActManager().finishAllActivity();
										}
									}

								} catch (JSONException e) {
									ToastUtilEVM.show(AddAddressActivity.this,
											"参数异常");
									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int code, String msg) {
								ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
								ToastUtilEVM.show(AddAddressActivity.this, msg);
							}
						}, 1);
			} catch (JSONException e) {
				ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
				ToastUtilEVM.show(AddAddressActivity.this, "参数异常");
				e.printStackTrace();
			}
		}
	}

	/**
	 * 地址选择
	 */
	public View getDataPick() {

		// Returns the view at once; the wheels fill in later as the chained requests complete.
		View view = View.inflate(this,
				com.example.cloudmall_evm.R.layout.wheel_cit_picker_evm, null);

		view.startAnimation(AnimationUtils.loadAnimation(this,
				com.example.cloudmall_evm.R.anim.fade_ins));
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_popup);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_clean);
		// Confirm needs no work of its own: the county responses and the county wheel's listener
		// have already written the area text.
		btn_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		city = (WheelView) view.findViewById(R.id.city);
		shi = (WheelView) view.findViewById(R.id.shi);
		xian = (WheelView) view.findViewById(R.id.xian);

		// Empty until the province response replaces it.
		list = new ArrayList<Province>();

		// Shown once here; the province, city and county responses each call dismiss.
		ProgressDialogUtilEVM.showLoading(AddAddressActivity.this);
		HttpUtils.executeGet(this, "areas/provinces", null, new HttpRequestListener() {

			@Override
			public void onSuccess(String resultData) {
				ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);

				Log.i("TAG", "++++++++++\n" + resultData);
				try {
					JSONObject jsonObject = new JSONObject(resultData);
					if (jsonObject.getBoolean("status")) {
						Gson gson = new Gson();
						list = gson
								.fromJson(jsonObject.getString("data"),
										new TypeToken<List<Province>>() {
										}.getType());

						String[] provinceNames = new String[list.size()];
						for (int i = 0; i < provinceNames.length; i++) {
							provinceNames[i] = list.get(i).getProvinceName();
						}
						@SuppressWarnings("unchecked")
						ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
								AddAddressActivity.this, provinceNames);
						city.setViewAdapter(adapter);
						city.setCyclic(false);
						// The view is freshly inflated, so this wheel has no earlier listener
						// attached.
						city.addScrollingListener(scrollListener);
						// Selects the first province and loads its cities, which in turn load that
						// city's counties.
						city.setCurrentItem(0);
						getCityTwo();
					} else {
						ToastUtilEVM.show(AddAddressActivity.this,
								jsonObject.getString("error_message"));
						if (jsonObject.getString("error_message").equals("请先登录")) {
							AbaseApp.removeTokenEVM();
							Abase.getActManager().finishAllActivity();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtilEVM.show(AddAddressActivity.this, "数据解析异常");
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
			}
		});

		return view;
	}

	/**
	 * When the city wheel stops, reload counties for the newly selected city.
	 */
	OnWheelScrollListener shiScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			getThree();
		}
	};

	/**
	 * 根据市级id获取县级
	 */
	public void getThree() {
		// Emptying the list first makes checkAdd reject saving until the counties arrive.
		list_three = new ArrayList<AreasNext>();
		// The parent id comes from the city selected on the shi wheel.
		HttpUtils.executeGet(
				this,
				"areas/next_select?parent_id="
						+ list_two.get(shi.getCurrentItem()).getId(), null,
				new HttpRequestListener() {

					@Override
					public void onSuccess(String resultData) {
						ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
						Log.i("TAG", "++++++++++\n" + resultData);
						try {
							JSONObject jsonObject = new JSONObject(resultData);
							if (jsonObject.getBoolean("status")) {
								Gson gson = new Gson();
								list_three = gson
										.fromJson(
												jsonObject.getString("data"),
												new TypeToken<List<AreasNext>>() {
												}.getType());

								String[] countyNames = new String[list_three.size()];
								for (int i = 0; i < countyNames.length; i++) {
									countyNames[i] = list_three.get(i).getName();
								}
								@SuppressWarnings("unchecked")
								ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
										AddAddressActivity.this, countyNames);
								xian.setViewAdapter(adapter);
								xian.setCyclic(false);
								xian.setCurrentItem(0);
								xian.addScrollingListener(threeLisener);
								// Overwrites the area text, including the edit-mode prefill, with
								// the first county's full name.
								activity_add_address_city.setText(list_three
										.get(xian.getCurrentItem())
										.getPcc_names());
							} else {
								ToastUtilEVM.show(AddAddressActivity.this, jsonObject.getString("error_message"));
								if (jsonObject.getString("error_message").equals("请先登录")) {
									AbaseApp.removeTokenEVM();
									Abase.getActManager().finishAllActivity();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtilEVM
									.show(AddAddressActivity.this, "数据解析异常");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
					}
				});
	}

	/**
	 * When the province wheel stops, reload cities, which then chains to counties.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			getCityTwo();
		}
	};
	/**
	 * When the county wheel stops, copy the selected county's full name into the area field.
	 */
	OnWheelScrollListener threeLisener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Guards the lookup while counties are still loading and the list is empty.
			if (!list_three.isEmpty()) {
				activity_add_address_city.setText(list_three.get(
						xian.getCurrentItem()).getPcc_names());
			}
		}
	};

	/**
	 * 根据省级id获取市级
	 */
	public void getCityTwo() {
		HttpUtils.executeGet(
				this,
				"areas/next_select?parent_id="
						+ list.get(city.getCurrentItem()).getId(), null,
				new HttpRequestListener() {

					@Override
					public void onSuccess(String resultData) {
						ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
						Log.i("TAG", "++++++++++\n" + resultData);
						try {
							JSONObject jsonObject = new JSONObject(resultData);
							if (jsonObject.getBoolean("status")) {
								Gson gson = new Gson();
								list_two = gson
										.fromJson(
												jsonObject.getString("data"),
												new TypeToken<List<AreasNext>>() {
												}.getType());

								String[] cityNames = new String[list_two.size()];
								for (int i = 0; i < cityNames.length; i++) {
									cityNames[i] = list_two.get(i).getName();
								}
								@SuppressWarnings("unchecked")
								ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
										AddAddressActivity.this, cityNames);
								shi.setViewAdapter(adapter);
								shi.setCyclic(false);
								// Selecting the first city and calling getThree keeps the county
								// wheel in step with the new city list.
								shi.addScrollingListener(shiScrollListener);
								shi.setCurrentItem(0);
								getThree();
							} else {
								ToastUtilEVM.show(AddAddressActivity.this, jsonObject.getString("error_message"));
								if (jsonObject.getString("error_message").equals("请先登录")) {
									AbaseApp.removeTokenEVM();
									Abase.getActManager().finishAllActivity();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtilEVM
									.show(AddAddressActivity.this, "数据解析异常");
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						ProgressDialogUtilEVM.dismiss(AddAddressActivity.this);
					}
				});
	}

}
