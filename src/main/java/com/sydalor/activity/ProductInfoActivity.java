/*
 * Shows one product and carries out its purchase through the Alipay SDK. On create,
 * ProductInfoAsycnTask loads the product by course id or private-education id, fills the views and
 * stores the goods id and type in CustomerInfo. The pay button reads those values back and posts
 * an order through ProductOrderAsycnTask. The returned pay string goes to PayTask on a worker
 * thread, and mPayHandler receives its result on the main thread. A "9000" status makes
 * PayOrderSucessAsycnTask report the payment to the server. The progress dialog is shown before
 * each task and dismissed in that task's onPostExecute.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sydalor.data.ProductInfoData;
import com.sydalor.data.ProductOrderData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.PayResult;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.ProductInfoJsonDataUtis;
import com.sydalor.utils.ProductOrderDataUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.Map;

public class ProductInfoActivity extends Activity {
	private ImageButton ib_back;
	private TextView tv_nameInfo;
	private TextView tv_validityInfo;
	private TextView tv_payMoneyInfo;
	private TextView tv_particularsInfo;
	private Button bu_pay;
	private ProgressDialogLoader loader;
	
	/**
	 * The order and payment fields are filled in stages by the click handler and the tasks, and
	 * read by later tasks in the flow.
	 */
	private String mCourseId;
	private String mCustomerId;
	private String mPrivateeduId;
	private String mGoodsId;
	private String mGoodsType;
	private String mPayType;
	private String mCreateSource;
	private String mPayInfo;
	private String mPaySuccessInfo;
	
	/**
	 * Message codes for mPayHandler: the pay result, and a check result shown as a toast.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productpay_layout);
		
		initViews();
		initDatas();
		initClick();
	}
	
	private void initViews() {
		tv_nameInfo = (TextView) findViewById(R.id.textView_ProductInfo_nameInfo);
		tv_validityInfo = (TextView) findViewById(R.id.textView_ProductInfo_validityInfo);
		tv_payMoneyInfo = (TextView) findViewById(R.id.textView_ProductInfo_payMoney);
		tv_particularsInfo = (TextView) findViewById(R.id.textView_ProductInfo_particularsInfo);
		bu_pay = (Button) findViewById(R.id.button_ProductInfo_pay);
		ib_back = (ImageButton) findViewById(R.id.imageButton_ProductPay_back);
	}
	
	private void initDatas() {
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		new ProductInfoAsycnTask().execute();
	}
	
	private void initClick() {
		ClickListener clickListener = new ClickListener();
		bu_pay.setOnClickListener(clickListener);
		ib_back.setOnClickListener(clickListener);
	}
	
	public void pay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ProductInfoActivity.this);
				// PayTask.pay blocks until the SDK returns, which is why it runs on its own
				// thread; the raw result is kept for PayOrderSucessAsycnTask.
				mPaySuccessInfo = alipay.pay(mPayInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = mPaySuccessInfo;
				// Passes the result to the handler, because toasts and AsyncTask.execute belong on
				// the main thread.
				mPayHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created during field setup on the main thread, so the handler runs its messages on the main
	 * looper.
	 */
	private Handler mPayHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult resultObj = new PayResult((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// "9000" reports the payment to the server, "8000" means the result is still being
				// confirmed, and any other status counts as a failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					loader.showProgressDialog();
					new PayOrderSucessAsycnTask().execute();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ProductInfoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ProductInfoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG:
				Toast.makeText(ProductInfoActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_ProductInfo_pay:
				// These values come from CustomerInfo, where ProductInfoAsycnTask stores the goods
				// id and type once the product has loaded.
				mGoodsId = CustomerInfo.getGoodsId();
				mCustomerId = CustomerInfo.getCustomerId();
				mGoodsType = CustomerInfo.getGoodsType();
				mPayType = "Alipay";
				mCreateSource = "Android";
				loader.showProgressDialog();
				new ProductOrderAsycnTask().execute();
				break;
			case R.id.imageButton_ProductPay_back:
				ProductInfoActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}

	private class ProductInfoAsycnTask extends AsyncTask<String, Void, ProductInfoData> {
		@Override
		protected ProductInfoData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			// The course flag is cleared after one use, so the next load uses the
			// private-education id unless the flag is set again.
			if (CustomerInfo.isCourse()) {
				mCourseId = CustomerInfo.getCourseId();
				data.put("courseId", mCourseId);
				CustomerInfo.setCourse(false);
			} else {
				mPrivateeduId = CustomerInfo.getPrivateeduId();
				data.put("privateeduId", mPrivateeduId);
			}

			mCustomerId = CustomerInfo.getCustomerId();
			data.put("customerId", mCustomerId);

			String result = RequestUrl.sendData(GlobalProperty.getProductInfo,
					data);
			ProductInfoData productInfoData = null;
			// On a null response the task returns null and the views keep their layout text.
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				productInfoData = ProductInfoJsonDataUtis.parseJson(resultData);
			}
			return productInfoData;
		}

		@Override
		protected void onPostExecute(ProductInfoData result) {
			super.onPostExecute(result);
			if (result != null) {
				tv_nameInfo.setText(result.getName());
				tv_validityInfo.setText(result.getServiceDay() + "天");
				tv_payMoneyInfo.setText(result.getPayMoney());
				tv_particularsInfo.setText(result.getMark());
				CustomerInfo.setGoodsId(result.getId());
				CustomerInfo.setGoodsType(result.getEduServiceType());
			}
			// Dismissed on every outcome, so a failed load does not leave the progress dialog
			// open.
			loader.dismissProgressDialog();
		}
	}
	
	private class ProductOrderAsycnTask extends AsyncTask<String, Void, ProductOrderData> {
		@Override
		protected ProductOrderData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("goodsId", mGoodsId);
			data.put("customerId", mCustomerId);
			data.put("goodsType", mGoodsType);
			data.put("payType", mPayType);
			data.put("createSource", mCreateSource);
			String result = RequestUrl.sendData(GlobalProperty.getProductOrder, data);
			ProductOrderData productOrderData = null;
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				productOrderData = ProductOrderDataUtils.parseJson(resultData);
			}
			return productOrderData;
		}

		@Override
		protected void onPostExecute(ProductOrderData result) {
			super.onPostExecute(result);
			if (result != null) {
				// Payment starts only when the order carries pay info; otherwise the progress
				// dialog simply closes.
				if (result.getPayInfo() != null) {
					mPayInfo = result.getPayInfo();
					pay();
				}
			}
			// pay() only starts a thread, so this dismissal comes before the payment screen
			// returns.
			loader.dismissProgressDialog();
		}
	}
	
	private class PayOrderSucessAsycnTask extends AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", mCustomerId);
			data.put("createSource", mPayType);
			data.put("paySuccessInfo", mPaySuccessInfo);
			String result = RequestUrl.sendData(GlobalProperty.payOrderSucess, data);
			ReturnData returnData = null;
			if (result != null) {
				returnData = ParseJsonUtils.parseJson(result);
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				// Code 200 sets both finish flags in CustomerInfo and shows a success dialog; any
				// other code shows the server's message as a toast.
				if (result.getC() == 200) {
					CustomerInfo.setFinish(true);
					CustomerInfo.setProductFinishLoad(true);
					new NoContentDialog(ProductInfoActivity.this).showDialog("购买成功");
				}else {
					Toast.makeText(ProductInfoActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
				}
			}
			loader.dismissProgressDialog();
		}
	}
}
