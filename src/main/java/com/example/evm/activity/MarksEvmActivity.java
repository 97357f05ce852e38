/*
 * Lists the user's marks of one of two kinds, picked with a radio group, each kind shown through
 * its own adapter. onResume and every tab change call getMarks, which fetches the list for the
 * current order_type and parses it with Gson into MarksData. order_type is shared: the listener
 * sets it, and the request callback reads it to drop stale answers and to choose the adapter.
 */
package com.example.evm.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.example.cloudmall_evm.R;
import com.example.evm.abase.Abase;
import com.example.evm.abase.AbaseApp;
import com.example.evm.adapter.EvmProListAdapter;
import com.example.evm.adapter.TypeListAdapter;
import com.example.evm.httputils.HttpRequestListener;
import com.example.evm.httputils.HttpUtils;
import com.example.evm.mode.MarksData;
import com.example.evm.util.ProgressDialogUtilEVM;
import com.example.evm.util.ToastUtilEVM;
import com.google.gson.Gson;

public class MarksEvmActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
    private ListView listView;
    /**
     * Starts at 1, so the first fetch from onResume asks for kind 1 before any button is checked;
     * only 1 and 2 are ever set.
     */
    private int order_type = 1;
    private RadioGroup radioGroup;
    private TypeListAdapter typeListAdapter;
    private EvmProListAdapter evmProListAdapter;

    /**
     * Views whose background marks the chosen kind: blue for the chosen one, grey for the other.
     */
    private View v1,v2;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marks_layout_evm);
        Abase.getActManager().addActivity(this);
        listView = (ListView)findViewById(R.id.list_view);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void getMarks(){
        ProgressDialogUtilEVM.showLoading(this);
        // order_type goes into the query string. An answer for a kind no longer chosen is dropped.
        final int type = order_type;
        HttpUtils.executeGet(this, "user_marks?access_token=" + AbaseApp.getTokenEVM()+"&order_type="+order_type,null, new HttpRequestListener() {
            @Override
            public void onSuccess(String s) {
                // Example: picking kind 2 while the kind 1 request is pending gives type 1 against
                // order_type 2, so that answer stops here and leaves the loading dialog for the
                // newer request to dismiss.
                if (type != order_type) {
                    return;
                }
                ProgressDialogUtilEVM.dismiss(MarksEvmActivity.this);
                Log.i("ZHANGSAN",s);
                MarksData data = new Gson().fromJson(s,MarksData.class);
                if (data.getStatus()) {
                    if (order_type == 1) {
                        typeListAdapter = new TypeListAdapter(MarksEvmActivity.this,data.getData(),null,2);
                        listView.setAdapter(typeListAdapter);
                    }else {
                        evmProListAdapter = new EvmProListAdapter(MarksEvmActivity.this,data.getData(),null,2);
                        listView.setAdapter(evmProListAdapter);
                    }
                } else {
                    ToastUtilEVM.show(MarksEvmActivity.this,data.getError_message());
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // Failures have no such check, so an older failed request also closes the dialog
                // and shows its message.
                ProgressDialogUtilEVM.dismiss(MarksEvmActivity.this);
                ToastUtilEVM.show(MarksEvmActivity.this,s);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, replacing the list's adapter.
        getMarks();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id matching neither button keeps the previous kind and colours but still fetches.
        if (checkedId == R.id.radio_btn_e_shop) {
            v1.setBackgroundColor(Color.parseColor("#FF0790FF"));
            v2.setBackgroundColor(Color.parseColor("#c7c7c7"));
            order_type = 1;
        }else if (checkedId == R.id.radio_btn_hg_shop) {
            v2.setBackgroundColor(Color.parseColor("#FF0790FF"));
            v1.setBackgroundColor(Color.parseColor("#c7c7c7"));
            order_type = 2;
        }
        getMarks();
    }
}
