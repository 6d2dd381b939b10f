/*
 * Holds one listed or recommended resource with its id, name, cover url, type and head type; the
 * goods list adapters read it. It is Serializable so it can travel inside a GoodsBean sent as an
 * intent extra.
 */
package com.renvavel.fzsw.bean;

import java.io.Serializable;

public class AppCommentItemBean implements Serializable {

    private String resourceId;
    private String resourceName;
    private String resourceCover;
    /**
     * GoodsListAdapter.openItem compares this with "14", "15" and "17" to choose which detail
     * screen opens.
     */
    private String bookType;
    private String headType;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceCover() {
        return resourceCover;
    }

    public void setResourceCover(String resourceCover) {
        this.resourceCover = resourceCover;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getHeadType() {
        return headType;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }
}
