/*
 * Version code, package name, version name and display name of an installed app, held in public
 * fields; only the version code is an int.
 */
package com.fendalin.aixue.stps.app.entity;

public class InstalledAppInfoBean {
    public int versionCode;
    public String packageName;
    public String versionName;
    public String name;
}
