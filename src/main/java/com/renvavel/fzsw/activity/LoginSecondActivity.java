/*
 * Phone-number login screen: the number is checked locally, then sent to the user lookup service.
 * On a 200 code it is saved as both user id and phone in VipUserCache before the screen closes.
 * Other codes show the server's message, network errors show a generic failure toast, and a
 * response that isn't JSON only prints a stack trace.
 */
package com.renvavel.fzsw.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.ValidUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录：号码经 getUser 查到后记为当前用户
 */
public class LoginSecondActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        ((TextView) findViewById(R.id.tv_formHead)).setText("请输入手机号登录");
        etPhone = (EditText) findViewById(R.id.et_formInput);
        etPhone.setHint("手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        TextView tvLogin = (TextView) findViewById(R.id.tv_formAction);
        tvLogin.setText("登录");
        tvLogin.setOnClickListener(this);
        findViewById(R.id.img_titleBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_titleBack) {
            finish();
            return;
        }
        // Trimmed so surrounding spaces don't fail the format check; declared final because the
        // callback below reads it.
        final String phone = etPhone.getText().toString().trim();
        // ValidUtils decides the accepted number format, and rejected input never reaches the
        // network.
        if (!ValidUtils.isMobileNO(phone)) {
            AppUtils.showToast(this, "请输入正确的手机号!");
            return;
        }
        OkHttpUtils.get().url(String.format("http://api.example/shucheng/api/login/getUser?id=%s", phone))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.showToast(LoginSecondActivity.this, "登录失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt yields 0 when code is missing or not a number, so such responses fall
                    // to the else branch.
                    if (jsonObject.optInt("code") == 200) {
                        VipUserCache userCache = new VipUserCache(LoginSecondActivity.this);
                        // The phone number itself becomes the user id, which the invite, wallet
                        // and task screens later read from VipUserCache for their requests.
                        userCache.setUserId(phone);
                        userCache.setUserPhone(phone);
                        AppUtils.showToast(LoginSecondActivity.this, "登录成功");
                        finish();
                    } else {
                        // msg falls back to the generic failure text when the server omits it.
                        AppUtils.showToast(LoginSecondActivity.this, jsonObject.optString("msg", "登录失败"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
