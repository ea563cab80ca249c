/*
 * Reads and writes primitive settings in one private SharedPreferences file named by the caller.
 * Reads go straight to the preferences. Writes go through an editor that openStorage creates and
 * closeStorage commits, so every write must sit between those two calls.
 */
package gruv.game.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储，基于 SharedPreferences；写入放在 openStorage 与 closeStorage 之间
 * 
 */
public class Storage
{
	private final SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	public Storage(Context context, String name)
	{
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public void openStorage()
	{
		editor = preferences.edit();
	}
	
	public void closeStorage()
	{
		// commit writes synchronously; the editor is then dropped, so later writes need a new
		// openStorage.
		editor.commit();
		editor = null;
	}
	
	public boolean readBoolean(String key, boolean defaultValue)
	{
		return preferences.getBoolean(key, defaultValue);
	}
	
	public int readInt(String key, int defaultValue)
	{
		return preferences.getInt(key, defaultValue);
	}
	
	public float readFloat(String key, float defaultValue)
	{
		return preferences.getFloat(key, defaultValue);
	}
	
	public void writeBoolean(boolean value, String key)
	{
		editor.putBoolean(key, value);
	}
	
	public void writeInt(int value, String key)
	{
		editor.putInt(key, value);
	}
	
	public void writeFloat(float value, String key)
	{
		editor.putFloat(key, value);
	}
}
