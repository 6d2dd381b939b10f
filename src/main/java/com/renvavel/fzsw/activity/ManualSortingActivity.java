/*
 * Lets the user reorder one goods item's finished downloads by dragging rows, then saves the new
 * order. The adapter and the drag callback share courseList: each move swaps two entries and tells
 * the adapter. Only the done action passes the list to CourseDownDataManager.updateSort; the back
 * arrow closes without saving.
 */
package com.renvavel.fzsw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.adapter.DownLoadDetailListAdapter;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.util.CourseDownDataManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 手动排序：拖动已下载的单集，完成时保存顺序
 */
public class ManualSortingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Final and filled once in initView; the adapter holds this same list, so the swaps made here
     * are what the rows show.
     */
    private final ArrayList<CataLogBean> courseList = new ArrayList<>();
    private GoodsBean goodsBean;

    public static void start(Context context, GoodsBean goodsBean) {
        Intent intent = new Intent(context, ManualSortingActivity.class);
        intent.putExtra("goodsBean", goodsBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        initView();
    }

    @Override
    protected void initView() {
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("goodsBean");
        ((TextView) findViewById(R.id.tv_title)).setText("手动排序");
        ((TextView) findViewById(R.id.tv_listHead)).setText("按住拖动调整顺序");
        TextView tvDone = (TextView) findViewById(R.id.tv_listAction);
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setText("完成");
        tvDone.setOnClickListener(this);
        findViewById(R.id.img_titleBack).setOnClickListener(this);
        courseList.addAll(CourseDownDataManager.initCourseListByDone(this, goodsBean.getId()));
        RecyclerView rcCourse = (RecyclerView) findViewById(R.id.rc_list);
        rcCourse.setLayoutManager(new LinearLayoutManager(this));
        final DownLoadDetailListAdapter adapter = new DownLoadDetailListAdapter(this, courseList);
        rcCourse.setAdapter(adapter);
        // The drag flags allow only up and down moves. The swipe flags are 0, so swiping is off
        // and onSwiped stays empty.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // A drag that passes several rows arrives as several calls, and swapping on each
                // one keeps the list in the same order as the rows on screen.
                Collections.swap(courseList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Returning true confirms the move, so the helper keeps dragging from the new
                // position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(rcCourse);
    }

    @Override
    public void onClick(View v) {
        // Only the done action saves; any other click, here the back arrow, finishes without
        // touching the stored order.
        if (v.getId() == R.id.tv_listAction) {
            CourseDownDataManager.updateSort(this, goodsBean.getId(), courseList);
        }
        finish();
    }
}
