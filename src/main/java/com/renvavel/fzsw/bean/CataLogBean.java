/*
 * Describes one episode by id, name and url. In SelectVideoToDownloadActivity the url is remote
 * for episodes from the server and becomes the local file path in the record saved after a
 * download.
 */
package com.renvavel.fzsw.bean;

import java.io.Serializable;

public class CataLogBean implements Serializable {

    private String resourceId;
    private String resourceName;
    private String resourceUrl;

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

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
