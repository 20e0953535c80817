/*
 * Holds one chapter row, with the tree ids and the server ids kept side by side. The tree adapter
 * finds fields by their exact names. Renaming _id, _pId, id, pId, chapterName, bool, examTotal or
 * doExamTotal silently drops that value from the tree.
 */
package com.sydalor.data;

import java.util.List;

/**
 * 章节 (or 知识点 when bool is "No"). _id/_pId are the tree ids that TreeListViewAdapter reads by
 * reflection (0 = root); id/pId are the server's ids.
 */
public class QuestionBankSectionDataList {
	/**
	 * Must stay int, because the adapter reads it with getInt; the same holds for _pId, examTotal
	 * and doExamTotal.
	 */
	private int _id;
	private int _pId;
	private String id;
	private String pId;
	private String chapterName;
	private int examTotal;
	private int doExamTotal;
	private String bool;
	private String isLeaf;
	/**
	 * Not read by the tree adapter. The constructor leaves it null until setSubChapters is called.
	 */
	private List<QuestionBankSectionDataList> subChapters;

	public QuestionBankSectionDataList(int _id, int _pId, String id, String pId, String chapterName, int examTotal, int doExamTotal, String bool, String isLeaf) {
		this._id = _id;
		this._pId = _pId;
		this.id = id;
		this.pId = pId;
		this.chapterName = chapterName;
		this.examTotal = examTotal;
		this.doExamTotal = doExamTotal;
		this.bool = bool;
		this.isLeaf = isLeaf;
	}

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getExamTotal() {
		return examTotal;
	}

	public int getDoExamTotal() {
		return doExamTotal;
	}

	public String getBool() {
		return bool;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public List<QuestionBankSectionDataList> getSubChapters() {
		return subChapters;
	}

	public void setSubChapters(List<QuestionBankSectionDataList> subChapters) {
		this.subChapters = subChapters;
	}
}
