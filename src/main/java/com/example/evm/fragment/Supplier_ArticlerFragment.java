/*
 * Shows a supplier's article inside a WebView. The string handed in at creation is kept in the
 * fragment arguments and is rendered as HTML when the view is built. initView turns on JavaScript
 * and DOM storage, turns off caching, and installs a client that keeps http(s) links inside the
 * same view and drops every other link. A static field points at the latest instance made by
 * newInstance; onDestroy clears it and destroys the WebView.
 */
package com.example.evm.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cloudmall_evm.R;

/**
 * 商家详情页面的文章页面
 */
public class Supplier_ArticlerFragment extends Fragment {
    /**
     * Default used only when no url was given (no arguments). The value is passed to
     * loadDataWithBaseURL as page content, not as an address to fetch.
     */
    private String mUrl = "http://www.baidu.com/";
    private WebView mWebView;
    private static Supplier_ArticlerFragment fragment;

    public Supplier_ArticlerFragment() {

    }

    /**
     * Keeps the value both in the field and in the arguments bundle, because the system re-creates
     * fragments through the empty constructor and only the arguments survive.
     */
    public Supplier_ArticlerFragment(String url) {
        this.mUrl=url;
        Bundle args=new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    public static Supplier_ArticlerFragment newInstance(String url) {
        // Each call replaces the static reference, so it holds the most recently created instance
        // until that one is destroyed.
        fragment = new Supplier_ArticlerFragment(url);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Arguments win over the field default, so a re-created instance still shows the content
        // it was given.
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }

        View view = inflater.inflate(R.layout.supplier_evm_article, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.web_view);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // Every load skips the HTTP cache and goes to the network.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setDomStorageEnabled(true);//开启DOM storage 缓存
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // With a null base URL the page's base is about:blank, so relative links in the content
        // resolve against no site.
        mWebView.loadDataWithBaseURL(null, mUrl, "text/html", "utf-8", null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                //在这个方法，加载的是一个网络页面的请求可以拦截到，可以在这里添加一些对网页的处理
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //只在当前webview中加载http(s)链接
                String headUrl = url.substring(0, 4).trim().toLowerCase();
                if (headUrl.contains("https") || headUrl.contains("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //super在开始加载网页时会回调
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                String title = view.getTitle();//获得标题
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                int titleLength = title.length();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cleared only while it still points at this instance, so a newer one made by newInstance
        // keeps its reference.
        if (fragment == this) {
            fragment = null;
        }

        if (mWebView != null) {
            // Frees the WebView's native resources; the view must not be used after this.
            mWebView.destroy();
        }

        super.onDestroy();
    }

}
