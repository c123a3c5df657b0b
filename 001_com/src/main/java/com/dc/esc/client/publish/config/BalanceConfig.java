/*
 * Collects balance ratio entries and renders them as the balance XML shown below, split into
 * per-terminal points and per-service-per-terminal points.
 */
package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * @Description: 转发配置“balance”
 * 
 *               <pre>
 * <balance>
 * 	<service>
 * 		<sid id="0">
 * 			<point id="0">10</point>
 * 		</sid>
 * 		<sid id="1">
 * 			<point id="0">10</point>
 * 		</sid>
 * 	</service>
 * 	<terminal>
 * 		<point id="0">0</point>
 * 		<point id="1">0</point>
 * 	</terminal>
 * </balance>
 * </pre>
 */
public class BalanceConfig implements IPublishBean {
	public List<BalanceBean> BalanceBeans = new ArrayList<BalanceBean>();

	public void addBalance(String banlanceType, String terminalId, String serviceId, String balanceRatio) {
		BalanceBean balanceBean = new BalanceBean(banlanceType, terminalId, serviceId, balanceRatio);
		BalanceBeans.add(balanceBean);
	}

	public Document toDocument() {

		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("balance");
		Element service = root.addElement("service");
		Element terminal = root.addElement("terminal");

		// Types match case-sensitively: PT adds a point under terminal, PTS adds a point under the
		// sid for its service, and any other or null type is dropped. The service and terminal
		// elements are always emitted, even when empty.
		for (BalanceBean balance : BalanceBeans) {
			String balanceType = balance.getBalanceType();
			// 节点的值
			if (balanceType != null && balanceType.equals("PT")) {
				Element point = terminal.addElement("point");
				point.addAttribute("id", balance.getTerminalId());
				// The ratio string is written as element text unchanged and is not parsed as a
				// number.
				point.addText(balance.getBalanceRatio());
			}
			// 服务细化到节点的值
			if (balanceType != null && balanceType.equals("PTS")) {
				// Example: PTS entries (T1, S1, 10) and (T2, S1, 5) yield one sid with id S1
				// holding point T1 = 10 and point T2 = 5, because the second entry finds the sid
				// the first one created.
				List<Element> sidList = service.elements("sid");
				boolean found = false;
				if (sidList != null) {
					
					for (Iterator iterator = sidList.iterator(); iterator.hasNext();) {
						Element elem = (Element) iterator.next();
						if (StringUtils.equals(balance.getServiceId(), elem.attributeValue("id"))) {
							found = true;
							Element point = elem.addElement("point");
							point.addAttribute("id", balance.getTerminalId());
							point.addText(balance.getBalanceRatio());
						}
					}
					//没有对应服务的sid时新建
					if (!found) {
						Element sid = service.addElement("sid");
						sid.addAttribute("id", balance.getServiceId());
						Element point = sid.addElement("point");
						point.addAttribute("id", balance.getTerminalId());
						point.addText(balance.getBalanceRatio());
					}
				}
			}
		}
		return document;
	}

	@Override
	public String getPublishData() {
		// Serializes a freshly built document, so entries added later appear on the next call.
		return this.toDocument().asXML();
	}

	@Override
	public String getPublishId() {
		return null;
	}

	private class BalanceBean {
		private String balanceType;
		private String terminalId;
		private String serviceId;
		private String balanceRatio;

		public String getBalanceType() {
			return balanceType;
		}

		public void setBalanceType(String balanceType) {
			this.balanceType = balanceType;
		}

		public void setTerminalId(String terminalId) {
			this.terminalId = terminalId;
		}

		public void setServiceId(String serviceId) {

			this.serviceId = serviceId;
		}

		public void setBalanceRatio(String balanceRatio) {

			this.balanceRatio = balanceRatio;
		}

		public String getTerminalId() {
			return terminalId;
		}

		public String getServiceId() {
			return serviceId;
		}

		public String getBalanceRatio() {
			return balanceRatio;
		}

		public BalanceBean(String balanceType, String terminalId, String serviceId, String balanceRatio) {
			super();
			this.balanceType = balanceType;
			this.terminalId = terminalId;
			this.serviceId = serviceId;
			this.balanceRatio = balanceRatio;
		}
	}

}
