/*
 * Stores and reads app settings in one private SharedPreferences file named by KEY_SETTING_PREF,
 * reached through a lazily created single instance. Overloaded saveValue and getValue pairs cover
 * int, long, float, boolean and String; the overload is chosen by the static type of the value or
 * default passed in. saveModel and getModel keep a Serializable object as Base64 text of its Java
 * serialization. The instance holds no data of its own: each call looks up the preferences through
 * the Context passed in, and every write uses commit.
 */
package com.jaltatia.mobile.leviathan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SettingUtils {
    /**
     * Name of the preferences file shared by every method; values saved under another name are not
     * read back.
     */
    private static final String KEY_SETTING_PREF = "key_setting_pref";

    private static SettingUtils _instance;

    private SettingUtils() {
        super();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SettingUtils getInstance() {
        if (_instance == null) {
            _instance = new SettingUtils();
        }

        return _instance;
    }

    /**
     * commit writes synchronously and returns whether the value reached storage. A key must be
     * read with the same type it was saved with: saving 5 here and then calling getValue(ctx, key,
     * 5L) throws ClassCastException.
     */
    public boolean saveValue(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Returns defValue when key is absent.
     */
    public int getValue(Context context, String key, int defValue) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }

    /**
     * A literal such as 5 binds to the int overload, so pass 5L to store a long.
     */
    public boolean saveValue(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public long getValue(Context context, String key, long defValue) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }

    /**
     * A literal like 1.5 is a double and matches no overload, so 1.5f is needed here.
     */
    public boolean saveValue(Context context, String key, float value) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public float getValue(Context context, String key, float defValue) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        return prefs.getFloat(key, defValue);
    }

    public boolean saveValue(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean getValue(Context context, String key, boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public boolean saveValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public String getValue(Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

    /**
     * Serializes model into memory with ObjectOutputStream and stores it as a Base64 string under
     * key. Returns false only when serialization throws IOException, for example
     * NotSerializableException from a field that cannot be serialized. A true result reflects a
     * successful serialization; commit's own return value is not part of it.
     */
    public boolean saveModel(Context context, String key, Serializable model) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        String productBase64;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(model);
            // Base64.DEFAULT inserts line breaks into the text, and getModel decodes with the same
            // flag.
            productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, productBase64);
            editor.commit();
            return true;
        }
        catch (IOException e) {
        }

        return false;
    }

    /**
     * Returns the deserialized object, or null when key is absent or empty, or when decoding or
     * deserialization fails. In that last case the exception is printed, not thrown. Callers cast
     * the result back to the type they saved.
     */
    public Object getModel(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SETTING_PREF, Context.MODE_PRIVATE);
        Object obj = null;
        String model = prefs.getString(key, null);

        if (!TextUtils.isEmpty(model)) {
            try {
                byte[] base64 = Base64.decode(model, Base64.DEFAULT);

                ByteArrayInputStream bais = new ByteArrayInputStream(base64);

                ObjectInputStream ois = new ObjectInputStream(bais);

                obj = ois.readObject();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

        return obj;
    }
}
