/*
 * Event sent to DimService; stop true makes it shut down, and false is ignored.
 */
package com.fenterex.blacktheme.darkmode.model;

public class EService {
    public boolean stop;

    public EService(boolean stop) {
        this.stop = stop;
    }
}
