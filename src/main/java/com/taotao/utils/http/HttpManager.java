/*
 * Lazily builds one Retrofit ConfigApi with Gson conversion and hands it out from a double-checked
 * singleton. It points at the config.server.url system property, or a default base URL when that
 * is unset.
 */
package com.taotao.utils.http;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    private static volatile HttpManager instance = null;

    private HttpManager() {
    }

    private ConfigApi api;

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public ConfigApi getApi() {
        // The base URL is read only on the first call, so setting config.server.url after that has
        // no effect.
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("config.server.url", "https://config-server.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ConfigApi.class);
        }
        return api;
    }


}
