package com.example.evm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cloudmall_evm.R;

/**
 * Second page of the product screen: the product's HTML introduction in a WebView.
 */
public class ContentDetailFragment extends Fragment {

	private static final String ARG_INTRODUCTION = "introduction";

	private View view;
	private WebView webView;

	public ContentDetailFragment() {
	}

	/**
	 * The HTML goes into the arguments, so it survives the fragment being re-created.
	 */
	public static ContentDetailFragment newInstance(String introduction) {
		ContentDetailFragment fragment = new ContentDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_INTRODUCTION, introduction);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept across calls; a kept view is detached from its old parent first.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_content_detail_evm, container, false);
			initView();
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	private void initView() {
		webView = (WebView) view.findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Links stay inside this WebView instead of opening a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String html = getArguments() == null ? null : getArguments().getString(ARG_INTRODUCTION);
		// The introduction is HTML text, loaded with no base URL; a missing one shows an empty page.
		webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		view = null;
		super.onDestroy();
	}
}
