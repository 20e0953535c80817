/*
 * Shows a splash screen for about two seconds, then signs in with saved credentials or falls back
 * to LoginActivity. onCreate stores the category id from the package name and starts the Loading
 * thread, which sleeps 2000 ms and posts arg1 2 to pauseHandler on the UI thread. That handler
 * runs initDatas, which builds the login map and starts WelcomeLoginMainTask; the task turns the
 * server reply into a message for loadingHandler, which opens MainActivity on success and
 * LoginActivity otherwise. The static update flag is set true on a successful sign-in and read
 * through isUpdata.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sydalor.data.LoginJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.AccountSave;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.LoginJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 启动页面
 *
 */
public class WelcomeActivity extends Activity {
	private Handler pauseHandler;
	private String userName;
	private String passWord;
	private Handler loadingHandler;
	private Map<String,Object> data;
	private Message message;
	private static boolean isUpdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		// 获取包名进行分割
		saveCategoryId();
		// The thread starts before pauseHandler is assigned; its 2000 ms sleep comes before the
		// send, giving onCreate that time to assign the handler.
		new Thread(Loading).start();
		pauseHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Only arg1 2, as sent by Loading, runs initDatas.
				switch (msg.arg1) {
				case 2:
					initDatas();
					break;
				default:
					break;
				}
			}

		};

	}

	private void initDatas() {
		// 获取登录的用户名
		Properties loginInfo = AccountSave.getLoginInfo(this);
		if (loginInfo != null) {
			userName = loginInfo.getProperty("userName");
			passWord = loginInfo.getProperty("passWord");
			// Auto sign-in runs only when both saved values are non-empty; otherwise the else
			// branch opens LoginActivity.
			if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(passWord)){
				// The task is started before loadingHandler is assigned below; this works because
				// onPostExecute runs on the UI thread and cannot start until this handleMessage
				// call has returned.
				data  = new HashMap<String, Object>();
				data.put("userName", userName);
				data.put("passWord", passWord);
				data.put("categoryId", CustomerInfo.getCategoryId());
				//判断是否连接網絡
				if(NetworkInfoUtils.checkNetState(this)){
					//异步登录
					new WelcomeLoginMainTask().execute();
				}else{
					// Without a network connection the user goes straight to LoginActivity after a
					// long toast.
					Toast.makeText(this, "网络未连接,请检查您的网络", Toast.LENGTH_LONG).show();
					startActivity(new Intent(this,LoginActivity.class));
					finish();
				}		
				//界面跳转
				loadingHandler=new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Codes 201, 202 and 203 show the server text and return to LoginActivity,
						// 400 shows a network message, and any other code returns to LoginActivity
						// without a message.
						switch (msg.what) {
						case 200:
							//登录成功
							setUpdata(true);
							Intent intent=new Intent(WelcomeActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
							break;
						case 400:
							//网络异常
							Toast.makeText(WelcomeActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							finish();
							break;
						case 201:
							//登录不成功,回到登录界面
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							Toast.makeText(WelcomeActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
							finish();
							break;
						case 202:
							//登录不成功,回到登录界面
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							Toast.makeText(WelcomeActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
							finish();
							break;
						case 203:
							//登录不成功,回到登录界面
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							Toast.makeText(WelcomeActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
							finish();
							break;
						default:
							startActivity(new Intent(WelcomeActivity.this,LoginActivity.class));
							finish();
							break;
						}
					}
				};
			}else{
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

	}
	//延时2秒后通知初始化数据
	Runnable Loading = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(2000);
				message = new Message();
				message.arg1 = 2;
				pauseHandler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * 提供给外部调用是否已经升级
	 * @return
	 */
	public static boolean isUpdata() {
		return isUpdata;
	}
	/**
	 * 设置是否已经执行升级
	 * @param isUpdata
	 */
	public static void setUpdata(boolean isUpdata) {
		WelcomeActivity.isUpdata = isUpdata;
	}

	/**
	 * 获取包名的一段,保存到CustomerInfo中
	 */
	private void saveCategoryId() {

		// Keeps the part after the first underscore: a package name such as com.xuea.categoryId_11
		// splits into com.xuea.categoryId and 11, and index 1 gives 11. A name with no underscore
		// throws ArrayIndexOutOfBoundsException.
		CustomerInfo.setCategoryId(  this.getPackageName().split("_")[1]);

	}
	private class WelcomeLoginMainTask extends AsyncTask<String, Void, ReturnData>{  
	     
        @Override  
        protected ReturnData doInBackground(String... params) {  
                // Runs the login request off the UI thread and returns null when there is no
                // response, which onPostExecute maps to 400.
                ReturnData returnData=null;
			    //执行联网操作
			    String result = RequestUrl.sendData(
					GlobalProperty.login, data);
			    if (result != null) {
				   returnData = ParseJsonUtils
					.parseJson(result);
				// 返回解析完成的数据
			    }			
            return returnData;  
        }  
     
        @Override
        protected void onPostExecute(ReturnData returnData) {  
	     super.onPostExecute(returnData);
		 message= new Message();
		 if (returnData != null) {
			 	int c = returnData.getC();
				String m = returnData.getM();
				// 200 stores the customer id and category name before posting, 201 to 203 post the
				// server text, and any other code is posted as its own value without text.
				if (c == 200) {
					//解析第一层数据
					String d = returnData.getData();
					// 解析第二层获取的数据，完成对登录信息的保存
					LoginJsonData loginJsonData = LoginJsonDataUtils
							.parseJson(d);
					CustomerInfo.setCustomerId(loginJsonData
							.getCustomerId());
					CustomerInfo.setCategoryName(loginJsonData
							.getCategoryName());
					// 登录成功，进入主界面
					message.what=200;
					loadingHandler.sendMessage(message);
				} else if (c == 201) {
					message.what=201;
					message.obj=m;
					loadingHandler.sendMessage(message);
				} else if (c == 202) {
					message.what=202;
					message.obj=m;
					loadingHandler.sendMessage(message);
				} else if (c == 203) {
					message.what=203;
					message.obj=m;
					loadingHandler.sendMessage(message);
				} else {
					// 其他返回码也回到登录界面
					message.what=c;
					loadingHandler.sendMessage(message);
				}
			} else {
				message.what=400;
				loadingHandler.sendMessage(message);
			}
    }  

	}
	
}
