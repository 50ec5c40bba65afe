/*
 * Pairs a sticker name with an images string, both set in the constructor and read back through
 * their getters.
 */
package com.pridatia.photomaker.bean;

/**
 * One Sticker row: CategoryName, Images.
 */
public class StickerBeans {
    private String sticker;
    private String images;

    public StickerBeans(String sticker, String images) {
        this.sticker = sticker;
        this.images = images;
    }

    public String getSticker() {
        return sticker;
    }

    public String getImages() {
        return images;
    }
}
