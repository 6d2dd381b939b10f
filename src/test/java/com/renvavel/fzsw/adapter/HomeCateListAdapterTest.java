/*
 * Checks where each home category cell and the VIP link lead. The served list has one cell for
 * each headType from 1 to 5. Taps on the type 3 cell and on the VIP link are made before and after
 * a user id is stored, and both switch from the login screen to their own screens.
 */
package com.renvavel.fzsw.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.activity.LoginSecondActivity;
import com.renvavel.fzsw.activity.home.FindParentActivity;
import com.renvavel.fzsw.activity.home.NewBookCateActivity;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.mine.TaskCenterActivity;
import com.renvavel.fzsw.activity.mine.VIPDetailActivity;
import com.renvavel.fzsw.util.VipUserCache;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeCateListAdapterTest extends RoboTest {

    private MainActivity activity;
    private GridView grid;

    /**
     * Builds a new cell from the adapter with no view to reuse, taps its container and returns the
     * launch it caused, or null if none.
     */
    private Intent tap(int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.rl_homeCate).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * This view is the activity's own and is not rebuilt after the user id is stored, so its
     * sign-in check must run at click time.
     */
    private Intent tapVip() {
        activity.findViewById(R.id.tv_homeVip).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, String id, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    @Test
    public void eachHeadTypeAndVipLinkOpenTheirScreens() {
        // Only the request with listId=1 gets the five cells; any other listId gets null.
        answers.put("appCommentLists", u -> "1".equals(u.queryParameter("listId")) ? ok("["
                + "{\"resourceId\":\"c1\",\"resourceName\":\"分类\",\"headType\":\"1\"},"
                + "{\"resourceId\":\"c2\",\"resourceName\":\"书籍\",\"headType\":\"2\"},"
                + "{\"resourceId\":\"c3\",\"resourceName\":\"任务\",\"headType\":\"3\"},"
                + "{\"resourceId\":\"c4\",\"resourceName\":\"更多\",\"headType\":\"4\"},"
                + "{\"resourceId\":\"c5\",\"resourceName\":\"江南\",\"headType\":\"5\"}]") : null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.mgv_homeCate);
        waitFor(() -> grid.getAdapter().getCount() == 5);

        assertOpens(FindParentActivity.class, "c1", tap(0));
        assertOpens(NewBookCateActivity.class, "c2", tap(1));
        // No user id yet, so both the task cell and the VIP link lead to login.
        assertEquals(LoginSecondActivity.class.getName(), tap(2).getComponent().getClassName());
        assertEquals(LoginSecondActivity.class.getName(), tapVip().getComponent().getClassName());
        new VipUserCache(activity).setUserId("u1");
        assertEquals(TaskCenterActivity.class.getName(), tap(2).getComponent().getClassName());
        assertEquals(VIPDetailActivity.class.getName(), tapVip().getComponent().getClassName());
        assertOpens(NewBookCateActivity.class, "c4", tap(3));
        // headType 5 launches nothing; it switches the main pager to page 2 instead.
        assertNull(tap(4));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
    }
}
