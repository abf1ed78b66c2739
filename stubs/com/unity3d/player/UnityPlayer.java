// Plain stand-in for Unity's own UnityPlayer, which a game supplies. Unity does not run here; the
// plug-in's jar leaves this class out. Messages are written to the Android log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.d("Unity", gameObject + " " + method + " " + message);
	}
}
