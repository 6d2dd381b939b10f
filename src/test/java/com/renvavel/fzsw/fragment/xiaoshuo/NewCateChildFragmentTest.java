/*
 * Robolectric test that opens MainActivity on tab index 2 and checks that the category grid lists
 * the categories returned for resourceType 500. A FindParentActivity loading type 501 at the same
 * time must leave that grid alone. Tapping a category must start CategoryFilterActivity with that
 * category's title and id.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.activity.category.CategoryFilterActivity;
import com.renvavel.fzsw.activity.home.FindParentActivity;
import com.renvavel.fzsw.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class NewCateChildFragmentTest extends RoboTest {

    @Test
    public void categoriesOpenTheirList() {
        // Replies by the request's resourceType query parameter: "500" gives 都市 and 玄幻, and any
        // other value gives 散文 alone.
        answers.put("booksCatagory", url -> "500".equals(url.queryParameter("resourceType"))
                ? ok("[{\"id\":\"31\",\"name\":\"都市\"},{\"id\":\"32\",\"name\":\"玄幻\"}]") : ok("[{\"id\":\"41\",\"name\":\"散文\"}]"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 2)).setup().get();
        GridView grid = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            grid = fragment instanceof NewCateChildFragment ? fragment.getView().findViewById(R.id.mGV_cateSList) : grid;
        }
        // Copied into a local because grid is reassigned in the loop and the lambda needs an
        // effectively final variable.
        GridView cates = grid;
        waitFor(() -> texts(cates).equals(Arrays.asList("都市", "玄幻")));
        // The newest recorded booksCatagory request must carry resourceType 500.
        List<okhttp3.HttpUrl> urls = sent("booksCatagory");
        assertEquals("500", urls.get(urls.size() - 1).queryParameter("resourceType"));

        // another type's categories, open at the same time, stay apart
        FindParentActivity other = Robolectric.buildActivity(FindParentActivity.class,
                new Intent(activity, FindParentActivity.class).putExtra("id", "501")).setup().get();
        waitFor(() -> texts(other).contains("散文"));
        // The grid must still hold its two entries after the 501 list has loaded.
        assertEquals(2, cates.getAdapter().getCount());

        // Position 1 and id 1 select 玄幻, so the started intent must carry its title and id "32".
        // getNextStartedActivity gives null if nothing was started, and the next line would then
        // throw.
        cates.performItemClick(cates.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryFilterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("玄幻", next.getStringExtra("title"));
        assertEquals("32", next.getStringExtra("id"));
    }
}
