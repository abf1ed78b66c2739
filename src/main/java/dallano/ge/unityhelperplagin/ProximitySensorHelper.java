/*
 * Reports proximity changes to a Unity object. InitHelper creates one instance, stores the target
 * object name, attaches it as a fragment for lifecycle calls, and registers it for the default
 * proximity sensor. onResume and onPause register and unregister it again. onSensorChanged turns
 * readings into edge events: "true" when a reading falls below the sensor's maximum range, and
 * "false" when a reading reaches that range again.
 */
package dallano.ge.unityhelperplagin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.unity3d.player.UnityPlayer;

public class ProximitySensorHelper extends BaseHelper implements SensorEventListener {

	public static ProximitySensorHelper instance = null;

	public SensorManager mSensorManager;
	public Sensor mProximity;
	/**
	 * True while something is near; it keeps the same message from being sent twice in a row.
	 */
	public boolean sensorOn;

	public static void InitHelper(String gameObjectName)
	{
		if(instance == null)
		{
			instance = new ProximitySensorHelper();
			instance.gameObjectName = gameObjectName;
			instance.sensorOn = false;
			// Trace message to Unity reporting that the helper was created.
			instance.SendUnityMessage("CallBackTrace", "= ProximitySensorHelper");

			UnityPlayer.currentActivity.getFragmentManager().beginTransaction().
				add(instance, "ProximitySensorHelper").commit();

			instance.mSensorManager = (SensorManager)UnityPlayer.currentActivity.getSystemService(Context.SENSOR_SERVICE);
			instance.mProximity = instance.mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

			if(instance.mSensorManager!=null)
			instance.mSensorManager.registerListener(instance, instance.mProximity, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mSensorManager!=null)
		mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops sensor readings while paused; onResume registers the listener again.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// With a maximum range of 5, a reading of 0 sends "true" and sets sensorOn. A second 0
		// sends nothing. A later 5 sends "false" and clears sensorOn.
		if (event.values[0] < ProximitySensorHelper.instance.mProximity.getMaximumRange() && !sensorOn) {
    		//Close proximity
            	sensorOn = true;

            	SendUnityMessage("CallBackProximity", "true");
            }
            else if(sensorOn && event.values[0] >= ProximitySensorHelper.instance.mProximity.getMaximumRange())
            {
            //Away proximity
            	sensorOn = false;


            	SendUnityMessage("CallBackProximity", "false");
            }
	}
}
