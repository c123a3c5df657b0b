/*
 * Runs one remote operation on the agent's management bean per call, using only static methods.
 * Each public method takes a JMX service URL, gets a proxy from getMBean, forwards to the
 * interface method of the same name, and returns that result unchanged. getMBean builds its
 * connector with connectWithTimeout. That method runs the blocking connect on a one-thread
 * executor and waits at most ten seconds before binding a proxy to a fixed object name. No
 * connector or proxy is kept between calls, so the logger is the only state the methods share.
 */
package com.dc.esc.agent.manager.jmx.remote;

import com.dc.esc.agent.manager.jmx.AgentManagerMBean;
import com.dc.esc.jmx.client.JMXClientUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AgentManagerProxy {
	private static Log log = LogFactory.getLog(AgentManagerProxy.class);
	
	public static String detected(String jmxURL) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.detected();
	}
	
	public static String doStart(final String jmxURL) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.doStart();
	}
	
	public static String doStop(final String jmxURL) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.doStop();
	}
	
	public static int getUpdatePort(final String jmxURL) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.getUpdatePort();
	}
	
	public static String quarantine(final String jmxURL,final String terminalIp) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.quarantine(terminalIp);
	}
	
	public static String recover(final String jmxURL) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.recover();
	}

	/**
	 * The second argument is passed to the bean as its versionId parameter; the same holds for
	 * restoreVersion and deleteVersion.
	 */
	public static String backupVersion(final String jmxURL,final String zipName) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.backupVersion(zipName);
	}

	public static String updateVersion(final String jmxURL,final String versionId) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.updateVersion(versionId);
	}
	
	public static String restoreVersion(final String jmxURL,final String zipName) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.restoreVersion(zipName);
	}
	
	public static String deleteVersion(final String jmxURL,final String zipName) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.deleteVersion(zipName);
	}
	
	public static String[] queryVersions(final String jmxURL) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.queryVersions();
	}
	
	public static List<LinkedHashMap<String,String>> configManager(final String jmxURL) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.configManager();
	}
	
    public static String updateConfig(final String jmxURL,final List<LinkedHashMap<String,String>>  paramMap) throws Exception{
		AgentManagerMBean mbean = getMBean(jmxURL);
		return mbean.updateConfig(paramMap);
	}
	
	/**
	 * Each call opens a fresh JMX connection; the returned proxy stays bound to that connection and
	 * closes it after its one call.
	 */
	private static AgentManagerMBean getMBean(final String jmxURL) throws Exception{
		AgentManagerMBean bean = null;
		try {
			JMXServiceURL url = new JMXServiceURL(jmxURL);
			// If connecting takes longer than ten seconds, future.get throws TimeoutException, and
			// the catch below logs it and rethrows it.
			JMXConnector conn = connectWithTimeout(url,10, TimeUnit.SECONDS);
			MBeanServerConnection mbsc = conn.getMBeanServerConnection();
			// The name is fixed, so every URL must reach a server that registered the bean under
			// exactly this domain and key.
			ObjectName mbeanName = new ObjectName("esc.agent:name=AgentManagerMBean");
			// The proxy makes no remote call yet, so a missing MBean only surfaces on the first
			// method call. 每次调用之后关闭本次打开的连接器
			bean = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, AgentManagerMBean.class, conn);
		} catch (Exception e) {
			// Logs with an empty message and rethrows the same exception, so callers see the
			// original type, such as a malformed URL or a timeout.
			log.error("",e);
			throw e;
		}
		return bean;
	}
	
	private static JMXConnector connectWithTimeout(final JMXServiceURL url, long timeout, TimeUnit unit) throws Exception{
		// A new executor is created on every connect, so no thread pool lives across calls.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<JMXConnector> future = executor.submit(new Callable<JMXConnector>(){
			public JMXConnector call() throws Exception{
				return JMXConnectorFactory.connect(url);
			}
		});
		// Calling shutdown right after submit still lets the submitted connect run to completion,
		// and the thread then exits without anyone shutting it down again.
		executor.shutdown();
		// Throws TimeoutException if connect has not finished in time, or ExecutionException
		// wrapping whatever JMXConnectorFactory.connect threw.
		return future.get(timeout, unit);
	}

}
