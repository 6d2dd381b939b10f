/*
 * Tests the downloads screen and its album details using episodes stored through
 * CourseDownDataManager rather than network replies. Three episodes saved under one album should
 * give one row with a count of 3. Clicking the row starts DownLoadAlbumDetailsActivity with the
 * album, and that screen lists the episodes and reverses them from its order toggle.
 */
package com.renvavel.fzsw.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.util.CourseDownDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

public class DownloadBookActivityTest extends RoboTest {

    @Test
    public void albumListOpensDetailsWhichReverses() {
        Application app = RuntimeEnvironment.getApplication();
        GoodsBean album = new GoodsBean();
        album.setId("a1");
        album.setName("夜听");
        // All three episodes share one album, so they group into one row, not three.
        for (int i = 1; i <= 3; i++) {
            CataLogBean episode = new CataLogBean();
            episode.setResourceId("e" + i);
            episode.setResourceName("第" + i + "集");
            CourseDownDataManager.saveCourse(app, album, episode);
        }
        DownloadBookActivity activity = Robolectric.buildActivity(DownloadBookActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_downLoad);
        waitFor(() -> texts(pager).equals(Collections.singletonList("夜听（已下载3集）")));
        ListView albums = (ListView) pager.getChildAt(0);
        // Position 0 and id 0 select the one album row through the list's item-click listener.
        albums.performItemClick(albums.getChildAt(0), 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownLoadAlbumDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", ((GoodsBean) next.getSerializableExtra("goodsBean")).getId());

        // The details screen is built from the captured intent, so it receives the same goodsBean
        // extra the list sent.
        DownLoadAlbumDetailsActivity details = Robolectric.buildActivity(DownLoadAlbumDetailsActivity.class, next).setup().get();
        View episodes = details.findViewById(R.id.rc_downDList);
        waitFor(() -> texts(episodes).equals(Arrays.asList("第1集", "第2集", "第3集")));
        // The toggle changes its own label and the order at once; the list contents are then
        // polled until they appear reversed.
        details.findViewById(R.id.tv_paiXu).performClick();
        assertEquals("倒序", text(details, R.id.tv_paiXu));
        waitFor(() -> texts(episodes).equals(Arrays.asList("第3集", "第2集", "第1集")));
    }
}
