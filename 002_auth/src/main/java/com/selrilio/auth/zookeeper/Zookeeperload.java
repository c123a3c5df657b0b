/*
 * Keeps a per-channel XML document in ZooKeeper at /notify/terminal/<tmnlId> and adds, refreshes
 * or removes named elem entries in one of its sections. loadZookeeper opens a client through
 * ZookeeperService and reads and parses the document, seeding a default one with initTerminal when
 * it is absent or not XML. It then edits the section named by notifyType, stamps it with the
 * current time, and writes the whole document back through the same service before closing the
 * client. isExist and createNode instead use the client held by TerminalListener.
 */
package com.selrilio.auth.zookeeper;

import com.dc.esc.client.publish.impl.EscPublish;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperClient;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.I0Itec.zkclient.ZkClient;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class Zookeeperload {
	private static final String terminalUri = "/notify/terminal";
	private ZookeeperService zookeeperService = new ZookeeperService();
	/**
	 *
	 * @param tmnlId
	 *            通道ID 例如：100000
	 * @param notifyType
	 *            类型名称 <br>
	 *            如：serviceAuth/adapterFlow/serviceDefinition/... <br>
	 * @param notifyList
	 *            通知元素列表
	 * @param isDel
	 *            true:删除notifyList下的元素，如果为false则表示为新增动作
	 * @param zkurl
	 *            zookeeper地址
	 * @return true
	 */
	@SuppressWarnings("unchecked")
	public boolean loadZookeeper(String tmnlId, String notifyType,
			List<String> notifyList, boolean isDel, String zkurl) {

		// A null or empty list returns true before any connection is opened, so nothing is read or
		// written.
		if (notifyList == null || notifyList.isEmpty()) {
			return true;
		}

		// This also stores the client in zookeeperService, which the later publishData and
		// initTerminal calls need.
		ZkClient zkClient = zookeeperService.getZookeeperClient(zkurl);

		// 第一步、先获取节点的值内容
		String terminalConfig = null;
		try {
			// A failed read is printed and leaves terminalConfig null, which the check below
			// treats like a missing node.
			terminalConfig = zkClient.readData(terminalUri + "/"
					+ tmnlId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 如果terminal节点不存在，则初始化此节点
		if (terminalConfig == null || "".equals(terminalConfig)
				|| !terminalConfig.startsWith("<")) {

			// 初始化节点，则进重新加载动作
			initTerminal(tmnlId);
			// Re-read so the freshly published defaults are what gets parsed below.
			terminalConfig = zkClient.readData(terminalUri + "/"
					+ tmnlId);
		}

		Document doc = null;
		try {
			StringReader read = new StringReader(terminalConfig);
			SAXReader reader = new SAXReader();
			// 外部实体一律解析为空内容
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			doc = reader.read(new InputSource(read));
		} catch (DocumentException e) {
			e.printStackTrace();
			// On unparseable content the defaults are republished and the method returns without
			// applying notifyList.
			initTerminal(tmnlId);
			zkClient.close();
			return true;
		}

		Element node = null;
		try {
			// 如果没有找到相关的node则会抛异常
			node = (Element) doc.selectObject("/terminal/node[@name='"
					+ notifyType + "']");
		} catch (Exception e) {
			// 为了找到正在操作类型的节点，如果找不到相关的node那么新增一个
			node = (Element) doc.selectObject("/terminal");
			// Adds the missing section with its own timestamp, then selects it again so node
			// points at the new element.
			Element inner = node.addElement("node");
			inner.addAttribute("name", notifyType);
			inner.addAttribute("timestamp", String.valueOf(System
					.currentTimeMillis()));
			node = (Element) doc.selectObject("/terminal/node[@name='"
					+ notifyType + "']");
		}

		if (node != null) {
			node = (Element) doc.selectObject("/terminal/node[@name='"
					+ notifyType + "']");

			if (isDel) {
				for (String notify : notifyList) {

					// The XPath is absolute, so it is evaluated from the document root; for each
					// name only the first matching elem is removed.
					Node childNode = node
							.selectSingleNode("/terminal/node[@name='"
									+ notifyType + "']/elem[@name='" + notify
									+ "']");
					if (null != childNode) {
						node.remove(childNode);
					}
				}
			} else {

				/** 真正的达到下发节点的时候，还是要判断这些元素是不是存在
				 * 需要先xml中获取子节点，因为这样更快 */
				List<Element> eles = node.elements();
				// Holds the names already in the section; names added in the loop below are
				// appended too, so a name repeated in notifyList is added once and afterwards only
				// has its timestamp refreshed.
				List<String> adapterList = new ArrayList<String>();
				for (Element ele : eles) {
					String adapterFlow = ele.selectSingleNode("@name")
							.getText();
					adapterList.add(adapterFlow);
				}
				/** 如果adapterList为空则创建 */
				if (!adapterList.isEmpty()) {
					for (String notify : notifyList) {
						/** adapterList中包含需要下发的adapterflow，则执行时间戳更新 */
						if (adapterList.contains(notify)) {
							Element adapterNode = (Element) node
									.selectObject("/terminal/node[@name='"
											+ notifyType + "']/elem[@name='"
											+ notify + "']");
							Node adapter_timestamp = adapterNode
									.selectSingleNode("@timestamp");
							adapter_timestamp.setText(String.valueOf(System
									.currentTimeMillis()));
						} else {
							/** adapterList中不包含需要下发的adapterFlow，则增加新节点 */
							Element adapterEle = node.addElement("elem");
							adapterEle.addAttribute("name", notify);
							adapterEle.addAttribute("timestamp", String
									.valueOf(System.currentTimeMillis()));
							adapterList.add(notify);
						}
					}
				} else {
					/** 首次增加调用,直接添加元素，不需要判断（同名只加一次） */
					for (String notify : new LinkedHashSet<String>(notifyList)) {
						Element adapterEle = node.addElement("elem");
						adapterEle.addAttribute("name", notify);
						adapterEle.addAttribute("timestamp", String
								.valueOf(System.currentTimeMillis()));
					}
				}
			}

			// The section's own timestamp is set on every pass, including deletes that matched
			// nothing.
			Node timestamp = node.selectSingleNode("@timestamp");
			timestamp.setText(String.valueOf(System.currentTimeMillis()));
		}

		// 发布zookeeper
		zookeeperService.publishData(terminalUri + "/" + tmnlId, doc.asXML());
		zkClient.close();
		return true;
	}

	/**
	 * 设置默认值
	 *
	 * @param tmnlId
	 */
	public void initTerminal(String tmnlId) {
		// 创建xml
		org.dom4j.Document document = DocumentHelper.createDocument();
		// 创建root节点
		Element root = document.addElement("terminal");
		// 创建子节点
		/** serviceDefinition 服务定义 */
		Element node = root.addElement("node");
		// Publishes a terminal root holding serviceDefinition, serviceRegister, serviceAuth,
		// protocol, serviceIdentify and flowCtrl sections, each empty and stamped with the current
		// time; publishing needs zookeeperService to already hold a client.
		node.addAttribute("name", "serviceDefinition");
		node.addAttribute("timestamp", String.valueOf(System
				.currentTimeMillis()));

		/** serviceRegister 服务注册 */
		node = root.addElement("node");
		node.addAttribute("name", "serviceRegister");
		node.addAttribute("timestamp", String.valueOf(System
				.currentTimeMillis()));

		/** serviceAuth 服务授权 */
		node = root.addElement("node");
		node.addAttribute("name", "serviceAuth");
		node.addAttribute("timestamp", String.valueOf(System
				.currentTimeMillis()));

		/** protocol 协议描述 */
		node = root.addElement("node");
		node.addAttribute("name", "protocol");
		node.addAttribute("timestamp", String.valueOf(System
				.currentTimeMillis()));

		/** serviceIdentify 服务识别 */
		node = root.addElement("node");
		node.addAttribute("name", "serviceIdentify");
		node.addAttribute("timestamp", String.valueOf(System
				.currentTimeMillis()));

		/** flowCtrl 流控描述 */
		node = root.addElement("node");
		node.addAttribute("name", "flowCtrl");
		node.addAttribute("timestamp", String.valueOf(System
				.currentTimeMillis()));
		// 发布zookeeper
		zookeeperService
				.publishData(terminalUri + "/" + tmnlId, document.asXML());
	}

	public boolean isExist(String path) {
		ZkclientZookeeperClient client = TerminalListener.getClient();
		return client.getClient().exists(path);
	}

	public boolean createNode(String path) {
		ZkclientZookeeperClient client = TerminalListener.getClient();
		boolean flag = client.getClient().exists(path);
		// Writes a flag document with boolean="true" only when the path is absent; the method
		// returns true either way.
		if (!flag) {
			Document document = DocumentHelper.createDocument();
			Element root = document.addElement("flag");
			root.addAttribute("boolean", "true");
			EscPublish.publishData(path, document.asXML());
		}
		return true;
	}
}
