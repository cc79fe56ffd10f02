/*
 * Fetches remote configuration through HttpManager's ConfigApi and caches it as strings in the
 * private SharedPreferences file "Config", where getConfigValue and isAdControlEnabled read it
 * synchronously. Both fetches run asynchronously through Retrofit's enqueue. Each one reads the
 * body as JSON, maps its "data" array to model objects with Gson, and writes the matching entry to
 * the cache before telling the optional Callback onSuccess or onFailure. fetchAdControl stores one
 * value under ADD_CONTROL and clears it on any failure. fetchAppConfig spreads every field of a
 * nested JSON object into separate keys and leaves older values untouched when it fails.
 */
package com.taotao.utils.http;

import android.content.Context;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taotao.utils.LogUtil;
import com.taotao.utils.http.model.AdControl;
import com.taotao.utils.http.model.AppConfig;

import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigRepository {
    private static volatile ConfigRepository instance = null;

    /**
     * Double-checked locking: the volatile field lets threads that see a non-null instance skip
     * the lock, and the second check inside stops two racing threads from each creating one.
     */
    public static ConfigRepository getInstance() {
        if (instance == null) {
            synchronized (ConfigRepository.class) {
                if (instance == null) {
                    instance = new ConfigRepository();
                }
            }
        }
        return instance;
    }

    private ConfigRepository() {
    }

    /**
     * Ads count as enabled unless the cached value is exactly "0". A missing key, the empty value
     * left by resetAdControl, or any other text all return true.
     */
    public boolean isAdControlEnabled(Context context) {
        String configValue = getConfigValue(context, "ADD_CONTROL", "");
        //非0，则打开广告，否则关闭
        return !TextUtils.equals(configValue, "0");
    }

    /**
     * A null or empty key returns defaultValue without touching preferences. Otherwise the stored
     * string is returned, or defaultValue if the key is absent.
     */
    public String getConfigValue(Context context, String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return readConfig(context, key, defaultValue);
    }

    /**
     * Asks for key adControl for this package, channel and version. The first data entry whose
     * config_key is adControl and whose config_channel equals channel wins, and its value replaces
     * ADD_CONTROL. Every other outcome runs resetAdControl, so a failed fetch turns ads back on
     * rather than keeping an earlier "0". These outcomes include a network failure, an empty body,
     * malformed JSON and no matching entry.
     */
    public void fetchAdControl(final Context context, String channel, String version, final Callback callback) {

        HttpManager.getInstance().getApi().fetchConfigWithVersion(channel, version, context.getPackageName(), "adControl").enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response == null || response.body() == null) {
                        LogUtil.logFormat("response or response body is null");
                        resetAdControl(context, callback);
                        return;
                    }

                    // string() reads the whole body and consumes it, so it can be read only once.
                    String content = response.body().string();
                    if (TextUtils.isEmpty(content)) {
                        LogUtil.logFormat("response content is null");
                        resetAdControl(context, callback);
                        return;
                    }

                    JSONObject object = new JSONObject(content);
                    // optJSONArray returns null when data is missing or is not an array, which
                    // takes the same reset path as an empty array.
                    JSONArray dataArray = object.optJSONArray("data");
                    if (dataArray == null || dataArray.length() == 0) {
                        LogUtil.logFormat("data is null");
                        resetAdControl(context, callback);
                        return;
                    }

                    Gson gson = new Gson();
                    List<AdControl> configList = gson.fromJson(dataArray.toString(), new TypeToken<List<AdControl>>() {
                    }.getType());
                    if (configList == null || configList.size() == 0) {
                        LogUtil.logFormat("size is 0");
                        resetAdControl(context, callback);
                        return;
                    }

                    for (AdControl ad : configList) {
                        if (TextUtils.equals(ad.getConfig_key(), "adControl") &&
                                TextUtils.equals(ad.getConfig_channel(), channel)
                        ) {
                            String value = ad.getConfig_value();
                            saveAdControl(context, value, callback);
                            LogUtil.logFormat("cache add control success value " + value);
                            return;
                        }
                    }

                    LogUtil.logFormat("config not found");
                    resetAdControl(context, callback);
                } catch (Exception exception) {
                    LogUtil.log("e " + exception);
                    resetAdControl(context, callback);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.logFormat("excetption t " + t.getMessage());
                resetAdControl(context, callback);
            }
        });
    }

    /**
     * Example: a matching entry whose config_value is {"a":1,"b":"x"} stores a = "1" and b = "x"
     * as separate preference strings, then calls onSuccess once.
     */
    public void fetchAppConfig(final Context context, final Callback callback) {

        HttpManager.getInstance().getApi().fetchConfig(context.getPackageName(), "appConfig").enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.logFormat("response data ");
                try {
                    if (response == null || response.body() == null) {
                        LogUtil.logFormat("response is null");
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    String content = response.body().string();
                    if (TextUtils.isEmpty(content)) {
                        LogUtil.logFormat("content is null");
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    JSONObject object = new JSONObject(content);
                    JSONArray dataArray = object.optJSONArray("data");
                    if (dataArray == null || dataArray.length() == 0) {
                        LogUtil.logFormat("data is null");
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    Gson gson = new Gson();
                    List<AppConfig> configList = gson.fromJson(dataArray.toString(), new TypeToken<List<AppConfig>>() {
                    }.getType());
                    if (null == configList || configList.size() == 0) {
                        LogUtil.logFormat("size is 0");
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }

                    for (AppConfig config : configList) {
                        if (TextUtils.equals(config.getConfig_key(), "appConfig")) {
                            String value = config.getConfig_value();
                            // config_value must itself be JSON object text; anything else throws
                            // here and is reported as onFailure before any key from it is written.
                            JSONObject configObj = new JSONObject(value);

                            Iterator<String> iterator = configObj.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // opt(key).toString() turns nested objects, numbers and booleans
                                // into their JSON text, and a JSON null becomes the string "null".
                                String item = configObj.opt(key).toString();
                                LogUtil.logFormat(key + "  ----->>  " + item);
                                // Each putConfig applies its own edit, so the keys land one at a
                                // time rather than in one atomic batch.
                                putConfig(context, key, item);
                            }
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            return;
                        }
                    }

                    if (callback != null) {
                        callback.onFailure();
                    }

                } catch (Exception exception) {
                    LogUtil.logThrowable(exception);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.logFormat("onFailure");

                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Stores an empty string rather than removing the key, and isAdControlEnabled reads that as
     * enabled.
     */
    private void resetAdControl(Context context, Callback callback) {
        putConfig(context, "ADD_CONTROL", "");
        if (callback != null) {
            callback.onFailure();
        }
    }

    private void saveAdControl(Context context, String value, Callback callback) {
        putConfig(context, "ADD_CONTROL", value);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * later readConfig already sees the value.
     */
    private void putConfig(Context context, String key, String value) {
        context.getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    private String readConfig(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("Config", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Every call site accepts a null callback. If onSuccess throws inside onResponse, the catch
     * block then also calls onFailure.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
