/*
 * Checks the category book list. The filter screen is launched through its start helper, loads its
 * first page by classificationId, and asks for the next page when scrolling stops at the end. A
 * second test shows that a refresh empties the rows at once and turns off the refresh indicator
 * when a null reply arrives.
 */
package com.renvavel.fzsw.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.activity.category.CategoryFilterActivity;
import com.renvavel.fzsw.activity.home.NewBookCateActivity;
import com.renvavel.fzsw.bean.CateBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.HttpUrl;

public class CateListFragmentTest extends RoboTest {

    @Test
    public void categoryListByClassId() {
        answer("bookListByClassId", ok("{\"resourceList\":[{\"resourceId\":\"1\",\"resourceName\":\"江南\",\"bookType\":\"11\"},"
                + "{\"resourceId\":\"2\",\"resourceName\":\"北海\",\"bookType\":\"13\"}]}"));
        CateBean cate = new CateBean();
        cate.setId("31");
        cate.setName("都市");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launch intent is taken from the caller and used to build the screen, so the screen
        // gets exactly the extras start puts in.
        CategoryFilterActivity.start(caller, cate);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CategoryFilterActivity activity = Robolectric.buildActivity(CategoryFilterActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.findViewById(R.id.swipe_target)).equals(Arrays.asList("江南", "北海")));
        assertEquals("都市", text(activity, R.id.tv_title));
        // The last recorded request is the first page: class 31 from start 0.
        List<HttpUrl> urls = sent("bookListByClassId");
        assertEquals("31", urls.get(urls.size() - 1).queryParameter("classificationId"));
        assertEquals("0", urls.get(urls.size() - 1).queryParameter("start"));

        // Scrolling stops at the last row: the next page asks for the rows after the first page.
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        list.smoothScrollBy(0, 10);
        list.stopScroll();
        // Counting the requests first lets the lines below pick the first request made after the
        // scroll.
        int before = urls.size();
        waitFor(() -> sent("bookListByClassId").size() > before);
        HttpUrl next = sent("bookListByClassId").get(before);
        // The second page starts at 10 even though only two rows came back, so the offset steps by
        // pageSize, not by the number of rows received.
        assertEquals("10", next.queryParameter("start"));
        assertEquals("10", next.queryParameter("pageSize"));
    }

    @Test
    public void refreshEmptiesTheRowsAndStopsOnError() {
        CountDownLatch refreshAnswered = new CountDownLatch(1);
        // While only one request has been recorded, it gets one row; any later request waits on
        // the latch and then gets null.
        answers.put("bookListByClassId", url -> {
            return sent("bookListByClassId").size() == 1
                    ? ok("{\"resourceList\":[{\"resourceId\":\"1\",\"resourceName\":\"江南\",\"bookType\":\"11\"}]}")
                    : whenOpened(refreshAnswered, null);
        });
        NewBookCateActivity activity = Robolectric.buildActivity(NewBookCateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewBookCateActivity.class).putExtra("id", "31")).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() == 1);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeToLoadLayout);
        // onRefresh is called directly, so the indicator is switched on by hand to see whether it
        // is turned off afterwards.
        swipe.setRefreshing(true);
        ((CateListFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // The rows are cleared before the refresh reply has arrived.
        waitFor(() -> list.getChildCount() == 0);
        refreshAnswered.countDown();
        // Once the null reply comes back, the indicator is turned off.
        waitFor(() -> !swipe.isRefreshing());
    }
}
