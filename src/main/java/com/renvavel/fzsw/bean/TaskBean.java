/*
 * Holds one task entry as six strings: title, content, button title, integral, status and url.
 * Each is set and read through a plain getter and setter.
 */
package com.renvavel.fzsw.bean;

public class TaskBean {

    private String title;
    private String content;
    private String buttontitle;
    /**
     * Integral and status are kept as raw strings, with no parsing or range check here.
     */
    private String integral;
    private String status;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButtontitle() {
        return buttontitle;
    }

    public void setButtontitle(String buttontitle) {
        this.buttontitle = buttontitle;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
