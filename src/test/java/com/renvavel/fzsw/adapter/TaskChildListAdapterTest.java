/*
 * Covers the task center list. Before each test, a user id and eight served tasks are set up, one
 * per BUTTONS entry. One test taps the first seven action buttons and checks the screen each
 * opens. The other drives the phone-binding dialog through its local checks, the code request, and
 * a failed then a successful bind.
 */
package com.renvavel.fzsw.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.activity.WebViewActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.mine.InputRedCodeActivity;
import com.renvavel.fzsw.activity.mine.InviteFriendActivity;
import com.renvavel.fzsw.activity.mine.MyWalletActivity;
import com.renvavel.fzsw.activity.mine.TaskCenterActivity;
import com.renvavel.fzsw.activity.mine.WithDrawActivity;
import com.renvavel.fzsw.util.VipUserCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen lets all eight rows be laid out, which both the setup wait and tap rely on.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class TaskChildListAdapterTest extends RoboTest {

    /**
     * Array order fixes the row positions that tap uses. The null entry is the task that carries a
     * url and no button title.
     */
    private static final String[] BUTTONS = {"签到", "晒收入", "填写邀请码", "浏览", "邀请好友", "提现", null, "绑定手机号"};
    private TaskCenterActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("u1");
        // The JSON is built by hand: a comma goes before every element but the first, since the
        // builder holds only "[" until then. Each title is 任务 plus the button text, so the null
        // entry's title becomes 任务null.
        StringBuilder tasks = new StringBuilder("[");
        for (String button : BUTTONS) {
            // the task without a button title has a page to open
            tasks.append(tasks.length() > 1 ? "," : "").append("{\"title\":\"任务").append(button).append("\",\"integral\":\"10\"")
                    .append(button == null ? ",\"url\":\"http://news.example/a.html\"}" : ",\"buttontitle\":\"" + button + "\"}");
        }
        answer("taskList", ok(tasks + "]"));
        activity = Robolectric.buildActivity(TaskCenterActivity.class).setup().get();
        list = activity.findViewById(R.id.rc_list);
        // Rows are read by child index, so every task must be laid out before any tap.
        waitFor(() -> list.getChildCount() == BUTTONS.length);
    }

    /**
     * Taps the action view of a laid-out row and returns the launch it caused, or null if none.
     */
    private Intent tap(int position) {
        list.getChildAt(position).findViewById(R.id.tv_taskAction).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // 签到 launches nothing and leaves the task screen open.
        assertNull(tap(0));
        assertFalse(activity.isFinishing());
        assertScreen(MyWalletActivity.class, tap(1));
        assertScreen(InputRedCodeActivity.class, tap(2));
        // 浏览 goes back to the main screen at index 1.
        Intent browse = tap(3);
        assertScreen(MainActivity.class, browse);
        assertEquals(1, browse.getIntExtra("index", -1));
        assertScreen(InviteFriendActivity.class, tap(4));
        assertScreen(WithDrawActivity.class, tap(5));
        // The url task opens the web view, passing its url as newsUrl.
        Intent web = tap(6);
        assertScreen(WebViewActivity.class, web);
        assertEquals("http://news.example/a.html", web.getStringExtra("newsUrl"));
    }

    @Test
    public void bindPhoneDialogChecksAndSends() {
        // The code request succeeds with its own message, while the first bind attempt is answered
        // with code 400.
        answer("sendPhoneCode", "{\"code\":200,\"msg\":\"验证码已发送\"}");
        answer("bindingPhone", "{\"code\":400,\"msg\":\"验证码错误\"}");
        // The bind task launches no screen; it shows a dialog instead.
        assertNull(tap(7));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Queued main-thread work runs before the dialog's fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText phone = dialog.findViewById(R.id.et_phone);
        EditText code = dialog.findViewById(R.id.et_phone_number_code);

        // The phone is checked before the code, so 12345 is rejected even though a code is filled
        // in.
        phone.setText("12345");
        code.setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        phone.setText("13800138000");
        // With a valid phone, sending the code makes a request, and the toast shows the server's
        // message.
        dialog.findViewById(R.id.tv_send_proof).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800138000", sent("sendPhoneCode").get(0).queryParameter("phone"));
        // An empty code is rejected locally.
        code.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());

        code.setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The 400 reply's msg is shown as a toast, and the dialog stays open for another try.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // From here on, binding is answered as a success with a null payload.
        answer("bindingPhone", ok("null"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Only the two attempts that passed the local checks reached the server. The second one
        // carries the user id, the phone and the code.
        assertEquals(2, sent("bindingPhone").size());
        assertEquals("u1", sent("bindingPhone").get(1).queryParameter("userId"));
        assertEquals("13800138000", sent("bindingPhone").get(1).queryParameter("phone"));
        assertEquals("1234", sent("bindingPhone").get(1).queryParameter("code"));
        // A successful bind closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
