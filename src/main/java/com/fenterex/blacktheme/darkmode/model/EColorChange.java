/*
 * Event posted after a palette choice; DimService reacts only to its arrival.
 */
package com.fenterex.blacktheme.darkmode.model;

public class EColorChange {

    private boolean colorChanged;


    public EColorChange(boolean colorChanged) {
        this.colorChanged = colorChanged;
    }
}
