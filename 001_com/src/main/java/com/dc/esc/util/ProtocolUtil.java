/*
 * Converts protocol configuration between a flat value object and XML text, in both directions.
 * toXml takes the root element name from the prefix of the protocol type id and writes the shared
 * header attributes and text children. It then fills common, request and response maps with the
 * keys of that one transport, and addAttr turns each map into an element; addFlow adds the
 * optional flow names last. toBean starts from the stored entity's columns, then overrides them
 * with what it finds in the entity's protocol context XML, reading back the element and attribute
 * names toXml writes.
 */
package com.dc.esc.util;

import com.dc.esc.entity.ProtocolInfo;
import com.dc.esc.vo.JMSProtocolInfoVo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ProtocolUtil {
	/**
	 * protocolTypeId and protocolAccessType must be non-null, since methods are called on them
	 * directly. A type id that starts with none of HTTP, TCP or JMS keeps the default http type,
	 * element name and key set.
	 */
	public static String toXml(JMSProtocolInfoVo info){
		Document doc = DocumentHelper.createDocument();
		String type="http";
		if(info.getProtocolTypeId().startsWith("HTTP")){
			type="http";
		}else if (info.getProtocolTypeId().startsWith("TCP")){
			type="tcp";
		}else if (info.getProtocolTypeId().startsWith("JMS")){
			type="jms";
		}
		String accessType = info.getProtocolAccessType();
		String side = "";
		// Only access types cc and pc mark the client side; every other value is written as
		// server, so "pc" gives side="client" and any unknown value gives "server".
		if (accessType.equals("cc") || accessType.equals("pc")) {
			side = "client";
		} else {
			side = "server";
		}
		
		// The root name carries the lower-case type, so a type id of TCP_01 gives <protocol.tcp>;
		// toBean ignores this name and reads the type id from the protocolName attribute.
		Element root = doc.addElement("protocol."+type);
		// The type id goes into protocolName and the protocol name into id; toBean reads them back
		// with the same pairing, so both methods must change together.
		root.addAttribute("protocolName",info.getProtocolTypeId());
		root.addAttribute("id", info.getProtocolName());
		root.addAttribute("mode", info.getProtocolMode()==null? info.getProtocolMode() : info.getProtocolMode());
		root.addAttribute("ioDirection", "DataIn/DataOut");
		root.addAttribute("side", side);
		
		Element accType = root.addElement("accessType");
		accType.setText(accessType);
		
		Element packMode = root.addElement("packageMode");
		packMode.setText(info.getPackageType());
		
		Element adapter = root.addElement("adapterFlow");
		adapter.setText(info.getAdapterFlowId());
		
		// Each map becomes one child element whose attributes are its entries; a branch fills only
		// its own keys, so common stays empty for jms.
		Map<String, String> commMap = new HashMap<String, String>();
		Map<String, String> reqMap = new HashMap<String, String>();
		Map<String, String> respMap = new HashMap<String, String>();
		
		if(type.equalsIgnoreCase("http")){
			commMap.put("uri", info.getProtocolAddress());
			
			reqMap.put("serverType", info.getStartType());
			reqMap.put("method", info.getRequestMode());
			reqMap.put("encoding", info.getReadEncoding());
			reqMap.put("action", info.getReqdataType());

			
			respMap.put("contentType", info.getContextType());
			respMap.put("encoding", info.getWriteEncoding());
			respMap.put("action", info.getRespdataType());
			
		}else if(type.equalsIgnoreCase("tcp")){
			// toBean reads threadsCount, host and port back from any child element, not only from
			// common.
			commMap.put("connectMode", info.getConnectMode());
			commMap.put("threadsCount", info.getThreadPoolSize());
			commMap.put("host", info.getIp());
			commMap.put("port", info.getPort());
			
			reqMap.put("policy", info.getReadPolicy());
			reqMap.put("encoding", info.getReadEncoding());
			reqMap.put("readTimeout", info.getReadTimeout());
			reqMap.put("action", info.getReqdataType());
			// Timeouts use readTimeout and writeTimeout and the length codecs lengthEncode and
			// lengthDecode, which toBean maps back through the request or response element they
			// sit on.
			reqMap.put("lengthEncode", info.getReqparseImplClass());


			
			respMap.put("policy", info.getWritePolicy());
			respMap.put("encoding", info.getWriteEncoding());
			respMap.put("action", info.getRespdataType());
			respMap.put("writeTimeout", info.getWriteTimeout());
			respMap.put("lengthDecode",info.getRespparseImplClass());
			
		}else if(type.equalsIgnoreCase("jms")){
			reqMap.put("JNDIContextFactory", info.getRequestJndiFactory());
			reqMap.put("ProviderURL", info.getRequestJndiAddress());
			reqMap.put("ConnectionFactory", info.getRequestJndiFactoryQueueName());
			reqMap.put("QueueName", info.getRequestQueueName());
			reqMap.put("SessionCount", info.getPoolActiveCount());
			reqMap.put("PropHeader", info.getPropertiesHead());
			// A non-empty request locality flag is written as locationDepend and the selector is
			// then left off the request; the selector is written there only when the flag is null
			// or empty.
			if (info.getRequestIsLocal() != null && !"".equals(info.getRequestIsLocal())) {
				reqMap.put("locationDepend", info.getRequestIsLocal());
			} else {
				reqMap.put("selector" , info.getSelector());
			}
			respMap.put("JNDIContextFactory", info.getResponseJndiFactory());
			respMap.put("ProviderURL", info.getResponseJndiAddress());
			respMap.put("ConnectionFactory", info.getResponseJndiFactoryQueueName());
			respMap.put("QueueName", info.getResponseQueueName());
			respMap.put("SessionCount", info.getResponsePoolActiveCount());
			respMap.put("PropHeader", info.getResponsePropertiesHead());
			// locationDepend, readTimeout and selector are written on the response only when its
			// locality flag is non-empty; otherwise the response has no timeout or selector.
			if (info.getResponseIsLocal() != null && !"".equals(info.getResponseIsLocal())) {
				respMap.put("locationDepend", info.getResponseIsLocal());
				respMap.put("readTimeout", info.getJmsTimeOut());
				respMap.put("selector" , info.getSelector());
				
			} 
		}
		// The call order fixes the element order common, request, response, flow names; toBean
		// reads in document order, so a response selector overwrites a request one.
		addAttr(root, "common", commMap);
		addAttr(root, "request", reqMap);
		addAttr(root, "response", respMap);
		addFlow(root, info.getRequestFlow(), info.getResponseFlow());
		
		return doc.asXML();
	}
	/**
	 * A flow name is written only when non-null and non-empty, so toBean leaves that field unset
	 * when the element is absent.
	 */
	public static void addFlow(Element root, String requestFlow, String responseFlow) {
		if (requestFlow != null && !"".equals(requestFlow)) {
			root.addElement("requestFlowName").setText(requestFlow);
		}
		if (responseFlow != null && !"".equals(responseFlow)) {
			root.addElement("responseFlowName").setText(responseFlow);
		}
	}
	/**
	 * The element is added even for an empty map. Attribute order follows HashMap iteration, not
	 * the order the keys were put in.
	 */
	public static void addAttr(Element root,String nodeName,Map<String,String> attrMap){
		Element node = root.addElement(nodeName);
		for (String key : attrMap.keySet()) {
			node.addAttribute(key, attrMap.get(key));
		}
	}

	/**
	 * Entity columns are copied first, then the parsed context overrides type id, name, mode,
	 * access type and package type. If the context is not well-formed XML, the stack trace is
	 * printed and the object comes back with only the entity columns set.
	 */
	public static JMSProtocolInfoVo toBean(ProtocolInfo info) {
		JMSProtocolInfoVo vo = new JMSProtocolInfoVo();
		vo.setId(info.getId());
		vo.setAdapterFlowId(info.getAdapterFlowId());
		vo.setPackageType(info.getPackageType());
		vo.setClientProtocolId(info.getClientProtocolId());
		vo.setProtocolAccessType(info.getProtocolAccessType());
		vo.setProtocolMode(info.getProtocolMode()==null?info.getProtocolMode():info.getProtocolMode());
		vo.setProtocolName(info.getProtocolName());
		vo.setProtocolTypeId(info.getProtocolTypeId());
		vo.setServerProtocolId(info.getServerProtocolId());
		vo.setSystemId(info.getSystemId());
		
		try {
			Document doc = DocumentHelper.parseText(info.getProtocolContext());
			Element root = doc.getRootElement();
			// Only these three root attributes are read back; ioDirection and side are derived by
			// toXml and ignored here.
			List<Attribute> attrList = root.attributes();
			for (Attribute attr : attrList) {
				if(attr.getName().equals("protocolName")){
					vo.setProtocolTypeId(attr.getText());
				}
				if(attr.getName().equals("id")){
					vo.setProtocolName(attr.getText());
				}
				if(attr.getName().equals("mode")){
					vo.setProtocolMode(attr.getText());
				}
			}
			Iterator itr = root.elementIterator();
		
			while(itr.hasNext()){
				Element  ele = (Element)itr.next();
				List<Attribute> attrs = ele.attributes();
				for (Attribute attr : attrs) {
					// These six names match on any child element, while the keys inside the
					// request, response and common checks count only on that element; a port
					// attribute under request would still set the port.
					if(attr.getName().equals("connectMode")){
						vo.setConnectMode(attr.getText());
					}
					if(attr.getName().equals("threadsCount")){
						vo.setThreadPoolSize(attr.getText());
					}
					if(attr.getName().equals("host")){
						vo.setIp(attr.getText());
					}
					if(attr.getName().equals("port")){
						vo.setPort(attr.getText());
					}
					if(attr.getName().equals("serverType")){
						vo.setStartType(attr.getText());
					}
					if(attr.getName().equals("method")){
						vo.setRequestMode(attr.getText());
					}
					
					// Keys found on both sides, such as encoding or action, are told apart by
					// element name: request encoding becomes the read encoding, response encoding
					// the write encoding.
					if(ele.getName().equals("request")){
						
						if(attr.getName().equals("encoding")){
							vo.setReadEncoding(attr.getText());
						}
						if(attr.getName().equals("action")){
							vo.setReqdataType(attr.getText());
						}
						if(attr.getName().equals("policy")){
							vo.setReadPolicy(attr.getText());
						}
						if(attr.getName().equals("readTimeout")){
							vo.setReadTimeout(attr.getText());
						}
						if(attr.getName().equals("lengthEncode")){
							vo.setReqparseImplClass(attr.getText());
						}
						if(attr.getName().equals("JNDIContextFactory")){
							vo.setRequestJndiFactory(attr.getText());
						}
						if(attr.getName().equals("ProviderURL")){
							vo.setRequestJndiAddress(attr.getText());
						}
						if (attr.getName().equals("selector")) {
							vo.setSelector(attr.getText());
						}
						if(attr.getName().equals("ConnectionFactory")){
							vo.setRequestJndiFactoryQueueName(attr.getText());
						}
						if(attr.getName().equals("QueueName")){
							vo.setRequestQueueName(attr.getText());
						}
						if(attr.getName().equals("SessionCount")){
							vo.setPoolActiveCount(attr.getText());
						}
						if(attr.getName().equals("PropHeader")){
							vo.setPropertiesHead(attr.getText());
						}
						if(attr.getName().equals("locationDepend")){
							vo.setRequestIsLocal(attr.getText());
						}
					}
					if(ele.getName().equals("response")){
						if(attr.getName().equals("contentType")){
							vo.setContextType(attr.getText());
						}
						if(attr.getName().equals("encoding")){
							vo.setWriteEncoding(attr.getText());
						}
						if(attr.getName().equals("action")){
							vo.setRespdataType(attr.getText());
						}
						if(attr.getName().equals("policy")){
							vo.setWritePolicy(attr.getText());
						}
						if(attr.getName().equals("writeTimeout")){
							vo.setWriteTimeout(attr.getText());
						}
						if(attr.getName().equals("lengthDecode")){
							vo.setRespparseImplClass(attr.getText());
						}
						if(attr.getName().equals("JNDIContextFactory")){
							vo.setResponseJndiFactory(attr.getText());
						}
						if(attr.getName().equals("ProviderURL")){
							vo.setResponseJndiAddress(attr.getText());
						}
						
						if(attr.getName().equals("ConnectionFactory")){
							vo.setResponseJndiFactoryQueueName(attr.getText());
						}
						if(attr.getName().equals("QueueName")){
							vo.setResponseQueueName(attr.getText());
						}
						if(attr.getName().equals("SessionCount")){
							vo.setResponsePoolActiveCount(attr.getText());
						}
						if(attr.getName().equals("PropHeader")){
							vo.setResponsePropertiesHead(attr.getText());
						}
						if (attr.getName().equals("selector")) {
							vo.setSelector(attr.getText());
						}
						if(attr.getName().equals("locationDepend")){
							vo.setResponseIsLocal(attr.getText());
						}
						// A response readTimeout fills the JMS timeout, not the read timeout,
						// matching how toXml writes it.
						if(attr.getName().equals("readTimeout")){
							vo.setJmsTimeOut(attr.getText());
						}
					}
					if(ele.getName().equals("common")){
						if(attr.getName().equals("uri")){
							vo.setProtocolAddress(attr.getText());
						}
					}
					
				}
				if(ele.getName().equals("accessType")){
					vo.setProtocolAccessType(ele.getText());
				}
				if(ele.getName().equals("packageMode")){
					vo.setPackageType(ele.getText());
				}
				if(ele.getName().equals("requestFlowName")){
					vo.setRequestFlow(ele.getText());
				}
				if(ele.getName().equals("responseFlowName")){
					vo.setResponseFlow(ele.getText());
				}
			}
			return vo;
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return vo;
	}
	
}
