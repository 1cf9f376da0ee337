package com.prirara.lib.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.prirara.lib.common.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent key/value store over SharedPreferences; objects are kept as serialized Base64 text.
 */
public class Prefs {
	private final SharedPreferences sp;

	public Prefs(Context context) {
		sp = context.getSharedPreferences("prirara_prefs", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public long getLong(String key) {
		return sp.getLong(key, 0L);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public Object getObject(String key) {
		String text = sp.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			return in.readObject();
		} catch (Exception e) {
			Logger.logError("getObject " + key, e);
			return null;
		}
	}

	public void putObject(String key, Object value) {
		if (value == null) {
			sp.edit().remove(key).apply();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			sp.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (Exception e) {
			Logger.logError("putObject " + key, e);
		}
	}
}
