package com.renvavel.fzsw.activity.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.HttpUrl;

public class HomeMoreListActivityTest extends RoboTest {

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
        assertEquals(2, urls.size());
        assertEquals("8", urls.get(1).queryParameter("listId"));
        assertEquals("0", urls.get(0).queryParameter("start"));
        assertEquals("20", urls.get(1).queryParameter("start"));
    }
}
