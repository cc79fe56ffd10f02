/*
 * Reads remote switches and numbers from the shared config repository, applying local defaults
 * when values are missing or invalid.
 */
package com.melmerix.tools.biz_salarycalculator.config;

import android.content.Context;
import android.text.TextUtils;

import com.taotao.utils.http.ConfigRepository;

public class ConfigUtil {

    public static boolean isConfigEnabled(Context context, String key) {
        ConfigRepository repository = ConfigRepository.getInstance();
        // A key counts as enabled only while ad control is on. The default "1" passed below then
        // makes the key enabled whenever the repository falls back to that default.
        if (!repository.isAdControlEnabled(context)) {
            return false;
        }
        String value = repository.getConfigValue(context, key, "1");
        return TextUtils.equals("1", value);
    }

    public static int getCalculatorCount(Context context) {
        // Any parse failure, such as a value of "abc", falls back to 2, the same as the default
        // passed in.
        try {
            return Integer.parseInt(ConfigRepository.getInstance().getConfigValue(context, "calculator_count", "2"));
        } catch (Exception e) {
            return 2;
        }
    }

}
