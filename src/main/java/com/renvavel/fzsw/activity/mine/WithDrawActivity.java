/*
 * Shows a withdrawal screen with coin and cash balances and a grid of cash amounts the user can
 * pick to withdraw. On creation it fills the grid from a built-in list of amounts, then requests
 * the balances and a server config of amounts; when the config arrives, the shared list is
 * refilled in place and the adapter is told to redraw. Picking an amount asks for confirmation and
 * sends a withdrawal request, and a reply code of 231 opens a dialog that starts Wechat
 * authorization through ShareSDK. A completed authorization copies profile values from the
 * platform database into form fields and posts them to a binding endpoint. The amount list and the
 * config map are static, so every instance of the activity shares them for as long as the class
 * stays loaded.
 */
package com.renvavel.fzsw.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.WithDrawListAdapter;
import com.renvavel.fzsw.bean.WithDrawBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.builder.PostFormBuilder;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.views.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgTitleBack;
    private TextView tvTitle;
    private TextView tvJbDetail, tvJinBiDetailNum;
    private MyGridView mgvJinbiTiXian;
    private TextView tvInviteNow;
    private TextView tvMoneyDetail, tvMoneyDetailNum;
    private MyGridView mgvMoneyTiXian;
    private TextView withDrawHistory;

    /**
     * Backs the cash grid and is handed to the adapter once in initView; loadWithDrawList clears
     * and refills this same object and callers then call notifyDataSetChanged, so the object
     * itself is never replaced.
     */
    private static List<WithDrawBean> wdMoneyList = new ArrayList<>();

    private WithDrawListAdapter drawMoneyListAdapter;

    /**
     * Read from VipUserCache at the start of initView and placed in the query of every request
     * URL, so it must be set before any of the request methods run.
     */
    private String userId;

    /**
     * Keys of the form fields sent by weChatLogin; MyPlatformActionListener puts a value under
     * each of these eight keys.
     */
    public static final String WECHAT_OPENID = "openid";
    public static final String WECHAT_UNIONID = "unionid";
    public static final String WECHAT_HEADIMGURL = "headimgurl";
    public static final String WECHAT_SEX = "sex";
    public static final String WECHAT_NICKNAME = "nickname";
    public static final String WECHAT_COUNTRY = "country";
    public static final String WECHAT_PROVINCE = "province";
    public static final String WECHAT_CITY = "city";

    /**
     * Amounts from the server config under keys "m0" to "m6", holding only keys whose value was
     * not blank. It stays null until the first reply with code 200 and a data object, and while it
     * is null loadWithDrawList uses the built-in amounts; because it is static, a later opening of
     * the screen starts from the last config received.
     */
    private static Map<String, String> withDrawConfig = null;

    /**
     * Needs no extras, because the screen reads the user id from the cache itself.
     */
    public static void start(Context c) {
        Intent intent = new Intent(c, WithDrawActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_layout);
        // initView must run before getWithDrawConfig, because the config request builds its URL
        // from userId and its reply calls notifyDataSetChanged on the adapter that initView
        // creates.
        initView();
        getWithDrawConfig();
    }

    @Override
    protected void initView() {
        userId = new VipUserCache(mActivity).getUserId();

        imgTitleBack = (ImageView) findViewById(R.id.img_titleBack);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("提现");

        tvJbDetail = (TextView) findViewById(R.id.tv_jbDetail);
        tvJinBiDetailNum = (TextView) findViewById(R.id.tv_jinBiDetailNum);
        mgvJinbiTiXian = (MyGridView) findViewById(R.id.mgv_jinbiTiXian);
        tvInviteNow = (TextView) findViewById(R.id.tv_inviteNow);

        tvMoneyDetail = (TextView) findViewById(R.id.tv_moneyDetail);
        tvMoneyDetailNum = (TextView) findViewById(R.id.tv_moneyDetailNum);
        mgvMoneyTiXian = (MyGridView) findViewById(R.id.mgv_moneyTiXian);

        withDrawHistory = (TextView) findViewById(R.id.tv_withDrawHistory);

        imgTitleBack.setOnClickListener(this);
        tvJbDetail.setOnClickListener(this);
        tvInviteNow.setOnClickListener(this);
        tvMoneyDetail.setOnClickListener(this);
        withDrawHistory.setOnClickListener(this);

        // The list is filled before the adapter is built, so on a first opening the grid shows the
        // six default amounts 5, 10, 20, 30, 40 and 50, or the amounts of an earlier config if
        // withDrawConfig is already set.
        loadWithDrawList();
        drawMoneyListAdapter = new WithDrawListAdapter(this, wdMoneyList);
        mgvMoneyTiXian.setAdapter(drawMoneyListAdapter);

        mgvMoneyTiXian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the flag on every item before setting the tapped one, so at most one item
                // is marked selected when the adapter redraws.
                for (int i = 0; i < wdMoneyList.size(); i++) {
                    wdMoneyList.get(i).setSelected(false);
                }
                wdMoneyList.get(position).setSelected(true);
                drawMoneyListAdapter.notifyDataSetChanged();

                // Captured as final before the dialog so the confirm callback withdraws the amount
                // that was tapped; for example tapping the item "10" sends amount=10 once the user
                // confirms.
                final String money = wdMoneyList.get(position).getMoney();
                AlertDialog.Builder dialog = new AlertDialog.Builder(WithDrawActivity.this)
                        .setTitle("提示")
                        .setMessage("确认提现" + money + "元？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                withDraw(money);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog; no request is sent, though
                                // the tapped item stays marked selected.
                                dialog.dismiss();
                            }
                        });
                dialog.create().show();
            }
        });

        // The balance request is sent last; its reply only writes the two balance labels.
        loadData();
    }

    /**
     * On code 200 with a data object, builds a new map from the non-blank values of m0 to m6,
     * refills the list and redraws the grid; on any other code it shows msg as a toast. A failed
     * request only prints to standard output, and a 200 reply without data changes nothing, so the
     * current list stays in place.
     */
    public void getWithDrawConfig() {
        String withDrawConfigURL = String.format("http://api.bookapp.example/shucheng/api/wallet/getWithDrawConfig?userId=%s&token=%s", userId, userId);
        OkHttpUtils.get().url(withDrawConfigURL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println("失败");
            }

            @Override
            public void onResponse(String responseBody, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 200) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        if (object != null) {
                            // A fresh map replaces the old one, so a key the server no longer
                            // sends drops out of the grid. For example, data {"m0":"5","m1":"
                            // ","m2":"20"} gives a map with m0 and m2 only, and a grid of two
                            // items, 5 then 20; a missing key reads as an empty string from
                            // optString and is skipped too.
                            withDrawConfig = new HashMap<>();
                            if (object.optString("m0") != null && !"".equals(object.optString("m0").trim())) {
                                // The stored value is the untrimmed string; trim is used only for
                                // the blank test.
                                withDrawConfig.put("m0", object.optString("m0"));
                            }
                            if (object.optString("m1") != null && !"".equals(object.optString("m1").trim())) {
                                withDrawConfig.put("m1", object.optString("m1"));
                            }
                            if (object.optString("m2") != null && !"".equals(object.optString("m2").trim())) {
                                withDrawConfig.put("m2", object.optString("m2"));
                            }
                            if (object.optString("m3") != null && !"".equals(object.optString("m3").trim())) {
                                withDrawConfig.put("m3", object.optString("m3"));
                            }
                            if (object.optString("m4") != null && !"".equals(object.optString("m4").trim())) {
                                withDrawConfig.put("m4", object.optString("m4"));
                            }
                            if (object.optString("m5") != null && !"".equals(object.optString("m5").trim())) {
                                withDrawConfig.put("m5", object.optString("m5"));
                            }
                            if (object.optString("m6") != null && !"".equals(object.optString("m6").trim())) {
                                withDrawConfig.put("m6", object.optString("m6"));
                            }
                            // The list must be rebuilt from the new map before the adapter is
                            // notified, or the grid would redraw the old entries.
                            loadWithDrawList();
                            drawMoneyListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        AppUtils.showToast(WithDrawActivity.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // tv_moneyDetail and tv_withDrawHistory both open MyWalletActivity with the same argument,
        // while tv_jbDetail passes the other label; ids not listed here fall through the switch
        // and do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.img_titleBack:
                finish();
                break;
            case R.id.tv_jbDetail:
                MyWalletActivity.start(mActivity, "金币");
                break;
            case R.id.tv_inviteNow:
                InviteFriendActivity.start(mActivity);
                break;
            case R.id.tv_moneyDetail:
                MyWalletActivity.start(mActivity, "现金");
                break;
            case R.id.tv_withDrawHistory:
                MyWalletActivity.start(mActivity, "现金");
                break;
        }
    }

    /**
     * Requests the balances; on code 200 with a data object each label is set only when its value
     * is not empty, so a missing field leaves whatever text the label already had. Request errors
     * are ignored.
     */
    private void loadData() {
        OkHttpUtils.get().url(String.format("http://api.bookapp.example/shucheng/api/wallet/balance?userId=%s", userId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "GetBalanceURL=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");

                    if (code == 200) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (obj != null) {
                            String amount = obj.optString("amount");
                            String gold = obj.optString("gold");
                            if (!StringUtils.isEmpty(amount)) {
                                tvMoneyDetailNum.setText("现金余额：" + amount);
                            }
                            if (!StringUtils.isEmpty(gold)) {
                                tvJinBiDetailNum.setText("金币余额：" + gold);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the amount string exactly as it came from the tapped grid item. Request errors are
     * only logged, so the user sees no message when the request fails.
     */
    private void withDraw(String amount) {
        OkHttpUtils.get().url(String.format("http://api.bookapp.example/shucheng/api/weixin/withdrawals?userId=%s&amount=%s", userId, amount))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info", "WithDrawURLError=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "WithDrawURL" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // For code 231 both checks apply in turn: a non-empty msg is toasted first,
                    // then the binding dialog opens; for any other code, success included, only
                    // the else branch runs and shows msg through AppUtils.
                    if (code == 231 && !StringUtils.isEmpty(msg)) {
                        Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    if (code == 231) {
                        showBandingWXDialog();
                    } else {
                        AppUtils.showToast(WithDrawActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Confirming starts authorization for the Wechat platform; cancelling only closes the dialog,
     * so no binding happens until the user withdraws again and reaches this dialog a second time.
     */
    private void showBandingWXDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请先绑定微信！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        auth(Wechat.NAME);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * Clears the list, then adds one item per config key in the fixed order m0 to m6, skipping
     * null or empty values, with every item given type "2". For example, a config holding only
     * m1="10" and m4="50" yields two items, 10 then 50; with no config the six built-in amounts
     * are added instead.
     */
    private void loadWithDrawList() {
        wdMoneyList.clear();
        if (withDrawConfig != null) {
            if (withDrawConfig.get("m0") != null && !(("").equals(withDrawConfig.get("m0")))) {
                WithDrawBean withDrawBean0 = new WithDrawBean();
                withDrawBean0.setMoney(withDrawConfig.get("m0"));
                withDrawBean0.setType("2");
                wdMoneyList.add(withDrawBean0);
            }
            if (withDrawConfig.get("m1") != null && !(("").equals(withDrawConfig.get("m1")))) {
                WithDrawBean withDrawBean1 = new WithDrawBean();
                withDrawBean1.setMoney(withDrawConfig.get("m1"));
                withDrawBean1.setType("2");
                wdMoneyList.add(withDrawBean1);
            }
            if (withDrawConfig.get("m2") != null && !(("").equals(withDrawConfig.get("m2")))) {
                WithDrawBean withDrawBean2 = new WithDrawBean();
                withDrawBean2.setMoney(withDrawConfig.get("m2"));
                withDrawBean2.setType("2");
                wdMoneyList.add(withDrawBean2);
            }
            if (withDrawConfig.get("m3") != null && !(("").equals(withDrawConfig.get("m3")))) {
                WithDrawBean withDrawBean3 = new WithDrawBean();
                withDrawBean3.setMoney(withDrawConfig.get("m3"));
                withDrawBean3.setType("2");
                wdMoneyList.add(withDrawBean3);
            }
            if (withDrawConfig.get("m4") != null && !(("").equals(withDrawConfig.get("m4")))) {
                WithDrawBean withDrawBean4 = new WithDrawBean();
                withDrawBean4.setMoney(withDrawConfig.get("m4"));
                withDrawBean4.setType("2");
                wdMoneyList.add(withDrawBean4);
            }
            if (withDrawConfig.get("m5") != null && !(("").equals(withDrawConfig.get("m5")))) {
                WithDrawBean withDrawBean5 = new WithDrawBean();
                withDrawBean5.setMoney(withDrawConfig.get("m5"));
                withDrawBean5.setType("2");
                wdMoneyList.add(withDrawBean5);
            }
            if (withDrawConfig.get("m6") != null && !(("").equals(withDrawConfig.get("m6")))) {
                WithDrawBean withDrawBean6 = new WithDrawBean();
                withDrawBean6.setMoney(withDrawConfig.get("m6"));
                withDrawBean6.setType("2");
                wdMoneyList.add(withDrawBean6);
            }
        } else {
            // Fallback amounts used until a config reply has set withDrawConfig.
            WithDrawBean withDrawBean1 = new WithDrawBean();
            withDrawBean1.setMoney("5");
            withDrawBean1.setType("2");
            wdMoneyList.add(withDrawBean1);

            WithDrawBean withDrawBean2 = new WithDrawBean();
            withDrawBean2.setMoney("10");
            withDrawBean2.setType("2");
            wdMoneyList.add(withDrawBean2);

            WithDrawBean withDrawBean3 = new WithDrawBean();
            withDrawBean3.setMoney("20");
            withDrawBean3.setType("2");
            wdMoneyList.add(withDrawBean3);

            WithDrawBean withDrawBean4 = new WithDrawBean();
            withDrawBean4.setMoney("30");
            withDrawBean4.setType("2");
            wdMoneyList.add(withDrawBean4);

            WithDrawBean withDrawBean5 = new WithDrawBean();
            withDrawBean5.setMoney("40");
            withDrawBean5.setType("2");
            wdMoneyList.add(withDrawBean5);

            WithDrawBean withDrawBean6 = new WithDrawBean();
            withDrawBean6.setMoney("50");
            withDrawBean6.setType("2");
            wdMoneyList.add(withDrawBean6);
        }
    }

    /**
     * Removes any still-valid authorization before showing the user, so showUser goes through a
     * new authorization and its result reaches the listener set just below, which then starts the
     * binding request.
     */
    void auth(String name) {
        Platform platform = ShareSDK.getPlatform(name);
        if (platform.isAuthValid()) {
            Log.i("info", "isAuthValid");
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new MyPlatformActionListener(name));// 设置授权事件回调
        // 执行登录，登录后在回调里面获取用户资料
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    /**
     * Posts paramsMap as form fields to the binding URL, with userId in the query string. The cast
     * gives access to params on the builder that url returns. Code 200 shows a fixed success
     * toast, any other code shows msg, and request errors are only logged.
     */
    private void weChatLogin(HashMap<String, String> paramsMap) {
        ((PostFormBuilder) OkHttpUtils.post()
                .url(String.format("http://api.bookapp.example/shucheng/api/weixin/wxBinding?userId=%s", userId)))
                .params(paramsMap)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("info", "WeChatLoginURLError=" + e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("info", "WeChatLoginURL=" + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            String msg = object.optString("msg");
                            if (code == 200) {
                                Toast.makeText(WithDrawActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WithDrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    class MyPlatformActionListener implements PlatformActionListener {

        String mName;

        public MyPlatformActionListener(String name) {
            mName = name;
        }

        @Override
        public void onComplete(final Platform platform, int i,
                               HashMap<String, Object> hashMap) {
            // The database is read from the callback, and the fields are built inside
            // runOnUiThread so that weChatLogin is started from the main thread.
            final PlatformDb db = platform.getDb();// 获取平台数据DB
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    // City, country and province are always sent empty; only icon, nickname,
                    // openid, gender and unionid come from the platform database, with icon sent
                    // under the headimgurl key.
                    paramsMap.put(WECHAT_CITY, "");
                    paramsMap.put(WECHAT_COUNTRY, "");
                    paramsMap.put(WECHAT_PROVINCE, "");
                    paramsMap.put(WECHAT_HEADIMGURL, db.get("icon"));
                    paramsMap.put(WECHAT_NICKNAME, db.get("nickname"));
                    paramsMap.put(WECHAT_OPENID, db.get("openid"));
                    // Maps the database gender to the sex field: "0" becomes "2" and any other
                    // value becomes "1"; for example "1" is sent as "1".
                    String gender = "1";
                    if (db.get("gender").equals("0")) {
                        gender = "2";
                    }
                    paramsMap.put(WECHAT_SEX, gender);
                    paramsMap.put(WECHAT_UNIONID, db.get("unionid"));
                    weChatLogin(paramsMap);

                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // Authorization errors are only logged, so no binding request is sent and the screen
            // shows nothing more.
            Log.i("info", "登录错误：" + throwable.toString());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            // A cancelled authorization is only logged and sends no binding request.
            Log.i("info", "登录取消");
        }

    }

}
