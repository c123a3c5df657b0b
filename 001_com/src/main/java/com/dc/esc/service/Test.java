/*
 * Manual JMX client that takes its URL from the terminal.jmxURL property or a built-in default. It
 * prints the CommCmd load info with newlines turned into <br/>.
 */
package com.dc.esc.service;

import com.dc.esc.jmx.bean.RetStatus;
import com.dc.esc.jmx.client.CommCmdProxy;

public class Test {
	
	public static void main(String[] args) {
		   String url = System.getProperty("terminal.jmxURL", "service:jmx:rmi:///jndi/rmi://192.168.1.103:1099/jmxrmi");
	       CommCmdProxy proxy=new CommCmdProxy(url);
	       RetStatus ret=proxy.getEscLoadInfo();
	       System.out.println(ret.getMsg().replaceAll("\n","<br/>"));
	}
}
