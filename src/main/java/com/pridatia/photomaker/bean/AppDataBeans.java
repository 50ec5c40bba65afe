/*
 * Holds the eight string fields of one app record, each set once in the constructor in the order
 * of its parameters. Only the package name, app name and icon path have getters; the other five
 * values cannot be read back through this class.
 */
package com.pridatia.photomaker.bean;

/**
 * One AppMaster row, in column order: AMID, DAID, PackageName, AppName, IconPath, FullScreenPath,
 * Category, Status.
 */
public class AppDataBeans {
    private String amid, daid, packageName, appName, iconPath, fullScreenPath, category, status;

    public AppDataBeans(String amid, String daid, String packageName, String appName, String iconPath,
                        String fullScreenPath, String category, String status) {
        this.amid = amid;
        this.daid = daid;
        this.packageName = packageName;
        this.appName = appName;
        this.iconPath = iconPath;
        this.fullScreenPath = fullScreenPath;
        this.category = category;
        this.status = status;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconPath() {
        return iconPath;
    }
}
