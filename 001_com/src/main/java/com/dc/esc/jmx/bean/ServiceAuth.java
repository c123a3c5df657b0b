/*
 * Handles the authorisation tool's JMX call on a terminal by checking ZooKeeper for the grant. The
 * outcome is always returned in a RetStatus, so neither a missing entry nor a ZooKeeper or XML
 * failure reaches the JMX caller as an exception.
 */
package com.dc.esc.jmx.bean;

import com.dc.esc.client.factory.config.TerminalConfigFactory;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;

/**
 * 服务授权：授权工具先把授权写入本终端的通知节点(serviceAuth)，再通过JMX调用此处
 */
public class ServiceAuth implements ServiceAuthMBean {

	private static final Log log = LogFactory.getLog(ServiceAuth.class);

	/**
	 * Succeeds when the terminal's own notify node holds pId under serviceAuth; the terminal's
	 * config files are then refreshed from ZooKeeper.
	 */
	@Override
	public RetStatus addServiceAuth(String pId, String serviceId) {
		RetStatus status = new RetStatus(ServiceAuth.class + ":addServiceAuth");
		try {
			String notify = TerminalListener.getClient().getClient()
					.readData(Terminal.getInstance().getUri().getNotifyTerminalUri(), true);
			Document doc = DocumentHelper.parseText(notify);
			if (doc.selectSingleNode("/terminal/node[@name='serviceAuth']/elem[@name='" + pId
					+ "']") == null) {
				status.setErrorFlag("serviceAuth " + pId + " not found", null);
			} else {
				// The refresh runs only after the entry is found, so an ok status also means the
				// refresh returned without throwing.
				TerminalConfigFactory.refreshConfig();
				status.setSuccessFlag("serviceAuth " + pId + " " + serviceId + " ok");
			}
		} catch (Exception e) {
			log.error("serviceAuth " + pId + " error", e);
			// The exception travels back inside the status as well as being logged.
			status.setErrorFlag("serviceAuth " + pId + " error", e);
		}
		return status;
	}
}
