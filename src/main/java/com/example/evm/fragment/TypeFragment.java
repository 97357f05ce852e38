/*
 * Builds a two-pane category browser. On the left, a ScrollView holds one row per root category.
 * On the right, a ViewPager holds one ProTypeFragment per category. When the view is created, the
 * category list is fetched: all root categories when supplier_id is 0, otherwise one supplier's.
 * On success the left rows are built first, and then the pager. From then on, choosing a page
 * highlights its row and scrolls to it, and tapping a row switches the page. The search field only
 * opens the search-history screen, and the exit button asks for confirmation before finishing
 * every activity.
 */
package com.example.evm.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.activity.SearchHistoryActivity;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.CategoriedRootData;
import com.example.evm.mode.Categoried_roots;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class TypeFragment extends Fragment {

    /**
     * Filled only by a successful response. The left rows, the highlight arrays and the pager
     * adapter all index this list, so they share one length and one order.
     */
    private List<Categoried_roots> datas;
    /**
     * tvList and views are parallel arrays, and index i is category i in datas.
     */
    private TextView[] tvList;
    private View contentView;
    /**
     * Index of the page last handled by onPageSelected, so the highlight and the scroll run only
     * when it changes.
     */
    private int currentItem = 0;
    private View[] views;//用于左侧与右侧的联动效果
    private EditText type_evm_search;
    /**
     * 0 means no supplier: the global category roots are requested and the title bar stays
     * visible.
     */
    private int supplier_id = 0;

    public TypeFragment() {
    }

    /**
     * Stored in the arguments too, so an instance re-created through the empty constructor still
     * gets the supplier in onCreateView.
     */
    public TypeFragment(int supplier_id) {
        this.supplier_id = supplier_id;
        Bundle args = new Bundle();
        args.putInt("supplier_id", supplier_id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            supplier_id = getArguments().getInt("supplier_id");
        }
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_type_evm, container, false);

        type_evm_search = (EditText) contentView.findViewById(R.id.type_evm_search);

        // TYPE_NULL keeps the soft keyboard from opening, so a tap only fires the click listener
        // below.
        type_evm_search.setInputType(InputType.TYPE_NULL);

        type_evm_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchHistoryActivity.class));
            }
        });

        contentView.findViewById(R.id.btn_shared).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button is the confirming one here: it finishes every activity held
                // by the activity manager. The positive button has no listener and only closes the
                // dialog.
                new AlertDialog.Builder(getActivity()).setMessage("确定要退出电子超市？")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Abase.getActManager().finishAllActivity();
                            }
                        })
                        .setPositiveButton("我再逛逛", null)
                        .create().show();

            }
        });

        scrollView = (ScrollView) contentView.findViewById(R.id.tools_scrlllview);
        // A non-zero supplier hides the title bar, including the exit button.
        if (supplier_id != 0) {
            //说明得到了商家
            contentView.findViewById(R.id.rl_title).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.rl_title).setVisibility(View.VISIBLE);
        }
        // The background thread only posts GetFoods back to the main looper, and quits once that
        // post has run. The loading dialog, request setup and view building all run on the UI thread.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();

        new Handler(handlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                GetFoods();
            }
        });
        handlerThread.quitSafely();
        return contentView;
    }

    /**
     * 获得左侧分类列表
     */
    public void GetFoods() {
        // Runs on the background thread, so the fragment may be detached by now: the main looper is
        // taken directly, and the request is made only while attached.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                ProgressDialogUtilEVM.showLoading(getActivity());
                String URL = "";
                // Example: supplier_id 7 gives suppliers/roots?access_token=<token>&supplier_id=7,
                // while 0 gives categories/roots?access_token=<token>.
                if (supplier_id == 0) {
                    URL = "categories/roots?access_token=" + AbaseApp.getTokenEVM();
                } else {
                    URL = "suppliers/roots?access_token=" + AbaseApp.getTokenEVM() + "&supplier_id=" + supplier_id;
                }
                HttpUtils.executeGet(getActivity(), URL, new HashMap<String, String>(), new HttpRequestListener() {
                    @Override
                    public void onSuccess(String data) {
                        // The response can arrive after the fragment has detached, and the steps
                        // below need an activity.
                        if (getActivity() == null) return;
                        CategoriedRootData categoriedRootData = new Gson().fromJson(data, CategoriedRootData.class);
                        // On a false status the server's error message is toasted and no views are
                        // built. The loading dialog is dismissed on both paths.
                        if (categoriedRootData.getStatus()) {
                            datas = categoriedRootData.getData();
                            // showToolsView must run before initPager, because the page-change
                            // listener indexes tvList and views.
                            showToolsView();
                            initPager();
                        } else {
                            ToastUtilEVM.show(getActivity(), categoriedRootData.getError_message());
                        }
                        ProgressDialogUtilEVM.dismiss(getActivity());
                    }

                    @Override
                    public void onFailure(int code, String result) {
                        // A failure leaves the left list and the pager empty, and shows the
                        // returned text as a toast.
                        ProgressDialogUtilEVM.dismiss(getActivity());
                        ToastUtilEVM.show(getActivity(), result);
                    }
                });

            }
        });
    }

    private ViewPager viewpager;
    ShopAdapter shopAdapter;

    private void initPager() {
        viewpager = (ViewPager) contentView.findViewById(R.id.goods_pager);
        // Keeps one page alive on each side of the current one. Pages farther away come from
        // getItem when they are needed again.
        viewpager.setOffscreenPageLimit(1);
        // Pages go into this fragment's child manager, which restores them into its own pager.
        shopAdapter = new ShopAdapter(getChildFragmentManager());
        viewpager.setAdapter(shopAdapter);
        viewpager.setOnPageChangeListener(onPageChangeListener);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int i) {
            // Moves the pager when the selected index differs from its current item, and marks the
            // page that getItem returns for that index as visible.
            if (viewpager.getCurrentItem() != i) {
                viewpager.setCurrentItem(i);
                shopAdapter.getItem(i).setUserVisibleHint(true);
            }
            // Example: going from page 0 to page 3 recolours every row, highlights row 3 and
            // scrolls to views[3]. Selecting page 3 again does neither.
            if (currentItem != i) {
                //滑动完成
                changeTextColor(i);
                changeTextLocation(i);
            }
            currentItem = i;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            //滑动过程中，每次滑动一个小单位距离则调用一次
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            //手指按在屏幕即调用，无论是否滑动,滑动开始，惯性滑道结束，也会调用此方法
        }
    };
    private ScrollView scrollView;//用于左侧与右侧的联动效果


    /**
     * 生成左侧分类的Items
     */
    private void showToolsView() {
        LinearLayout tools = (LinearLayout) contentView.findViewById(R.id.tools);
        // Clears rows from an earlier load so a second successful response does not append
        // duplicates.
        if (tools.getChildCount() > 0) {
            tools.removeAllViews();
        }
        tvList = new TextView[datas.size()];
        views = new View[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.item_list_layout_type_evm, null);
            // The view id is the position; toolsItemListener passes it straight to setCurrentItem.
            v.setId(i);
            // The tag holds the category id as a string. It is set here, and no code in this class
            // reads it.
            v.setTag(datas.get(i).getId() + "");
            v.setOnClickListener(toolsItemListener);

            TextView textView = (TextView) v.findViewById(R.id.text);
            textView.setText(datas.get(i).getName());

            tools.addView(v);

            tvList[i] = textView;
            views[i] = v;
        }
        // With an empty list nothing is highlighted, since index 0 would be outside the
        // zero-length array.
        if (datas.size() > 0) {
            changeTextColor(0);
        }
    }


    /**
     * Gives every other row the default colour and no background, then gives the row at position
     * white text on the rounded background. position must lie within 0 to tvList.length - 1.
     */
    private void changeTextColor(int position) {
        //此处的参数position代表即将滑到第 position个界面
        for (int i = 0; i < tvList.length; i++) {
            if (i != position) {
                tvList[i].setTextColor(getResources().getColor(R.color.shoppingName));
                tvList[i].setBackgroundDrawable(null);
            }
        }
        tvList[position].setTextColor(getResources().getColor(R.color.white));
        tvList[position].setBackgroundDrawable(getResources().getDrawable(R.drawable.yuanjiaojuxing_evm));
    }

    private void changeTextLocation(int position) {
        //此处的参数position代表即将滑到第 position个界面
        int top = views[position].getTop();
        scrollView.smoothScrollTo(0, top);

    }

    private View.OnClickListener toolsItemListener = new View.OnClickListener() {//点击左侧列表切换

        @Override
        public void onClick(View v) {
            viewpager.setCurrentItem(v.getId());
        }
    };

    private class ShopAdapter extends FragmentStatePagerAdapter {// 内容页适配器
        public ShopAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new page for that category's id, with the same supplier filter as
            // the whole screen.
            return new ProTypeFragment(datas.get(position).getId(), supplier_id);
        }

        @Override
        public int getCount() {
            // Read only after datas has been set, because initPager runs only on a successful
            // response.
            return datas.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
