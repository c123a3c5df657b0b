package com.dc.esc.jmx.bean;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Static dom4j helpers for reading service XML files.
 */
public class XmlTools
{
    private final static Log log = LogFactory.getLog(XmlTools.class);

	/**
	 * get one xml file's dom4j document
	 * @param f
	 * @return org.dom4j.Document or null 
	 */
	public static Document getDocument(File f)
	{
		Document doc = null;
		if (f.exists())
		{
			SAXReader reader = new SAXReader();
			try
			{
				//不解析外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				doc = reader.read(f);
			}
			catch(Exception e)
			{
				// Parse errors are logged and null is returned, so callers must check for null.
				log.error("load xml file[" +  f + "[ is error.", e);
			}
		}
		else
		{
			log.error("xml file [" +  f + "[ is not exists.");
		}
		return doc;
	}
	
	/**
	 * get text from one element by xpath
	 * @param e
	 * @param uri
	 * @return
	 */
	public static String getText(Element e, String uri)
	{
		// getText throws NullPointerException when the xpath matches nothing.
		Element f = (Element)e.selectSingleNode(uri);
		return f.getText();
	}
	/**
	 * get the attribute value from the element.
	 * @param e
	 * @param uri xpath 表达式
	 * @param attr
	 * @return String
	 */
	public static String getAttr(Element e, String uri, String attr)
	{
		Element f = (Element)e.selectSingleNode(uri);
		
		f.attribute(attr).getData(); 

		// getAttr throws NullPointerException when either the node or the attribute is missing.
		return f.attribute(attr).getStringValue();
	}
}
