/*
 * Robolectric tests that call the plug-in's static entry points the way a Unity script would, each
 * against a fresh activity. They check the effects on shadowed Android services: dialogs, camera,
 * vibrator, sensor listeners, and the "Unity" log tag that UnityPlayer.UnitySendMessage writes to.
 * Every test relies on setUp pointing UnityPlayer.currentActivity at the new activity and clearing
 * both helper singletons. Lifecycle checks first flush pending fragment transactions, so the
 * helper fragment is attached before the controller pauses or resumes the activity.
 */
package dallano.ge.unityhelperplagin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest
{
	private ActivityController<Activity> controller;
	private Activity activity;

	@Before
	public void setUp()
	{
		// setup() drives the activity through create, start and resume, so helpers added later
		// join a resumed host that the controller can then pause and resume.
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		UnityPlayer.currentActivity = activity;
		// Static instances outlive a test in the same JVM; without this reset, InitHelper would
		// keep the previous test's helper, which is tied to a destroyed activity.
		CameraHelper.instance = null;
		ProximitySensorHelper.instance = null;
	}

	@Test
	public void textNamesTheValue()
	{
		assertEquals("Number is = 7", PluginClass.GetTextFromPlugin(7));
	}

	@Test
	public void cameraHelperIsMadeOnceAndWarnsWithoutFlash()
	{
		CameraHelper.InitHelper("Game");
		CameraHelper first = CameraHelper.instance;
		// A second init with another name must not replace the helper: the same instance stays,
		// and so does its first name.
		CameraHelper.InitHelper("Other");
		// The fragment add is queued, so it must be flushed before findFragmentByTag can find the
		// helper.
		activity.getFragmentManager().executePendingTransactions();
		assertSame(first, CameraHelper.instance);
		assertEquals("Game", first.gameObjectName);
		assertSame(first, activity.getFragmentManager().findFragmentByTag("CameraHelper"));
		// Robolectric reports no flash feature by default, so init is expected to show this
		// warning.
		assertEquals("Sorry, your device doesn't support flash light!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void flashLightOnHoldsOneTorchUntilTurnedOff()
	{
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		CameraHelper.InitHelper("Game");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Turning the light off while nothing is on must do nothing harmful.
		CameraHelper.FlashLightOn(false);
		CameraHelper.FlashLightOn(true);
		Camera first = ReflectionHelpers.getField(CameraHelper.instance, "_camera");
		// Turning it on again swaps cameras: the first must be released, so only one camera is
		// ever held.
		CameraHelper.FlashLightOn(true);
		Camera camera = ReflectionHelpers.getField(CameraHelper.instance, "_camera");
		assertTrue(shadowOf(first).isReleased());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		activity.getFragmentManager().executePendingTransactions();
		// Pausing must release the camera and resuming must reopen it in torch preview; the field
		// is read again because resume stores a new Camera object.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		controller.resume();
		camera = ReflectionHelpers.getField(CameraHelper.instance, "_camera");
		assertTrue(shadowOf(camera).isPreviewing());
		CameraHelper.FlashLightOn(false);
		assertTrue(shadowOf(camera).isReleased());
		// Turning it off both releases the camera and clears the field.
		assertNull(ReflectionHelpers.getField(CameraHelper.instance, "_camera"));
	}

	@Test
	public void vibrateLastsHalfASecond()
	{
		CameraHelper.Vibrate();
		assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void proximitySendsOnlyChanges()
	{
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// With a maximum range of 5, a reading of 0 is expected to mean near (true) and the
		// maximum means far (false).
		shadowOf(sensor).setMaximumRange(5);
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(sensor);
		ProximitySensorHelper.InitHelper("Game");
		// The repeated 0 checks that an unchanged state sends nothing: three readings give only
		// two proximity messages.
		for (float value : new float[] {0, 0, 5})
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {value}).build());
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		// Each log line joins game object, method and message with spaces; the first comes from
		// InitHelper itself.
		assertEquals(Arrays.asList("Game CallBackTrace = ProximitySensorHelper", "Game CallBackProximity true",
				"Game CallBackProximity false"), messages);
		activity.getFragmentManager().executePendingTransactions();
		controller.pause();
		// hasListener is given the helper itself, so the helper must be the registered listener.
		assertFalse(sensors.hasListener(ProximitySensorHelper.instance));
		controller.resume();
		assertTrue(sensors.hasListener(ProximitySensorHelper.instance));
	}

	@Test
	public void layoutShowsThePageUnderTheXButton()
	{
		CustomRelativeLayout layout = new CustomRelativeLayout(activity, "https://example.org/");
		// The web view gets id 256, and the button's ALIGN_TOP rule names that id, so the button
		// sits at the web view's top edge on the right; as child 1 it draws over the web view.
		assertEquals(256, layout.getTheWebView().getId());
		assertEquals("https://example.org/", shadowOf(layout.getTheWebView()).getLastLoadedUrl());
		assertSame(layout.getTheButton(), layout.getChildAt(1));
		int[] rules = ((RelativeLayout.LayoutParams) layout.getTheButton().getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(256, rules[RelativeLayout.ALIGN_TOP]);
	}
}
