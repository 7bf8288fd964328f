/*
 * Wraps a String-to-String map and a two-level map of ModuleBean values in one Serializable
 * object. Both maps start null and setters store the caller's map reference as given; toString
 * prints both.
 */
package com.fendalin.aixue.stps.app.entity;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable{
	private static final long serialVersionUID = 1L;
	private Map<String,String> map;
	private Map<String,Map<String,ModuleBean>> mapLists;
	public Map<String, String> getMap() {
		return map;
	}
	public void setMap(Map<String, String> map) {
		this.map = map;
	}
	@Override
	public String toString() {
		return "SerializableMap [map=" + map + ", mapLists=" + mapLists + "]";
	}
	public Map<String,Map<String,ModuleBean>> getMapLists() {
		return mapLists;
	}
	public void setMapLists(Map<String,Map<String,ModuleBean>>lists) {
		this.mapLists = lists;
	}
}
