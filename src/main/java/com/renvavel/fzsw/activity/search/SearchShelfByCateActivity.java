/*
 * Lists locally stored shelf items filtered by a category tab and a search key. Each reload goes
 * through loadData, which maps the selected tab's label to a type code, queries ShenJiDataManager
 * and refills the list that the adapter already holds. Reloads happen once at startup with an
 * empty key, on a tab change, on the keyboard search action and on the search button. The search
 * button's label doubles as its mode: the text watcher sets it, and onClick reads it back to
 * choose between searching and closing.
 */
package com.renvavel.fzsw.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.adapter.ShelfSearchListAdapter;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.recycleview.MyItemDecoration;
import com.renvavel.fzsw.recycleview.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchShelfByCateActivity extends BaseActivity implements View.OnClickListener {
    private SwipeToLoadLayout swipeToLoadLayout;

    private TextView btnSearchSearch;
    private ImageView btnSearchDelete;
    private EditText etSearchSearch;

    private RecyclerView rvSearchResult;
    private ShelfSearchListAdapter shelfListAdapter;
    /**
     * The adapter keeps this same list instance, so loadData must clear and refill it in place;
     * assigning a new list here would leave the adapter showing stale rows.
     */
    private List<GoodsBean> shelfList = new ArrayList<>();

    private LinearLayoutManager linearLayoutManager;
    private int lastVisibleItem;

    private TabLayout tabSearchCate;
    /**
     * Holds the selected tab's label and starts as the first tab's label, so the startup load and
     * the first tab agree without a selection event.
     */
    private String cate = "书籍";
    private TextView tvEmpty;

    public static void start(Context c) {
        Intent intent = new Intent(c, SearchShelfByCateActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_cate);
        initView();

    }

    @Override
    protected void initView() {

        btnSearchSearch = (TextView) findViewById(R.id.btn_search_search);
        btnSearchDelete = (ImageView) findViewById(R.id.btn_search_delete);
        etSearchSearch = (EditText) findViewById(R.id.et_search_search);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        tabSearchCate = (TabLayout) findViewById(R.id.tab_searchCate);

        swipeToLoadLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);

        rvSearchResult = (RecyclerView) this.findViewById(R.id.swipe_target);
        shelfListAdapter = new ShelfSearchListAdapter(this, shelfList);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(false);
        linearLayoutManager.setReverseLayout(false);
        rvSearchResult.setLayoutManager(linearLayoutManager);
        rvSearchResult.addItemDecoration(new MyItemDecoration());
        rvSearchResult.setAdapter(shelfListAdapter);

        // Queued on the layout's message queue, so it runs after initView returns rather than
        // during view setup.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        });


        btnSearchSearch.setOnClickListener(this);
        btnSearchDelete.setOnClickListener(this);
        etSearchSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text turns the button into "搜索" (search) and shows the clear icon; empty
                // text turns it into "取消" (cancel) and hides the icon. onClick depends on exactly
                // these two labels.
                if (etSearchSearch.getText().toString().length() > 0) {
                    btnSearchSearch.setText("搜索");
                    btnSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    btnSearchSearch.setText("取消");
                    btnSearchDelete.setVisibility(View.GONE);
                }
            }
        });
        etSearchSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean back = false;
                // Only the keyboard's search action triggers a reload; returning true consumes
                // that action, and any other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    loadData(etSearchSearch.getText().toString());
                    back = true;
                }
                return back;
            }
        });


        List<String> cateList = new ArrayList<>();
        cateList.add("书籍");
        cateList.add("音频");
        cateList.add("视频");

        for (int i = 0; i < cateList.size(); i++) {
            TabLayout.Tab tab = tabSearchCate.newTab();
            tab.setText(cateList.get(i));
            tabSearchCate.addTab(tab);

            // Runs once, right after the first tab is added, loading every item of the default
            // category with an empty key.
            if (i == 0)
                loadData("");
        }

        // Registered after the tabs are added, so any selection made while adding them does not
        // reach this listener; the startup load is done in the loop above instead.
        tabSearchCate.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText() != null) {
                    String text = tab.getText().toString();
                    // A tab with a null or empty label is ignored and leaves cate and the list
                    // unchanged.
                    if (!TextUtils.isEmpty(text)) {
                        cate = text;
                        // Switching category re-runs the search with whatever key is currently
                        // typed.
                        loadData(etSearchSearch.getText().toString());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_search:
                String btnSearch = btnSearchSearch.getText().toString();
                // If the label is neither of the two values the watcher sets, the click does
                // nothing.
                if ("搜索".equals(btnSearch)) {
                    loadData(etSearchSearch.getText().toString());
                } else if ("取消".equals(btnSearch)) {
                    this.finish();
                }
                break;
            case R.id.btn_search_delete:
                // Clearing the text fires afterTextChanged, which flips the button back to cancel
                // and hides this icon; the list is not reloaded.
                etSearchSearch.setText("");
                break;
        }
    }


    private void loadData(String key) {
        // Old rows are dropped first, so a failed or null query leaves an empty list rather than
        // the previous results.
        shelfList.clear();

        String type = "500";//图书
        // Example: with cate "音频" the type becomes "503"; any label not matched here keeps the
        // default "500".
        if ("书籍".equals(cate)) {
            type = "500";
        } else if ("音频".equals(cate)) {
            type = "503";
        } else if ("视频".equals(cate)) {
            type = "502";
        }

        List<GoodsBean> list = ShenJiDataManager.getSearchLocalContent(this, type, key);
        // A null result is treated like no matches; the adapter is still notified so the cleared
        // list is shown.
        if (list != null)
            shelfList.addAll(list);

        shelfListAdapter.notifyDataSetChanged();
    }
}
