/*
 * Robolectric test that queues canned JSON for the bookCaseBan, bookList and bookBanner calls and
 * opens MainActivity on tab index 1. It checks that the bookshelf fragment fills its header,
 * banner dots, pager and list from those replies. It then sends an action_progress broadcast for
 * the stored book "2" and checks what ShenJiDataManager.getPublicationIsExist reports for it.
 */
package com.renvavel.fzsw.fragment.xiaoshuo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class NewBookShelvesFragmentTest extends RoboTest {

    @Test
    public void headerListBannerAndDownloadDone() {
        answer("bookCaseBan", ok("{\"userRead\":1800000,\"appropriate\":\"宜读书\",\"appropriateSummary\":\"三月初三\",\"ad\":\"读书日\"}"));
        answer("bookList", ok("[{\"resourceId\":\"1\",\"resourceName\":\"江南\",\"bookType\":\"11\"},"
                + "{\"resourceId\":\"2\",\"resourceName\":\"北海\",\"bookType\":\"13\"}]"));
        answer("bookBanner", ok("[{\"resourceId\":\"3\",\"bookType\":\"14\"},{\"resourceId\":\"4\",\"bookType\":\"11\"}]"));
        Application app = RuntimeEnvironment.getApplication();
        GoodsBean book = new GoodsBean();
        book.setId("2");
        book.state = 2;
        // Stored before the activity is built; its id "2" is the second bookList entry and the
        // bookID of the broadcast below.
        ShenJiDataManager.createNewPublication(app, book);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("index", 1)).setup().get();
        View root = null;
        // Keeps the view of the last NewBookShelvesFragment among the added fragments; if there is
        // none, root stays null and the findViewById calls below throw.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            root = fragment instanceof NewBookShelvesFragment ? fragment.getView() : root;
        }
        // A second local is needed because root is reassigned in the loop, so it is not
        // effectively final and cannot be read inside the lambda.
        View view = root;
        TextView weekRead = root.findViewById(R.id.tv_week_Read);
        ViewGroup dots = root.findViewById(R.id.ll_bannerDot);
        // Expects userRead 1800000 to show as "30", one dot per bookBanner entry (two here) and
        // the list titles in reply order.
        waitFor(() -> "30".equals(weekRead.getText().toString()) && dots.getChildCount() == 2
                && texts(view.findViewById(R.id.swipe_target)).equals(Arrays.asList("江南", "北海")));
        assertEquals("宜读书", ((TextView) root.findViewById(R.id.tv_goodBad)).getText().toString());
        assertEquals("三月初三", ((TextView) root.findViewById(R.id.tv_date_)).getText().toString());
        assertEquals("读书日", ((TextView) root.findViewById(R.id.tv_date_active)).getText().toString());
        assertEquals(2, ((ViewPager) root.findViewById(R.id.vp_shelve)).getAdapter().getCount());

        // Robolectric delivers the broadcast through the main looper, so idle() must run it before
        // the stored record is read.
        app.sendBroadcast(new Intent("action_progress").putExtra("bookID", "2").putExtra("type", 100002));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShenJiDataManager.getPublicationIsExist(app, "2"));
    }
}
