package com.game.tos.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.tos.ElnoRex;

/**
 * Every helper opens the same private file named after ElnoRex's simple name, so renaming that
 * class orphans stored values.
 */
public class PrefsUtil {
	
	public static SharedPreferences.Editor getEditor(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				ElnoRex.class.getSimpleName(), Context.MODE_PRIVATE);
		return sp.edit();
	}
	
	public static String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(
				ElnoRex.class.getSimpleName(), Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}
	
	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(key, value);
		// apply writes to disk asynchronously.
		editor.apply();
	}
}
