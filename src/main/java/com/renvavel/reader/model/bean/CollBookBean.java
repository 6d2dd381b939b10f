/*
 * Holder for a collected book. Its id, title, author, cover and chapter list can be set but have
 * no getters here. The chapter list reference is stored as passed.
 */
package com.renvavel.reader.model.bean;

import java.util.List;

public class CollBookBean {

    private String _id;
    private String title;
    private String author;
    private String cover;
    private List<BookChapterBean> bookChapters;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setBookChapters(List<BookChapterBean> bookChapters) {
        this.bookChapters = bookChapters;
    }
}
