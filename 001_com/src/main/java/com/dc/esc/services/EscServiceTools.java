/*
 * Turns one service XML file into an EscService with dom4j. It reads the direct children of the
 * root element, matches each child's name case-sensitively against a fixed set of tags, and keeps
 * that child's trimmed text. Any read or parse error is logged and yields null. A file without
 * serviceid also yields null, and EscServiceFactory skips a file for either result.
 */
package com.dc.esc.services;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/***************************************************
 *  - Function: Esc Services Tools
 **************************************************/
public class EscServiceTools {
	// static log
	protected final static Log log =
				LogFactory.getLog(EscServiceTools.class);

	// load service info from XML file
	public static EscService loadServiceInfo(File file) {
		EscService escService = null;

		try {
			//use SAXReader to get document
			SAXReader reader = new SAXReader();
			// External general and parameter entities are switched off, so the parser does not
			// pull outside content into the document while reading the file.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = reader.read(file);

			//get root
			Element root = document.getRootElement();
			//loop in elements of root
			Iterator<Element> iterator = root.elementIterator();

			String serviceId = null;
			String serviceName = null;
			String implClass = null;
			String packageMode = null;
			String flowName = null;
			String adapter = null;
			String system = null;
			String serviceURL = null;
			String defaultVersion = null;
			List<String> versions = new ArrayList<String>();

			//get all service configs
			while (iterator.hasNext()) {
				Element ele = iterator.next();
				String eleName = ele.getName();
				//service id
				if (eleName.equals("serviceid")) {
					serviceId = ele.getTextTrim();
				} else if (eleName.equals("servicename")) { //service name
					serviceName = ele.getTextTrim();
				} else if (eleName.equals("class")) { //class name
					implClass = ele.getTextTrim();
				} else if (eleName.equals("packageMode")) { //package mode
                                        packageMode = ele.getTextTrim();
				} else if (eleName.equals("adapterFlow")) { //adapter flow config name
					flowName = ele.getTextTrim();
				} else if (eleName.equals("adapter")) { //adapter name
					adapter = ele.getTextTrim();
				} else if (eleName.equals("system")) { //system name
					system = ele.getTextTrim();
				} else if (eleName.equals("url")) { //url
					serviceURL = ele.getTextTrim();
				} else if (eleName.equals("versions")) {
					// For versions with default="2" holding version children 1 and 2, this gives
					// defaultVersion 2 and versions [1, 2]; a missing default attribute leaves
					// defaultVersion null.
					defaultVersion = ele.attributeValue("default");
					Iterator<Element> versionIter = ele.elementIterator("version");
					while(versionIter.hasNext()) {
						Element versionEle = versionIter.next();
						versions.add(versionEle.getTextTrim());
					}
				}
			}
			// serviceid is the only required element; every other field may be null.
			if (serviceId != null) {
				escService = 
					new EscService(serviceId, 
							serviceName, 
							implClass, 
							packageMode, 
							flowName, 
							adapter, 
							system,
							serviceURL,
							defaultVersion,
							versions);
			}
		} catch (Exception e) {
			if(log.isErrorEnabled()){
				log.error("Load service info failed ! file:" +file.getAbsolutePath(), e);
			}
		}
		return escService;
	}
}
