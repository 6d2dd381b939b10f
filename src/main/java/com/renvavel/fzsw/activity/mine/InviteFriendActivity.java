/*
 * Shows the user's own invite code and shares it. onCreate builds the form view and starts
 * loadInviteCode, whose response stores the code in inviteCode and shows it. The share action
 * works only after that, sending a text with the code through ShareUtils to the Wechat platform.
 */
package com.renvavel.fzsw.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.ShareUtils;
import com.renvavel.fzsw.util.VipUserCache;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友：我的邀请码与分享
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvInviteCode;
    /**
     * Null until a 200 response with a data object arrives; onClick checks it to decide whether
     * sharing can run.
     */
    private String inviteCode;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InviteFriendActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        initView();
        loadInviteCode();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("邀请好友");
        tvInviteCode = (TextView) findViewById(R.id.tv_formHead);
        // The shared form layout has an input box that this screen does not use.
        findViewById(R.id.et_formInput).setVisibility(View.GONE);
        TextView tvShare = (TextView) findViewById(R.id.tv_formAction);
        tvShare.setText("分享给好友");
        tvShare.setOnClickListener(this);
        findViewById(R.id.img_titleBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_titleBack) {
            finish();
        } else if (inviteCode != null) {
            ShareUtils.share("邀请好友", "填写我的邀请码" + inviteCode + "，一起读书赚金币", null, null, Wechat.NAME, this);
        }
    }

    private void loadInviteCode() {
        String url = String.format("http://app-server.example/shucheng/api/customtask/inviteCode?userId=%s", new VipUserCache(this).getUserId());
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("code") == 200 && data != null) {
                        // optString gives an empty string if inviteCode is missing, and that still
                        // counts as loaded for sharing.
                        inviteCode = data.optString("inviteCode");
                        tvInviteCode.setText("我的邀请码：" + inviteCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
