/*
 * Parses decimal strings into long or int values. It returns the caller's default when the input
 * is null or empty or fails to parse, and logs each parse failure at error level.
 */
package com.dc.esb.util;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class StringConverterUtil {
    private static Log log = LogFactory.getLog(StringConverterUtil.class);
    
    public static long string2Long(String str, long defaultValue) {
        long result = defaultValue;
        if (StringUtils.isNotEmpty(str)) {
            try {
                // Input like "12a" or " 5" with a space throws inside valueOf, is logged, and
                // leaves the default.
                result = Long.valueOf(str);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        
        return result;
    }
    
    public static int string2Int(String str, int defaultValue) {
        int result = defaultValue;
        if (StringUtils.isNotEmpty(str)) {
            try {
                // "3000000000" exceeds the int range, so this returns the default, while
                // string2Long parses it.
                result = Integer.valueOf(str);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        
        return result;
    }
}
