/*
 * Plain holder for one chapter of a book: its id, owning book id, title and the link that is
 * opened to read it. BookRepository stores these fields as one book_chapter row and reads them
 * back into a new bean.
 */
package com.renvavel.reader.model.bean;

public class BookChapterBean {

    private String id;
    private String bookId;
    private String title;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
