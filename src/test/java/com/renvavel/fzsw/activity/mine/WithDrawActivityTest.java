/*
 * Tests the withdrawal screen: default amounts when no config arrives, server amounts from
 * getWithDrawConfig, a confirmed withdrawal that the server refuses with code 231, and the WeChat
 * binding POST that follows. The amounts are read by rendering every adapter item. Dialog buttons
 * are pressed through ShadowAlertDialog. Requests are checked through the RoboTest recordings.
 */
package com.renvavel.fzsw.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.util.VipUserCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.RecordedRequest;

public class WithDrawActivityTest extends RoboTest {

    @Before
    public void reset() throws Exception {
        // withDrawConfig is static, so it would otherwise carry a config loaded in an earlier test
        // into this one.
        setStatic(WithDrawActivity.class, "withDrawConfig", null);
        new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("u1");
    }

    /**
     * Renders each item with getView and no convertView, so every amount is read, including ones
     * not on screen. Each item view must be a TextView.
     */
    private static List<String> amounts(GridView grid) {
        List<String> list = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add(((TextView) adapter.getView(i, null, grid)).getText().toString());
        }
        return list;
    }

    @Test
    public void amountsWithdrawAndWeChatBinding() {
        // With no getWithDrawConfig reply set, the screen shows its six default amounts.
        WithDrawActivity fallback = Robolectric.buildActivity(WithDrawActivity.class).setup().get();
        assertEquals(Arrays.asList("5元", "10元", "20元", "30元", "40元", "50元"),
                amounts(fallback.findViewById(R.id.mgv_moneyTiXian)));

        // The screen opens before the amounts arrive, and asks for the signed-in user's.
        CountDownLatch opened = new CountDownLatch(1);
        // Config keys with empty values are dropped, so m0, m1 and m3 give three amounts.
        answers.put("getWithDrawConfig", url -> whenOpened(opened, ok("{\"m0\":\"1\",\"m1\":\"15\",\"m2\":\"\",\"m3\":\"100\"}")));
        answer("withdrawals", "{\"code\":231,\"msg\":\"未绑定微信\"}");
        answer("wxBinding", ok("null"));
        WithDrawActivity activity = Robolectric.buildActivity(WithDrawActivity.class).setup().get();
        opened.countDown();
        GridView grid = activity.findViewById(R.id.mgv_moneyTiXian);
        waitFor(() -> amounts(grid).equals(Arrays.asList("1元", "15元", "100元")));
        // Index 1 is this screen's request; index 0 came from the fallback screen.
        assertEquals("u1", sent("getWithDrawConfig").get(1).queryParameter("userId"));

        // Position 1 is 15元, which the confirm dialog repeats.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("确认提现15元？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Code 231 from withdrawals turns into a dialog asking the user to bind WeChat; its
        // positive button starts the binding.
        waitFor(() -> "请先绑定微信！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals("u1", sent("withdrawals").get(0).queryParameter("userId"));
        assertEquals("15", sent("withdrawals").get(0).queryParameter("amount"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        RecordedRequest binding = requests.stream().filter(r -> url(r).encodedPath().endsWith("wxBinding")).findFirst().get();
        assertEquals("POST", binding.getMethod());
        assertEquals("u1", url(binding).queryParameter("userId"));
        // The binding body must hold a non-empty openid form field, either first or after an '&'.
        assertTrue(binding.getBody().readUtf8().matches(".*(^|&)openid=[^&]+.*"));
    }
}
