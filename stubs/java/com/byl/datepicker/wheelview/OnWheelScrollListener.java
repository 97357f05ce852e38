/*
 * A small stand-in written for this app, because the wheel picker library it was built against
 * is not served by any package registry. It covers only what the app uses.
 */
package com.byl.datepicker.wheelview;

/**
 * Told when the user starts scrolling a WheelView and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	/** The wheel has stopped; getCurrentItem() is the item now in the middle. */
	void onScrollingFinished(WheelView wheel);
}
