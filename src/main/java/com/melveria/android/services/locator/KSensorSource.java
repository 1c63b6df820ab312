/*
 * Turns the rotation-vector sensor into a heading from 0 up to 360 degrees and reports it to one
 * client. start gets the SensorManager once and registers for rotation-vector events. Each event
 * becomes a rotation matrix and then an azimuth, and the client is called only when the azimuth
 * moved more than 0.2 degrees. myType gates handling, so no event is reported before start or
 * after stop.
 */
package com.melveria.android.services.locator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class KSensorSource implements SensorEventListener, ISensorSource {

	private static final int STATE_SENSOR_NUL = 0;
	private static final int STATE_SENSOR_ORI = 1;
	
	private int myType = STATE_SENSOR_NUL;
	
	private ISensorAngleListener myClient;	
	
	private Context myContext;
	
	private Sensor mySensor;

	public KSensorSource(Context _context, ISensorAngleListener _client) {
		myClient = _client;
		myContext = _context;
		myType = STATE_SENSOR_NUL;
	}
	
	/**
	 * Length 16 makes getRotationMatrixFromVector fill a 4x4 matrix.
	 */
	float[] roationV = new float[16];

	float myLastAngle = 0.0f;
	
	/**
	 * Shortest distance around the circle: 350 and 10 give 340, which becomes 20.
	 */
	private float diffAngle(float _angle1, float _angle2) {
		float diff = 0.0f;
		diff = Math.abs(_angle1 - _angle2);
		if (diff > 180.0f) {
			diff = 360.0f - diff;
		}
		return diff;
	}
	
	public void onSensorChanged(SensorEvent event) {
		if (myType != STATE_SENSOR_ORI) {
			return;
		}
		
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
			SensorManager.getRotationMatrixFromVector(roationV , event.values);  
			
		    float orientationValuesV[] = new float[4];  
		    SensorManager.getOrientation(roationV, orientationValuesV); 
		    
		    float myNewAngle = (float) Math.toDegrees(orientationValuesV[0]);	
		    // Maps the -180..180 azimuth onto 0..360: -90 becomes 270.
		    if (myNewAngle < 0) {
		    	myNewAngle += 360;
		    } 
		    
		    // myLastAngle is updated on every event, so this compares against the previous event,
		    // not the last reported angle.
		    if (diffAngle(myLastAngle, myNewAngle) > 0.2f) {
		    	myClient.onAngleChanged(myNewAngle);
		    }
		    
		    myLastAngle = myNewAngle;	
		} 
	}

	private SensorManager sm = null;
	
	@Override
	public void start() {
		
		// While sm is set, a repeated start does not register again.
		if (sm == null) {
			sm = (SensorManager)myContext.getSystemService(Context.SENSOR_SERVICE);
			if (sm != null) {
				mySensor = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);		
				sm.registerListener(this, mySensor, SensorManager.SENSOR_DELAY_NORMAL);
				myType = STATE_SENSOR_ORI;
			} else {
				myType = STATE_SENSOR_NUL;
			}
		}
		
		roationV[0] = 1;
		roationV[4] = 1;
		roationV[8] = 1;
		roationV[12] = 1;
	}

	@Override
	public void stop() {
		if (sm != null) {
			sm.unregisterListener(this);
			myType = STATE_SENSOR_NUL;
			sm = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
