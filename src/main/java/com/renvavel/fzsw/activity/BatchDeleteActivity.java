/*
 * Lists the finished downloads of one goods item as a multiple-choice list and deletes the checked
 * episodes, removing both their stored record and their local file. initView reads the item from
 * the intent, sets up the list and calls loadData. Each click on the delete action walks the
 * checked positions, deletes those episodes, shows a count and reloads, so the list and its
 * cleared choices match storage again.
 */
package com.renvavel.fzsw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.CourseDownDataManager;

import java.io.File;
import java.util.List;

/**
 * 批量删除已下载的单集及其文件
 */
public class BatchDeleteActivity extends BaseActivity implements View.OnClickListener {

    private GoodsBean goodsBean;
    private List<CataLogBean> courseList;
    private ArrayAdapter<String> adapter;
    private ListView lvCourse;

    public static void start(Context context, GoodsBean goodsBean) {
        Intent intent = new Intent(context, BatchDeleteActivity.class);
        intent.putExtra("goodsBean", goodsBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        initView();
    }

    @Override
    protected void initView() {
        // start puts the goods item under this key, and both loadData and onClick use its id, so
        // the screen needs it.
        goodsBean = (GoodsBean) getIntent().getSerializableExtra("goodsBean");
        ((TextView) findViewById(R.id.tv_title)).setText("批量删除");
        findViewById(R.id.img_titleBack).setOnClickListener(this);
        TextView tvDelete = (TextView) findViewById(R.id.tv_checkAction);
        tvDelete.setText("删除");
        tvDelete.setOnClickListener(this);
        lvCourse = (ListView) findViewById(R.id.lv_checkList);
        lvCourse.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        lvCourse.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // courseList and the adapter rows are kept in one order, so row position i is episode i,
        // and onClick relies on that.
        courseList = CourseDownDataManager.initCourseListByDone(this, goodsBean.getId());
        adapter.clear();
        for (CataLogBean course : courseList) {
            adapter.add(course.getResourceName());
        }
        // After a reload the list can be shorter, so old checked positions would point at other
        // episodes; clearing them prevents that.
        lvCourse.clearChoices();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_titleBack) {
            finish();
            return;
        }
        // Positions that are not checked read as false. Example: with three rows and rows 0 and 2
        // checked, episodes 0 and 2 are deleted and the toast reports 2. With none checked,
        // nothing is removed and the prompt is shown.
        SparseBooleanArray checked = lvCourse.getCheckedItemPositions();
        int count = 0;
        for (int i = 0; i < courseList.size(); i++) {
            if (checked.get(i)) {
                CataLogBean course = courseList.get(i);
                CourseDownDataManager.deleteCourse(this, goodsBean.getId(), course.getResourceId());
                // The record is removed first, then the file, with the resource URL used as a
                // local path.
                new File(course.getResourceUrl()).delete();
                count++;
            }
        }
        AppUtils.showToast(this, count == 0 ? "请选择要删除的单集" : "已删除" + count + "集");
        loadData();
    }
}
