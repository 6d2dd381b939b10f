/*
 * Form screen for entering a friend's invite code. A non-empty code is sent with the cached user
 * id to the invite code service, and the server's message is shown as a toast. The screen closes
 * only when the response code is 200; network errors show a generic failure toast.
 */
package com.renvavel.fzsw.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写邀请码
 */
public class InputRedCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText etCode;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InputRedCodeActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("填写邀请码");
        ((TextView) findViewById(R.id.tv_formHead)).setText("填写好友的邀请码，领取金币");
        etCode = (EditText) findViewById(R.id.et_formInput);
        etCode.setHint("邀请码");
        TextView tvSubmit = (TextView) findViewById(R.id.tv_formAction);
        tvSubmit.setText("提交");
        tvSubmit.setOnClickListener(this);
        findViewById(R.id.img_titleBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_titleBack) {
            finish();
            return;
        }
        // Trimmed, so input made only of spaces counts as empty and is rejected below.
        String code = etCode.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            AppUtils.showToast(this, "请输入邀请码");
            return;
        }
        // The user id is the one login stored in VipUserCache.
        String url = String.format("http://app-server.example/shucheng/api/customtask/inputInviteCode?userId=%s&code=%s", new VipUserCache(this).getUserId(), code);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.showToast(InputRedCodeActivity.this, "提交失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The message is shown for success and failure alike; a missing msg gives an
                    // empty toast, since optString defaults to an empty string.
                    AppUtils.showToast(InputRedCodeActivity.this, jsonObject.optString("msg"));
                    // Only code 200 closes the form; otherwise the user can correct the code and
                    // submit again.
                    if (jsonObject.optInt("code") == 200) {
                        finish();
                    }
                } catch (JSONException e) {
                    // A body that isn't JSON shows no toast at all.
                    e.printStackTrace();
                }
            }
        });
    }
}
