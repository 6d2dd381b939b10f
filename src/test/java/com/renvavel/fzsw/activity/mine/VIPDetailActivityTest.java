/*
 * Tests the VIP screen with a signed-in user, two membership plans and a balance reply set before
 * each test. start() opens the screen and waits on a private field and on visible texts. The tests
 * then check default plan selection, the low-balance refusal, a failed Alipay order, and a balance
 * purchase that reloads the membership expiry. The getUser reply reads member at each request, so
 * a purchase can change what the next reload shows.
 */
package com.renvavel.fzsw.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.util.VipUserCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A tall screen lets both plan rows be laid out as RecyclerView children.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class VIPDetailActivityTest extends RoboTest {

    /**
     * A fixed millisecond timestamp that the purchase test sets as the membership value and
     * formats as the expected expiry date.
     */
    private static final long FUTURE = 4102488000000L;
    /**
     * Read by the getUser reply at each request; with the starting "1000", the screen shows no
     * open membership.
     */
    private final AtomicReference<String> member = new AtomicReference<>("1000");

    @Before
    public void user() {
        VipUserCache cache = new VipUserCache(RuntimeEnvironment.getApplication());
        cache.setUserId("u1");
        cache.setUserPhone("13800138000");
        // Plan m1 costs 30.00 and m2 costs 88.00; m1 is first and is selected by default.
        answer("memberList", ok("[{\"commodityId\":\"m1\",\"commodityName\":\"月卡\",\"price\":\"30.00\"},"
                + "{\"commodityId\":\"m2\",\"commodityName\":\"年卡\",\"price\":\"88.00\"}]"));
        answers.put("getUser", u -> ok("{\"nickName\":\"小书虫\",\"member\":\"" + member.get() + "\"}"));
    }

    private VIPDetailActivity start(String balance) throws Exception {
        answer("balance", ok("{\"amount\":\"" + balance + "\"}"));
        VIPDetailActivity activity = Robolectric.buildActivity(VIPDetailActivity.class).setup().get();
        // amount is private, so it is read by reflection; once it is non-null, the balance reply
        // has been handled.
        Field amount = VIPDetailActivity.class.getDeclaredField("amount");
        amount.setAccessible(true);
        waitFor(() -> {
            try {
                return amount.get(activity) != null && texts(activity).contains("小书虫")
                        && text(activity, R.id.tv_totalMoney).length() > 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The balance request must carry the signed-in user id.
        assertEquals("u1", sent("balance").get(0).queryParameter("userId"));
        return activity;
    }

    @Test
    public void plansUserLowBalanceAndUnpaidAlipay() throws Exception {
        VIPDetailActivity activity = start("20.00");
        RecyclerView plans = activity.findViewById(R.id.rc_payList);
        waitFor(() -> plans.getChildCount() == 2);
        assertTrue(plans.getChildAt(0).isSelected());
        assertFalse(plans.getChildAt(1).isSelected());
        // The total comes from the selected first plan, 30.00.
        assertEquals("总计  30.00元", text(activity, R.id.tv_totalMoney));
        assertEquals("暂未开通VIP会员", text(activity, R.id.tv_vip_isOpen));

        activity.findViewById(R.id.tv_payNow).performClick();
        // A balance of 20.00 is below 30.00, so the payment is refused with a toast and no
        // purchase request is sent.
        assertEquals("余额不足！", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("amountBuyMember").isEmpty());

        answer("orderInfo", "alipay_sdk=test&biz_content=m1");
        // Choosing the Alipay option before paying sends an orderInfo request for the selected
        // plan instead of paying from the balance.
        activity.findViewById(R.id.tv_zfbPay).performClick();
        activity.findViewById(R.id.tv_payNow).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("m1", sent("orderInfo").get(0).queryParameter("targetId"));
    }

    @Test
    public void balancePaysAndReloadsExpiry() throws Exception {
        // Sets the expiry before replying, so the getUser reload that follows reports it.
        answers.put("amountBuyMember", u -> {
            member.set(String.valueOf(FUTURE));
            return ok("null");
        });
        VIPDetailActivity activity = start("100.00");
        activity.findViewById(R.id.tv_payNow).performClick();
        // Formatted in the default time zone from the same value the reply returns.
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(FUTURE)) + "到期";
        waitFor(() -> expiry.equals(text(activity, R.id.tv_vip_isOpen)));
        assertEquals("u1", sent("amountBuyMember").get(0).queryParameter("userId"));
        assertEquals("m1", sent("amountBuyMember").get(0).queryParameter("memberId"));
    }
}
