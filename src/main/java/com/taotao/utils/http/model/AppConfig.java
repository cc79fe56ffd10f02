/*
 * Holds the key and value of the appConfig row; the value stays a raw JSON string here.
 */
package com.taotao.utils.http.model;

/**
 * The appConfig row; its value is a JSON object of switches.
 */
public class AppConfig {

    private String config_key;
    private String config_value;

    public String getConfig_key() {
        return config_key;
    }

    public String getConfig_value() {
        return config_value;
    }
}
