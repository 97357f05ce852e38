/*
 * Lists products from the home/search endpoint in a pull-to-refresh list that loads more by pages.
 * getUrl builds the query from keyword, sort key, page, supplier, filter fragment and category,
 * then passes it to initData. initData creates a new adapter for page 1 and appends to it for
 * later pages. The sort buttons, the filter callback and load-more each change that state and call
 * getUrl again. The list adapter sends the cart count back through handlerNum, which sets the
 * badge on the cart button.
 */
package com.example.evm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.EmallEVMActivity;
import com.example.evm.activity.MainActivity;
import com.example.evm.adapter.TypeListAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.ProductList;
import com.example.evm.mode.SaleAttributeVo;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.example.evm.view.BadgeView;
import com.example.evm.view.FilterPopupWindow;
import com.example.evm.view.XXListViewEVM;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 首页点击菜单时，对应的列表页面Fragment
 */
public class TypeListFragment extends Fragment {
    EditText autoSearch;
    private TextView top_btn, top_back;
    private XXListViewEVM xListView;
    private TypeListAdapter typeListAdapter;
    BadgeView bView;
    RadioButton evm_zh;//综合
    RadioButton price_desc;//价格
    private LinearLayout tv_sx;
    /**
     * Expects a bundle with the keys str, strcalog and price, which become brand, category and
     * price in filter. filter calls equals on each value, so all three must be present and
     * non-null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.getData() != null) {
                filter(msg.getData().getString("str"), msg.getData().getString("strcalog"), msg.getData().getString("price"));
            }
        }
    };
    /**
     * 1-based. Page 1 replaces the adapter, and any higher page appends to it.
     */
    private int page = 1;//页数
    /**
     * Empty means default order. The price button toggles between price,desc and price,asc, and
     * created_at takes the new-arrivals branch in getUrl.
     */
    private String order_key = "";
    private String keyword = "";//传入的搜索关键字
    private int catalog_id = 0;//分类id
    private View conView;

