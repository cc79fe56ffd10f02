/*
 * A Retrofit description of the config endpoint. Both calls GET the same path and send package and
 * key as query parameters; the versioned form also sends channel and version. Responses come back
 * as raw bodies.
 */
package com.taotao.utils.http;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface ConfigApi {

    /**
     * 获取配置参数
     * @param pname 包名
     * @param key 配置键
     * @return 配置
     */
    @GET("/index.php/Admin/Config/api")
    Call<ResponseBody> fetchConfig(@Query("package") String pname, @Query("key") String key);


    @GET("/index.php/Admin/Config/api")
    Call<ResponseBody> fetchConfigWithVersion(@Query("channel") String channel,
                                               @Query("version") String version,
                                               @Query("package") String pname, @Query("key") String key);

}
