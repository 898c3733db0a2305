/*
 * Exposes native device features to ad pages running in a WebView, under the JavaScript name
 * LetvAdJSBridge_For_Android. Each ad_func_* call receives a JSON array whose first object carries
 * "name" (a JSON object string of parameters), "callback", "callback_id" and "func". The call
 * parses that object, acts by vibrating, posting a message to the host Handler, registering
 * sensors or collecting ad info, and then replies through jsCallBack, which loads a javascript:
 * URL on the WebView's thread. setJSBridge must run first, because almost every path uses mWebView
 * and mContext. Sensor readings come in through onSensorChanged, are throttled, and are pushed to
 * the page as onSensorFire events. onWebviewHide, onWebviewShow and onDestory manage the sensor
 * registrations across the view's lifecycle.
 */
package com.letv.ads.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.letv.adlib.sdk.types.AdElementMime;
import com.letv.ads.bean.ADJSInBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJSBridge implements IAdJSBridge, SensorEventListener {

	/**
	 * Message codes sent to mHandler, whose owner performs the actual view change;
	 * RESTORE_SIZE_WEBVIEW also carries the target width in arg1 and the height in arg2.
	 */
	public static final int CLOSE_WEBVIEW = 1;

	public static final int REFRESH_WEBVIEW = 2;// 刷新webview

	public static final int FULLSCREEN_WEBVIEW = 3;// WEBVIEW大小为全屏

	public static final int RESTORE_SIZE_WEBVIEW = 4;// WEBVIEW大小为恢复到之前的大小

	/**
	 * Fixed payloads passed as the second callback argument: 200 reports success and 400 reports
	 * failure.
	 */
	private static final String RESULT_SUCCEED = "{\"result\": 200}";

	private static final String RESULT_FAIL = "{\"result\": 400}";

	private static final String RESULT_CANNELED = "{\"result\": 201}";

	private static final String TAG = "ad_js";
	
	/**
	 * True while the listener should be attached to mSensorManager. onWebviewHide clears it and
	 * onWebviewShow sets it again, so a hidden view stops receiving events but its registrations
	 * are kept.
	 */
	private boolean hasRegistSensor = false; 
	
	/**
	 * Sensor type codes the page asked for. onSensorChanged uses it to decide which events to
	 * forward, and onWebviewShow uses it to re-register. It is cleared whenever an earlier
	 * registration exists.
	 */
	private List<Integer> mRegistedSensorTypeList = new ArrayList<Integer>();

	/**
	 * JSONObject.quote escapes each value and wraps it in double quotes, so both arguments reach
	 * JavaScript as string literals. For example, ("cb", "7", {"result": 200}) becomes
	 * javascript:cb("7","{\"result\": 200}");, and the page has to parse the second argument
	 * itself.
	 */
	public static String buildupJSCallString(String callbackFunc,
			String callback_param_id, String callback_param) {
		String tmp_callback_id = JSONObject.quote(callback_param_id);
		String tmp_callback_param = JSONObject.quote(callback_param);
		String tmp_init_param = tmp_callback_id + "," + tmp_callback_param;
		return "javascript:" + callbackFunc + "(" + tmp_init_param + ");";
	}

	private WebView mWebView;

	private Context mContext;

	private Handler mHandler;

	private Vibrator mVibrator;

	private View mView;
	
	private AdElementMime mAdElement;
	
	public AdJSBridge(){
	}
	
	public AdJSBridge(AdElementMime adEle){
		mAdElement = adEle;
	}
	

	public void setAdElement(AdElementMime adEle){
		mAdElement = adEle;
	}
	
	
	/**
	 *
	 * 设置javascript接口对象
	 * 
	 * @param context
	 * @param webView
	 * @param handler
	 * @param view
	 */
	public void setJSBridge(Context context, WebView webView, Handler handler,
			View view) {
		mContext = context;
		mWebView = webView;
		mHandler = handler;
		mView = view;
		mVibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Makes the @JavascriptInterface methods below callable from the page's scripts under this
		// name.
		mWebView.addJavascriptInterface(this, "LetvAdJSBridge_For_Android");
		//获取宽高
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// mRawWidth and mRawHeight come from getWidth and getHeight, the current laid-out size,
		// which is 0 if the view has not been laid out yet. ad_func_restore uses them as its
		// default size and ad_func_getAdInfo reports them.
		mWebView.measure(w, h);
		mRawWidth = mWebView.getWidth();
		mRawHeight = mWebView.getHeight();
	}

	/**
	 * Performs the same setup as the Context overload, with the Activity serving as the context.
	 */
	@Override
	public void setJSBridge(Activity act, WebView webView, Handler handler,
			View view) {
		mContext = act;
		mWebView = webView;
		mHandler = handler;
		mView = view;
		mVibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		mWebView.addJavascriptInterface(this, "LetvAdJSBridge_For_Android");
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mWebView.measure(w, h);
		mRawWidth = mWebView.getWidth();
		mRawHeight = mWebView.getHeight();
	}

	/**
	 * Detaches the sensor listener and drops the sensor request. Unlike onDestory, it leaves
	 * mRegistedSensorTypeList unchanged.
	 */
	public void destory() {
		if (hasRegistSensor && mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
		mSensorJSBean = null;
	}

	@JavascriptInterface
	public void ad_func_vibrate(String arg) {
		LogInfo.log(TAG, "ad_func_vibrate " + arg);
		// Without a vibrator this returns without calling back, so the page gets no reply.
		if (mVibrator != null) {
			ADJSInBean jsBean = parseJsonArray(arg);
			try {
				// If the argument could not be parsed, name is "", so this throws and the failure
				// callback is sent.
				JSONObject jSONObject = new JSONObject(jsBean.getName());
				// "pattern" takes priority over "milliseconds". When neither is given, the device
				// vibrates for 500 ms.
				if (!jSONObject.has("pattern")) {// 没有pattern才看是否有mil
					if (!jSONObject.has("milliseconds")) {
						mVibrator.vibrate(500);
					} else {
						long mill = jSONObject.getLong("milliseconds");
						mVibrator.vibrate(mill);
					}
				} else {
					// The pattern alternates wait and vibrate durations in ms. For example,
					// [0,200,100,200] vibrates 200 ms, pauses 100 ms, then vibrates 200 ms. An
					// empty array vibrates nothing but still reports success.
					JSONArray mJSONArray = jSONObject.getJSONArray("pattern");
					if (mJSONArray != null && mJSONArray.length() > 0) {
						long[] pattern = new long[mJSONArray.length()];
						for (int i = 0; i < mJSONArray.length(); i++) {
							pattern[i] = mJSONArray.getLong(i);
						}
						// 是否要repeat (-1: play the pattern once)
						int repeat = -1;
						if (jSONObject.has("repeat")) {
							// repeat is the index in the pattern to loop back to; the default -1
							// plays the pattern once.
							repeat = jSONObject.getInt("repeat");
						}
						mVibrator.vibrate(pattern, repeat);
					}
				}
				callBackForJS(jsBean, true);
			} catch (JSONException e) {
				callBackForJS(jsBean, false);
			}
		}
	}

	@JavascriptInterface
	public void ad_func_close(String arg) {
		if (mHandler != null) {
			LogInfo.log(TAG, "ad_func_close");
			ADJSInBean jsBean = parseJsonArray(arg);
			// Success is reported as soon as the message is queued, before the handler has closed
			// anything.
			mHandler.sendEmptyMessage(CLOSE_WEBVIEW);
			callBackForJS(jsBean, true);
		}
	}
	
	
	//全屏，并返回屏幕宽高和横竖屏方向
	@JavascriptInterface
	public void ad_func_fullscreen(String arg) {
		if (mHandler != null) {
			LogInfo.log(TAG, "ad_func_fullscreen");
			ADJSInBean jsBean = parseJsonArray(arg);
			// The reply describes the display, not the WebView. Display and orientation are read
			// right away, while the resize happens later on the handler. Orientation is the
			// Configuration constant, 1 for portrait and 2 for landscape.
			mHandler.sendEmptyMessage(FULLSCREEN_WEBVIEW);
			Map<String, Object> map = new HashMap<String, Object>();
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			map.put("width", display.getWidth());
			map.put("height", display.getHeight());
			map.put("orientation", mContext.getResources().getConfiguration().orientation);
			callBackForJS(jsBean, map);
		}
	}
	
	private int mRawWidth;
	private int mRawHeight;
	@JavascriptInterface
	public void ad_func_restore(String arg) {
		if (mHandler != null) {
			LogInfo.log(TAG, "ad_func_restore");
			ADJSInBean jsBean = parseJsonArray(arg);
			try {
				JSONObject jSONObject = new JSONObject(jsBean.getName());
				int w = mRawWidth;
				int h = mRawHeight;
				// Both keys are needed to override the size; if only one is given, the size
				// captured in setJSBridge is used. For example, {"width":320,"height":50} sends
				// arg1=320 and arg2=50.
				if (jSONObject.has("width") && jSONObject.has("height") ){
					w = jSONObject.getInt("width");
					h = jSONObject.getInt("height");
				}
				Message msg = mHandler.obtainMessage();
				msg.what = RESTORE_SIZE_WEBVIEW;
				msg.arg1 = w;
				msg.arg2 = h;
				mHandler.sendMessage(msg);
				callBackForJS(jsBean, true);
			} catch (Exception e) {
				callBackForJS(jsBean, false);
			}
		}
	}

	private SensorManager mSensorManager;
	private SensorAdJsBridge mSensorJSBean = null;
	/**
	 * This equals the platform's deprecated orientation sensor type. Here it is emulated from the
	 * accelerometer and magnetometer instead of being registered directly.
	 */
	private static final int SENSOR_TYPE_ORIENTATION = 0x00000003;
	
	@JavascriptInterface
	public void ad_func_regsensor(String arg) {
		// The manager is obtained, and hasRegistSensor set, before the mHandler check, so this
		// runs even when no reply will be sent.
		if (mSensorManager == null) {
			mSensorManager = (SensorManager) mContext
					.getSystemService(Activity.SENSOR_SERVICE);
			hasRegistSensor = true;
		}
		if (mHandler != null) {
			LogInfo.log(TAG, "ad_func_regsensor");
			SensorAdJsBridge jsBean = parseSensorJsonArray(arg);
			try {
				JSONObject jSONObject = new JSONObject(jsBean.getName());
				// Removes every existing registration first, so only the sensors for the new
				// request stay attached.
				if (mSensorJSBean != null || hasRegistSensor) {
					mSensorManager.unregisterListener(this);
					mRegistedSensorTypeList.clear();
				} 
				mSensorJSBean = jsBean;
				if (jSONObject.has("speed")) {
					mSensorJSBean.setSpeed_shreshold(jSONObject
							.getInt("speed"));
				} 
				// The interval, in ms, is the minimum gap between forwarded sensor events,
				// enforced in the handl* methods through lastUpdateTime.
				if (jSONObject.has("interval")) {
					mSensorJSBean.setUptate_interval_time(jSONObject
							.getInt("interval"));
				} 
				int sensorType = 0;
				if (!jSONObject.has("type")) {
					sensorType = 0;
				} else {
					sensorType = jSONObject.getInt("type");
				}
				// 0 表示未指定传感器类型
				if (sensorType != 0) {
					mRegistedSensorTypeList.add(sensorType);
					// orientation is worked out from the accelerometer and the magnetic field
					if (sensorType != SENSOR_TYPE_ORIENTATION) {
						mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(sensorType),
									SensorManager.SENSOR_DELAY_NORMAL);
					} else {
						mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
						mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
					}
				}
				callBackForJS(jsBean, true);
			} catch (JSONException e) {
				callBackForJS(jsBean, false);
			}
		}
	}
	

	@JavascriptInterface
	public void ad_func_unregsensor(String arg) {
		if (mHandler != null && this.mSensorManager != null ) {
			ADJSInBean jsBean = parseJsonArray(arg);
			try {
				// mSensorJSBean is kept, so a later ad_func_regsensor call still goes through its
				// unregister-first path.
				mSensorManager.unregisterListener(this);
				mRegistedSensorTypeList.clear();
				callBackForJS(jsBean, true);
			} catch (Exception e) {
				callBackForJS(jsBean, false);
			}
		}
	}
	
	
	/**
	 * Works like parseJsonArray but builds a SensorAdJsBridge, which can also hold the speed and
	 * interval settings. optString turns missing keys into "". On malformed input, name is "", so
	 * the caller's JSON parse fails and it sends the failure callback.
	 */
	private SensorAdJsBridge parseSensorJsonArray(String arg) {
		SensorAdJsBridge jsInBean = new SensorAdJsBridge();
		JSONArray jsonStr;
		try {
			jsonStr = new JSONArray(arg);
			JSONObject jSONObject = jsonStr.getJSONObject(0);
			jsInBean.setName(jSONObject.optString("name").trim());
			jsInBean.setCallback_id(jSONObject.optString("callback_id").trim());
			jsInBean.setCallback(jSONObject.optString("callback").trim());
			jsInBean.setFunc(jSONObject.optString("func").trim());
		} catch (JSONException e) {
			jsInBean.setName("");
			e.printStackTrace();
		}
		LogInfo.log("lxx", "parseJsonArray jsInBean: " + jsInBean);
		return jsInBean;
	}

	
	@JavascriptInterface
	public void ad_func_getAdInfo(String arg) {
		ADJSInBean jsBean = parseJsonArray(arg);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// These are the dimensions captured when setJSBridge ran, not the current ones. clickUrl
		// is added only when an ad element has been set.
		map.put("v_width", mRawWidth);
		map.put("v_height", mRawHeight);
		map.put("uuid", "");
		map.put("pVersion", Commons.PVERSION);
		map.put("type", "Phone");
		map.put("pCode", Commons.PCODE);
		map.put("device_info", Commons.DEVICE_INFO);
		map.put("device_id", Commons.DEVICE_ID);
		map.put("mac", Commons.MAC);
		if(mAdElement != null ){
			map.put("clickUrl", mAdElement.getClickThrough());			
		}
		callBackForJS(jsBean, map);
	}

	/**
	 * 获取返回失败或成功
	 * 
	 * @param jsBean
	 * @param isSucceed
	 */
	private void callBackForJS(String jsBean, boolean isSucceed) {
		// Reparses the raw argument to get the callback name and id before replying.
		ADJSInBean jsbean = parseJsonArray(jsBean);
		String s = !isSucceed ? RESULT_FAIL : RESULT_SUCCEED;
		jsCallBack(jsbean, s);
	}
	
	private void callBackForJS(ADJSInBean jsBean, boolean isSucceed) {
		String s = !isSucceed ? RESULT_FAIL : RESULT_SUCCEED;
		jsCallBack(jsBean, s);
	}
	
	
	private void callBackForJS(ADJSInBean jsBean, Map<String, Object> map) {
		// The map is serialised to JSON text and passed as a quoted string, so the page receives a
		// string, not an object.
		String s = new JSONObject(map).toString();
		jsCallBack(jsBean, s);
	}

	public ADJSInBean parseJsonArray(String arg) {
		ADJSInBean jsInBean = new ADJSInBean();
		JSONArray jsonStr;
		try {
			jsonStr = new JSONArray(arg);
			JSONObject jSONObject = jsonStr.getJSONObject(0);
			jsInBean.setName(jSONObject.optString("name").trim());
			jsInBean.setCallback_id(jSONObject.optString("callback_id").trim());
			jsInBean.setCallback(jSONObject.optString("callback").trim());
			jsInBean.setFunc(jSONObject.optString("func").trim());
		} catch (JSONException e) {
			jsInBean.setName("");
			e.printStackTrace();
		}
		LogInfo.log("lxx", "parseJsonArray jsInBean: " + jsInBean);
		return jsInBean;
	}
	

	/**
	 * 在WebView中调用JS回调函数，传入回调id和结果
	 */
	private void jsCallBack(ADJSInBean jsBean, String resultMsg) {
		// loadUrl is posted to the WebView's own thread because bridge methods are called from a
		// WebView background thread. A bean whose callback is empty still produces a call string
		// here.
		if (jsBean != null) {
			final String callString = buildupJSCallString(
					jsBean.getCallback(), jsBean.getCallback_id(),
					resultMsg);
			LogInfo.log("wlx", jsBean.getFunc() + ":" + callString);
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(callString);
				}
			});
		} else {
			LogInfo.log("wlx", "jsInBean is null");
		}
	}
	
	
	public void fireSensorEvent(Map<String, Object> map) {
		String s = new JSONObject(map).toString();
		// Produces javascript:LetvJSBridge.fireEvent('onSensorFire',"...") with the readings as a
		// quoted JSON string. It does not depend on a callback id.
		final String callString = "javascript:LetvJSBridge.fireEvent('onSensorFire'," + JSONObject.quote(s) + ")";
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(callString);
			}
		});
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * One throttle clock is shared by all sensor types. For example, with an interval of 1000, an
	 * accelerometer event sent at t=5000 also holds back an orientation event at t=5600.
	 */
	private long lastUpdateTime;
	/**
	 * These are the latest raw readings, kept between events because handleOrientation needs both,
	 * and the two sensors report in separate events.
	 */
	float[] accelerometerValues = new float[3];
	float[] magneticFieldValues = new float[3];

	@Override
	public void onSensorChanged(SensorEvent event) {
		Map<String, Object> map = null;
		// A null request means destory or onDestory has run, so the listener detaches itself.
		if (mSensorJSBean != null) {
			if(event.values.length==0) return;
			int sersorType = event.sensor.getType();
			switch (sersorType) {
			case Sensor.TYPE_ACCELEROMETER:
				map = handlAccelerometer(event);
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				map = handlMagneticfield(event);
				break;
			case Sensor.TYPE_LIGHT:
				map = handlLight(event);
				break;
			case Sensor.TYPE_PROXIMITY:
				map = handProximity(event);
				break;
			default:
				LogInfo.log(TAG, "没有处理的传感器");
			}
			// Events are forwarded only for types the page registered. Accelerometer and
			// magnetometer events used only for orientation are not sent on their own.
			if (map != null && mRegistedSensorTypeList.contains(sersorType)) {
				fireSensorEvent(map);
			}
			// Orientation is recomputed on every accelerometer or magnetometer event, from the
			// last stored values of both.
			if ( mRegistedSensorTypeList.contains(SENSOR_TYPE_ORIENTATION) &&  (Sensor.TYPE_ACCELEROMETER == sersorType  ||  Sensor.TYPE_MAGNETIC_FIELD == sersorType ) ) {
				Map<String, Object> map2 = handleOrientation(event);
				if (map2 != null) {
					fireSensorEvent(map2);
				}
			}
		} else {
			mSensorManager.unregisterListener(this);
		}
	}

	private Map<String, Object> handlAccelerometer(SensorEvent event) {
		boolean update;
		Map<String, Object> map = null;
		// The reading is stored before the threshold test, so orientation always uses the newest
		// sample even when this one is not forwarded.
		accelerometerValues = event.values;
		// An axis must exceed 17 in magnitude. A device at rest reads about 9.8 on one axis, so
		// only sharp movement passes. For example, (3, 18.2, 9.8) passes on the second axis if the
		// interval has also elapsed.
		update = (Math.abs(event.values[0]) > 17.0F
				|| Math.abs(event.values[1]) > 17.0F || Math
				.abs(event.values[2]) > 17.0F);
		update = update
				&& (System.currentTimeMillis() - lastUpdateTime > mSensorJSBean
						.getUptate_interval_time());
		if (update) {
			lastUpdateTime = System.currentTimeMillis();
			// All values are sent as strings under value0, value1 and so on, with valuesize giving
			// the count.
			map = new HashMap<String, Object>();
			map.put("type", "" + event.sensor.getType());
			map.put("accuracy", "" + event.accuracy);
			map.put("timestamp", "" + event.timestamp);
			map.put("valuesize", "" + event.values.length);
			for (int i = 0; i < event.values.length; i++) {
				map.put("value" + i, "" + event.values[i]);
			}
		}
		return map;
	}

	private Map<String, Object> handlMagneticfield(SensorEvent event) {
		boolean update;
		Map<String, Object> map = null;
		// The same stored-first order and the same 17 threshold apply here to the magnetic
		// readings.
		magneticFieldValues = event.values;
		update = (Math.abs(event.values[0]) > 17.0F
				|| Math.abs(event.values[1]) > 17.0F || Math
				.abs(event.values[2]) > 17.0F);
		update = update
				&& (System.currentTimeMillis() - lastUpdateTime > mSensorJSBean
						.getUptate_interval_time());
		if (update) {
			lastUpdateTime = System.currentTimeMillis();
			map = new HashMap<String, Object>();
			map.put("type", "" + event.sensor.getType());
			map.put("accuracy", "" + event.accuracy);
			map.put("timestamp", "" + event.timestamp);
			map.put("valuesize", "" + event.values.length);
			for (int i = 0; i < event.values.length; i++) {
				map.put("value" + i, "" + event.values[i]);
			}
		}
		return map;
	}

	private Map<String, Object> handlLight(SensorEvent event) {
		boolean update;
		Map<String, Object> map = null;
		// Here update means "too soon". Light, like proximity, has no magnitude threshold: once
		// the interval has passed, each reading is sent with only its first value.
		update = (System.currentTimeMillis() - lastUpdateTime <= mSensorJSBean
				.getUptate_interval_time());
		if (!update) {
			lastUpdateTime = System.currentTimeMillis();
			map = new HashMap<String, Object>();
			map.put("type", "" + event.sensor.getType());
			map.put("accuracy", "" + event.accuracy);
			map.put("timestamp", "" + event.timestamp);
			map.put("valuesize", "" + event.values.length);
			if (event.values.length > 0)
				map.put("value0", "" + event.values[0]);
		}
		return map;
	}

	private Map<String, Object> handProximity(SensorEvent event) {
		boolean update;
		Map<String, Object> map = null;
		// Uses the same interval-only throttle as handlLight, sending only the first value.
		update = (System.currentTimeMillis() - lastUpdateTime <= mSensorJSBean
				.getUptate_interval_time());
		if (!update) {
			lastUpdateTime = System.currentTimeMillis();
			map = new HashMap<String, Object>();
			map.put("type", "" + event.sensor.getType());
			map.put("accuracy", "" + event.accuracy);
			map.put("timestamp", "" + event.timestamp);
			map.put("valuesize", "" + event.values.length);
			if (event.values.length > 0)
				map.put("value0", "" + event.values[0]);
		}
		return map;
	}

	private Map<String, Object> handleOrientation(SensorEvent event) {

		float[] values = new float[3];
		float[] R = new float[9];
		// Builds the rotation matrix from the stored gravity and magnetic vectors; no inclination
		// matrix is requested. getOrientation then fills azimuth, pitch and roll in radians.
		SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
		SensorManager.getOrientation(R, values);
		for (int i = 0; i < values.length; i++) {
			values[i] = (float) Math.toDegrees(values[i]);
		}
		LogInfo.log(TAG, values[0] + "" );
		
		// Azimuth is in degrees from -180 to 180 and is only logged as a compass sector, with
		// cardinal directions ±5°. For example, 47° falls in the northeast sector.
		if(values[0] >= -5 && values[0] < 5){
            LogInfo.log(TAG, "正北");
		}
		else if(values[0] >= 5 && values[0] < 85){
			 LogInfo.log(TAG, "东北");
		}
		else if(values[0] >= 85  && values[0] <= 95) {
			 LogInfo.log(TAG, "正东");
		}
		else if(values[0] >= 95 && values[0] < 175){
			 LogInfo.log(TAG, "东南");
		}
		else if( ( values[0] >= 175 && values[0] <= 180) || (values[0] >= -180  && values[0] < -175)){
			 LogInfo.log(TAG, "正南");
		}
		else if(values[0] >= -175 && values[0] < -95){
			 LogInfo.log(TAG, "西南");
		}
		else if(values[0] >= -95 && values[0] < -85){
			 LogInfo.log(TAG, "正西");
		}
		else if(values[0] >= -85 && values[0] < -5){
			 LogInfo.log(TAG, "西北");
		}
		
		// This applies the same interval-only throttle as light. Its type is always reported as
		// "3", whichever sensor triggered it.
		boolean update = (System.currentTimeMillis() - lastUpdateTime <= mSensorJSBean.getUptate_interval_time());
		Map<String, Object> map = null;
		if (!update) {
			lastUpdateTime = System.currentTimeMillis();
			map = new HashMap<String, Object>();
			map.put("type", "3");
			map.put("accuracy", "" + event.accuracy);
			map.put("timestamp", "" + event.timestamp);
			map.put("valuesize", "" + values.length);
			for (int i = 0; i < values.length; i++) {
				map.put("value" + i, "" + values[i]);
			}
		}
		
		return map;
	}
	

	/**
	 * Detaches the sensors but keeps mRegistedSensorTypeList, so onWebviewShow can restore the
	 * same registrations.
	 */
	public void onWebviewHide() {
		if (hasRegistSensor && mSensorManager != null ) {
			mSensorManager.unregisterListener(this);
			hasRegistSensor = false;
		}
	}

	public void onWebviewShow() {
		if (mSensorManager != null) {
			if (!hasRegistSensor) {
				// Detaching first keeps the listener from being registered twice for a sensor.
				// Each stored type is then re-registered, with 3 expanded to the accelerometer and
				// magnetometer, as in ad_func_regsensor.
				mSensorManager.unregisterListener(this);
				hasRegistSensor = true;
				for (int i = 0; i < mRegistedSensorTypeList.size(); i++) {
					if (SENSOR_TYPE_ORIENTATION != mRegistedSensorTypeList.get(i)) {
						mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(mRegistedSensorTypeList.get(i)),
										SensorManager.SENSOR_DELAY_NORMAL);
					}
					else{
						mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
						mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
					}
				}
			}
		}
	}

	/**
	 * Unlike destory, this also empties the type list, so a later onWebviewShow re-registers
	 * nothing.
	 */
	public void onDestory() {
		if (hasRegistSensor && mSensorManager != null ) {
			mRegistedSensorTypeList.clear();
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
		mSensorJSBean = null;
	}
	
	
	
}
