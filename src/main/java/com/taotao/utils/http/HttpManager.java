package com.taotao.utils.http;

import b.s;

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
        if (api == null) {
            api = new s.a_2()
                    .a("http://config-server.example/")
                    .a(b.a.a.a_2.a())
                    .a()
                    .a(ConfigApi.class);
        }
        return api;
    }


}
