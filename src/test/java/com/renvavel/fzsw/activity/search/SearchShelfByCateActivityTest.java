/*
 * Checks the local shelf search screen, where the category tab and the search key together choose
 * which of four stored books are listed. The action button reads 取消 or 搜索 depending on whether the
 * key is empty. The books are stored as 江南 then 北海, and the first tab lists 北海 before 江南, so newer
 * entries come first.
 */
package com.renvavel.fzsw.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

public class SearchShelfByCateActivityTest extends RoboTest {

    @Test
    public void keyAndTabFilterTheShelf() {
        Application app = RuntimeEnvironment.getApplication();
        String[][] items = {{"1", "江南", "11"}, {"2", "北海", "13"}, {"3", "江声", "17"}, {"4", "江影", "14"}};
        for (String[] item : items) {
            GoodsBean bean = new GoodsBean();
            bean.setId(item[0]);
            bean.setName(item[1]);
            bean.setBookType(item[2]);
            // Each book is stored with state 2, the value getPublicationIsExist reports for a
            // stored book in ShenJiDataManagerTest.
            bean.state = 2;
            ShenJiDataManager.createNewPublication(app, bean);
        }
        SearchShelfByCateActivity activity = Robolectric.buildActivity(SearchShelfByCateActivity.class).setup().get();
        View list = activity.findViewById(R.id.swipe_target);
        EditText key = activity.findViewById(R.id.et_search_search);
        View button = activity.findViewById(R.id.btn_search_search);
        waitFor(() -> texts(list).equals(Arrays.asList("北海", "江南")));
        assertEquals("取消", text(activity, R.id.btn_search_search));

        // The label follows the text at once, with no click needed; the list itself changes only
        // after the click.
        key.setText("江");
        assertEquals("搜索", text(activity, R.id.btn_search_search));
        button.performClick();
        waitFor(() -> texts(list).equals(Collections.singletonList("江南")));
        ((TabLayout) activity.findViewById(R.id.tab_searchCate)).getTabAt(1).select();
        // The key stays applied across the tab switch: of the 江 books only 江声 belongs to tab 1, so
        // 江影 is left out.
        waitFor(() -> texts(list).equals(Collections.singletonList("江声")));

        key.setText("");
        assertEquals("取消", text(activity, R.id.btn_search_search));
        // With the key cleared, the same button closes the screen instead of searching.
        button.performClick();
        assertTrue(activity.isFinishing());
    }
}
