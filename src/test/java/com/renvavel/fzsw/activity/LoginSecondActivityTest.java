/*
 * Tests the phone sign-in screen in three tries on one activity: a number the screen rejects, a
 * number the getUser reply reports as unknown, and a successful reply. A success stores the number
 * as both user id and phone in VipUserCache and finishes the activity.
 */
package com.renvavel.fzsw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.util.VipUserCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginSecondActivityTest extends RoboTest {

    @Test
    public void wrongNumberUnknownUserAndSignIn() {
        LoginSecondActivity activity = Robolectric.buildActivity(LoginSecondActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.et_formInput);
        VipUserCache cache = new VipUserCache(activity);

        phone.setText("12345678901");
        activity.findViewById(R.id.tv_formAction).performClick();
        // The toast is checked with no wait, so the rejection happens during the click without any
        // request.
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());

        answer("getUser", "{\"code\":404,\"msg\":\"用户不存在\"}");
        phone.setText("13800138000");
        activity.findViewById(R.id.tv_formAction).performClick();
        // A reply with a non-success code shows its msg as a toast, stores no user and leaves the
        // screen open.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", cache.getUserId());
        assertFalse(activity.isFinishing());

        answer("getUser", ok("{\"nickName\":\"小书虫\"}"));
        activity.findViewById(R.id.tv_formAction).performClick();
        waitFor(activity::isFinishing);
        assertEquals("13800138000", cache.getUserId());
        assertEquals("13800138000", cache.getUserPhone());
        // Only the two valid tries reach getUser, and each sends the number as the id query
        // parameter.
        assertEquals(2, sent("getUser").size());
        sent("getUser").forEach(u -> assertEquals("13800138000", u.queryParameter("id")));
    }
}
