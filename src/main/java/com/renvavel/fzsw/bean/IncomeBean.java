/*
 * Holds one income record as four strings (a description, an add time, a price and a type), each
 * read and written through a plain getter and setter with no checks or conversion.
 */
package com.renvavel.fzsw.bean;

public class IncomeBean {

    private String des;
    private String addtime;
    private String price;
    private String type;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
