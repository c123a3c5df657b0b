/*
 * Registers every service listed in the provider register-info XML file in ZooKeeper, then signals
 * routers to reload. regesiterAllService reads the file through ConfigFile. It turns each child of
 * the root element into a ServiceRegistry tagged with this terminal's system and terminal ids, and
 * hands the list to registryAllService, which writes two persistent nodes per service. The router
 * notify runs only after all services are written, so watchers see the complete set.
 */
package com.dc.esc.client.provider;

import com.dc.esc.client.publish.ConfigNotify;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.zookeeper.ConfigFile;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * @Description: 服务注册
 */
public class RegesiterAllService {
	
	private static final Log log = LogFactory.getLog(RegesiterAllService.class);

	/**
	 * 服务注册
	 */
	public static void regesiterAllService() {
		ConfigFile cFile = new ConfigFile(Terminal.getInstance().getUri().getProviderRegisterinfoFile());
		String sys = Terminal.getInstance().getSysId();
		String tmnl = Terminal.getInstance().getTerminalId();

		List<ServiceRegistry> lsr = new ArrayList<ServiceRegistry>();
		// If the file cannot be parsed, the stack trace is printed and the method returns
		// normally, with nothing registered or notified.
		try {
			Document doc = cFile.readXmlData();
			Iterator<Element> it = doc.getRootElement().elementIterator();
			while (it.hasNext()) {
				Element e1 = it.next();
				String sid = e1.attributeValue("id");
				String name = e1.attributeValue("name");
				// A missing name falls back to the id.
				if (name == null)
					name = sid;

				// The trimmed element text becomes the service's protocol data, with each
				// ${hostip} replaced by the local IP.
				String rdata = e1.getTextTrim();
				rdata = replaceHostIp(rdata, sid);
				ServiceRegistry sr = new ServiceRegistry(sys, tmnl, sid, name, rdata);
				lsr.add(sr);
			}

			registryAllService(TerminalListener.getClient(), lsr);
			ConfigNotify.doNotifyRouter();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		regesiterAllService();

	}

	// 将${hostip}占位符替换为本机IP
	public static String replaceHostIp(String data, String sid) {
		// String.replace swaps every occurrence, so data with several placeholders gets the IP in
		// each place; null data throws NullPointerException.
		return data.replace("${hostip}", Terminal.getInstance().getIp());
	}

	public static void registryService(ZkclientZookeeperClient zkc, ServiceRegistry sr) {
		log.info("registry one service router:" + sr);

		// Creates and fills /router/router/<serviceId> before its child
		// /router/router/<serviceId>/<terminalId>, and the child holds the protocol data.
		String uri = sr.getServiceUri();
		String ruri = sr.getServiceRouterUri();
		zkc.createPersistent(sr.getServiceUri());
		// Routers read the service node's data as the provider's system name.
		zkc.writeData(uri, sr.getSysName());
		zkc.createPersistent(ruri);
		zkc.writeData(ruri, sr.getProtocol());
	}

	public static void registryAllService(ZkclientZookeeperClient zkc, List<ServiceRegistry> lsr) {
		for (ServiceRegistry rs : lsr) {
			registryService(zkc, rs);
		}
	}

	public static void deleteService(ZkclientZookeeperClient zkc, ServiceRegistry sr) {

	}

	public static void deleteAllService(ZkclientZookeeperClient zkc, List<ServiceRegistry> lsr) {

	}

	public static void updateService(ZkclientZookeeperClient zkc, ServiceRegistry sr) {

	}

	public static void updateService(List<ServiceRegistry> lsr) {

	}
}
