/*
 * Sets up the app process and offers static SharedPreferences helpers for the rest of the app.
 * onCreate passes the application context to Abase, makes this object the main thread's
 * uncaught-exception handler and configures the shared ImageLoader. The helpers store the access
 * token, user type, comma-separated history lists and one delivery address, each reading its file
 * through Abase.getContext(). Because of that, Abase.init must run before any helper is called.
 */
package com.example.evm.abase;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.example.evm.activity.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

public class AbaseApp extends Application implements Thread.UncaughtExceptionHandler {

	
	public void onCreate() {
		super.onCreate();
		// Must come first: every static helper below gets its preferences through
		// Abase.getContext().
		Abase.init(getApplicationContext());
		// Only the thread running onCreate, the main thread, gets this handler; other threads keep
		// their own.
		setUncaughtExceptionHandler(this);
		
		 // Loader threads run below normal priority, memory keeps one size per image, and the
		 // newest queued load runs first (LIFO).
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	                getApplicationContext())
	                .threadPriority(Thread.NORM_PRIORITY - 2)
	                .denyCacheImageMultipleSizesInMemory()
	                .tasksProcessingOrder(QueueProcessingType.LIFO)
	                .writeDebugLogs()
	                .build();
	        ImageLoader.getInstance().init(config);
		
	}

	
	/**
	 * 保存token和时间
	 */
	public static void SaveTokenEVM(String token,int time) {
		// getTokenEVM and removeTokenEVM use this same file, so the name and mode must stay in
		// step across all three.
		SharedPreferences sp = Abase.getContext().getSharedPreferences("yggc_token", Context.MODE_MULTI_PROCESS);
		Editor edit = sp.edit();

		edit.putString("token", token);
		edit.putInt("time", time);

		// commit writes synchronously, so a read right after this call sees the new values.
		edit.commit();
	}

	/**
	 * 保存用户的类型
	 */
	public static void SaveType(Boolean type) {
		SharedPreferences sp = Abase.getContext().getSharedPreferences("type_user", Context.MODE_MULTI_PROCESS);
		Editor edit = sp.edit();
		
		edit.putBoolean("type", type);
		
		edit.commit();
	}
	/**
	 * 获取用户的类型
	 */
	public static Boolean getType() {
		SharedPreferences sp = Abase.getContext().getSharedPreferences("type_user", Context.MODE_MULTI_PROCESS);
		// Returns false when the type was never saved.
		return sp.getBoolean("type", false);
	}
	/**
	 * 保存历史记录
	 */
	public static void save(String mHistoryName,String file){
		SharedPreferences sharedPreferences = Abase.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
		String state= sharedPreferences.getString("history","");
		// Example: state "a,b," with name "b" finds ",b," in ",a,b," and writes nothing; name "c"
		// stores "a,b,c,".
		StringBuilder sb=new StringBuilder(state);
		sb.append(mHistoryName+",");
		// Stores the name only when it is not already an entry of the list, so a repeated name
		// keeps its first position. Each entry ends with a comma.
		if(!(","+state).contains(","+mHistoryName+",")){
			Editor editor = sharedPreferences.edit();
			editor.putString("history", sb.toString());
			editor.commit();
		}

	}
	/**
	 * 读取历史记录
	 */
	public static String[] getHistoryList(String file){
		SharedPreferences sharedPreferences = Abase.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
		String history=sharedPreferences.getString("history", "");
		// A trailing comma adds no empty entry, but an empty history still yields one empty
		// string. Entries are oldest first, so a history of 60 returns its 50 newest.
		String[] historyArr=history.split(",");
		if (historyArr.length>50) {
			String[] temp=new String[50];
			// Copies the last 50 entries, which are the newest, into a new array.
			System.arraycopy(historyArr,historyArr.length-50,temp,0,50);
			return temp;
		}
		return historyArr;
	}
	
	
	
	/**
	 * 清空历史
	 */
	public static void cleanHistory(String file){
		SharedPreferences sharedPreferences = Abase.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);  
		Editor edit = sharedPreferences.edit();
		// clear drops every key in that file, not only "history".
		edit.clear();
		edit.commit();
	}
	
	/**
	 * 保存收货地址
	 */
	public static void SaveAddressEVM(String name,String air_id,String address_id) {
		SharedPreferences sp = Abase.getContext().getSharedPreferences("address",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();

		edit.putString("name", name);
		edit.putString("air_id", air_id);
		edit.putString("address_id", address_id);

		edit.commit();
	}

	/**
	 * 获取收货地址
	 */
	public static HashMap<String, String> getAddressEVM() {
		SharedPreferences sp = Abase.getContext().getSharedPreferences("address",
				Context.MODE_PRIVATE);
		String name = sp.getString("name", "");
		String air_id = sp.getString("air_id", "");
		String address_id = sp.getString("address_id", "");
		
		// A blank name counts as no saved address, so callers get null even if the two ids were
		// stored.
		if (name.equals("")) {
			return null;
		}
		HashMap<String,String> map =new HashMap<String, String>();
		map.put("name", name);
		map.put("air_id", air_id);
		map.put("address_id", address_id);
		return map;
	}
	/**
	 * 获取token，未保存时返回"null"
	 */
	public static String getTokenEVM() {
		SharedPreferences sp = Abase.getContext().getSharedPreferences("yggc_token",
				Context.MODE_MULTI_PROCESS);
		String token = sp.getString("token", "");
		if (token.equals("")) {
			// Returns the text "null", never an empty string or a Java null; callers put it
			// straight into request URLs and bodies.
			return "null";
		}
		return token;
	}

	/**
	 * 清除保存的token
	 */
	public static void removeTokenEVM() {
		SharedPreferences sp = Abase.getContext().getSharedPreferences("yggc_token",
				Context.MODE_MULTI_PROCESS);
		// Only the token is removed; the saved "time" value stays.
		sp.edit().remove("token").commit();	
	}
	
	
    /**
     * Applies only to the calling thread.
     */
    public static void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {

        // 为当前线程设置异常处理器
        Thread.currentThread().setUncaughtExceptionHandler(handler);

    }

	/** (non-Javadoc)
	 * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {  
		/**
		 * 捕获最后的异常，重启程序
		 */
		restartApp();
	}
	
	/**
	 * Closes every activity tracked by the Abase manager, then opens MainActivity.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the Application context, not
	 * an Activity.
	 */
	public void restartApp() {
        Abase.getActManager().finishAllActivity();
	    Intent i = new Intent(Abase.getContext(), MainActivity.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(i);
	}
}
