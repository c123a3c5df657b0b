/*
 * Keeps a per-thread flow number and renders it, along with the cluster identity read once from
 * ESBConfig, as a log attribute. setUniqueFlowNo stores the number for the calling thread and also
 * passes it to ThreadLocalVariables. getAttribute then reads it back as " [flow]  [cluster] ".
 */
package com.dc.esb.container.log4j.extended;

import com.renribex.impls.esb.ESBConfig;

public class UniqueFlowNoGetter implements IAttributeGetter {
    private static String cluster = ESBConfig.getConfig().getProperty("cluster.identify");

    private static ThreadLocal<String> UNIQUEFLOWNO = new ThreadLocal<String>() {
        protected String initialValue() {
            // A thread that never set a number yields an empty string, so the attribute then reads
            // " [] ".
            return "";
        }
    };

    private StringBuffer buffer = new StringBuffer();

    @Override
    public String getAttribute() {
        buffer.setLength(0);
        String uniqueFlowNo = UNIQUEFLOWNO.get();
        buffer.append(" [").append(uniqueFlowNo).append("] ");
        buffer.append(" [").append(cluster).append("] ");
        return buffer.toString();
    }

    public static String getUniqueFlowNo() {
        return UNIQUEFLOWNO.get();
    }

    public static void setUniqueFlowNo(String uniqueFlowNo) {
        UNIQUEFLOWNO.set(uniqueFlowNo);
        // The transaction log appender keys its files by this number.
        ThreadLocalVariables.setUUID(uniqueFlowNo);
    }
}
