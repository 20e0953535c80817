/*
 * Each endpoint field is computed once, when the class first loads. The system property therefore
 * has to be set before anything first touches this class. Assigning BASE_URL later changes none of
 * the endpoint fields.
 */
package com.sydalor.global;

/**
 * 服务器地址: one base address (system property "sydalor.server", default this machine) and one
 * field per endpoint, the field name being the path.
 */
public class GlobalProperty {
	/**
	 * The endpoint name is appended with no separator, so a supplied base must end in a slash. A
	 * base ending in api would give apilogin rather than api/login.
	 */
	public static String BASE_URL = System.getProperty("sydalor.server", "http://127.0.0.1:18080/");

	/**
	 * All fields are public and non-final, so any code can reassign one, but the others never
	 * follow.
	 */
	public static String login = BASE_URL + "login";
	public static String register = BASE_URL + "register";
	public static String phoneNumber = BASE_URL + "phoneNumber";
	public static String allSubjectInformation = BASE_URL + "allSubjectInformation";
	public static String cityList = BASE_URL + "cityList";
	public static String cityUpdate = BASE_URL + "cityUpdate";
	public static String analysis = BASE_URL + "analysis";
	public static String getProductInfo = BASE_URL + "getProductInfo";
	public static String getProductOrder = BASE_URL + "getProductOrder";
	public static String payOrderSucess = BASE_URL + "payOrderSucess";
	public static String getSubjectUnderChapterInfo = BASE_URL + "getSubjectUnderChapterInfo";
	public static String getSubjectRealExamInfo = BASE_URL + "getSubjectRealExamInfo";
	public static String getSubjectPayExamInfo = BASE_URL + "getSubjectPayExamInfo";
	public static String examQuestionType = BASE_URL + "examQuestionType";
	public static String checkVersion = BASE_URL + "checkVersion";
	public static String errorAndMarkAnalysis = BASE_URL + "errorAndMarkAnalysis";
	public static String getQuestions = BASE_URL + "getQuestions";
	public static String submitAnswers = BASE_URL + "submitAnswers";
	public static String exerciseRecord = BASE_URL + "exerciseRecord";
	public static String errorAndMarkList = BASE_URL + "errorAndMarkList";
	public static String userInfo = BASE_URL + "userInfo";
	public static String alterPassword = BASE_URL + "alterPassword";
	public static String feedback = BASE_URL + "feedback";

	// 历年真题 / 付费题库 (sent as realOrPayExam)
	public static String realExam = "1";
	public static String payExam = "2";
}
