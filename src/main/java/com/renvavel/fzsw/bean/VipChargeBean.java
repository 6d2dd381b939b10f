/*
 * Describes one purchasable VIP option: its commodity id, its name and its price as strings. It
 * also carries a selection flag that a list can toggle.
 */
package com.renvavel.fzsw.bean;

public class VipChargeBean {

    private String commodityId;
    private String commodityName;
    private String price;
    /**
     * A plain boolean that defaults to false; nothing in this class keeps only one option selected
     * at a time.
     */
    private boolean selected;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
