/*
 * Turns one protocol XML file into an EscProtocolConfig. loadProtocolConfig parses the file with
 * dom4j and takes the root id attribute as the protocol id. It copies four known root attributes
 * into scalar fields, then walks the root's direct children, storing the text of five named
 * elements and turning the attributes of common, request, response and advanced into maps via
 * elementAttrs2Map. Unknown attributes and elements are ignored.
 */
package com.dc.esc.factory.protocol;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 协议上下文环境工具类
 *
 */
public class EscProtocolTools {

	/**
	 * 日志
	 */
	protected final static Log log = LogFactory.getLog(EscProtocolTools.class);

	/**
	 * 加载单个协议信息
	 * @param file
	 * @return
	 */
	public static EscProtocolConfig loadProtocolConfig(File file) {
		EscProtocolConfig escProtocolConfig = null;
		try {

			SAXReader reader = new SAXReader();
			/* 禁止解析外部实体 */
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// External general and parameter entities are switched off before reading, so entity
			// references to outside files are not loaded during parsing.
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = reader.read(file);

			/* 获取协议配置文件根节点 */
			Element rootEle = document.getRootElement();

			// 获取协议ID
			String protocolId = rootEle.attributeValue("id");
			// A missing or blank id, e.g. id="  ", rejects the whole file with null, because the
			// factory keys configs by this id.
			if (protocolId == null || protocolId.trim().length() == 0) {
				if (log.isWarnEnabled()) {
					log.warn("Can not find protocolId!");
					log.warn("Load protocol info failed !"
							+ file.getAbsolutePath());
				}
				return null;
			}
			escProtocolConfig = new EscProtocolConfig(protocolId);

			/* 加载协议配置信息 */
			Iterator<Attribute> attrIter = rootEle.attributeIterator();
			while (attrIter.hasNext()) {
				Attribute attrEle = attrIter.next();
				String eleName = attrEle.getName();
				// Names are matched case-sensitively, and the protocolName attribute fills
				// protocolType.
				if (eleName.equals("protocolName")) { 
					escProtocolConfig.setProtocolType(attrEle.getValue()); /* 协议类型 */
				} else if (eleName.equals("mode")) {
					escProtocolConfig.setMode(attrEle.getValue());	/* 运行模式 */
				} else if (eleName.equals("ioDirection")) {
				    escProtocolConfig.setIoDirection(attrEle.getValue());	/* IO方向 */
				} else if (eleName.equals("side")) {
				    escProtocolConfig.setSide(attrEle.getValue());	/* 发起端描述 */
				}
			}

			/* 获取节点并初始化公共配置信息 */
			Iterator<Element> iterator = rootEle.elementIterator();
			while (iterator.hasNext()) {
				Element ele = iterator.next();
				String eleName = ele.getName();
				
				if (eleName.equals("accessType")) { /* 通信类型 */
				    // getTextTrim strips leading and trailing whitespace and collapses inner runs
				    // of whitespace to one space.
				    escProtocolConfig.setAccessType(ele.getTextTrim());
				} else if (eleName.equals("packageMode")) { /* 数据包类型 */
				    escProtocolConfig.setPackageMode(ele.getTextTrim());
				} else if (eleName.equals("adapterFlow")) { /* 设置流程名称 */
				    escProtocolConfig.setFlowName(ele.getTextTrim());
				} else if (eleName.equals("requestFlowName")) { /* 设置请求流程名称 */
                    escProtocolConfig.setRequestFlowName(ele.getTextTrim());
                } else if (eleName.equals("responseFlowName")) { /* 设置响应流程名称 */
                    escProtocolConfig.setResponseFlowName(ele.getTextTrim());
                } else if (eleName.equals("common")) {	/* 公共配置信息 */
					// Each map replaces the config's current map, so if a child element repeats,
					// the later one wins; e.g. with two common elements only the second one's
					// attributes remain.
					escProtocolConfig.setCommon(EscProtocolTools.elementAttrs2Map(ele));
				} else if (eleName.equals("request")) { /* 请求参数信息 */
				    escProtocolConfig.setRequest(EscProtocolTools.elementAttrs2Map(ele));
				} else if (eleName.equals("response")) { /* 响应参数信息 */
				    escProtocolConfig.setResponse(EscProtocolTools.elementAttrs2Map(ele));
				} else if (eleName.equals("advanced")) { /* 系统配置信息 */
				    escProtocolConfig.setAdvanced(EscProtocolTools.elementAttrs2Map(ele));
				}
			}
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error(
						"Load protocol info failed ! file:"
								+ file.getAbsolutePath(), e);
			}
		}
		return escProtocolConfig;
	}
	
	/**
	 * 将element所有属性加入map中
	 * 
	 * @param element
	 * @return
	 */
	private static Map<String, String> elementAttrs2Map(Element element){
		// Only the element's own attributes are copied, not its children or text; e.g. <request
		// a="1" b="2"/> gives {a=1, b=2}, and an element without attributes gives an empty map.
		Map<String, String> map = new ConcurrentHashMap<String, String>();
		
		Iterator<Attribute> attrIter = element.attributeIterator();
		while(attrIter.hasNext()){
			Attribute attrEle = attrIter.next();
			String eleName = attrEle.getName();
			String eleValue = attrEle.getValue();
			map.put(eleName, eleValue);
		}
		return map;
	}

}
