/*
 * Holds a city's id and name as text; the constructor sets both and there are no setters.
 */
package com.sydalor.data;

/**
 * 城市
 */
public class CityData {
	private String id;
	private String name;

	public CityData(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
