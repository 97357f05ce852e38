/*
 * Shows the user's orders page by page, filtered by workflow state. The radio group sets
 * orderState and the query fragment stateQuery, resets page to 1 and calls getOrdersByo; load-more
 * raises page and calls it again; onResume reloads page 1. getOrdersByo sends token, page and
 * stateQuery to orders/list, replaces the adapter for page 1 and appends for later pages.
 * Load-more stays enabled only while full pages of 10 come back.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.AbaseApp;
import com.example.evm.adapter.OrderEvmAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.OrderDatas;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.XXListViewEVM;
import com.google.gson.Gson;

import java.util.HashMap;

public class OrderActivityEvm extends Activity{
    private RadioGroup order_types;
    private RadioButton order_all,order_wait_pay,order_wait_send,order_finish,order_pj;
    private View v1,v2,v3,v4,v5;
    private XXListViewEVM order_list;
    private int page = 1;
    private OrderEvmAdapter adapter;
    /**
     * Only stateQuery reaches the request, so it must be rebuilt whenever orderState changes; an
     * empty orderState means no state filter.
     */
    private String orderState = "",stateQuery = "";//订单状态
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_evm);
        findViewById(R.id.btn_shared).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        order_types = (RadioGroup) findViewById(R.id.order_types);
        order_all = (RadioButton) findViewById(R.id.order_all);
        order_wait_pay = (RadioButton) findViewById(R.id.order_wait_pay);
        order_wait_send = (RadioButton) findViewById(R.id.order_wait_send);
        order_finish = (RadioButton) findViewById(R.id.order_finish);
        order_pj = (RadioButton) findViewById(R.id.order_pj);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        v4 = findViewById(R.id.v4);
        v5 = findViewById(R.id.v5);
        order_types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All five bars turn grey, then the chosen one turns blue. Button names and state
                // values differ: order_wait_send sends paid, order_finish sends canceled and
                // order_pj sends finished.
                v1.setBackgroundColor(Color.parseColor("#C7C7C7"));
                v2.setBackgroundColor(Color.parseColor("#C7C7C7"));
                v3.setBackgroundColor(Color.parseColor("#C7C7C7"));
                v4.setBackgroundColor(Color.parseColor("#C7C7C7"));
                v5.setBackgroundColor(Color.parseColor("#C7C7C7"));
                // Reset first, so an id matching no button falls back to the empty all-orders
                // filter.
                orderState = "";
                if (checkedId == R.id.order_all) {
                    v1.setBackgroundColor(Color.parseColor("#0066cc"));
                    orderState = "";

                }else  if (checkedId == R.id.order_wait_pay) {
                    orderState = "wait_pay";
                    v2.setBackgroundColor(Color.parseColor("#0066cc"));
                }else  if (checkedId == R.id.order_wait_send) {
                    orderState = "paid";
                    v3.setBackgroundColor(Color.parseColor("#0066cc"));
                }else  if (checkedId == R.id.order_finish) {
                    orderState = "canceled";
                    v4.setBackgroundColor(Color.parseColor("#0066cc"));
                }else  if (checkedId == R.id.order_pj) {
                    orderState = "finished";
                    v5.setBackgroundColor(Color.parseColor("#0066cc"));
                }
                // For all orders this is the parameter with an empty value. Any filter change
                // restarts at page 1.
                stateQuery = "&q[workflow_state_eq]="+orderState;
                page = 1;
                getOrdersByo();
            }
        });
        order_list = (XXListViewEVM) findViewById(R.id.order_list);
        order_list.setPullLoadEnable(true);
        order_list.setPullRefreshEnable(true);
        order_list.setRefreshTime();
        order_list.setXListViewListener(new XXListViewEVM.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops its own indicator; it does not reload.
                order_list.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // The footer is stopped right after the request is issued, not when its answer
                // arrives; onFailure steps page back if it fails.
                page++;
                getOrdersByo();
                order_list.stopLoadMore();
            }
        });
        // The "state" extra picks the starting filter. Checking a non-default button fires the
        // listener, which fetches. For "all", the button may already be checked and fire nothing,
        // so the fetch is explicit. "canceled" and unknown values fall into the "all" branch and
        // its empty filter.
        orderState = getIntent().getStringExtra("state");
        if (orderState == null) {
            orderState = "";
        }
        if (orderState.equals("wait_pay")) {
            order_wait_pay.setChecked(true);
        }else if (orderState.equals("paid")) {
            order_wait_send.setChecked(true);
        }else if (orderState.equals("finished")) {
            order_pj.setChecked(true);
        }else {
            orderState = "";
            order_all.setChecked(true);
            page = 1;
            getOrdersByo();
        }

        // For the three checked branches the listener has already built this same fragment. In the
        // all branch the fetch above ran while stateQuery was still empty, with no state
        // parameter; from here on the parameter goes with an empty value.
        stateQuery = "&q[workflow_state_eq]="+orderState;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, the first one too, reloads page 1 with the current filter, so the fetch
        // from onCreate is followed by another.
        page = 1;
        getOrdersByo();
    }

    /**
     * Sets the page the next getOrdersByo call asks for.
     */
    public void setPage(int pages) {
        page = pages;
    }

    public void getOrdersByo(){
        ProgressDialogUtilEVM.showLoading(OrderActivityEvm.this);
        // The page this request asks for; page may change before the answer arrives.
        final int p = page;
        HttpUtils.executeGet(this,"orders/list?access_token=" + AbaseApp.getTokenEVM()+"&page="+page+stateQuery,new HashMap<String, String>(), new HttpRequestListener() {
            @Override
            public void onSuccess(String s) {
                OrderDatas orderDatas = new Gson().fromJson(s,OrderDatas.class);
                if (orderDatas.getStatus()) {
                    // Page 1 builds a fresh adapter; later pages append to the existing one, which
                    // an earlier page-1 success must have created. Example: page 3 returning 4
                    // rows appends them and turns load-more off; 10 rows keep it on.
                    if (p == 1) {
                        adapter = new OrderEvmAdapter(orderDatas.getData(),OrderActivityEvm.this);
                        order_list.setAdapter(adapter);
                    }else {
                        adapter.addAll(orderDatas.getData());
                    }
                    // 不满一页（10 条）说明没有更多数据
                    if (orderDatas.getData().size() != 10) order_list.setPullLoadEnable(false);
                    else order_list.setPullLoadEnable(true);
                } else {
                    ToastUtilEVM.show(OrderActivityEvm.this,orderDatas.getError_message());
                }
                ProgressDialogUtilEVM.dismiss(OrderActivityEvm.this);
            }

            // A failure closes the dialog and keeps the list. A failed later page steps the page
            // counter back, so the next load-more asks for it again.
            @Override
            public void onFailure(int i, String s) {
                ProgressDialogUtilEVM.dismiss(OrderActivityEvm.this);
                // Example: load-more raises page to 2 and that request fails, so page drops back
                // to 1. If the filter changed meanwhile, page is already 1 and differs from p, so
                // it stays.
                if (p > 1 && page == p) page--;
            }
        });
    }
}
