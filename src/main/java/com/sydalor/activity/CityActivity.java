/*
 * Lets the user pick a city from a list fetched from the server and saves that choice for the
 * current customer. onCreate binds the views, then initDatas starts CitysDataAsyncTask. Its result
 * reaches cityHandler, which fills the parallel name and id lists and refreshes CityAdapter.
 * Tapping a row records cityName and cityId. The OK button then runs UpdateCityDataAsyncTask, and
 * a server code of 200 delivered through updateCityHandler opens MainActivity and closes this
 * screen. The back button returns to MainActivity without saving.
 */
package com.sydalor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.data.CityData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.CityDataJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;
import com.xuea.categoryId_11.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CityActivity extends Activity {
	private ImageButton img_back;
	private Button btn_OK;
	private ListView list_city;
	private ImageView lastCheckedOption;
	private Message message;
	private List<String> cityNames, cityIds;
	private String nationalName, nationalId;
	private CityAdapter cityAdapter;
	private Handler cityHandler;
	private Handler updateCityHandler;
	/**
	 * Set only by a row tap, so both stay null until the user picks a city; the OK button checks
	 * this before sending anything.
	 */
	private String cityName, cityId;
	private Message updateCityMessage;
	private Map<String, Object> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_layout);
		Toast.makeText(getApplicationContext(), "该项目需要先选择地区，",
				Toast.LENGTH_SHORT).show();
		// initView must run first, because initDatas attaches the adapter and item listener to
		// list_city, which initView looks up.
		initView();
		initDatas();

	}

	private void initDatas() {
		cityNames = new LinkedList<String>();
		cityIds = new LinkedList<String>();
		// Receives the parsed city list from CitysDataAsyncTask. cityNames and cityIds are kept as
		// parallel lists: index i in one always matches index i in the other, and item clicks rely
		// on that pairing.
		cityHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				List<CityData> result = (List<CityData>) msg.obj;
				for (CityData cityData : result) {
					// The entry with exactly this name is held aside instead of being added in
					// server order. If several entries match, only the last one is kept.
					if (cityData.getName().equals("国家公务员")) {
						nationalName = cityData.getName();
						nationalId = cityData.getId();
					} else {
						cityNames.add(cityData.getName());
						cityIds.add(cityData.getId());
					}
				}
				// the national entry is always shown first
				if (nationalName != null && nationalId != null) {
					cityNames.add(0, nationalName);
					cityIds.add(0, nationalId);

				}
				cityAdapter.notifyDataSetChanged();
			};
		};
		// The adapter reads cityNames directly, so it starts with a count of 0 and shows rows only
		// after cityHandler fills the lists and notifies it.
		cityAdapter = new CityAdapter();
		list_city.setAdapter(cityAdapter);
		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter draws the check mark only on selectedPosition, and invalidating
				// redraws every row so the previous mark disappears.
				cityAdapter.setSelectedPosition(position);
				cityAdapter.notifyDataSetInvalidated();
				cityName = cityNames.get(position);
				cityId = cityIds.get(position);
			}

		});

		// Started last because onPostExecute posts to cityHandler, which must already be assigned
		// by then.
		new CitysDataAsyncTask().execute();

	}

	private void initView() {
		img_back = (ImageButton) findViewById(R.id.imageButton_city_back);
		btn_OK = (Button) findViewById(R.id.btn_city_ok);
		list_city = (ListView) findViewById(R.id.lv_city);
		img_back.setOnClickListener(listener);
		btn_OK.setOnClickListener(listener);
	}

	public class CityAdapter extends BaseAdapter {
		/**
		 * -1 means nothing is chosen, so no row shows a check mark until the first tap.
		 */
		private int selectedPosition = -1;

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getCount() {
			return cityNames.size();
		}

		@Override
		public Object getItem(int position) {
			return cityNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tv_city;
			ImageView iv_check;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row for every position, so convertView is not reused.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.city_listview_item, null, true);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_city = (TextView) view.findViewById(R.id.city_name);
			viewHolder.iv_check = (ImageView) view
					.findViewById(R.id.cityTrue);
			view.setTag(viewHolder);

			viewHolder.iv_check = (ImageView) view
					.findViewById(R.id.cityTrue);
			// Example: after a tap on row 2, selectedPosition is 2, so only row 2 shows the mark.
			// INVISIBLE keeps the icon's space, so the text does not shift between rows.
			if (selectedPosition == position) {
				viewHolder.iv_check.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_check.setVisibility(View.INVISIBLE);
			}

			viewHolder.tv_city.setText(cityNames.get(position));
			return view;
		}

	}

	public class CitysDataAsyncTask extends AsyncTask<Object, Object, List<CityData>> {
		@Override
		protected List<CityData> doInBackground(Object... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			String categoryId = CustomerInfo.getCategoryId();
			data.put("categoryId", categoryId);
			String result = RequestUrl.sendData(GlobalProperty.cityList,data);
			List<CityData> list = null;
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				list = CityDataJsonDataUtils.parseJson(resultData);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<CityData> result) {
			// A null or empty list sends no message, so the list simply stays empty with no error
			// shown.
			if (result != null && result.size() > 0) {
				Message msg = cityHandler.obtainMessage();
				msg.obj = result;
				cityHandler.sendMessage(msg);
			}
		}

	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		@SuppressLint("HandlerLeak")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_city_back:
				Intent in = new Intent(CityActivity.this, MainActivity.class);
				startActivity(in);
				finish();
				break;
			case R.id.btn_city_ok:
				// If no row has been tapped, a dialog asks for a city and no request is sent.
				if (cityName == null || cityId == null) {
					new NoContentDialog(CityActivity.this).showDialog("请先选择城市");
				} else {
					// Created on each OK press before the task starts, because
					// UpdateCityDataAsyncTask.onPostExecute posts to this handler.
					updateCityHandler = new Handler() {
						public void handleMessage(Message msg) {
							int resultCode = (Integer) msg.obj;
							// Only code 200 leaves the screen. Any other code keeps the user here
							// without a message.
							if (resultCode == 200) {
								Intent in = new Intent(CityActivity.this,
										MainActivity.class);
								startActivity(in);
								finish();
							}
						}
					};
					new UpdateCityDataAsyncTask().execute();

				}
				break;
			}

		}
	};

	public class UpdateCityDataAsyncTask extends
			AsyncTask<Object, Object, ReturnData> {

		@Override
		protected ReturnData doInBackground(Object... arg0) {

			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("cityId", cityId);
			// The request is made only when both the customer id and the selected city id are
			// known. Otherwise null is returned and onPostExecute does nothing.
			if (CustomerInfo.getCustomerId() != null && cityId != null) {
				String result = RequestUrl.sendData(GlobalProperty.cityUpdate,
						data);
				if (result != null) {
					return ParseJsonUtils.parseJson(result);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				updateCityMessage = updateCityHandler.obtainMessage();
				// getC() travels as the message object and is read back as an Integer result code
				// in updateCityHandler.
				updateCityMessage.obj = result.getC();
				updateCityHandler.sendMessage(updateCityMessage);
			}
		}

	}

}
