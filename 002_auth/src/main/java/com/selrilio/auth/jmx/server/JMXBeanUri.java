/*
 * Collects the JMX ObjectName strings for the agent's MBeans, all in the esc.agent domain and told
 * apart by their name key; callers pass one to new ObjectName, as AuthProxy does with ServiceAuth.
 */
package com.selrilio.auth.jmx.server;

/**
 * JMXBean统一定义类。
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
	
	/**
	 * AuthProxy addresses the remote authorisation MBean with this value, so it has to match the
	 * name the agent registers it under.
	 */
	public static final String ServiceAuth = "esc.agent:name=ServiceAuthMBean";
	
	public static final String SendXml = "esc.agent:name=SendXmlMBean";
}
