/*
 * Loads adaptor flows from adaptorFlow.xml under the terminal's config root and registers them in
 * AdaptorFlowConfig for JMX callers. The file path is fixed when the object is built.
 * addAdapterFlow and startAdapterFlow re-read the file on each call and hand flow elements to the
 * static registerAdapterFlow, which turns each service child into an AdaptorFlowRaft.
 * deleteAdapterFlow and stopAdapterFlow only remove the flow from AdaptorFlowConfig.
 * ProtocolServer also calls registerAdapterFlow, with type "protocol", which adds a channel
 * mapping.
 */
package com.dc.esc.jmx.bean;

import com.dc.esb.container.ConfigException;
import com.dc.esb.container.adaptor.frame.AdaptorFlowConfig;
import com.dc.esb.container.adaptor.frame.AdaptorFlowRaft;
import com.dc.esb.container.protocol.ProtocolMappingManager;
import com.dc.esc.client.terminal.Terminal;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class AdapterFlow extends XmlTools implements AdapterFlowMBean {

	private static final Log log = LogFactory.getLog(AdapterFlow.class);

	/**
	 * Path of the flow file, taken once in the constructor; a later change of config root is not
	 * seen.
	 */
	private String adapterFlow = null;

	public AdapterFlow() {
		adapterFlow = getRootPath();
	}

	public String getRootPath() {

		String root = null;

		try {
			root = Terminal.getInstance().getConfigRoot();
		} catch (Exception e) {
			log.error(e, e);
			// Without a terminal config root the path is relative to the working directory; a root
			// of conf gives conf/common/adaptorFlow/adaptorFlow.xml on a '/' system.
			root = "./esc_conf";
		}

		return root + File.separator + "common" + File.separator
				+ "adaptorFlow" + File.separator + "adaptorFlow.xml";
	}

	/**
	 * id is not used: every flow in the file is registered, and a missing file still gives "start
	 * ok". An exception ends the loop, so flows before the failing one stay registered.
	 */
	@Override
	public RetStatus addAdapterFlow(String id) {

		RetStatus status = new RetStatus(AdapterFlow.class
				+ ":addAdapterFlow");
		try {

			File flowFile = new File(adapterFlow);
			if (flowFile.exists()) {
				if (log.isInfoEnabled()) {
					log
							.info("Start to load adaptor from local file "
									+ adapterFlow);
				}
				Document doc = null;

				doc = new SAXReader().read(flowFile);

				List<Node> list = doc.selectNodes("//flows//flow");

				for (Node node : list) {
					// A flow without a name attribute makes selectSingleNode return null, and the
					// NullPointerException becomes the error status.
					String name = node.selectSingleNode("@name").getText();
					registerAdapterFlow("service", name, node);

				}

			}
			status.setSuccessFlag("start ok");
		} catch (Exception e) {
			log.error("flow load error",e);
			status.setErrorFlag("flow load error", e);
		}

		return status;
	}

	/**
	 * Removes the flow named id from the container, whatever the file still holds.
	 */
	@Override
	public RetStatus deleteAdapterFlow(String id) {

		RetStatus status = new RetStatus(AdapterFlow.class
				+ ":deleteAdapterFlow");

		try {
			AdaptorFlowConfig.getInstance().deleteFlow(id);
			status.setSuccessFlag("delete ok");
		} catch (Exception e) {
			log.error("flow delete error", e);
			status.setErrorFlag("flow delete error", e);
		}
		return status;
	}

	/**
	 * A stopped flow is no longer in the container; startAdapterFlow brings it back from the file.
	 */
	@Override
	public RetStatus stopAdapterFlow(String id) {

		return deleteAdapterFlow(id);
	}

	/**
	 * Registers the flow named id from the file, and fails when the file has none.
	 */
	@Override
	public RetStatus startAdapterFlow(String id) {

		RetStatus status = new RetStatus(AdapterFlow.class
				+ ":startAdapterFlow");
		try {
			Document doc = XmlTools.getDocument(new File(adapterFlow));
			List<Node> list = doc == null ? new java.util.ArrayList<Node>() : doc.selectNodes("//flows//flow");
			for (Node node : list) {
				// valueOf yields an empty string for a missing name, so nameless flows never
				// match; only the first matching flow is registered.
				if (id != null && id.equals(node.valueOf("@name"))) {
					registerAdapterFlow("service", id, node);
					status.setSuccessFlag("start ok");
					return status;
				}
			}
			status.setErrorFlag("flow [" + id + "] is not in " + adapterFlow, null);
		} catch (Exception e) {
			log.error("flow start error", e);
			status.setErrorFlag("flow start error", e);
		}
		return status;
	}

	/**
	 * Returns "successful" also when the file is missing; when parsing or registering fails the
	 * error is logged and "flow load error" is returned.
	 */
	public static String loadOneAdapter(String file) {

		try {
			File flowFile = new File(file);
			if (flowFile.exists()) {
				if (log.isInfoEnabled()) {
					log
							.info("Start to load adaptor from local file "
									+ file);
				}
				Document doc = null;

				doc = new SAXReader().read(flowFile);

				List<Node> list = doc.selectNodes("//flows//flow");

				for (Node node : list) {
					String name = node.selectSingleNode("@name").getText();
					registerAdapterFlow("service", name, node);
				}
				return "successful";
			}
		} catch (Exception e) {
			log.error("flow load error", e);
			return "flow load error";
		}
		return "successful";
	}
	
	/**
	 * xml is a flow element, or a document whose first flow element is used; with no flow element
	 * this method does nothing and throws nothing.
	 */
	public static void registerAdapterFlow(String type, String id, Node xml)
			throws ConfigException {
		Element flow = (Element) xml.selectSingleNode("descendant-or-self::flow");

		if (flow == null) {
			log.info("adapter flow is null,there‘s enothing to do.");
			return;
		}

		String flowName = flow.attributeValue("name");

		// Only direct service children count, in document order, which becomes the raft order; a
		// flow with none registers an empty array.
		List<Element> service = flow.selectNodes("service");

		AdaptorFlowRaft[] rafts = new AdaptorFlowRaft[service.size()];

		int i = 0;
		for (Element e : service) {
			AdaptorFlowRaft raft = new AdaptorFlowRaft();
			String serviceId = e.attributeValue("id");
			// A missing attribute, or any text other than "true" with case ignored, gives false.
			boolean forcedExec = Boolean.parseBoolean(e
					.attributeValue("forcedExec"));

			raft.setName(serviceId);

			if (forcedExec) {
				// Only the key's presence marks forced execution; the value carries nothing.
				raft.setAttribute("forcedExec", new Object());
			}

			log.info("flow " + flowName + "[ " + i + "]: " + raft.getName()
					+ "#" + forcedExec);

			rafts[i] = raft;
			i++;

		}
		Properties flowAttributes = new Properties();
		// Both branches register the flow; only type "protocol" also registers a channel mapping
		// from flowName with id in both id slots.
		if ("protocol".equals(type)) {
			log.info("register Adapter Flow protocol [" + id
					+ "] for [" + flowName + " ]");
			AdaptorFlowConfig.getInstance().registerFlow(flowName, rafts,
					null, flowAttributes);
			ProtocolMappingManager.getInstance().registerChannelMapping(
					flowName, id, id, "");
		} else {
			log.info("register Adapter Flow protocol [" + id
					+ "] for [" + flowName + " ]");
			AdaptorFlowConfig.getInstance().registerFlow(flowName, rafts,
					null, flowAttributes);
		}
	}

	/**
	 * Loads every flow in the file; the returned status is discarded.
	 */
	public static void main(String[] args) {
		AdapterFlow flow = new AdapterFlow();
		flow.addAdapterFlow(null);
	}

}
