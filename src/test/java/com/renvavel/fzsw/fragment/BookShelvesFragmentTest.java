/*
 * Checks the bookshelf page of the main screen. Two reading records and five shelf books are
 * stored, the screen opens at index 3, and the shelf fragment's view is found. The test checks the
 * recent-reads strip, that a record opens the detail screen, and the three category tabs. It also
 * checks that the chosen tab's items survive a stop and restart, and that long press then delete
 * removes only that book.
 */
package com.renvavel.fzsw.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.activity.video.VideoActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

public class BookShelvesFragmentTest extends RoboTest {

    /**
     * Builds a book with state 2 without storing it.
     */
    static GoodsBean bean(String id, String name, String bookType) {
        GoodsBean bean = new GoodsBean();
        bean.setId(id);
        bean.setName(name);
        bean.setBookType(bookType);
        bean.state = 2;
        return bean;
    }

    @Test
    public void recentReadsOpenTabsAndDelete() {
        Application app = RuntimeEnvironment.getApplication();
        // The record created with "2000" is the one shown in the first slot below.
        ShenJiDataManager.createYuedu(app, bean("1", "江南", "11"), "1000");
        ShenJiDataManager.createYuedu(app, bean("3", "江声", "17"), "2000");
        for (GoodsBean bean : Arrays.asList(bean("1", "江南", "11"), bean("2", "北海", "13"),
                bean("3", "江声", "17"), bean("4", "夜雨", "15"), bean("5", "江影", "14"))) {
            ShenJiDataManager.createNewPublication(app, bean);
        }
        // The index extra 3 opens the main screen on the shelf page.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("index", 3)).setup();
        MainActivity activity = controller.get();
        View root = null;
        // Keeps the view of the last BookShelvesFragment found. root stays null if there is none,
        // which makes the first lookup fail.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            root = fragment instanceof BookShelvesFragment ? fragment.getView() : root;
        }
        // With reading records present, the last-read block is shown and the header group is
        // hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_bookLast).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.bs_header_group).getVisibility());
        // newest read first: the audio record with its flag, then the book without one
        View record1 = root.findViewById(R.id.rl_read_record1), record2 = root.findViewById(R.id.rl_read_record2);
        assertEquals(View.VISIBLE, record1.getVisibility());
        assertEquals(View.VISIBLE, record1.findViewById(R.id.iv_book_type_flag).getVisibility());
        assertEquals(View.VISIBLE, record2.getVisibility());
        assertEquals(View.INVISIBLE, record2.findViewById(R.id.iv_book_type_flag).getVisibility());
        // There are only two records, so the third slot is gone.
        assertEquals(View.GONE, root.findViewById(R.id.rl_read_record3).getVisibility());
        record1.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // A record opens the detail screen with its book id as videoId.
        assertEquals("3", play.getStringExtra("videoId"));

        GridView grid = root.findViewById(R.id.mgv_bookShelf);
        TabLayout tabs = root.findViewById(R.id.tab_shelfCate);
        // Tab 0 lists 北海 and 江南 (types 13 and 11), newest first.
        waitFor(() -> texts(grid).equals(Arrays.asList("北海", "江南")));
        tabs.getTabAt(1).select();
        // Tab 1 holds 夜雨 and 江声 (types 15 and 17), and tab 2 holds only 江影 (type 14).
        waitFor(() -> texts(grid).equals(Arrays.asList("夜雨", "江声")));
        tabs.getTabAt(2).select();
        waitFor(() -> texts(grid).equals(Collections.singletonList("江影")));
        // back on the screen, the selected tab's items stay
        controller.pause().stop().restart().resume();
        // Work queued by the restart and resume runs before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("江影"), texts(grid));

        // A long press puts the row in delete mode, and idling lets that change reach the row's
        // views.
        grid.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View delete = grid.getChildAt(0).findViewById(R.id.btn_bs_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> grid.getChildCount() == 0);
        // Only 江影 is removed; 夜雨, in another tab, still has state 2.
        assertEquals(0, ShenJiDataManager.getPublicationIsExist(app, "5"));
        assertEquals(2, ShenJiDataManager.getPublicationIsExist(app, "4"));
    }
}