    @SuppressLint("HandlerLeak")
    public Handler handlerNum = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // arg1 carries the count, turned into the string setBridNum compares.
                setBridNum(msg.arg1 + "");
            }
        }

    };
    /**
     * Replaced whenever a response carries conditions; until then it holds an empty instance.
     */
    SaleAttributeVo conditions_hash = new SaleAttributeVo();
    /**
     * A ready query fragment where each part starts with &. getUrl appends it as it stands.
     */
    private String filterQuery = "";//合并之后筛选出来的条件
    private FilterPopupWindow popupWindow = null;//筛选弹窗
    /**
     * Sent even when 0, as supplier_id=0.
     */
    private int supplier_id = 0;

    /**
     * 此构造针对商家详情
     *
     * @param supplier_id
     * @param order_key
     * @param keyword
     * @param catalog_id
     */
    public TypeListFragment(int supplier_id, String order_key, String keyword, int catalog_id) {
        // These values are kept only in fields, not in an arguments bundle.
        this.supplier_id = supplier_id;
        this.order_key = order_key;
        this.keyword = keyword;
        this.catalog_id = catalog_id;
    }

    public TypeListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (conView == null) {
            conView = getActivity().getLayoutInflater().inflate(R.layout.activity_list_product_evm, container, false);
        }

        conView.findViewById(R.id.title).setVisibility(View.GONE);
        top_btn = (TextView) conView.findViewById(R.id.top_btn);
        top_back = (TextView) conView.findViewById(R.id.top_back);
        xListView = (XXListViewEVM) conView.findViewById(R.id.xListView);
        xListView.requestFocus();

        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("id", 1);
                startActivity(intent);
            }
        });
        bView = new BadgeView(getActivity(), top_btn);

        evm_zh = (RadioButton) conView.findViewById(R.id.evm_zh);
        price_desc = (RadioButton) conView.findViewById(R.id.price_desc);
        tv_sx = (LinearLayout) conView.findViewById(R.id.tv_sx);


        // A sort key given at construction hides the lv_mall section. An empty key shows it.
        if (order_key.length() > 0) {
            conView.findViewById(R.id.lv_mall).setVisibility(View.GONE);
        } else {
            conView.findViewById(R.id.lv_mall).setVisibility(View.VISIBLE);
        }


        evm_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets to the default order and the first page, so the next response replaces
                // the list.
                order_key = "";
                page = 1;

                getUrl();


            }
        });

        price_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the price sort: price,desc becomes price,asc with the up arrow. Any
                // other key, including empty or created_at, becomes price,desc with the down
                // arrow.
                if (order_key.equals("price,desc")) {
                    order_key = "price,asc";
                    Drawable drawable2;

                    drawable2 = getResources().getDrawable(R.drawable.xiangshang_evm);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its size first.
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    price_desc.setCompoundDrawables(null, null, drawable2, null);
                } else {
                    order_key = "price,desc";
                    Drawable drawable2;

                    drawable2 = getResources().getDrawable(R.drawable.xiangxia_evm);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    price_desc.setCompoundDrawables(null, null, drawable2, null);
                }


                page = 1;

                getUrl();

            }
        });//end price


        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setRefreshTime();
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                xListView.smoothScrollToPosition(0);
                top_back.setVisibility(View.GONE);

            }
        });
        xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows whenever the list is scrolled past its first item.
                if (firstVisibleItem == 0) {
                    top_back.setVisibility(View.GONE);
                } else {
                    top_back.setVisibility(View.VISIBLE);
                }
            }
        });
        xListView.setXListViewListener(new XXListViewEVM.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the indicator and redraws the current rows; it makes
                // no new request.
                xListView.stopRefresh();
                if (typeListAdapter != null) {
                    typeListAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request, and onFailure lowers it again. The
                // load-more indicator stops at once, before the response comes back.
                page++;

                getUrl();

                xListView.stopLoadMore();
                if (typeListAdapter != null) {
                    typeListAdapter.notifyDataSetChanged();
                }

            }
        });//end xListView

        // The first request, built from the values given to the constructor and page 1.
        getUrl();


        return conView;
    }

    /**
     * 获取最新的网址Head
     */
    private void getUrl() {
        String URLHead = "";
        // Uri.encode percent-escapes the keyword, so red shoes is sent as red%20shoes.
        String k = Uri.encode(keyword);
        // Example: keyword red shoes, empty sort key, page 2, supplier 0, filterQuery &brand_id=3
        // and catalog_id 0 give
        // home/search?access_token=T&order_type=1&order_key=&k=red%20shoes&page=2&supplier_id=0&brand_id=3.
        // category_id is added only for a non-zero catalog_id.
        URLHead = new StringBuilder("home/search?access_token=")
                .append(AbaseApp.getTokenEVM())
                .append("&order_type=1")
                .append("&order_key=" + order_key)
                .append("&k=")
                .append(k)
                .append("&page=")
                .append(page)
                .append("&supplier_id=")
                .append(supplier_id)
                .append(filterQuery)
                .append(catalog_id != 0 ? "&category_id=" + catalog_id : "")
                .append("")
                .toString();
        // The new-arrivals query is the same as URLHead, plus supplier_new_products=true placed
        // just before the category part.
        if (order_key.equals("created_at")) {
            //说明是最新上市的商品
            initData(new StringBuilder("home/search?access_token=")
                    .append(AbaseApp.getTokenEVM())
                    .append("&order_type=1")
                    .append("&order_key=" + order_key)
                    .append("&k=")
                    .append(k)
                    .append("&page=")
                    .append(page)
                    .append("&supplier_id=")
                    .append(supplier_id)
                    .append(filterQuery)
                    .append("&supplier_new_products=true")
                    .append(catalog_id != 0 ? "&category_id=" + catalog_id : "")
                    .append("")
                    .toString());

        } else {
            initData(URLHead);
        }
    }

    /**
     * 设置购物车数量
     *
     * @param num
     */
    public void setBridNum(String num) {
        Log.i("TAG", num);
        // Only the exact string 0 hides the badge. Any other text is set on it and shown.
        if (num.equals("0")) {
            bView.setText(num);
            bView.hide();
        } else {
            bView.setText(num);
            bView.show();
        }

    }


    /**
     * 展示查询商品
     *
     * @param url
     */
    private void initData(String url) {
        // The dialog is dismissed in both callbacks.
        ProgressDialogUtilEVM.showLoading(getActivity());
        HttpUtils.executeGet(getActivity(), url, new HashMap<String, String>(), new HttpRequestListener() {
            @Override
            public void onSuccess(String data) {
                Log.i("TYPELIST", data);
                ProductList productList = new Gson().fromJson(data, ProductList.class);
                // Conditions are applied and the filter tap is bound before the status is checked,
                // so they are set even on a failed status.
                if(productList.getData().getConditions_hash() != null){
                	conditions_hash = productList.getData().getConditions_hash();
                	sx_click();
                }
                if (productList.getStatus()) {
                    //成功
                    if (page == 1) {
                        typeListAdapter = new TypeListAdapter(getActivity(), productList.getData().getProducts(), handlerNum, keyword);
                        xListView.setAdapter(typeListAdapter);
                    } else {
                        typeListAdapter.addAll(productList.getData().getProducts());
                    }
                    // A page of exactly 10 items suggests more may follow. For example, 10 items
                    // keep load-more on and 7 items turn it off. Any count other than 10 turns it
                    // off.
                    if (productList.getData().getProducts().size() != 10) {
                        //数据已加载完
                        xListView.setPullLoadEnable(false);
                    } else {
                        xListView.setPullLoadEnable(true);
                    }

                    // The new-arrivals list is always treated as one page.
                    if (order_key.equals("created_at")) {
                        xListView.setPullLoadEnable(false);
                    }


                } else {
                    ToastUtilEVM.show(getActivity(), productList.getError_message());
                }

                ProgressDialogUtilEVM.dismiss(getActivity());
            }

            @Override
            public void onFailure(int code, String result) {
                // No message is shown on failure. Only the dialog and the page number are
                // restored.
                ProgressDialogUtilEVM.dismiss(getActivity());
                // A failed load-more is asked for again by the next one.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * 获取筛选
     * @param keyword
     */

    public void getDatasByK(String keyword) {
    }

    public void sx_click() {

        tv_sx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EmallEVMActivity)getActivity()).repleceRe();
            }
        });
    }


    /**
     * 筛选条件回调
     *
     * @param brandId
     * @param categoryId
     * @param price
     */
    public void filter(String brandId, String categoryId, String price) {
        // Starts from page 1 and rebuilds the fragment from scratch, so earlier filters are
        // dropped. Example: brand 5, empty category and price p give &brand_id=5&price=p. An empty
        // string for any value leaves that part out.
        page = 1;

        filterQuery = "";
        if (!brandId.equals("")) {
            filterQuery = "&brand_id=" + brandId;
        }
        if (!categoryId.equals("")) {
            filterQuery += ("&category_id=" + categoryId);
        }
        if (!price.equals("")) {
            filterQuery += ("&price=" + price);

        }

        getUrl();

    }
}
