/*
 * Command-line driver that takes the JMX URL from the agent.jmxURL system property, falling back
 * to a built-in default, and runs the operation named by the first argument through
 * AgentManagerProxy, printing the result.
 */
package com.dc.esc.agent.manager.jmx.remote;

public class RemoteTest {

	
	public static void main(String[] args) throws Exception {
		String jmxURL=System.getProperty("agent.jmxURL", "service:jmx:rmi:///jndi/rmi://192.168.0.106:1098/jmxrmi");
		// At least one argument is required, and quarantine also needs a terminal IP as the
		// second.
		String s = args[0];
		if("start".equalsIgnoreCase(s)){
			System.out.println("启动="+AgentManagerProxy.doStart(jmxURL));
		}else if("stop".equalsIgnoreCase(s)){
			System.out.println("停止="+AgentManagerProxy.doStop(jmxURL));
		}else if("detecte".equalsIgnoreCase(s)){
			System.out.println("探测="+AgentManagerProxy.detected(jmxURL));
		}else if("quarantine".equalsIgnoreCase(s)){
			System.out.println("隔离="+AgentManagerProxy.quarantine(jmxURL, args[1]));
		}else if("recover".equalsIgnoreCase(s)){
			System.out.println("恢复="+AgentManagerProxy.recover(jmxURL));
		}
		// This runs after every command, including unrecognised ones, passes an empty name, and
		// discards the result.
		AgentManagerProxy.backupVersion(jmxURL, "");
	}
}
