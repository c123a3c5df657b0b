package com.dc.esc.util;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ESCConfigUtil {
    
    private  static  Log log = LogFactory.getLog(ESCConfigUtil.class);

    static Properties prop = new Properties();

    static {
        // Reads esc.properties once, at class load, from the classpath root (a folder or a jar). If
        // loading fails, the error is logged and the properties stay empty.
        try {
            prop.load(ESCConfigUtil.class.getResourceAsStream("/esc.properties"));
        } catch (Exception e) {
            log.error("初始化ESC配置失败," + e.getMessage());
        }
    }

    /**
     * Returns null for an absent key or when loading failed.
     */
    public static String getValue(String key) {
        return prop.getProperty(key);
    }
}
