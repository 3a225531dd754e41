package com.teldazo.numier.utils;

import android.content.Context;

/**
 * Lectura y escritura de las preferencias de la aplicacion.
 */
public class PreferencesUtils {

	// Una clave sin valor devuelve "".
	public static String getValueOfPreferences(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void savePreferences(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
