package com.allevel.zhibo.app.config;

/**
 * 常量配置
 *
 *保存键 enterinto
 */
public class Constant_config {
    /**
     * Shared key string; every save and read of this value must use this same field.
     */
    public static String ENTERINTO_SAVE = "enterinto";
}
