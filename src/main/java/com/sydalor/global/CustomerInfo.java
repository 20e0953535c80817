/*
 * Holds the current session's ids, choices and flags in static fields that screens read and write,
 * so one value is shared across the whole process until it is set again. Before any setter runs,
 * text fields read as null, the int as 0 and the flags as false. There is no locking or volatile
 * marker. A value written before a worker thread or task starts is seen by it, because starting
 * one orders the two. A write made while a worker is running is not guaranteed to reach that
 * worker.
 */
package com.sydalor.global;

/**
 * 当前会话的用户与选择 (static session state).
 */
public class CustomerInfo {
	private static String categoryId;
	private static String categoryName;
	/**
	 * Sent as the customerId form field by the password and user-info screens. If it is unset,
	 * RequestUrl sends it as an empty value.
	 */
	private static String customerId;
	private static String subjectId;
	private static String chapterId;
	private static String leafId;
	private static String paperId;
	/**
	 * A plain int, so an unset type reads as 0 rather than null.
	 */
	private static int questionsType;
	private static String scrollTerms;
	private static String privateeduId;
	private static String courseId;
	private static String goodsId;
	private static String goodsType;
	/**
	 * Each flag defaults to false and stays as last set until the process ends; nothing in this
	 * class clears it.
	 */
	private static boolean course;
	private static boolean finish;
	private static boolean productFinishLoad;
	private static boolean loginMode;
	private static boolean allErrorTopicAnalysisFlag;

	public static String getCategoryId() {
		return categoryId;
	}

	public static void setCategoryId(String categoryId) {
		CustomerInfo.categoryId = categoryId;
	}

	public static String getCategoryName() {
		return categoryName;
	}

	public static void setCategoryName(String categoryName) {
		CustomerInfo.categoryName = categoryName;
	}

	public static String getCustomerId() {
		return customerId;
	}

	public static void setCustomerId(String customerId) {
		CustomerInfo.customerId = customerId;
	}

	public static String getSubjectId() {
		return subjectId;
	}

	public static void setSubjectId(String subjectId) {
		CustomerInfo.subjectId = subjectId;
	}

	public static String getChapterId() {
		return chapterId;
	}

	public static void setChapterId(String chapterId) {
		CustomerInfo.chapterId = chapterId;
	}

	public static String getLeafId() {
		return leafId;
	}

	public static void setLeafId(String leafId) {
		CustomerInfo.leafId = leafId;
	}

	public static String getPaperId() {
		return paperId;
	}

	public static void setPaperId(String paperId) {
		CustomerInfo.paperId = paperId;
	}

	public static int getQuestionsType() {
		return questionsType;
	}

	public static void setQuestionsType(int questionsType) {
		CustomerInfo.questionsType = questionsType;
	}

	public static String getScrollTerms() {
		return scrollTerms;
	}

	public static void setScrollTerms(String scrollTerms) {
		CustomerInfo.scrollTerms = scrollTerms;
	}

	public static String getPrivateeduId() {
		return privateeduId;
	}

	public static void setPrivateeduId(String privateeduId) {
		CustomerInfo.privateeduId = privateeduId;
	}

	public static String getCourseId() {
		return courseId;
	}

	public static String getGoodsId() {
		return goodsId;
	}

	public static void setGoodsId(String goodsId) {
		CustomerInfo.goodsId = goodsId;
	}

	public static String getGoodsType() {
		return goodsType;
	}

	public static void setGoodsType(String goodsType) {
		CustomerInfo.goodsType = goodsType;
	}

	public static boolean isCourse() {
		return course;
	}

	public static void setCourse(boolean course) {
		CustomerInfo.course = course;
	}

	public static boolean isFinish() {
		return finish;
	}

	public static void setFinish(boolean finish) {
		CustomerInfo.finish = finish;
	}

	public static boolean isProductFinishLoad() {
		return productFinishLoad;
	}

	public static void setProductFinishLoad(boolean productFinishLoad) {
		CustomerInfo.productFinishLoad = productFinishLoad;
	}

	public static boolean isLoginMode() {
		return loginMode;
	}

	public static void setAllErrorTopicAnalysisFlag(boolean allErrorTopicAnalysisFlag) {
		CustomerInfo.allErrorTopicAnalysisFlag = allErrorTopicAnalysisFlag;
	}
}
