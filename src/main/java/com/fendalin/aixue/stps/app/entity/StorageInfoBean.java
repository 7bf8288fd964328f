/*
 * Describes one storage location: its path, whether it can be removed, and a state string.
 */
package com.fendalin.aixue.stps.app.entity;

public class StorageInfoBean {

    public String path;

    public boolean isRemoveable;

    public String state;

    public StorageInfoBean(String path) {
        this.path = path;
    }

    /**
     * True only when state is exactly "mounted"; a null state gives false.
     */
    public boolean isMounted() {
        return "mounted".equals(this.state);
    }
}
