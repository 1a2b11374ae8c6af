/*
 * Holds a static cpsId that a test assigns and hands it back through one shared instance.
 */
package com.gs.sdk.plugin;

/** Test side of the CPS plug-in that PackUtils looks up by name; the test sets its id. */
public class GSCps {
    private static final GSCps instance = new GSCps();
    public static String cpsId;

    public static GSCps getInstance() {
        return instance;
    }

    public String getCpsID() {
        return cpsId;
    }
}
