/*
 * Carries one book or media album, as parsed from the server and as kept locally, and is passed
 * between screens as a Serializable intent extra. Counts and progress are kept as strings.
 * orderType and bookcase are ints that default to 0 when never set. state is a public field with
 * no accessors, read directly by ShelfSearchListAdapter.
 */
package com.renvavel.fzsw.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsBean implements Serializable {

    private String id;
    private String name;
    private String author;
    private String coverImg;
    /**
     * Remote file location handed to BookDownLoadTask; for an episode download it is the episode's
     * resource url.
     */
    private String fileUrl;
    private String publisher;
    private String space1;
    private String summary;
    private String type;
    /**
     * Compared with "14", "15" and "17" to tell media from books; SelectVideoToDownloadActivity
     * copies the album's value onto each episode it downloads.
     */
    private String bookType;
    private String isAddShelf;
    private String shareUrl;
    private String commentCount;
    private String favoriteCount;
    private String readCount;
    private String startNum;
    private String catName;
    private String wordCount;
    private String progress;
    private int orderType;
    private int bookcase;
    /**
     * Its elements are the type the goods list adapters display. The bean is serialized whole, so
     * whatever list is set here must itself be serializable.
     */
    private List<AppCommentItemBean> relatedList;
    /** 0 downloading, 1 downloaded, 2 on the shelf, -2 stopped */
    public int state;

    /**
     * Serves as the album key: SelectAlbumToDownloadActivity passes it as "radioId", and
     * DownAlbumFragment counts stored episodes by it.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Shown as the row text in album lists and in search results.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Cover image url that Glide loads into search result rows.
     */
    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getSpace1() {
        return space1;
    }

    public void setSpace1(String space1) {
        this.space1 = space1;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getIsAddShelf() {
        return isAddShelf;
    }

    public void setIsAddShelf(String isAddShelf) {
        this.isAddShelf = isAddShelf;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public String getStartNum() {
        return startNum;
    }

    public void setStartNum(String startNum) {
        this.startNum = startNum;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getBookcase() {
        return bookcase;
    }

    public void setBookcase(int bookcase) {
        this.bookcase = bookcase;
    }

    public List<AppCommentItemBean> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(List<AppCommentItemBean> relatedList) {
        this.relatedList = relatedList;
    }
}
