/*
 * Stores an overlay, a favicon and an images string from the constructor. Of the three, only the
 * overlay has a getter.
 */
package com.pridatia.photomaker.bean;

/**
 * One Overlay row: Overlay, Favicon, Images.
 */
public class OverlayBeans {
    private String overlay;
    private String favicon;
    private String images;

    public OverlayBeans(String overlay, String favicon, String images) {
        this.overlay = overlay;
        this.favicon = favicon;
        this.images = images;
    }

    public String getOverlay() {
        return overlay;
    }
}
