/*
 * Offers static entry points that turn a data tree into GBK XML bytes and back, using
 * StandardCdToXml to pack and a new XmlStaxParse to unpack.
 */
package com.dc.esc.util;

import com.dc.eai.conv.InputPacket;
import com.dc.eai.data.CompositeData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 利用此类进行标准包和XML格式包的转换
 */

public class StandardConverter {
	
	private static Log log = LogFactory.getLog(StandardCdToXml.class);
	
	public static final String ENCODING = "GBK";
	
	/**
	 * Errors are only logged, and xmlData stays null, so callers get null on failure.
	 */
	public static byte[] pack(CompositeData data) {
		StandardCdToXml tootxml = new StandardCdToXml();
		byte[] xmlData = null;
		
		try {
			if(log.isDebugEnabled()) {
				log.debug("组包数据[" + data + "]");
			}
			xmlData = tootxml.convert(data);
			if(log.isDebugEnabled()) {
				log.debug("组包结果[" + new String(xmlData, ENCODING) + "]");
			}
		} catch(Exception e) {
			log.error("组包出错:", e);
			log.error("组包数据：[" + data + "]");
		}
		
		return xmlData;
	}
	
	/**
	 * Unlike pack, a failure here is logged and rethrown wrapped in a RuntimeException. A new
	 * parser per call keeps its stack to this call alone.
	 */
	public static CompositeData unpack(byte[] xml) {
		CompositeData cd = new CompositeData();
		try {
			xml = new InputPacket(xml).getBuff();
			if(log.isDebugEnabled()) {
				log.debug("拆包数据：\n" + new String(xml, ENCODING));
			}

			//解析xml
			XmlStaxParse parse = new XmlStaxParse();
			parse.parse((new InputPacket(xml)).getBuff(), cd);
			
			if (log.isDebugEnabled()) {
				log.debug("拆包结果：\n" + cd);
			}
		} catch(Exception e) {
			log.error("拆包出错:", e);
			log.error("拆包数据：[" + new String(xml) + "]");
			throw new RuntimeException(e);
		}
		
		return cd;
	}
}
