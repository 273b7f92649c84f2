/*
 * Turns accelerometer-style sensor events into a device rotation in degrees and hands it to a
 * SensorCallbackListener. The constructor wraps the callback in an inner SensorListener, which
 * reads the outer sensorType on each event, so only handlers built with TYPE_ORIENTATION forward
 * values. Nothing here registers with a SensorManager; the listener from getSensorEventListener()
 * has to be registered elsewhere to receive events.
 */
package com.rentatix.live.recode.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.rentatix.live.common.YWMLog;

/**
 * Sensor를 관리하는 Class입니다. 방향센서를 받는다.
 */
public class SensorHandler  {
	
	private final YWMLog logger = new YWMLog(SensorHandler.class);
	
	private Context context;
	private SensorEventListener sensorEventListener;
    
    public static final int TYPE_ORIENTATION = 1;
    public static final int TYPE_DETECT_ACCIDENT = 2;
    
    private int sensorValue = 3000;
    private int sensorType = 0;
	
	public static final int ORIENTATION_UNKNOWN = -1;
	
	/**
	 * SensorHandler constructor
	 * 
	 * @param context context
	 * @param sensorCallbackListener 센서 이벤트가 발생했을 경우, back을 받을 obj
	 * @param sensorType 센서 타입 
	 */
	public SensorHandler(Context context, SensorCallbackListener sensorCallbackListener, int sensorType) {
		this.context = context;
		this.sensorType = sensorType;
		sensorEventListener = new SensorHandler.SensorListener(sensorCallbackListener);
	}

	public int getSensorValue() {
		return sensorValue;
	}

	public void setSensorValue(int sensorValue) {
		this.sensorValue = sensorValue;
	}

	public SensorEventListener getSensorEventListener() {
		return sensorEventListener;
	}

	public void setSensorEventListener(SensorEventListener sensorEventListener) {
		this.sensorEventListener = sensorEventListener;
	}
	
	/**
	 * Sensor callback Interface
	 *
	 */
	public interface SensorCallbackListener {
		/**
		 * Sensor. 이벤트가 발생되면 call..
		 * 
		 * @param sensorValue 방향 값(0~359), 알 수 없으면 ORIENTATION_UNKNOWN
		 */
		public void setSensorOrientation(int sensorValue);
	}
	
	/**
	 * Sensor listener
	 *
	 */
	public class SensorListener implements SensorEventListener {
        private static final int DATA_X = 0;
        private static final int DATA_Y = 1;
        private static final int DATA_Z = 2;
        
        private SensorCallbackListener sensorCallbackListener;
        
        
        public SensorListener(SensorCallbackListener sensorCallbackListener)
        {
        	this.sensorCallbackListener = sensorCallbackListener;
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
        
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Other types, including TYPE_DETECT_ACCIDENT, produce no callback at all.
            if (sensorType == TYPE_ORIENTATION)
            {
            	int sensorValue = getOrientation(event);
    			sensorCallbackListener.setSensorOrientation(sensorValue);
            }
        }
         
        
        /**
         * 센서 값으로 기기의 방향을 계산합니다.
         * 기기가 거의 수평으로 놓여 있으면 방향을 판단할 수 없습니다.
         * 
         * @param event SensorEvent
         * @return 0~359의 값, 판단할 수 없으면 ORIENTATION_UNKNOWN
         */
        private int getOrientation( SensorEvent event )
    	{
    		int orientation = ORIENTATION_UNKNOWN;
    		
    		// Axes are negated before use; only x and y set the angle, while z only decides
    		// whether the device is too flat to judge.
    		float ax = -event.values[ DATA_X ];
    		float ay = -event.values[ DATA_Y ];
    		float az = -event.values[ DATA_Z ];

    		float sumY = ( ay * ay ) + ( ax * ax );
    		
            // Requires the horizontal part to be at least half of |z|, a tilt of about 26.6
            // degrees or more from flat. Example: values (0, 0, 9.8) give sumY 0, so
            // ORIENTATION_UNKNOWN is returned.
            if ( ( 4.0f * sumY ) >= ( az * az ) )
    		{
    			final float OneEightyOverPi = 57.29577957855f;
    			// Example: values (0, 9.8, 0) give ax 0, ay -9.8 and atan2(9.8, 0) = 90 degrees,
    			// so orientation 0; values (9.8, 0, 0) give 180 degrees, so -90, wrapped to 270.
    			float angle = (float)Math.atan2( -ay, ax ) * OneEightyOverPi;
    			orientation = 90 - Math.round( angle );
    			// The loops wrap the result into 0..359; since angle lies in -180..180, 90 - angle
    			// starts in -90..270.
    			while ( orientation >= 360 )
    			{   
    				orientation -= 360;
    			}
    			while ( orientation < 0 )
    			{
    				orientation += 360;
    			}
    		}
    		
    		return orientation;
    	}
	}
	
}
