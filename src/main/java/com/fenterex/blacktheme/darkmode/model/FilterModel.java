package com.fenterex.blacktheme.darkmode.model;

/**
 * One swatch of the filter list: the drawable resource that FilterAdapter shows.
 */
public class FilterModel {

    private int img;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
