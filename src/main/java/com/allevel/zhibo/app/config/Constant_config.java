/*
 * Holds shared static settings: the key used to save the "enterinto" value and the server base
 * address.
 */
package com.allevel.zhibo.app.config;

/**
 * 常量配置
 *
 *保存键 enterinto
 */
public class Constant_config {
    public static String ENTERINTO_SAVE = "enterinto";
    /**
     * 服务器地址（stubs/ 的服务器替身默认监听本机 8080 端口）；所有接口地址都由它拼成，测试可改为自己的端口
     */
    public static String SERVER_HOST = "127.0.0.1";
    public static String SERVER = "http://" + SERVER_HOST + ":8080";
}
