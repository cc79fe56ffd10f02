package com.taotao.utils.http;

import b.b.f;
import b.b.t;

import okhttp3.ResponseBody;

public interface ConfigApi {

    /**
     * 获取配置参数
     * @param pname 包名
     * @param key 配置键
     * @return 配置
     */
    @f(a = "/index.php/Admin/Config/api")
    b.b_2<ResponseBody> fetchConfig(@t(a = "package") String pname, @t(a = "key") String key);


    @f(a = "/index.php/Admin/Config/api")
    b.b_2<ResponseBody> fetchConfigWithVersion(@t(a = "channel") String channel,
                                               @t(a = "version") String version,
                                               @t(a = "package") String pname, @t(a = "key") String key);

}
