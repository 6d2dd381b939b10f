/*
 * Checks the progress line of a shelf row for two book types by building the row straight from the
 * adapter.
 */
package com.renvavel.fzsw.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.bean.GoodsBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ShelfListAdapterTest extends RoboTest {

    /**
     * Builds a single row for a book with the given type and progress inside a plain activity and
     * returns the text of its progress view.
     */
    private static String progressLine(String bookType, String progress) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoodsBean bean = new GoodsBean();
        bean.setId("1");
        bean.setBookType(bookType);
        bean.setProgress(progress);
        List<GoodsBean> list = new ArrayList<>();
        list.add(bean);
        return ((TextView) new ShelfListAdapter(activity, list).getView(0, null, new FrameLayout(activity))
                .findViewById(R.id.tv_bs_book_price)).getText().toString();
    }

    @Test
    public void progressLine() {
        // The expected text uses the default-locale percent format with two fraction digits, so it
        // matches on any locale the test runs under.
        NumberFormat percent = NumberFormat.getPercentInstance();
        percent.setMinimumFractionDigits(2);
        // For type 11, "30,120" is read as 30 of 120, so 0.25 is shown as a percentage after 已读：.
        assertEquals("已读：" + percent.format(0.25), progressLine("11", "30,120"));
        // Type 13 shows the progress string unchanged.
        assertEquals("已读：30,120", progressLine("13", "30,120"));
    }
}
