/*
 * Hosts the app's main screen: four radio-button tabs swap fragments into one container, and a
 * fifth page, index 4, shows a network error whenever NetUtil reports no network. Tab changes flow
 * from onCheckedChanged, initTab and check into setIndexSelected, which uses mIndex to skip a page
 * already shown. A scan button starts EVMMipcaActivityCapture, first asking on Android 6.0 and up
 * for any runtime permissions still missing; onRequestPermissionsResult then opens it. onResume
 * shows or hides that button, and onBackPressed returns to the home tab before offering to quit.
 */
package com.example.evm.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.fragment.Inter_error_Fragment_Evm;
import com.example.evm.fragment.MeFragmentEvm;
import com.example.evm.fragment.ShoppingFragment;
import com.example.evm.fragment.TypeFragment;
import com.example.evm.fragment.home_fragment;
import com.example.evm.httputils.NetUtil;
import com.example.evm.util.ProgressDialogUtilEVM;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{

	/**
	 * The four tab buttons are static, so they can be read without an instance; each onCreate
	 * overwrites them with the newest activity's views.
	 */
	public static RadioButton tv_home;
	public static  RadioButton  tv_type;
	public static  RadioButton  tv_shopping;
	public static RadioButton  tv_me;
	private LayoutInflater mInflater;

	private RadioGroup mRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Abase.getActManager().addActivity(this);

		setContentView(R.layout.activity_main_yggc_evm);


		mRadioGroup=(RadioGroup) findViewById(R.id.mRadioGroup);
		tv_home=(RadioButton) findViewById(R.id.shouye);        	
		tv_type=(RadioButton) findViewById(R.id.type);        	
		tv_shopping=(RadioButton) findViewById(R.id.shoppingCar);    
		tv_me=(RadioButton) findViewById(R.id.my);

		mRadioGroup.setOnCheckedChangeListener(this);

		saoyisao=(Button) findViewById(R.id.saoyisao);
		saoyisao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					String[] permissions = {
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA,
							Manifest.permission.VIBRATE
					};  
					// Only the permissions currently denied are gathered and requested; if none
					// are, the capture screen opens at once, as it also does below Android 6.0,
					// where permissions are granted at install.
					List<String> mPermissionList =  new ArrayList<String>();
					for (String str : permissions) { 
						// 验证是否许可权限 
						int i = ContextCompat.checkSelfPermission(MainActivity.this, str);
						Log.i("TAG", i+"张三");
						if (i == PackageManager.PERMISSION_DENIED){
							mPermissionList.add(str);
						}
					}
					if (mPermissionList.size()==0) {
						startActivity(new Intent(MainActivity.this,EVMMipcaActivityCapture.class));
					}else {
						ActivityCompat.requestPermissions(MainActivity.this, mPermissionList.toArray(new String[mPermissionList.size()]), 0); 
					}

				}else{
					startActivity(new Intent(MainActivity.this,EVMMipcaActivityCapture.class));
				}

			}
		});


		initTab();
	}
	/**
	 * Opens the capture screen only when every permission in this request was granted; an empty
	 * (cancelled) result opens nothing. Each refused one gets its own toast. The request code is not
	 * checked.
	 */
	@SuppressLint({"Override", "NewApi"})
	@Override
	public void onRequestPermissionsResult( int requestCode,@NonNull  String[] permissions,@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int num = 0;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				num++;
			} else {
				Toast.makeText(this, permissions[i]+"没有申请成功，请检查下次通过该权限", Toast.LENGTH_SHORT).show();
			}
		}
		Log.i("TAG", num+"-----------"+permissions.length+"----------"+grantResults.length);
		if (num>0&&num==permissions.length) {
			startActivity(new Intent(MainActivity.this,EVMMipcaActivityCapture.class));
		}
	}
	/**
	 * Picks the first page. Online, the "id" extra decides: 0 or a missing extra checks home, 1
	 * checks the shopping tab (page 2), and any other value checks nothing and commits no
	 * fragment. Offline, the error page shows. The listener is already set, so setChecked switches
	 * the page itself; the explicit call only matters when the button was already checked.
	 */
	public void  initTab( ){


		if(NetUtil.isAvailable(MainActivity.this)){
			int xh = getIntent().getIntExtra("id", 0);
			switch (xh) {
			case 0:
				tv_home.setChecked(true);
				setIndexSelected(0); 

				break;
			case 1:
				tv_shopping.setChecked(true);
				setIndexSelected(2); 
				break;
			}

		}else{
			// 4 是网络错误页
			setIndexSelected(4); 
		}
	}

	@Override
	public void onBackPressed() {
		// On home, a dialog asks first; its negative button calls finish and the other only closes
		// it. On another tab, back checks home, which switches the page through onCheckedChanged.
		// With no tab checked, back does nothing.
		if (MainActivity.tv_home.isChecked() ) {
			new AlertDialog.Builder(MainActivity.this)
			.setMessage("确定要退出电子超市？")
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			}).setPositiveButton("我再逛逛", null).create().show();
		}else if (MainActivity.tv_type.isChecked()) {  
			MainActivity.tv_home.setChecked(true);
		}	else if (MainActivity.tv_shopping.isChecked()) {
			MainActivity.tv_home.setChecked(true);
		} 
		else if (MainActivity.tv_me.isChecked()) {
			MainActivity.tv_home.setChecked(true);
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ProgressDialogUtilEVM.isShowing(MainActivity.this)) {
			ProgressDialogUtilEVM.dismissAll();
		}
	}
	private Button saoyisao;

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		if(NetUtil.isAvailable(MainActivity.this)){
			if (checkedId == R.id.shouye) {
				setIndexSelected(0); 
			} else if (checkedId == R.id.type) {
				setIndexSelected(1);
			} else if (checkedId == R.id.my) {
				setIndexSelected(3);
			} else if (checkedId == R.id.shoppingCar) {
				setIndexSelected(2); 
			}
		}else{
			setIndexSelected(4); 
		}

	}
	/**
	 * Page now in the container; -1 means none yet, so the first setIndexSelected call always
	 * commits.
	 */
	private int mIndex = -1;
	/**
	 * Online after the error page, rebuilds the page for the checked tab, home if none is checked;
	 * online otherwise, setIndexSelected(mIndex) returns early. Example: going offline on the type
	 * tab sets mIndex to 4; once online, check finds type checked and shows TypeFragment.
	 */
	public void  check(){
		if(NetUtil.isAvailable(MainActivity.this)){
			if (mIndex == 4) {
				int checkedIndex = 0;
				if (tv_home.isChecked()) {
					checkedIndex = 0;
				}else if (tv_type.isChecked()) {
					checkedIndex = 1;
				}

				else if (tv_shopping.isChecked()) {
					checkedIndex = 2;
				}else if (tv_me.isChecked()) {
					checkedIndex = 3;
				}
				setIndexSelected(checkedIndex);

			}else{
				setIndexSelected(mIndex);
			}
		}else{
			setIndexSelected(4); 
		}

	}

	public void show(){
		saoyisao.setVisibility(View.VISIBLE);
	}
	public void hide(){
		saoyisao.setVisibility(View.GONE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("TAG", "------------onResume---------"+AbaseApp.getType());
		// The scan button shows only when AbaseApp.getType() is true. Here only a lost network
		// switches the page; a restored one does not.
		if (AbaseApp.getType()) {
			show();
		}else{
			hide();
		}
		if(!NetUtil.isAvailable(MainActivity.this)){
			setIndexSelected(4); 
		}
	}
	private FrameLayout realtabcontent;

	/**
	 * Each switch builds a new fragment and replaces the container content, so a tab's earlier
	 * fragment state is not kept. An index outside 0 to 4 commits nothing but is still stored in
	 * mIndex.
	 */
	private void setIndexSelected(int index) {
		if (this.mIndex == index) {
			return;
		}

		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();

		if (index == 0) {

			beginTransaction.replace(R.id.realtabcontent, new home_fragment()).commit();
		}else		  if (index == 1) {

			beginTransaction.replace(R.id.realtabcontent, new TypeFragment()).commit();
		}
		else if (index ==3)  {
			beginTransaction.replace(R.id.realtabcontent, new MeFragmentEvm()).commit();
		} else if(index ==2) {
			beginTransaction.replace(R.id.realtabcontent, new ShoppingFragment()).commit();
		}else if(index ==4) {
			beginTransaction.replace(R.id.realtabcontent, new Inter_error_Fragment_Evm()).commit();
		}
		this.mIndex = index;
	}



}
