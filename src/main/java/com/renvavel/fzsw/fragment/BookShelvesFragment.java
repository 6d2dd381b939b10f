/*
 * Shows a bookshelf screen with a row of up to four recently read items above a grid of shelved
 * items, which a three-tab category bar filters. initView wires the views and builds the tabs,
 * then loads the first category at once. On every resume, loadBook refills the history row and
 * loadData refills the grid for the selected tab. loadData maps a tab label to a category code and
 * refills shelfList in place, and the grid adapter shows that same list. Tapping a filled history
 * slot opens its stored item through ReadBookUtil, and setCoverSize sizes each history cover by
 * its book type.
 */
package com.renvavel.fzsw.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.DownloadBookActivity;
import com.renvavel.fzsw.activity.search.SearchShelfByCateActivity;
import com.renvavel.fzsw.adapter.ShelfListAdapter;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.util.ReadBookUtil;
import com.renvavel.fzsw.views.MyGridView;
import com.bumptech.glide.Glide;
import com.wxx.autollayoutibrary.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BookShelvesFragment extends Fragment implements View.OnClickListener {

    private NestedScrollView nsvView;

    private RelativeLayout rlBookLast;

    private View rlReadRecord1;
    private View rlReadRecord2;
    private View rlReadRecord3;
    private View rlReadRecord4;

    /**
     * Items shown in the four history slots, in history order; each stays null until loadBook
     * fills that slot, which is why onClick checks for null.
     */
    private GoodsBean read1, read2, read3, read4;

    private ImageView ivReadRecord1, ivReadRecord2, ivReadRecord3, ivReadRecord4, ivBookTypeFlag1, ivBookTypeFlag2, ivBookTypeFlag3, ivBookTypeFlag4;

    private View bsBgMask;
    private RelativeLayout bsHeaderGroup;

    private MyGridView mgvBookShelf;

    /**
     * Same list instance the ShelfListAdapter was built with, so loadData must change it in place
     * rather than assign a new list, or the grid would keep showing the old one.
     */
    private List<GoodsBean> shelfList = new ArrayList<>();
    private ShelfListAdapter shelfListAdapter;

    private TabLayout tabShelfCate;

    /**
     * Indexed by tab position, so its order must match the labels built in initView: books, audio,
     * then video.
     */
    private int[] iconImg = {R.drawable.shelf_book_selector, R.drawable.shelf_radio_selector, R.drawable.shelf_video_selector};


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookshelf, null);
        initView(view);
        return view;
    }

    protected void initView(View v) {
        bsBgMask = v.findViewById(R.id.bs_bg_mask);
        bsHeaderGroup = (RelativeLayout) v.findViewById(R.id.bs_header_group);
        // Header and mask start visible and the history row starts hidden; loadBook swaps the
        // header group for the row once history exists.
        bsBgMask.setVisibility(View.VISIBLE);
        bsHeaderGroup.setVisibility(View.VISIBLE);

        nsvView = (NestedScrollView) v.findViewById(R.id.nsv_view);

        rlBookLast = (RelativeLayout) v.findViewById(R.id.rl_bookLast);
        rlBookLast.setVisibility(View.GONE);
        rlReadRecord1 = v.findViewById(R.id.rl_read_record1);
        // Each history slot is an included layout with the same child ids, so its cover and type
        // flag are looked up inside the slot view, not the root.
        ivReadRecord1 = (ImageView) rlReadRecord1.findViewById(R.id.iv_read_record);
        ivBookTypeFlag1 = (ImageView) rlReadRecord1.findViewById(R.id.iv_book_type_flag);

        rlReadRecord2 = v.findViewById(R.id.rl_read_record2);
        ivReadRecord2 = (ImageView) rlReadRecord2.findViewById(R.id.iv_read_record);
        ivBookTypeFlag2 = (ImageView) rlReadRecord2.findViewById(R.id.iv_book_type_flag);

        rlReadRecord3 = v.findViewById(R.id.rl_read_record3);
        ivReadRecord3 = (ImageView) rlReadRecord3.findViewById(R.id.iv_read_record);
        ivBookTypeFlag3 = (ImageView) rlReadRecord3.findViewById(R.id.iv_book_type_flag);

        rlReadRecord4 = v.findViewById(R.id.rl_read_record4);
        ivReadRecord4 = (ImageView) rlReadRecord4.findViewById(R.id.iv_read_record);
        ivBookTypeFlag4 = (ImageView) rlReadRecord4.findViewById(R.id.iv_book_type_flag);

        mgvBookShelf = (MyGridView) v.findViewById(R.id.mgv_bookShelf);
        // The adapter has to exist before the tabs are added, because adding the first tab calls
        // loadData, which notifies it.
        shelfListAdapter = new ShelfListAdapter(getActivity(), shelfList);
        mgvBookShelf.setAdapter(shelfListAdapter);

        rlReadRecord1.setOnClickListener(this);
        rlReadRecord2.setOnClickListener(this);
        rlReadRecord3.setOnClickListener(this);
        rlReadRecord4.setOnClickListener(this);

        ImageView img_shelfSearch = (ImageView) v.findViewById(R.id.img_shelfSearch);
        ImageView img_shelfAdd = (ImageView) v.findViewById(R.id.img_shelfAdd);
        ImageView img_shelfDown = (ImageView) v.findViewById(R.id.img_shelfDown);
        img_shelfSearch.setOnClickListener(this);
        img_shelfAdd.setOnClickListener(this);
        img_shelfDown.setOnClickListener(this);

        tabShelfCate = (TabLayout) v.findViewById(R.id.tab_shelfCate);
        // These labels are both the tab text and the keys loadData compares by string, so renaming
        // one means changing loadData too.
        List<String> cateList = new ArrayList<>();
        cateList.add("书籍");
        cateList.add("听书");
        cateList.add("视频");
        tabShelfCate.setTabGravity(Gravity.CENTER);
        for (int i = 0; i < cateList.size(); i++) {
            TabLayout.Tab tab = tabShelfCate.newTab();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_shelf_cate_layout, null);
            ImageView img_shelfCate = (ImageView) view.findViewById(R.id.img_shelfCate);
            TextView tv_shelfCateName = (TextView) view.findViewById(R.id.tv_shelfCateName);
            img_shelfCate.setImageResource(iconImg[i]);
            tv_shelfCateName.setText(cateList.get(i));
            tab.setCustomView(view);
            // The icon's selected state is set by hand here, so the first tab's icon shows as
            // selected from the start.
            if (i == 0) {
                img_shelfCate.setSelected(true);
            }
            // The text is set as well as the custom view because onTabSelected and onResume read
            // tab.getText() to pick the category.
            tab.setText(cateList.get(i));
            tabShelfCate.addTab(tab);
            // Loads the first category during setup; the selection listener is added only after
            // this loop, so adding tabs does not reach loadData through it.
            if (i == 0) {
                loadData(cateList.get(0));
            }
        }
        // Selecting a tab reloads the grid from its label; unselect and reselect do nothing, so
        // tapping the current tab does not refresh.
        tabShelfCate.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText() != null) {
                    String name = tab.getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        loadData(name);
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
    public void onResume() {
        super.onResume();
        // Every resume scrolls to the top and reloads the reading history. It then refills the
        // grid with the selected tab's category.
        nsvView.scrollTo(0, 0);
        loadBook();
        // The category comes from the label set with tab.setText in initView, read from the
        // currently selected tab.
        loadData(tabShelfCate.getTabAt(tabShelfCate.getSelectedTabPosition()).getText().toString());
    }

    /**
     * 设置tab的view标题和图标
     */
    private View getTabView(int position, String title) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_shelf_cate_layout, null);
        ImageView img_shelfCate = (ImageView) view.findViewById(R.id.img_shelfCate);
        TextView tv_shelfCateName = (TextView) view.findViewById(R.id.tv_shelfCateName);
        img_shelfCate.setImageResource(iconImg[position]);
        tv_shelfCateName.setText(title);
        return view;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_shelfDown:
                DownloadBookActivity.start(getActivity());
                break;
            case R.id.img_shelfSearch://  书架搜索
                SearchShelfByCateActivity.start(getActivity());
                break;
            case R.id.rl_read_record1:
                if (read1 != null) {
                    ReadBookUtil.read(getActivity(), read1);
                }
                break;
            case R.id.rl_read_record2:
                if (read2 != null) {
                    ReadBookUtil.read(getActivity(), read2);
                }
                break;
            case R.id.rl_read_record3:
                if (read3 != null) {
                    ReadBookUtil.read(getActivity(), read3);
                }
                break;
            case R.id.rl_read_record4:
                if (read4 != null) {
                    ReadBookUtil.read(getActivity(), read4);
                }
                break;
        }
    }


    ///  加载最近阅读历史
    private void loadBook() {
        // Fills the slots in order through nested checks, so slot n is filled only when the
        // history has more than n-1 entries. For example, two entries fill slots 1 and 2 and leave
        // slots 3 and 4 as they were. A null or empty history changes nothing, so the header group
        // stays shown.
        List<GoodsBean> readHList = ShenJiDataManager.getAllYuedu(getActivity());
        if (readHList != null && readHList.size() > 0) {
            // Any history at all replaces the header group with the history row.
            bsHeaderGroup.setVisibility(View.GONE);
            rlBookLast.setVisibility(View.VISIBLE);
            rlReadRecord1.setVisibility(View.VISIBLE);
            read1 = readHList.get(0);
            Glide.with(getActivity()).load(readHList.get(0).getCoverImg())
                    .placeholder(R.mipmap.icon_re_book_default).into(ivReadRecord1);

            String bookType = readHList.get(0).getBookType();
            // Sizes the cover by the item's type while Glide loads the image with a placeholder.
            setCoverSize(ivReadRecord1, bookType, ivBookTypeFlag1);
            if (readHList.size() > 1) {
                rlReadRecord2.setVisibility(View.VISIBLE);
                read2 = readHList.get(1);
                Glide.with(getActivity()).load(readHList.get(1).getCoverImg())
                        .placeholder(R.mipmap.icon_re_book_default).into(ivReadRecord2);
                String bookType2 = readHList.get(1).getBookType();
                setCoverSize(ivReadRecord2, bookType2, ivBookTypeFlag2);
                if (readHList.size() > 2) {
                    rlReadRecord3.setVisibility(View.VISIBLE);
                    read3 = readHList.get(2);
                    Glide.with(getActivity()).load(readHList.get(2).getCoverImg())
                            .placeholder(R.mipmap.icon_re_book_default).into(ivReadRecord3);
                    String bookType3 = readHList.get(2).getBookType();
                    setCoverSize(ivReadRecord3, bookType3, ivBookTypeFlag3);
                    if (readHList.size() > 3) {
                        rlReadRecord4.setVisibility(View.VISIBLE);
                        read4 = readHList.get(3);
                        Glide.with(getActivity()).load(readHList.get(3).getCoverImg())
                                .placeholder(R.mipmap.icon_re_book_default).into(ivReadRecord4);
                        String bookType4 = readHList.get(3).getBookType();
                        setCoverSize(ivReadRecord4, bookType4, ivBookTypeFlag4);
                    }
                }
            }
        }
    }

    /**
     * Turns a tab label into a category code and reloads shelfList from ShenJiDataManager. For
     * example, "听书" gives "503", and any unknown label falls back to "500" like books.
     */
    private void loadData(String mType) {
        // Cleared first, so a null result leaves the grid empty rather than showing the previous
        // category.
        shelfList.clear();
        String type = "500";
        if ("书籍".equals(mType)) {
            type = "500";
        } else if ("听书".equals(mType)) {
            type = "503";
        } else if ("视频".equals(mType)) {
            type = "502";
        }
        List<GoodsBean> list = ShenJiDataManager.initCataBookListByCate(getActivity(), type);
        if (list != null) {
            shelfList.addAll(list);
        }
        // Called on every path, including a null result, so the grid always shows the cleared or
        // refilled list.
        shelfListAdapter.notifyDataSetChanged();
    }

    /**
     * Audio types "15" and "17" and video type "14" get a square cover using the xs width for both
     * sides plus a type flag. Every other type gets the book width and height, with the flag made
     * invisible so it still takes its space. Nothing changes while the fragment has no context,
     * and the cast needs the cover's parent to be an AutoRelativeLayout.
     */
    private void setCoverSize(ImageView imageView, String bookType, ImageView imageFlag) {
        AutoRelativeLayout.LayoutParams params = (AutoRelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (getContext() != null) {
            // type = 15,17 此时为听书
            if ("15".equals(bookType) || "17".equals(bookType)) {
                params.width = (int) getContext().getResources().getDimension(R.dimen.book_detail_book_width_xs);
                params.height = (int) getContext().getResources().getDimension(R.dimen.book_detail_book_width_xs);
                imageView.setLayoutParams(params);
                imageFlag.setVisibility(View.VISIBLE);
                imageFlag.setImageResource(R.mipmap.book_flag_audio);
            } else if ("14".equals(bookType)) {
                // type = 14 此时为视频
                params.width = (int) getContext().getResources().getDimension(R.dimen.book_detail_book_width_xs);
                params.height = (int) getContext().getResources().getDimension(R.dimen.book_detail_book_width_xs);
                imageView.setLayoutParams(params);
                imageFlag.setVisibility(View.VISIBLE);
                imageFlag.setImageResource(R.mipmap.book_flag_video);
            } else {
                // 其余类型都为图书
                params.width = (int) getContext().getResources().getDimension(R.dimen.book_detail_book_width);
                params.height = (int) getContext().getResources().getDimension(R.dimen.book_detail_book_height);
                imageView.setLayoutParams(params);
                imageFlag.setVisibility(View.INVISIBLE);
            }
        }
    }
}
