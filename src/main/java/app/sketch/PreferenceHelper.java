package app.sketch;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceHelper
{
	public String spName = "my_sp";        //SharedPreferences存储的文件名
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;

	/**
	 * Mode 0 opens a private preferences file with the given name, replacing the default "my_sp".
	 */
	public PreferenceHelper(Context context, String spName) {
		super();
		this.spName = spName;
		sp = context.getSharedPreferences(spName, 0);
		editor = sp.edit();
	}

	public boolean hasKey(Context context, String key){
		if(sp == null || editor == null) return false;
		return sp.contains(key);
	}

	/**
	 * The default's runtime type picks the getter; an unsupported or null default returns null.
	 */
	public Object getValue(Context context, String key, Object dValue){
		if(sp == null || editor == null) return null;
		if (dValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) dValue);
		}
		else if (dValue instanceof Float) {
			return sp.getFloat(key, (Float) dValue);
		}
		else if (dValue instanceof Integer) {
			return sp.getInt(key, (Integer) dValue);
		}
		else if (dValue instanceof Long) {
			return sp.getLong(key, (Long) dValue);
		}
		else if (dValue instanceof String) {
			return sp.getString(key, (String) dValue);
		}
		else if (dValue instanceof Set) {
			return sp.getStringSet(key, (Set<String>) dValue);
		}

		return null;
	}

	/**
	 * Any value that is not Boolean, Float, Integer, Long or Set is cast to String, so other types
	 * throw ClassCastException.
	 */
	public void putValue(Context context, String key, Object dValue)
	{
		if(sp == null || editor == null) return;
		if (dValue instanceof Boolean)
		{
			editor.putBoolean(key, (Boolean) dValue);
		}
		else if (dValue instanceof Float)
		{
			editor.putFloat(key, (Float) dValue);
		}
		else if (dValue instanceof Integer)
		{
			editor.putInt(key, (Integer) dValue);
		}
		else if (dValue instanceof Long)
		{
			editor.putLong(key, (Long) dValue);
		}
		else if (dValue instanceof Set) {
			editor.putStringSet(key, (Set<String>)dValue);
		}
		else {
			editor.putString(key, (String) dValue);
		}

		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public void removeKey(Context context, String key){
		if(sp == null || editor == null) return;
		editor.remove(key);
		editor.commit();
	}
}
