package com.honeywell.osservice.data;

import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Key names, as the OS service writes them (KeyEvent's KEYCODE_ constant names), to key codes.
 */
public class KeyMap {
    public static final Map<String, Integer> KEY_NAME_CODE_MAP = new HashMap<String, Integer>();

    static {
        for (Field field : KeyEvent.class.getFields()) {
            if (field.getName().startsWith("KEYCODE_") && field.getType() == int.class) {
                try {
                    KEY_NAME_CODE_MAP.put(field.getName(), field.getInt(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
