/*
 * Holds the JMX ObjectName strings that JMXServer.register binds its MBeans under, all in the
 * esc.agent domain with one name key. Some names differ from their field, such as ProtocolType
 * mapping to name=ProtocolTypeProxy, so lookups must use the string itself.
 */
package com.dc.esc.jmx.server;

/**
 * 常量类，定义MBean的ObjectName
 */
public class JMXBeanUri {
    public static final String BaseService = "esc.agent:name=BaseService";

    public static final String AdapterFlow = "esc.agent:name=AdapterFlow";

    public static final String ProtocolServer = "esc.agent:name=ProtocolServerMBean";

    public static final String ServiceIdentify = "esc.agent:name=ServiceIdentify";

    public static final String Service = "esc.agent:name=ServiceMBean";

    public static final String ProtocolType = "esc.agent:name=ProtocolTypeProxy";

    public static final String FlowCtrl = "esc.agent:name=FlowCtrlMBean";

    public static final String CommCmd = "esc.agent:name=CommCmd";

    public static final String Version = "esc.agent:name=Version";

    public static final String ServiceAuth = "esc.agent:name=ServiceAuthMBean";

}
