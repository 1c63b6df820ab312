/*
 * Turns rotation-vector sensor events into a heading in degrees and passes it to one
 * ISensorAngleListener. start registers for the default rotation vector sensor at normal rate and
 * stop unregisters it. mType gates onSensorChanged, so events are handled only while the listener
 * is registered. Each event builds a rotation matrix, takes the azimuth and shifts negative values
 * into 0 to 360. The listener is called only when the heading moved more than 0.2 degrees from the
 * previous event.
 */
package com.telnolix.api.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class KSensorManeger implements SensorEventListener, ISensorManeger {

	private static final int STATE_SENSOR_NUL = 0;
	private static final int STATE_SENSOR_ORI = 1;

	float[] roationV = new float[16];

	/**
	 * Updated on every handled event, so turns under 0.2 degrees per event are not reported. For
	 * example, 10.0 then 10.1 gives a difference of 0.1, so there is no callback and 10.1 becomes
	 * the new reference.
	 */
	float myLastAngle = 0;

	private SensorManager mSensorManager = null;
	private Context mContext;
	private Sensor mSensor;

	private ISensorAngleListener mSensorAngleListener;
	private int mType;

	/**
	 * 传感器管理
	 *
	 * @param context
	 * @param sensorAngleListener
	 */
	public KSensorManeger(Context context, ISensorAngleListener sensorAngleListener) {
		mSensorAngleListener = sensorAngleListener;
		mContext = context;
		mType = STATE_SENSOR_NUL;
	}

	/**
	 * 角度对比（用来过滤传感器跳动的数据）
	 *
	 * @param a
	 * @param b
	 * @return
	 */
	private float diffAngle(float a, float b){

		// Gives the shortest distance around the circle: a=359 and b=1 give 358, which folds to 2.
		float r = Math.abs(a - b);
		if(r > 180)
			r = 360 - r;
		return r;
	}

	/**
	 * 传感器管理启动
	 */
	public void start(){

		// Registers only once; calling start again without stop only rewrites the matrix entries
		// below.
		if(mSensorManager == null){
			mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
			if(mSensorManager != null){
				mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
				mType = STATE_SENSOR_ORI;
			}else{
				mType = STATE_SENSOR_NUL;
			}
		}

		//默认旋转矩阵
		roationV[0] = 1.0f;
		roationV[4] = 1.0f;
		roationV[8] = 1.0f;
		roationV[12] = 1.0f;
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void stop(){
		if(mSensorManager != null){
			mType = STATE_SENSOR_NUL;
			mSensorManager.unregisterListener(this);
			// Setting the manager to null lets a later start register again.
			mSensorManager = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(mType == STATE_SENSOR_ORI && event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR){
			//获取当前旋转，旋转矩阵
			SensorManager.getRotationMatrixFromVector(roationV, event.values);

			float[] values = new float[4];
			//旋转角度的获取
			SensorManager.getOrientation(roationV, values);
			float x = (float) Math.toDegrees(values[0]);

			// After conversion the azimuth lies in -180 to 180 degrees; for example, -90 becomes
			// 270.
			if(x < 0){
				x += 360;
			}

			//角度变化超过阈值才回调
			if(diffAngle(myLastAngle, x) > 0.2f){
				mSensorAngleListener.onAngleChanged(x);
			}
			myLastAngle = x;
		}
	}
}
