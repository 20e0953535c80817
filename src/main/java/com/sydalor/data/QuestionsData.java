/*
 * Holds one question's id, type and title through setters. It also holds two option lists that the
 * caller fills through their getters, since no setter replaces them.
 */
package com.sydalor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题：id、题型、题干、选项（字母与内容一一对应）
 */
public class QuestionsData {
	private String id;
	private String type;
	private String title;
	/**
	 * Both lists start empty and are returned live. Add a key and its text together so both lists
	 * keep the same length.
	 */
	private List<String> optionKeys = new ArrayList<String>();
	private List<String> optionTexts = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getOptionKeys() {
		return optionKeys;
	}

	public List<String> getOptionTexts() {
		return optionTexts;
	}
}
