package com.example.evm.abase;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * The application context that AbaseApp hands over at start, and the stack of open activities.
 */
public class Abase {

	private static Context context;
	private static final ActManager actManager = new ActManager();

	public static void init(Context appContext) {
		context = appContext;
	}

	public static Context getContext() {
		return context;
	}

	public static ActManager getActManager() {
		return actManager;
	}

	/**
	 * Activities register themselves here; finishAllActivity closes every one of them.
	 */
	public static class ActManager {

		private final Stack<Activity> activities = new Stack<Activity>();

		public void addActivity(Activity activity) {
			activities.add(activity);
		}

		public void finishAllActivity() {
			for (Activity activity : activities) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			activities.clear();
		}
	}
}
