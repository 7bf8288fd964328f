/*
 * Name and value pair for one hardware detail, with public fields and no accessors.
 */
package com.fendalin.aixue.stps.app.entity;

public class HardwareInfoBean {
    public String name;
    public String value;
}
