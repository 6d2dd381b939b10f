/*
 * Tests paging in HomeMoreListActivity's RecyclerView against appCommentLists replies chosen by
 * the start query parameter. A full page of 20 rows asks for the next page at start=20 when the
 * list is scrolled to its end. The second test checks that only one load runs at a time, that a
 * failed page is asked for again, and that a refresh clears the rows and stops its indicator when
 * it fails.
 */
package com.renvavel.fzsw.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.HttpUrl;

public class HomeMoreListActivityTest extends RoboTest {

    /**
     * Builds an ok reply with count books whose ids run from start; page(20, 5) gives ids 20 to
     * 24, named "书20" to "书24".
     */
    private static String page(int start, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = start; i < start + count; i++) {
            json.append(i > start ? "," : "").append("{\"resourceId\":\"").append(i)
                    .append("\",\"resourceName\":\"书").append(i).append("\",\"bookType\":\"11\"}");
        }
        return ok(json.append("]").toString());
    }

    @Test
    public void firstPageThenNextOnScrollToEnd() {
        // start=0 gets a full page of 20; every other start gets 5 rows, which end the list at 25.
        answers.put("appCommentLists", url -> "0".equals(url.queryParameter("start")) ? page(0, 20) : page(20, 5));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMoreListActivity.class)
                .putExtra("title", "热门推荐").putExtra("listId", "8");
        HomeMoreListActivity activity = Robolectric.buildActivity(HomeMoreListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && texts(list).get(0).equals("书0"));
        assertEquals("热门推荐", text(activity, R.id.tv_title));

        list.smoothScrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        List<HttpUrl> urls = sent("appCommentLists");
        // Exactly two requests: the second asks from start 20, the number of rows already shown,
        // and keeps the listId extra.
        assertEquals(2, urls.size());
        assertEquals("8", urls.get(1).queryParameter("listId"));
        assertEquals("0", urls.get(0).queryParameter("start"));
        assertEquals("20", urls.get(1).queryParameter("start"));
    }

    /**
     * A short scroll that is stopped at once makes the list end a scroll while already at its end,
     * so the end-of-list check runs again.
     */
    private static void stopAtEnd(RecyclerView list) {
        list.smoothScrollBy(0, 10);
        list.stopScroll();
    }

    @Test
    public void oneLoadAtATimeAndFailuresAskAgain() throws Exception {
        // An array, so the answer lambda can see the value flip. While failing, start=20 gets null
        // and so fails, and any other start gets the first page. Afterwards start=20 gets 5 rows,
        // and any other start is tied to refreshAnswered.
        boolean[] failing = {true};
        CountDownLatch refreshAnswered = new CountDownLatch(1);
        answers.put("appCommentLists", url -> {
            if ("20".equals(url.queryParameter("start"))) {
                return failing[0] ? null : page(20, 5);
            }
            return failing[0] ? page(0, 20) : whenOpened(refreshAnswered, null);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMoreListActivity.class).putExtra("listId", "8");
        HomeMoreListActivity activity = Robolectric.buildActivity(HomeMoreListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.smoothScrollToPosition(19);
        waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == 19);
        // stopping at the end again while the next page loads starts no second load
        stopAtEnd(list);
        waitFor(() -> sent("appCommentLists").size() == 2);
        // About 1.5 s of looper time and real time pass, with no third request allowed while the
        // second is pending.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertEquals(2, sent("appCommentLists").size());

        // that page failed: the next load asks for it again
        failing[0] = false;
        stopAtEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        // The third request asks for start 20 again, because the failed page added no rows.
        assertEquals("20", sent("appCommentLists").get(2).queryParameter("start"));

        // a refresh empties the rows at once, and a failed one stops its indicator
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeToLoadLayout);
        // The test sets the indicator and calls onRefresh directly, as a pull would.
        swipe.setRefreshing(true);
        activity.onRefresh();
        // The rows go before any reply; counting down then releases the refresh request, which
        // fails, and that must clear the indicator.
        waitFor(() -> list.getChildCount() == 0);
        refreshAnswered.countDown();
        waitFor(() -> !swipe.isRefreshing());
    }
}
