/*
 * Binds a list of TaskBean rows into RecyclerView items that show a title, content, an action
 * label and a "+" reward amount. A tap on the action label goes to a screen chosen by the label's
 * exact text. Labels that match no branch fall back to opening the task's url in WebViewActivity
 * when one is set. The phone-binding label opens a dialog whose send-code and confirm buttons call
 * two HTTP GET endpoints with the cached user id, and the dialog closes only after the bind
 * response reports code 200.
 */
package com.renvavel.fzsw.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.WebViewActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.mine.InputRedCodeActivity;
import com.renvavel.fzsw.activity.mine.InviteFriendActivity;
import com.renvavel.fzsw.activity.mine.MyWalletActivity;
import com.renvavel.fzsw.activity.mine.TaskCenterActivity;
import com.renvavel.fzsw.activity.mine.WithDrawActivity;
import com.renvavel.fzsw.bean.TaskBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.StringUtils;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.fzsw.utils.UIUtils;
import com.renvavel.fzsw.utils.ValidUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务中心子item列表adapter
 */
public class TaskChildListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to start activities, show toasts and build the dialog; the sign-in branch casts it to
     * TaskCenterActivity, so that branch works only when the adapter is created with that
     * activity.
     */
    private Context context;
    /**
     * Held by reference; getItemCount and onBindViewHolder read it on every call, so changes to
     * the caller's list show up once the adapter is notified.
     */
    private List<TaskBean> list;

    public TaskChildListAdapter(Context context, List<TaskBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_child_layout,parent,false);
        // The holder looks up the child views once per inflated item, so binding does no view
        // lookups.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // A null entry skips the whole bind, so the row keeps whatever text and listener its
        // reused holder last had.
        final TaskBean taskBean = list.get(position);

        if (taskBean != null) {
            String title = taskBean.getTitle();
            String content = taskBean.getContent();
            // A null label becomes "" so the equals chain in the click handler can call equals
            // directly; "" matches no label and reaches only the url fallback.
            final String buttontitle = taskBean.getButtontitle() == null ? "" : taskBean.getButtontitle();
            String integral = taskBean.getIntegral();

            // Each text view is cleared explicitly when its value is empty because holders are
            // recycled; without the else branches a reused row would keep the previous item's
            // text.
            if (!StringUtils.isEmpty(title)) {
                viewHolder.tv_taskTitle.setText(title);
            } else {
                viewHolder.tv_taskTitle.setText("");
            }

            if (!StringUtils.isEmpty(content)) {
                viewHolder.tv_taskContent.setText(content);
            } else {
                viewHolder.tv_taskContent.setText("");
            }

            if (!StringUtils.isEmpty(buttontitle)) {
                viewHolder.tv_taskAction.setText(buttontitle);
            } else {
                viewHolder.tv_taskAction.setText("");
            }

            if (!StringUtils.isEmpty(integral)) {
                // For example, integral "10" is shown as "+10".
                viewHolder.tv_jiangli.setText("+"+integral);
            } else {
                viewHolder.tv_jiangli.setText("");
            }

            // Each bind replaces the previous listener, and the new one captures this item's label
            // and bean.
            viewHolder.tv_taskAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Labels are matched by exact string equality in this order; labels whose
                    // branch does nothing still consume the tap, so they never reach the url
                    // fallback.
                    if (buttontitle.equals("签到")){
                        ((TaskCenterActivity) context).scrollToTop();
                    }else if (buttontitle.equals("拆红包")) {
                        // no action
                    } else if (buttontitle.equals("晒收入")) {
                        // Opens the wallet screen with the argument "现金".
                        MyWalletActivity.start(context,"现金");
                    } else if (buttontitle.equals("填写邀请码")){
                        InputRedCodeActivity.start(context);
                    } else if (buttontitle.equals("邀请码奖励")){
                        // no action
                    }else if (buttontitle.equals("浏览")){
                        // The three browse labels and the share label all open MainActivity with
                        // the extra "index" set to 1.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("index",1);
                        context.startActivity(intent);
                    } else if (buttontitle.equals("新闻浏览")){
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("index",1);
                        context.startActivity(intent);
                    } else if (buttontitle.equals("视频浏览")){
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("index",1);
                        context.startActivity(intent);
                    } else if (buttontitle.equals("点击得金币")){
                        // no action
                    } else if (buttontitle.equals("分享文章")){
                        Intent intent_share = new Intent(context, MainActivity.class);
                        intent_share.putExtra("index",1);
                        context.startActivity(intent_share);
                    } else if (buttontitle.equals("金币大转盘")){
                        // no action
                    } else if (buttontitle.equals("邀请好友")){
                        InviteFriendActivity.start(context);
                    }else if (buttontitle.equals("提现")){
                        WithDrawActivity.start(context);
                    }else if ("绑定手机号".equals(buttontitle)){
                        // The holder is passed through the dialog into bindPhoneNum.
                        doShowAddPhoneNumber(viewHolder);
                    }else if (!TextUtils.isEmpty(taskBean.getUrl())){
                        // any other task with a url opens it in a web page
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // The url goes under the key "newsUrl" and the task title under "title".
                        intent.putExtra("newsUrl", taskBean.getUrl());
                        intent.putExtra("title", taskBean.getTitle());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the five child views of one item so binding only sets text and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_taskIcon;
        private TextView tv_taskAction;
        private TextView tv_taskTitle;
        private TextView tv_jiangli;
        private TextView tv_taskContent;

        public ViewHolder(View itemView) {
            super(itemView);
            img_taskIcon = (ImageView) itemView.findViewById(R.id.img_taskIcon);
            tv_taskAction = (TextView) itemView.findViewById(R.id.tv_taskAction);
            tv_taskTitle = (TextView) itemView.findViewById(R.id.tv_taskTitle);
            tv_jiangli = (TextView) itemView.findViewById(R.id.tv_jiangli);
            tv_taskContent = (TextView) itemView.findViewById(R.id.tv_taskContent);
        }
    }


    private void doShowAddPhoneNumber(final ViewHolder viewHolder) {

        final Map<String,String> params = new HashMap<>();

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("绑定手机号");

        // Inflated without a parent because the dialog attaches it through setView.
        final View view = View.inflate(context, R.layout.dialog_bind_phone_number, null);
        final EditText mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        final EditText mEtPhoneCode = (EditText) view.findViewById(R.id.et_phone_number_code);
        TextView tvSendCode = (TextView) view.findViewById(R.id.tv_send_proof);

        // The phone number is checked with ValidUtils.isMobileNO first; invalid input only shows a
        // toast and sends no request.
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = mEtPhone.getText().toString().trim();
                if (!ValidUtils.isMobileNO(phoneNum)){
                    UIUtils.toast(context,"请输入正确的手机号!");
                }else {
                    sendPhoneCode(phoneNum);
                }
            }
        });
        builder.setView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消
            }
        });
        // The positive button gets a null listener here and is wired in onShow instead. A listener
        // set through the builder would close the dialog on every tap, while the button's own
        // listener keeps it open until a successful bind dismisses it.
        builder.setPositiveButton("确定", null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog has been shown, which is why
                // this lookup runs in onShow.
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Checks run in order, phone format first and then a non-empty code; the
                        // first one that fails shows a toast and stops, so no request is made.
                        String phoneNum = mEtPhone.getText().toString().trim();
                        if (!ValidUtils.isMobileNO(phoneNum)){
                            UIUtils.toast(context,"请输入正确的手机号!");
                        }else {

                            String phoneCode = mEtPhoneCode.getText().toString().trim();
                            if (TextUtils.isEmpty(phoneCode)){
                                UIUtils.toast(context,"验证码不能为空!");
                            }else {
                                bindPhoneNum(phoneNum,phoneCode,alertDialog,viewHolder);
                            }

                        }
                    }

                });
            }
        });
        alertDialog.show();
    }
    private void sendPhoneCode(String phoneNum){
        // Sends the user id from VipUserCache and the phone number as query parameters of a GET
        // request.
        String url = String.format("http://app-server.example/shucheng/api/customtask/sendPhoneCode?userId=%s&phone=%s",
                new VipUserCache(context).getUserId(),phoneNum);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                UIUtils.toast(context,"发送失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Shows the server's msg field whatever the outcome; a response that is not
                    // JSON only prints a stack trace and shows no toast.
                    UIUtils.toast(context,new JSONObject(response).optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindPhoneNum(String phoneNum, String phoneCode, final AlertDialog dialog,
                              final ViewHolder viewHolder){

        VipUserCache userCache = new VipUserCache(context);
        String userId = userCache.getUserId();

        String url = String.format("http://app-server.example/shucheng/api/customtask/bindingPhone?userId=%s&phone=%s&code=%s",
                userId,phoneNum,phoneCode);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                UIUtils.toast(context,"绑定失败");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 counts as success; optInt returns 0 when code is missing, so
                    // that case is treated as a failure, shows msg and leaves the dialog open for
                    // another try.
                    if (jsonObject.optInt("code") == 200) {
                        UIUtils.toast(context,"绑定成功！");

                        // This is the only place the bind dialog is dismissed after a confirm tap.
                        dialog.dismiss();
                    } else {
                        UIUtils.toast(context,jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
