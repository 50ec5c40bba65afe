/*
 * Stores a directory name, a zip name and a small-preview string, each set only through the
 * constructor.
 */
package com.pridatia.photomaker.bean;

/**
 * One Shimmer row: DirName, ZipName, Smallpreview.
 */
public class ShimmerBean {
    private String dirName;
    private String zipName;
    private String smallpreview;

    public ShimmerBean(String dirName, String zipName, String smallpreview) {
        this.dirName = dirName;
        this.zipName = zipName;
        this.smallpreview = smallpreview;
    }
}
