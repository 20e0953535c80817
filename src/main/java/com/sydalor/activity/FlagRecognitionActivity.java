/*
 * Reuses the error list with request type "mark" and title "我的标记", both set in the constructor
 * before onCreate reads them.
 */
package com.sydalor.activity;

/**
 * 我的标记：与我的错题相同，只是请求类型为 "mark"
 */
public class FlagRecognitionActivity extends ErrorRecognitionActivity {

	public FlagRecognitionActivity() {
		type = "mark";
		title = "我的标记";
	}
}
