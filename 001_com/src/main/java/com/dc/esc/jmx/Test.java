/*
 * Connects to a JMX agent through the local RMI registry via ProtocolServerProxy and prints the
 * status each addProtocol call returns.
 */
package com.dc.esc.jmx;

import com.dc.esc.jmx.client.ProtocolServerProxy;

public class Test {

	//把这里修改成对应机器的IP:端口	
	public static void main(String[] args) {
		String jmxURL = "service:jmx:rmi:///jndi/rmi://127.0.0.1:1099/jmxrmi";
		ProtocolServerProxy proxy = new ProtocolServerProxy(jmxURL);
        System.out.println(proxy.addProtocol("ccHttpClient"));
        System.out.println(proxy.addProtocol("csTcpServer"));
        System.out.println(proxy.addProtocol("pcTcpClient"));
        System.out.println(proxy.addProtocol("psHttpServer"));
        // Same id again, printing what a repeated add returns.
        System.out.println(proxy.addProtocol("psHttpServer"));
	}
}
