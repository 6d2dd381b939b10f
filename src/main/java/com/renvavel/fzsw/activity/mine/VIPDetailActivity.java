/*
 * VIP membership purchase screen. It loads the list of purchasable plans, shows the user's name
 * and membership expiry, fetches the wallet balance, and pays for the chosen plan by WeChat,
 * Alipay or balance. onCreate runs initView, which reads the user id and phone from VipUserCache
 * and then starts the user-info and plan-list requests. The plan-list response calls setPayPrice
 * on the first plan, which fills totalPrice, mTargetId and bodyDes; the payment methods later
 * build their requests from those fields. onClick dispatches on payType, and a successful Alipay
 * or balance payment calls getUserInfo again to refresh the shown VIP status.
 */
package com.renvavel.fzsw.activity.mine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.VipChargeListAdapter;
import com.renvavel.fzsw.bean.VipChargeBean;
import com.renvavel.fzsw.bean.WxPayBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.PayResult;
import com.renvavel.fzsw.utils.StatusBarCompat;
import com.renvavel.fzsw.utils.WxPay;
import com.jaeger.library.StatusBarUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back arrow, the pay button and the three payment-method
 * buttons, so one switch on the view id handles them all.
 */
public class VIPDetailActivity extends Activity implements View.OnClickListener {
    private ImageView imgTitleBack, imgVipUserIcon;
    private RelativeLayout rlVipBg;
    private TextView tvVipUserName, tvVipIsOpen, tvZfbPay, tvWxPay, tvYuEPay;
    private RecyclerView rcPayList;
    /**
     * Static, so it points at the view bound by whichever instance last ran initView; setPayPrice
     * writes the total into it.
     */
    private static TextView tvTotalMoney;
    private TextView tvPayNow;
    private List<VipChargeBean> vipChargeBeanList = new ArrayList<>();
    private VipChargeListAdapter vipChargeListAdapter;
    /**
     * totalPrice, mTargetId and bodyDes are set only by setPayPrice, and amount only by the
     * balance response, so each stays null until its network reply arrives.
     */
    private String userId, phoneNum, totalPrice, amount, mTargetId;
    /**
     * Defaults to 3 (balance), which matches the else branch of initPaySelect that styles the
     * balance button as selected.
     */
    private int payType = 3;//1 微信 2 支付宝 3 余额
    private IWXAPI api;
    private String bodyDes;
    /**
     * Tag carried in Message.what so mHandler can recognise the Alipay result posted from the
     * payment thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title bar is padded by the status bar height because the translucent status bar lets
        // the header image draw underneath it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail_layout);
        // Alpha 0 makes the status bar fully transparent over the header image view.
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.img_vip_userIcon));
        findViewById(R.id.rl_vip_tt).setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        initView();
        // 通过WXAPIFactory工厂获取IWXApI的实例
        api = WXAPIFactory.createWXAPI(this, AppConfig.APPID_WECHAT, false);
        // 将该app注册到微信
        api.registerApp(AppConfig.APPID_WECHAT);
        initView();
        // The balance URL uses userId, which initView reads from VipUserCache, so this call must
        // come after initView.
        getYuE();

    }

    /**
     * Binds the views, registers the click listeners, attaches the adapter and reads the cached
     * user id and phone. The cache read comes before getUserInfo and loadPayList because their
     * requests use userId.
     */
    protected void initView() {
        tvTotalMoney = this.findViewById(R.id.tv_totalMoney);
        tvPayNow = this.findViewById(R.id.tv_payNow);
        imgTitleBack = this.findViewById(R.id.img_titleBack);
        rlVipBg = this.findViewById(R.id.rl_vip_bg);
        imgVipUserIcon = this.findViewById(R.id.img_vip_userIcon);
        tvVipUserName = this.findViewById(R.id.tv_vip_userName);
        tvVipIsOpen = this.findViewById(R.id.tv_vip_isOpen);
        tvZfbPay = this.findViewById(R.id.tv_zfbPay);
        tvWxPay = this.findViewById(R.id.tv_wxPay);
        tvYuEPay = this.findViewById(R.id.tv_yuEPay);
        rcPayList = this.findViewById(R.id.rc_payList);
        tvPayNow.setOnClickListener(this);
        imgTitleBack.setOnClickListener(this);
        tvZfbPay.setOnClickListener(this);
        tvWxPay.setOnClickListener(this);
        tvYuEPay.setOnClickListener(this);
        // The adapter holds the same list instance that loadPayList later clears and refills, so
        // notifyDataSetChanged is enough to redraw the rows.
        vipChargeListAdapter = new VipChargeListAdapter(this, vipChargeBeanList);
        rcPayList.setLayoutManager(new LinearLayoutManager(this));
        rcPayList.setAdapter(vipChargeListAdapter);
        VipUserCache userCache = new VipUserCache(this);
        userId = userCache.getUserId();
        phoneNum = userCache.getUserPhone();
        getUserInfo();
        loadPayList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_titleBack://返回
                finish();
                break;
            // Pay-now branches on the currently selected payment type; WeChat and Alipay go
            // straight to their order requests.
            case R.id.tv_payNow://立即支付
                if (payType == 1) {
                    wxPay();//微信支付
                } else if (payType == 2) {
                    aliPay();
                } else if (payType == 3) {
                    // Both values are strings parsed to float. For example, a price of "30" and a
                    // balance of "25.5" give 25.5 < 30 and show the insufficient-balance toast,
                    // while equal values pass because of >=.
                    float tp = Float.valueOf(totalPrice);
                    float ye = Float.valueOf(amount);
                    if (ye >= tp) {
                        yuEPay();
                    } else {
                        Toast.makeText(this, "余额不足！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Each method button stores its code in payType and then redraws all three buttons so
            // that only the chosen one looks selected.
            case R.id.tv_zfbPay:
                payType = 2;
                initPaySelect();
                break;
            case R.id.tv_yuEPay:
                payType = 3;
                initPaySelect();
                break;
            case R.id.tv_wxPay:
                payType = 1;
                initPaySelect();
                break;
        }
    }

    /**
     * Records the plan's price, commodity id and name for the later payment requests, then shows
     * the total with two colour spans. For a price of "30" the text is "总计  30元", seven
     * characters: span covers indices 0–1 ("总计"), index 2 (the first space) keeps the default
     * colour, and span2 covers 3 to 7, the second space, "30" and "元".
     */
    public void setPayPrice(VipChargeBean vipChargeBean) {
        totalPrice = vipChargeBean.getPrice();
        mTargetId = vipChargeBean.getCommodityId();
        bodyDes = vipChargeBean.getCommodityName();
        String str = "总计  " + totalPrice + "元";
        SpannableString spanString = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_33));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ff50));
        spanString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span2, 3, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTotalMoney.setText(spanString);
    }

    /**
     * Resets all three buttons to the unselected style, then restyles the one matching payType.
     * Any value other than 1 or 2 highlights the balance button.
     */
    private void initPaySelect() {
        Drawable zfbUnSelect = getResources().getDrawable(R.mipmap.icon_zfb_unselect);
        Drawable zfbSelected = getResources().getDrawable(R.mipmap.icon_zfb_selected);
        Drawable wxUnSelect = getResources().getDrawable(R.mipmap.icon_wx_unselect);
        Drawable wxSelected = getResources().getDrawable(R.mipmap.icon_wx_selected);

        tvZfbPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_unselect);
        tvZfbPay.setTextColor(getResources().getColor(R.color.color_33));
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the drawable's minimum size first; without this the icon would not appear.
        zfbUnSelect.setBounds(0, 0, zfbUnSelect.getMinimumWidth(), zfbUnSelect.getMinimumHeight());
        tvZfbPay.setCompoundDrawables(zfbUnSelect, null, null, null);

        tvWxPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_unselect);
        tvWxPay.setTextColor(getResources().getColor(R.color.color_33));
        wxUnSelect.setBounds(0, 0, wxUnSelect.getMinimumWidth(), wxUnSelect.getMinimumHeight());
        tvWxPay.setCompoundDrawables(wxUnSelect, null, null, null);

        tvYuEPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_unselect);
        tvYuEPay.setTextColor(getResources().getColor(R.color.color_33));
        // The balance button uses the WeChat icons for both its unselected and selected states.
        wxUnSelect.setBounds(0, 0, wxUnSelect.getMinimumWidth(), wxUnSelect.getMinimumHeight());
        tvYuEPay.setCompoundDrawables(wxUnSelect, null, null, null);


        if (payType == 1) {
            tvWxPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_selected);
            tvWxPay.setTextColor(getResources().getColor(R.color.white));
            wxSelected.setBounds(0, 0, wxSelected.getMinimumWidth(), wxSelected.getMinimumHeight());
            tvWxPay.setCompoundDrawables(wxSelected, null, null, null);
        } else if (payType == 2) {
            tvZfbPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_selected);
            tvZfbPay.setTextColor(getResources().getColor(R.color.white));
            zfbSelected.setBounds(0, 0, zfbSelected.getMinimumWidth(), zfbSelected.getMinimumHeight());
            tvZfbPay.setCompoundDrawables(zfbSelected, null, null, null);
        } else {
            tvYuEPay.setBackgroundResource(R.drawable.bg_corner_pay_btn_selected);
            tvYuEPay.setTextColor(getResources().getColor(R.color.white));
            wxSelected.setBounds(0, 0, wxSelected.getMinimumWidth(), wxSelected.getMinimumHeight());
            tvYuEPay.setCompoundDrawables(wxSelected, null, null, null);
        }
    }

    /**
     * Fetches the plan list; request errors are ignored and leave the current list in place.
     */
    private void loadPayList() {
        OkHttpUtils.get().url("http://api.example/shucheng/api/wallet/memberList")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "MemberChargeListURL=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        // The list is cleared only on a code-200 reply, so a failed reply keeps
                        // the plans already shown.
                        vipChargeBeanList.clear();
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // fastjson maps each element of the data array onto a VipChargeBean.
                            List<VipChargeBean> list = JSON.parseArray(jsonArray.toString(), VipChargeBean.class);
                            vipChargeBeanList.addAll(list);
                            // Marks the first plan selected and prices it, so the total shown
                            // matches the highlighted row without a tap.
                            vipChargeBeanList.get(0).setSelected(true);
                            setPayPrice(vipChargeBeanList.get(0));
                            vipChargeListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Requires the WeChat app to be installed. It asks the server for a prepay order for the
     * current user, price and plan, then hands the signed fields to WxPay to launch the WeChat
     * payment.
     */
    private void wxPay() {
        if (api.isWXAppInstalled()) {
            try {
                // String.format inserts the values as they are; a plan not yet loaded appears here
                // as the text "null".
                String order_url = String.format(
                        "http://api.example/shucheng/api/front/wxpay/wxWeb?userId=%s&phone=%s&amountInt=%s&targetId=%s",
                        userId, phoneNum, totalPrice, mTargetId);
                OkHttpUtils.get().url(order_url).build().execute(new StringCallback() {
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void onResponse(String response, int id) {
                        try {
                            Log.i("info", "WXPayURL=" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // The code is read as a string. optString turns a numeric 200 into
                            // "200", so this matches whether the server sends a number or a
                            // string.
                            String code = jsonObject.optString("code");
                            String info = jsonObject.optString("msg");
                            if ("200".equals(code)) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (null != data) {
                                    String sign = data.optString("sign");
                                    String timestamp = data.optString("timestamp");
                                    String partnerid = data.optString("partnerid");
                                    String noncestr = data.optString("noncestr");
                                    String prepayid = data.optString("prepayid");
                                    String appid = data.optString("appid");
                                    WxPayBean wxPayBean = new WxPayBean();
                                    wxPayBean.setAppid(appid);
                                    wxPayBean.setSign(sign);
                                    wxPayBean.setTimestamp(timestamp);
                                    wxPayBean.setPartnerid(partnerid);
                                    wxPayBean.setNoncestr(noncestr);
                                    wxPayBean.setPrepayid(prepayid);
                                    // WxPayBean gathers the six fields returned by the server, and
                                    // genPayReq sends the payment request from them.
                                    new WxPay(VIPDetailActivity.this).genPayReq(wxPayBean);
                                    // The screen closes right after the WeChat request is sent, so
                                    // this activity never sees the WeChat payment result.
                                    finish();
                                    return;
                                }
                            } else {
                                // A non-200 code shows the server's msg text. A 200 reply without
                                // a data object shows nothing.
                                AppUtils.showToast(VIPDetailActivity.this, "错误：" + info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                // This catch covers only building and enqueuing the request; exceptions inside the
                // callback are caught there.
                e.printStackTrace();
            }
        } else {
            AppUtils.showToast(this, "未安装微信");
        }

    }

    /**
     * Requests an Alipay order string for the user, price, plan and plan name, then passes the raw
     * response body to payV2 as the order info.
     */
    private void aliPay() {
        String url = String.format("http://api.example/shucheng/web/aviation/orderInfo?userId=%s&phone=%s&amountInt=%s&targetId=%s&comform=android&body=%s",
                userId, phoneNum, totalPrice,
                mTargetId, bodyDes);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("info-error", "ZFBPayURLError=" + e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "ZFBPayURL=" + response);
                payV2(response);
            }
        });

    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. The resulting
     * map is posted to mHandler instead of touching views from that thread.
     */
    public void payV2(final String strTrade) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VIPDetailActivity.this);
                Map<String, String> result = alipay.payV2(strTrade, true);
                Log.i("info-V2", result.toString());
                // The result map travels in msg.obj, and the handler casts it back to Map<String,
                // String>.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during field initialization on the activity's thread with a looper-bound Handler, so
     * handleMessage runs on the UI thread where toasts and view updates are allowed.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the raw SDK map so the status code can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Log.i("info", "resultStatus==" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        try {
                            AppUtils.showToast(VIPDetailActivity.this, "支付成功");
                            // Re-fetches the user so the header shows the new membership state
                            // after payment.
                            getUserInfo();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        AppUtils.showToast(VIPDetailActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too.
            return false;
        }
    });

    /**
     * Loads the user record. It shows nickName if present, else userName, and hides the name view
     * when both are empty. It then derives the VIP state from member, an epoch-millisecond expiry.
     */
    private void getUserInfo() {
        OkHttpUtils.get().url(String.format("http://api.example/shucheng/api/login/getUser?id=%s", userId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "GetUserInfoURL=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        if (null != object) {
                            String userName = object.optString("userName");
                            String nickName = object.optString("nickName");
                            String member = object.optString("member");
                            if (!StringUtils.isEmpty(nickName)) {
                                tvVipUserName.setText(nickName);
                            } else if (!StringUtils.isEmpty(userName)) {
                                tvVipUserName.setText(userName);
                            } else {
                                tvVipUserName.setVisibility(View.GONE);
                            }

                            // An empty member string leaves the VIP background, text and flags
                            // unchanged.
                            if (!StringUtils.isEmpty(member)) {
                                long vipTime = Long.parseLong(member);
                                VipUserCache vipUserCache = new VipUserCache(VIPDetailActivity.this);
                                // An expiry earlier than now means the membership has lapsed. Both
                                // the in-memory AppConfig flag and the VipUserCache flag are
                                // updated so they agree with what the header shows.
                                if (System.currentTimeMillis() > vipTime) {
                                    AppConfig.getInstance().isVip = false;
                                    vipUserCache.setIsVIP(false);
                                    rlVipBg.setBackgroundResource(R.mipmap.icon_vip_info_bg);
                                    tvVipIsOpen.setText("暂未开通VIP会员");
                                } else {
                                    AppConfig.getInstance().isVip = true;
                                    vipUserCache.setIsVIP(true);
                                    rlVipBg.setBackgroundResource(R.mipmap.icon_vip_open_bg);
                                    // The same expiry string is formatted by AppUtils.strToDateY
                                    // and shown followed by "到期".
                                    String date = AppUtils.strToDateY(member);
                                    tvVipIsOpen.setText(date + "到期");
                                }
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
     * Asks the server to buy the plan mTargetId from the user's balance; the client check in
     * onClick has already compared the balance with the price. Unlike the other requests, a
     * network error here shows the failure toast.
     */
    private void yuEPay() {
        String url = String.format("http://api.example/shucheng/api/wallet/amountBuyMember?userId=%s&memberId=%s", userId, mTargetId);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.showToast(VIPDetailActivity.this, "支付失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        AppUtils.showToast(VIPDetailActivity.this, "支付成功");
                        // Refreshes the user info so the new expiry appears; the stored amount is
                        // not re-fetched here.
                        getUserInfo();
                    } else {
                        AppUtils.showToast(VIPDetailActivity.this, "支付失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the wallet balance into amount, which onClick compares against totalPrice for
     * balance payment. A failed request or non-200 reply leaves amount as it was.
     */
    private void getYuE() {
        OkHttpUtils.get().url(String.format(
                "http://api.example/shucheng/api/wallet/balance?userId=%s",
                userId)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("info", "GetBalanceURL=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("code") == 200) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (null != obj) {
                            // optString keeps the balance as text, so a numeric value becomes its
                            // string form before Float.valueOf parses it in onClick.
                            amount = obj.optString("amount");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
