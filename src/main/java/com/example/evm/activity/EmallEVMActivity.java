/*
 * Acts as one supplier's storefront: fragments for the chosen tab are swapped into realtabcontent,
 * and every fragment gets the supplier_id extra, which defaults to 0. The screen opens on the full
 * product list. The read-only search field opens SearchHistoryActivity. The keyword that comes
 * back, or the field's text when Enter is pressed, reloads the list filtered by it. The phone
 * button dials the "tel" extra after a confirm dialog. The my tab shows the supplier article,
 * fetching it from suppliers/home first if it is still null.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.fragment.SupplierHomeFragment;
import com.example.evm.fragment.Supplier_ArticlerFragment;
import com.example.evm.fragment.TypeFragment;
import com.example.evm.fragment.TypeListFragment;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.Article;
import com.example.evm.mode.SupplierMode;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.CommomDialog;
import com.google.gson.Gson;

import java.util.HashMap;

public class EmallEVMActivity extends FragmentActivity implements View.OnClickListener
{
	private Button btn_shouye_evm,btn_all_evm,new_shop_evm,emall_tel;
	private EditText edit_text;
	FragmentTransaction ft;
	/**
	 * One manager serves the whole activity. Each swap begins a new transaction from it, because a
	 * committed transaction cannot be committed again.
	 */
	final FragmentManager manager=getSupportFragmentManager();
	private TextView emaill_name;
	public String tel;
	private LinearLayout my,shoppingCar;
	/**
	 * Null until loaded; once set, the my tab shows its content without a request.
	 */
	public Article article;

	/**
	 * Shows the supplier's products limited to catalog_id, with empty sort and keyword arguments.
	 */
	public void replace_catalog_pro(int catalog_id) {
    	ft = manager.beginTransaction();
    	// Judging by its callers, the second argument takes "created_at" for the new-products tab
    	// and the third takes the search text.
    	ft.replace(R.id.realtabcontent,new TypeListFragment(getIntent().getIntExtra("supplier_id", 0),"","",catalog_id)).commit();
	}

    public void repleceRe() {
    	ft = manager.beginTransaction();
    	ft.replace(R.id.realtabcontent,new TypeFragment(getIntent().getIntExtra("supplier_id", 0))).commit();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Abase.getActManager().addActivity(this);
		setContentView(R.layout.activity_emall_yggc_evm);
		tel=getIntent().getStringExtra("tel");
		ft = manager.beginTransaction();
		// The opening view matches the btn_all_evm tab: all products with no sort, keyword or
		// catalog.
		ft.replace(R.id.realtabcontent,new TypeListFragment(getIntent().getIntExtra("supplier_id", 0),"","",0)).commit();
		
		edit_text=(EditText)findViewById(R.id.edit_text);
		// TYPE_NULL stops the soft keyboard from editing the field; a tap opens search history
		// instead, with flag true and request code 200.
		edit_text.setInputType(InputType.TYPE_NULL);
		edit_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(EmallEVMActivity.this,SearchHistoryActivity.class);
				intent.putExtra("flag", true);
				startActivityForResult(intent, 200);
			}
		});
		btn_shouye_evm=(Button)findViewById(R.id.btn_shouye_evm);
		btn_all_evm=(Button)findViewById(R.id.btn_all_evm);
		new_shop_evm=(Button)findViewById(R.id.new_shop_evm);
		emall_tel=(Button)findViewById(R.id.emall_tel);
		emall_tel.setOnClickListener(this);
		my=(LinearLayout)findViewById(R.id.my);
		my.setOnClickListener(this);
		shoppingCar=(LinearLayout)findViewById(R.id.shoppingCar);
		shoppingCar.setOnClickListener(this);
		btn_shouye_evm.setOnClickListener(this);
		btn_all_evm.setOnClickListener(this);
		new_shop_evm.setOnClickListener(this);
		
		findViewById(R.id.btn_shared).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		emaill_name=(TextView)findViewById(R.id.emaill_name);
		emaill_name.setText(getIntent().getStringExtra("name"));
	}
	@Override
	public void onClick(View v) {
		// Each tab branch commits this transaction except tel and my; the my branch begins its own
		// transaction once the article is ready.
		ft = manager.beginTransaction();
		if(v.getId()==R.id.btn_shouye_evm){
			ft.replace(R.id.realtabcontent,new SupplierHomeFragment(getIntent().getIntExtra("supplier_id", 0))).commit();
		}else if(v.getId()==R.id.btn_all_evm){
			ft.replace(R.id.realtabcontent,new TypeListFragment(getIntent().getIntExtra("supplier_id", 0),"","",0)).commit();
		}else if(v.getId()==R.id.new_shop_evm){
			ft.replace(R.id.realtabcontent,new TypeListFragment(getIntent().getIntExtra("supplier_id", 0),"created_at","",0)).commit();
		}else if(v.getId()==R.id.emall_tel){
			// Dialing needs a non-empty number that is not the "暂无" placeholder; otherwise a
			// no-phone toast is shown.
			if(tel!=null&&tel.length()>0&&!tel.equals("暂无")){
				new CommomDialog(this, R.style.dialog_evm_commom, "确定拨打电商电话吗？",new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
							startActivity(intent);
							dialog.dismiss();
						} 
					}
				}).setTitle("提示").show();
			}else{
				ToastUtilEVM.show(EmallEVMActivity.this,"暂无电话");
			}
		}else if(v.getId()==R.id.shoppingCar){
			ft.replace(R.id.realtabcontent,new TypeFragment(getIntent().getIntExtra("supplier_id", 0))).commit();
		}else if(v.getId()==R.id.my){
			// article comes with the 首页 tab's suppliers/home answer; before that it is loaded here
			// the same way, then this tab opens.
			if(article==null){
				ProgressDialogUtilEVM.showLoading(this);
				HttpUtils.executeGet(this, "suppliers/home?access_token=" + AbaseApp.getTokenEVM() + "&supplier_id=" + getIntent().getIntExtra("supplier_id", 0), new HashMap<String, String>(), new HttpRequestListener() {
					@Override
					public void onSuccess(String data) {
						ProgressDialogUtilEVM.dismiss(EmallEVMActivity.this);
						SupplierMode mode=new Gson().fromJson(data, SupplierMode.class);
						// If status is false or there is no article, only the dialog closes.
						// Calling onClick(my) again now takes the branch below, since article is
						// set, so it cannot loop.
						if(mode.getStatus()&&mode.getData().getArticle()!=null){
							article=mode.getData().getArticle();
							onClick(my);
						}
					}

					@Override
					public void onFailure(int errorCode, String strMsg) {
						ProgressDialogUtilEVM.dismiss(EmallEVMActivity.this);
						ToastUtilEVM.show(EmallEVMActivity.this, strMsg);
					}
				});
				// Returning here delays the swap until the article arrives.
				return;
			}
			ft = manager.beginTransaction();
			ft.replace(R.id.realtabcontent,new Supplier_ArticlerFragment(article.getContent())).commit();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter hides the keyboard and runs a search with the current text, once per press (on key
		// down). Returning true stops further dispatch of the key.
		if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
			// Key-up and other Enter actions are also consumed, so Enter never reaches other views
			// and the search runs once per press.
			if(event.getAction()!=KeyEvent.ACTION_DOWN){
				return true;
			}
			InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE); 
            if(imm.isActive()){
            	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            ft = manager.beginTransaction();
			// Reloads the list with the field's text as keyword, empty sort and catalog 0.
			ft.replace(R.id.realtabcontent,new TypeListFragment(getIntent().getIntExtra("supplier_id", 0),"",edit_text.getText().toString(),0)).commit();
			return true;
		}else {
            return super.dispatchKeyEvent(event);
        } 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned intent is treated as a search, whatever the request or result code: its "k"
		// extra fills the field and the list is reloaded with it.
		if(data!=null){
			edit_text.setText(data.getStringExtra("k"));
			ft = manager.beginTransaction();
	    	ft.replace(R.id.realtabcontent,new TypeListFragment(getIntent().getIntExtra("supplier_id", 0),"",edit_text.getText().toString(),0)).commit();
		}
	}
	
}
