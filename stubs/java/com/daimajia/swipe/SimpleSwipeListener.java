/*
 * A small stand-in written for this app, because the swipe library it was built against is not
 * served by any package registry. It covers only what the app uses.
 */
package com.daimajia.swipe;

/**
 * SwipeListener with empty methods, so a caller overrides only the ones it needs.
 */
public class SimpleSwipeListener implements SwipeLayout_yggc.SwipeListener {

	@Override
	public void onOpen(SwipeLayout_yggc layout) {
	}

	@Override
	public void onClose(SwipeLayout_yggc layout) {
	}
}
