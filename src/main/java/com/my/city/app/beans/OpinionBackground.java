package com.my.city.app.beans;

/** A background image offered for an opinion submission; an empty url is a blank slot. */
public class OpinionBackground {
    private String url = "";
    private boolean offline;
    private boolean selected;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
