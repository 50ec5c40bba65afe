/*
 * Pairs a category name with an image name, both set in the constructor and read through getters.
 * There are no setters, so the pair never changes.
 */
package com.pridatia.photomaker.bean;

/**
 * One Backgrounds row: CategoryName, ImageName.
 */
public class BackgroundBean {
    private String categoryName;
    private String imageName;

    public BackgroundBean(String categoryName, String imageName) {
        this.categoryName = categoryName;
        this.imageName = imageName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageName() {
        return imageName;
    }
}
