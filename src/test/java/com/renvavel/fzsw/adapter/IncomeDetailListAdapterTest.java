/*
 * Checks the income list's sign rule: type 4 rows show a minus before the price, while types 5 and
 * 1 show a plus. The wallet screen opened with type 现金 requests incomeList with type=2 and shows
 * des, addtime and the signed price in each row.
 */
package com.renvavel.fzsw.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.activity.mine.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A tall screen leaves room to lay out all three rows, and the child-count wait depends on that.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class IncomeDetailListAdapterTest extends RoboTest {

    @Test
    public void spendingIsMinusOthersPlus() {
        answer("incomeList", ok("[{\"des\":\"提现\",\"addtime\":\"2024-05-01\",\"price\":\"12.5\",\"type\":\"4\"},"
                + "{\"des\":\"签到\",\"addtime\":\"2024-05-02\",\"price\":\"3\",\"type\":\"5\"},"
                + "{\"des\":\"阅读\",\"addtime\":\"2024-05-03\",\"price\":\"8\",\"type\":\"1\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class).putExtra("type", "现金");
        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_list);
        waitFor(() -> list.getChildCount() == 3);
        // The 现金 extra is sent as type=2.
        assertEquals("2", sent("incomeList").get(0).queryParameter("type"));
        // Price 12.5 with type 4 is shown as -12.5, with the description and date shown as given.
        assertEquals(Arrays.asList("提现", "2024-05-01", "-12.5"), texts(list.getChildAt(0)));
        assertEquals("+3", texts(list.getChildAt(1)).get(2));
        assertEquals("+8", texts(list.getChildAt(2)).get(2));
    }
}
