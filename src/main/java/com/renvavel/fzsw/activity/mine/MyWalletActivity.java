/*
 * Wallet detail screen for either gold or cash, chosen by the type extra. After initView, two
 * independent requests run: loadBalance fills the head text with the matching balance field, and
 * loadIncome fills incomeList through ListCallback, then refreshes the adapter. Both use the user
 * id cached during setup, and their replies may arrive in either order.
 */
package com.renvavel.fzsw.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.IncomeDetailListAdapter;
import com.renvavel.fzsw.bean.IncomeBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.ListCallback;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.VipUserCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包：金币或现金的余额与收支明细
 */
public class MyWalletActivity extends BaseActivity {

    private TextView tvBalance;
    private IncomeDetailListAdapter adapter;
    private final List<IncomeBean> incomeList = new ArrayList<>();
    /**
     * True only when the type extra equals the gold label exactly; any other value, or no extra at
     * all, gives the cash view.
     */
    private boolean isGold;
    /**
     * Read once in initView, so both requests must run after it.
     */
    private String userId;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        // initView sets isGold and userId, which both loads read, so it must come first.
        initView();
        loadBalance();
        loadIncome();
    }

    @Override
    protected void initView() {
        isGold = "金币".equals(getIntent().getStringExtra("type"));
        userId = new VipUserCache(this).getUserId();
        ((TextView) findViewById(R.id.tv_title)).setText(isGold ? "金币明细" : "现金明细");
        findViewById(R.id.img_titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvBalance = (TextView) findViewById(R.id.tv_listHead);
        RecyclerView rcIncome = (RecyclerView) findViewById(R.id.rc_list);
        rcIncome.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IncomeDetailListAdapter(this, incomeList);
        rcIncome.setAdapter(adapter);
    }

    private void loadBalance() {
        OkHttpUtils.get().url(String.format("http://api.example/shucheng/api/wallet/balance?userId=%s", userId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("code") == 200 && obj != null) {
                        // Gold reads the gold field and cash reads amount; optString gives an
                        // empty string when the field is missing.
                        tvBalance.setText(isGold ? "金币余额：" + obj.optString("gold") : "现金余额：" + obj.optString("amount"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadIncome() {
        // The type parameter is "1" for gold and "2" for cash, following isGold.
        OkHttpUtils.get().url(String.format("http://api.example/shucheng/api/wallet/incomeList?userId=%s&type=%s", userId, isGold ? "1" : "2"))
                .build().execute(new ListCallback<IncomeBean>(IncomeBean.class, incomeList) {
            @Override
            protected void onLoaded() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
