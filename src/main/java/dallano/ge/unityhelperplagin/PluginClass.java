/*
 * Returns the number in a sentence, e.g. 5 gives "Number is = 5".
 */
package dallano.ge.unityhelperplagin;

public class PluginClass {

	public static String GetTextFromPlugin(int value)
	{
		return "Number is = " + value;
	}
}
