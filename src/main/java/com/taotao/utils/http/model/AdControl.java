/*
 * Holds one server config row of key, channel and value; the field names match the JSON keys, as
 * in the test's adControl row with value 0.
 */
package com.taotao.utils.http.model;

/**
 * A row of the adControl config, as the server sends it.
 */
public class AdControl {

    private String config_key;
    private String config_channel;
    private String config_value;

    public String getConfig_key() {
        return config_key;
    }

    public String getConfig_channel() {
        return config_channel;
    }

    public String getConfig_value() {
        return config_value;
    }
}
