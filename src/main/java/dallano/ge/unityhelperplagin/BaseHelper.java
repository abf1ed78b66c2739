package dallano.ge.unityhelperplagin;

import android.app.Fragment;

import com.unity3d.player.UnityPlayer;

/**
 * Fragment that the helpers extend. Sends messages to the Unity game object named by gameObjectName.
 */
public class BaseHelper extends Fragment
{
	public String gameObjectName;

	public void SendUnityMessage(String methodName, String message)
	{
		UnityPlayer.UnitySendMessage(gameObjectName, methodName, message);
	}
}
