/*
 * Runs each plug-in call once in a game's order and prints the outcomes instead of asserting them.
 * System properties choose the inputs: value (the integer for the text call), flash (whether the
 * device reports a flash), readings (comma-separated proximity values) and url (the page the
 * layout loads). The flash feature and the proximity sensor are set up before any helper starts.
 * The camera, vibrator and sensor results are read back from Robolectric shadows.
 */
package dallano.ge.unityhelperplagin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the Unity game's part on a device that Robolectric plays: makes the calls a game's script
 * makes and prints what came back. Started by mvn -B -q test -Dtest=UnityHostExample, with the
 * system properties value, flash, readings and url.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void play()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		// Defaults to true, so no warning dialog appears unless flash=false is passed.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH,
				Boolean.parseBoolean(System.getProperty("flash", "true")));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		shadowOf(sensor).setMaximumRange(5);
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(sensor);

		System.out.println(PluginClass.GetTextFromPlugin(Integer.parseInt(System.getProperty("value", "7"))));
		CameraHelper.InitHelper("Game");
		// This stays null when flash is supported, so the dialog line is printed only when flash
		// is unsupported.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null)
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		CameraHelper.FlashLightOn(true);
		System.out.println("Torch on: " + torchOn());
		CameraHelper.FlashLightOn(false);
		System.out.println("Torch on: " + torchOn());
		CameraHelper.Vibrate();
		System.out.println("Vibrated: " + shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() + " ms");
		ProximitySensorHelper.InitHelper("Game");
		// Each comma-separated value becomes one sensor event; the default "0,0,5" sends three
		// events but yields only two proximity messages. A value that is not a number throws
		// NumberFormatException and ends the run.
		for (String reading : System.getProperty("readings", "0,0,5").split(","))
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {Float.parseFloat(reading)}).build());
		// This includes the trace line that InitHelper sends before any reading.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			System.out.println("To Unity: " + item.msg);
		CustomRelativeLayout layout = new CustomRelativeLayout(activity, System.getProperty("url", "https://example.org/"));
		// Adds the layout over the activity's existing content, filling the window.
		activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		System.out.println("Web view loaded: " + shadowOf(layout.getTheWebView()).getLastLoadedUrl());
	}

	/**
	 * Reads the private _camera field by reflection. It returns true only while a camera is held
	 * in torch mode, so it is false once FlashLightOn(false) has cleared the field.
	 */
	private static boolean torchOn()
	{
		Camera camera = ReflectionHelpers.getField(CameraHelper.instance, "_camera");
		return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
	}
}
