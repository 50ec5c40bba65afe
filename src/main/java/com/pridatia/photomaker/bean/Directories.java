/*
 * Stores a category name, a directory name and a small-preview string, and all three are set only
 * through the constructor.
 */
package com.pridatia.photomaker.bean;

/**
 * One Directories row: CategoryName, DirName, Smallpreview.
 */
public class Directories {
    private String categoryName;
    private String dirName;
    private String smallpreview;

    public Directories(String categoryName, String dirName, String smallpreview) {
        this.categoryName = categoryName;
        this.dirName = dirName;
        this.smallpreview = smallpreview;
    }
}
