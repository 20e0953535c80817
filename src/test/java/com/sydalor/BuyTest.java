/*
 * Buys a subject through ProductInfoActivity and checks the result on the server. chapterCode
 * posts the chapter request for subject 2 and reads its code through ParseJsonUtils and the
 * section parser, as the chapter page does. The test first checks the product texts, then lets the
 * pay call answer unpaid and expects the code to stay "1". It then switches PayTask to answer
 * paid, confirms the success dialog and expects "0".
 */
package com.sydalor;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.sydalor.activity.ProductInfoActivity;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.QuestionBankSectionJsonDataUtils;
import com.xuea.categoryId_11.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The product, an unpaid answer of Alipay, then a paid one that unlocks the subject. */
public class BuyTest extends AppTest {

	/** The code of subject 2's chapter reply, as the chapter page reads it: "1" not bought. */
	private static String chapterCode() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("subjectId", "2");
		String reply = RequestUrl.sendData(GlobalProperty.getSubjectUnderChapterInfo, data);
		// Uses the same two parsers as the chapter page, so a change to either one shows up here
		// too.
		return QuestionBankSectionJsonDataUtils.parseJson(ParseJsonUtils.parseJson(reply).getData()).getCode();
	}

	@Test
	public void payUnpaidThenPaidUnlocksTheSubject() {
		loggedIn();
		CustomerInfo.setCourse(false);
		CustomerInfo.setPrivateeduId("2");
		Activity product = start(ProductInfoActivity.class);
		waitFor(() -> text(product, R.id.textView_ProductInfo_nameInfo).equals("公共基础知识题库"));
		assertEquals("365天", text(product, R.id.textView_ProductInfo_validityInfo));
		assertEquals("68.00", text(product, R.id.textView_ProductInfo_payMoney));
		assertEquals("购买后可练习公共基础知识全部章节、真题和付费试卷", text(product, R.id.textView_ProductInfo_particularsInfo));

		product.findViewById(R.id.button_ProductInfo_pay).performClick();
		waitForToast("支付失败");
		assertEquals("1", chapterCode());

		PayTask.setAnswerPaidForTest(true);
		// The finally resets the static PayTask flag, so later tests get unpaid answers even if
		// this part fails.
		try {
			product.findViewById(R.id.button_ProductInfo_pay).performClick();
			waitForDialog("购买成功").findViewById(R.id.button_updata_Otherdialog_OK).performClick();
		} finally {
			PayTask.setAnswerPaidForTest(false);
		}
		// Confirming the success dialog finishes the product screen, and the server now reports
		// subject 2 as bought.
		assertTrue(product.isFinishing());
		assertEquals("0", chapterCode());
	}
}
