/*
 * Keeps the city list in one process-wide instance: loadAsync parses the JSON asset on a new
 * thread and swaps in an unmodifiable list, and the lookups read whatever list is current. Until a
 * load succeeds the list is empty, so lookups find nothing and getCityAt throws.
 */
package com.melmerix.tools.biz_salarycalculator.repository;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmerix.tools.biz_salarycalculator.model.SalaryRecord;
import com.taotao.utils.LogUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * The cities with their social-insurance and housing-fund limits and rates, read once from
 * assets/cities.json.
 */
public class SocialSecurityRepository {

    private static SocialSecurityRepository instance;

    private volatile List<SalaryRecord> cities = Collections.emptyList();
    private volatile boolean loaded;

    /**
     * The context argument is not used; the instance is made on the first call.
     */
    public static synchronized SocialSecurityRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SocialSecurityRepository();
        }
        return instance;
    }

    /**
     * Parses the city file on a background thread; isLoaded() turns true when it is done.
     */
    public void loadAsync(final Context context) {
        // The thread holds only the application context, so a slow parse does not keep an activity
        // alive.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Reader reader = new InputStreamReader(appContext.getAssets().open("cities.json"), StandardCharsets.UTF_8)) {
                    List<SalaryRecord> list = new Gson().fromJson(reader, new TypeToken<List<SalaryRecord>>() {
                    }.getType());
                    // cities is written before loaded and both are volatile, so a thread that sees
                    // loaded true also sees the new list.
                    cities = Collections.unmodifiableList(list);
                    loaded = true;
                } catch (Exception e) {
                    // Any failure in opening, parsing or wrapping is only logged: loaded stays
                    // false and the list stays as it was.
                    LogUtil.logThrowable(e);
                }
            }
        }, "city-loader").start();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<SalaryRecord> getCities() {
        return cities;
    }

    public SalaryRecord getCityAt(int index) {
        return cities.get(index);
    }

    /**
     * Null when no city has that name.
     */
    public SalaryRecord findCityByName(String name) {
        for (SalaryRecord city : cities) {
            if (TextUtils.equals(city.getCityName(), name)) {
                return city;
            }
        }
        return null;
    }

    public int indexOfCity(SalaryRecord city) {
        // Gives -1 when the city is not in the list; matching uses SalaryRecord.equals.
        return cities.indexOf(city);
    }

    /**
     * The city's housing-fund rate in the form of R.array.accumulation_rate, e.g. "12%".
     */
    public String formatRatePercent(SalaryRecord city) {
        // Math.round of a float gives an int, so 12.0 shows as 12% and 7.5 rounds up to 8%.
        return Math.round(city.getAccumulationRate()) + "%";
    }
}
