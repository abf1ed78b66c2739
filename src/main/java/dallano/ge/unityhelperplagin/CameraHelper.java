/*
 * Lets Unity switch the device flashlight and trigger vibration through static methods. InitHelper
 * creates one instance, records whether the device reports a camera flash, and attaches the
 * instance to the current activity as a fragment so it receives pause and resume calls. If no
 * flash is reported, it shows an alert. Turning the torch on opens the camera on the UI thread,
 * sets torch mode and starts a preview; turning it off stops and releases the camera. The open
 * camera in _camera is the shared state: onPause remembers whether it was open and releases it,
 * and onResume reopens it.
 */
package dallano.ge.unityhelperplagin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Vibrator;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class CameraHelper extends BaseHelper
{
	/**
	 * Set when the torch is turned on and cleared when it is turned off; onPause reads its
	 * nullness as the on/off state.
	 */
	private Camera _camera;
	
	/**
	 * Created by InitHelper; the static methods call through it, so InitHelper must run first.
	 */
	public static CameraHelper instance = null;

	public String gameObjectName;
	
	private Camera.Parameters params;
	
	private boolean hasFlash;
	
	private boolean isFlashOn;
	
	/**
	 * Later calls do nothing once an instance exists, so the first gameObjectName is the one kept.
	 */
	public static void InitHelper(String gameObjectName)
	{
		if(instance == null)
		{
			instance = new CameraHelper();
			instance.hasFlash = UnityPlayer.currentActivity.getPackageManager().
					hasSystemFeature(UnityPlayer.currentActivity.getPackageManager().FEATURE_CAMERA_FLASH);
			instance.gameObjectName = gameObjectName;
			
			// Adding the helper as a fragment is what makes onPause and onResume below follow the
			// activity lifecycle.
			UnityPlayer.currentActivity.getFragmentManager().beginTransaction().
				add(instance, "CameraHelper").commit();

			if(instance.hasFlash == false)
			{
				AlertDialog alert = new AlertDialog.Builder(UnityPlayer.currentActivity).create();
				alert.setTitle("Error");
				alert.setMessage("Sorry, your device doesn't support flash light!");
				alert.setButton("OK", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {return; }});
				alert.show();
			}
		}
	}
		
	public static void FlashLightOn(boolean isTurnOn)
	
	{
		Log.d("ActivateFlashLight", "FlashLightOn = " + isTurnOn);

		// TurnOnFlash posts its own work to the UI thread, and the off path is posted here, so
		// both camera changes run on the UI thread.
		if(isTurnOn == true)
		{
			instance.TurnOnFlash();
		}
		else
		{			
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				public void run() { instance.TurnOffFlash(); }});
		}
	}
	
	public static void Vibrate()
	{
		// Vibrates for 500 milliseconds; any exception, such as a missing service, is only
		// printed.
		try
		{
			((Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void TurnOnFlash()
	{
		Log.d("ActivateFlashLight", "1");
		if(UnityPlayer.currentActivity != null)
		{
			Log.d("ActivateFlashLight", "2");
			UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					Log.d("ActivateFlashLight", "3");

					try 
					{						
				    	Log.d("ActivateFlashLight", "4");

						// Releases a camera still held from an earlier on call before opening it
						// again.
						if(_camera != null) 
						{
							Log.d("ActivateFlashLight", "5");
							_camera.stopPreview();
							_camera.release();
							_camera = null;                        
                        }
                        
                        Log.d("ActivateFlashLight", "6");
						// Camera.open() with no argument opens the first back-facing camera; torch
						// mode is applied through the parameters and the preview is started.
						_camera = Camera.open();
						
						Camera.Parameters p = _camera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						
						_camera.setParameters(p);
						_camera.startPreview();
					
					}					
					catch(Exception e) 
					{
						// Failures are logged and swallowed, and nothing is reported back to
						// Unity.
						Log.d("ActivateFlashLight", "== " + e.getMessage());
						e.printStackTrace();
					}
				}		
			});
		}
	}
	
	public void TurnOffFlash()
	{
		try
		{
			 // A null camera means nothing is open, so turning off an already-off torch does
			 // nothing.
			 if(_camera != null) 
			 {
				_camera.stopPreview();
				_camera.release();
				_camera = null;                        
             }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the on/off state before TurnOffFlash clears _camera, otherwise onResume could not
		// tell whether to relight the torch.
		isFlashOn = _camera != null;
		TurnOffFlash();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reopens the torch only if it was on when the activity paused.
		if(isFlashOn)
			TurnOnFlash();
	}
}
