/*
 * One base body-part SVG drawn under a character: an asset file name inside a fixed asset folder,
 * its z layer, and an optional fill color where -1 means none.
 */
package com.calderex.dreamoji.dreamojime.model;

public class DMAstroBase {

    private final String rootPath = "dreamojime/astro_base/";
    public String fileName;
    public int layerOrder;
    public int colorable = -1;

    public DMAstroBase(String fileName, int layerOrder) {
        this.fileName = fileName;
        this.layerOrder = layerOrder;
    }

    public DMAstroBase(String fileName, int layerOrder, int colorable) {
        this.fileName = fileName;
        this.layerOrder = layerOrder;
        this.colorable = colorable;
    }

    /**
     * Prefixes the folder, e.g. "tail.svg" becomes "dreamojime/astro_base/tail.svg".
     */
    public String getFileName() {
        return rootPath + fileName;
    }
}
