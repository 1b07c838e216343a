/*
 * Event carrying a tint intensity that DimService applies as the alpha of its colour layer.
 */
package com.fenterex.blacktheme.darkmode.model;

public class EIntensity {

    private int einst;

    public EIntensity(int einst) {
        this.einst = einst;
    }

    public int getEinst() {
        return einst;
    }

    public void setEinst(int einst) {
        this.einst = einst;
    }
}
