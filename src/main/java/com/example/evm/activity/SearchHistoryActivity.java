/*
 * Search screen offering hot keywords and recent history for one order type. order_type picks the
 * history key ("history" for 1, "history_evm" otherwise) and the hot-words query. flag decides
 * whether a chosen word opens TypeListActivity or goes back to the caller as extra "k" with result
 * code 200. initView builds a list header holding the keyword flow and clear button, then starts
 * the hot-word request and fills the history list. A hot word, a history row or Enter each ends
 * the screen, and the last two also save the word.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.HotWords;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.ZFlowLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistoryActivity extends Activity {
	/**
	 * Defaults to 1 when the extra is missing.
	 */
	private int order_type = 1;
	/**
	 * When true the screen acts as a picker and returns the word instead of opening a results
	 * screen.
	 */
	private Boolean flag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history_evm);
		Abase.getActManager().addActivity(this);
		order_type = getIntent().getIntExtra("order_type", 1);
		flag = getIntent().getBooleanExtra("flag", false);
		Log.i("TAG", getIntent().getBooleanExtra("flag", false)+"");
		initView();
	}
	
	private void initKeyword() {
		Map<String, String> param = new HashMap<String, String>();
		// The empty map adds nothing; both query values are already in the URL.
		HttpUtils.executeGet(this, "home/hot_words?access_token="+AbaseApp.getTokenEVM()+"&order_type="+order_type, param,
				new HttpRequestListener() {
					
					@Override
					public void onSuccess(String json) {
						HotWords hotWords = new Gson().fromJson(json, HotWords.class);
						if (hotWords.getStatus()) {
							// One params object with 10-pixel margins is shared by every keyword
							// view added below.
							ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
							layoutParams.setMargins(10, 10, 10, 10);
							// Clears earlier keyword views so a repeated response does not
							// duplicate them.
							keywordFl.removeAllViews();
							final String[] keyword = hotWords.getData().getHot_words();
							for (int i = 0; i < keyword.length; i++) {
								View inflate = getLayoutInflater().inflate(R.layout.item_searchhistory_type_evm, null);
								TextView textView = (TextView) inflate.findViewById(R.id.text);
								textView.setText(keyword[i]);
								keywordFl.addView(inflate, layoutParams);
								// Copied into a final local so each anonymous listener captures
								// its own index.
								final int position = i;
								textView.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Unlike history rows and Enter, a hot-word tap does not
										// save the word to history.
										if(!flag){
											Intent intent = new Intent(SearchHistoryActivity.this,TypeListActivity.class);
											intent.putExtra("k", keyword[position]);
											intent.putExtra("order_type", order_type);
											startActivity(intent);
										}else{
											Intent intent = new Intent();
                							intent.putExtra("k", keyword[position]);
											SearchHistoryActivity.this.setResult(200, intent);
										}
										
										finish();
									}
								});
							}
						}else {
							ToastUtilEVM.show(SearchHistoryActivity.this, hotWords.getError_message());
						}
					}
					
					@Override
					public void onFailure(int statusCode, String error) {
					}
				});
		
	}
	
	private void initHistory() {
		// Guards against adding the header a second time when the clear button calls initHistory
		// again.
		if(historyFl.getChildCount() == 0){
			historyFl.addHeaderView(heaView);
		}
		if(order_type == 1){
			data = AbaseApp.getHistoryList("history");
		}else{
			data = AbaseApp.getHistoryList("history_evm");
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			list.add(data[i]);
		}
		// Reversed so the last stored entry is listed first.
		Collections.reverse(list);
		// Keeps at most 10: 15 stored entries give the last 10 in reverse order, and 4 give 4.
		data = new String[list.size() < 10 ? list.size() : 10];
		for (int i = 0; i < list.size(); i++) {
			if (i == 10) {
				break;
			}
			data[i] = list.get(i);
		}
		historyFl.setAdapter(new ArrayAdapter<String>(SearchHistoryActivity.this, R.layout.item_search_history_type_evm, R.id.text, data));
		historyFl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Row 0 is the header, so rows are shifted by one to index data.
				if(position == 0) return;
				int realPos = position -1;
				AbaseApp.save(data[realPos].toString(), order_type == 1?"history":"history_evm");
				if(!flag){
					Intent intent = new Intent(SearchHistoryActivity.this,TypeListActivity.class);
					intent.putExtra("k", data[realPos].toString());
					intent.putExtra("order_type", order_type);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("k", data[realPos].toString());
					SearchHistoryActivity.this.setResult(200, intent);
				}
				
				finish();
			}
		});
	}
	
	/**
	 * Assigned in initView, which must run before initKeyword and initHistory because both use
	 * these views.
	 */
	private View heaView;
	EditText autoSearch;
	ZFlowLayout keywordFl;
	ListView historyFl;
	String[] data;
	
	private void initView() {
		// The keyword flow and clear button are found in this header, so they scroll with the
		// history list.
		heaView = getLayoutInflater().inflate(R.layout.search_header_layout, null,false);
		autoSearch = (EditText) findViewById(R.id.auto_search);
		keywordFl = (ZFlowLayout) heaView.findViewById(R.id.keyword_fl);
		historyFl = (ListView) findViewById(R.id.history_fl);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchHistoryActivity.this.finish();
			}
		});
		heaView.findViewById(R.id.clear_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(order_type == 1){
					AbaseApp.cleanHistory("history");
				}else{
					AbaseApp.cleanHistory("history_evm");
				}
				
				// Reloads the now-cleared history and sets a new adapter.
				SearchHistoryActivity.this.initHistory();
			}
		});
		// The hot-word request returns later on its callback, while initHistory fills the list at
		// once.
		initKeyword();
		initHistory();
	}
	
	 /**
 	 * 键盘点击回车监听事件
 	 */
 	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_ENTER:
				// Only the key release acts; the press falls through to the default handling.
				if(event.getAction() == KeyEvent.ACTION_UP){
					Log.i("TAG", "---------------------------");
					//点击搜索  
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);  
					}  
                    
                   // Whatever text is in the box is saved before navigating, under the same key
                   // choice as history rows.
                   AbaseApp.save(autoSearch.getText().toString(), order_type == 1 ?"history":"history_evm");
                   if(!flag){
                	   Intent intent = new Intent(SearchHistoryActivity.this,TypeListActivity.class);
                	   intent.putExtra("k", autoSearch.getText().toString());
                	   intent.putExtra("order_type", order_type);
                	   startActivity(intent);
                   }else{
                	   Intent intent = new Intent();
                	   intent.putExtra("k", autoSearch.getText().toString());
            		   SearchHistoryActivity.this.setResult(200, intent);
                   }
                   finish();
                   // Consumes the release so it is not passed on after the screen finishes.
                   return true;
				}
 		}
 		return super.dispatchKeyEvent(event);
 	}

}
