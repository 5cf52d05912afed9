/*
 * Wraps one named preferences file and its editor, choosing the typed getter or setter from the
 * runtime class of the value passed in; every write commits synchronously.
 */
package app.sketch;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceHelper
{
	public String spName = "my_sp";        //SharedPreferences存储的文件名
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;

	public PreferenceHelper(Context context, String spName) {
		super();
		this.spName = spName;
		// Mode 0 is private mode, so only this app can read the file.
		sp = context.getSharedPreferences(spName, 0);
		editor = sp.edit();
	}

	public boolean hasKey(Context context, String key){
		if(sp == null || editor == null) return false;
		return sp.contains(key);
	}

	/**
	 * The default picks the type: getValue(c, key, 0) reads an int, getValue(c, key, 0L) a long. A
	 * null default or any other class returns null without reading.
	 */
	public Object getValue(Context context, String key, Object defaultValue){
		if(sp == null || editor == null) return null;
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		}
		else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		}
		else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		else if (defaultValue instanceof String) {
			return sp.getString(key, (String) defaultValue);
		}
		else if (defaultValue instanceof Set) {
			return sp.getStringSet(key, (Set<String>) defaultValue);
		}

		return null;
	}

	public void putValue(Context context, String key, Object value)
	{
		if(sp == null || editor == null) return;
		if (value instanceof Boolean)
		{
			editor.putBoolean(key, (Boolean) value);
		}
		else if (value instanceof Float)
		{
			editor.putFloat(key, (Float) value);
		}
		else if (value instanceof Integer)
		{
			editor.putInt(key, (Integer) value);
		}
		else if (value instanceof Long)
		{
			editor.putLong(key, (Long) value);
		}
		else if (value instanceof Set) {
			editor.putStringSet(key, (Set<String>)value);
		}
		else {
			// Any class not matched above is cast to String here, so a null value also lands here
			// and a Double throws ClassCastException.
			editor.putString(key, (String) value);
		}

		editor.commit();
	}

	public void removeKey(Context context, String key){
		if(sp == null || editor == null) return;
		editor.remove(key);
		editor.commit();
	}
}
