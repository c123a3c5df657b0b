package com.dc.esc.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ESCConfigUtil {
    
    private  static  Log log = LogFactory.getLog(ESCConfigUtil.class);

    static Properties prop = new Properties();

    static {
        // Reads esc.properties once, at class load, from the classpath root directory. If loading
        // fails, the error is logged and the properties stay empty.
        try {
            String path = ESCConfigUtil.class.getResource("/").getPath().toString();
            prop.load(new FileInputStream(path + File.separator + "esc.properties"));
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
