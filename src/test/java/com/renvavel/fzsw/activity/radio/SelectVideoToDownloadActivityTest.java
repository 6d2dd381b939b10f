/*
 * Checks that the episode download picker keeps its finished downloads in album order, not in the
 * order the files arrive. It serves a detail record and a three-episode directory and delays the
 * first episode's file. It then picks the first and third rows, starts the download and reads back
 * the finished list for album "a1".
 */
package com.renvavel.fzsw.activity.radio;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.util.CourseDownDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectVideoToDownloadActivityTest extends RoboTest {

    @Test
    public void pickedEpisodesAreStoredInAlbumOrder() {
        Application app = RuntimeEnvironment.getApplication();
        answer("bookDetail", ok("{\"id\":\"a1\",\"name\":\"夜听\",\"bookType\":\"15\"}"));
        answer("bookDirectories", ok("[{\"resourceId\":\"e1\",\"resourceName\":\"第1集\",\"resourceUrl\":\"http://media.example/e1.wav\"},"
                + "{\"resourceId\":\"e2\",\"resourceName\":\"第2集\",\"resourceUrl\":\"http://media.example/e2.wav\"},"
                + "{\"resourceId\":\"e3\",\"resourceName\":\"第3集\",\"resourceUrl\":\"http://media.example/e3.wav\"}]"));
        // The first pick's file comes slowest.
        answers.put("e1.wav", u -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // The lambda cannot throw a checked exception, so an interrupt is rethrown
                // unchecked and fails the test.
                throw new AssertionError(e);
            }
            return "RIFF1";
        });
        answer("e3.wav", "RIFF3");
        Intent intent = new Intent(app, SelectVideoToDownloadActivity.class).putExtra("radioId", "a1");
        SelectVideoToDownloadActivity activity = Robolectric.buildActivity(SelectVideoToDownloadActivity.class, intent).setup().get();
        ListView episodes = activity.findViewById(R.id.lv_checkList);
        // The rows fill in only after the directory reply is handled, so the picks must wait until
        // all three episodes are listed.
        waitFor(() -> episodes.getCount() == 3);
        episodes.setItemChecked(0, true);
        episodes.setItemChecked(2, true);
        activity.findViewById(R.id.tv_checkAction).performClick();

        // e1 sleeps 500 ms, so e3's file is ready well before e1's. The test waits for both
        // entries before reading, so 第1集 before 第3集 shows that album order wins over arrival
        // order.
        waitFor(() -> CourseDownDataManager.initCourseListByDone(app, "a1").size() == 2);
        List<String> names = new ArrayList<>();
        for (CataLogBean episode : CourseDownDataManager.initCourseListByDone(app, "a1")) {
            names.add(episode.getResourceName());
        }
        assertEquals(Arrays.asList("第1集", "第3集"), names);
    }
}
