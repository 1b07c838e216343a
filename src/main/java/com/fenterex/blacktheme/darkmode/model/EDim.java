/*
 * Event carrying a dim level that DimService turns into the alpha of its black layer.
 */
package com.fenterex.blacktheme.darkmode.model;

public class EDim {

    private int edimm;

    public EDim(int edimm) {
        this.edimm = edimm;
    }

    public int getEdimm() {
        return edimm;
    }

    public void setEdimm(int edimm) {
        this.edimm = edimm;
    }
}
