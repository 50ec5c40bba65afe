/*
 * Holds a category name and an ABC string, both set once in the constructor and read through two
 * getters.
 */
package com.pridatia.photomaker.bean;

/**
 * One ABCs row: ABCCategoryName, ABC.
 */
public class ABCBeans {
    private String categoryName;
    private String abc;

    public ABCBeans(String categoryName, String abc) {
        this.categoryName = categoryName;
        this.abc = abc;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getABCs() {
        return abc;
    }
}
