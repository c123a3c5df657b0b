/*
 * Part of the stand-ins for the bus container runtime's protocol managers, which cannot be had: the
 * local configuration they load, kept under the runtime's install root (ESBConfig) in the
 * terminal's formats. A file or directory that is not there holds nothing to load.
 */
package com.dc.esb.container.protocol;

import com.dc.esb.container.ConfigException;
import com.renribex.impls.esb.ESBConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class LocalConfig {

	static File file(String path) {
		return new File(ESBConfig.getConfig().getInstallRoot(), path);
	}

	/**
	 * The protocol configs, <installRoot>/protocol/<id>.xml.
	 */
	static List<File> protocolFiles() {
		List<File> list = new ArrayList<File>();
		File[] files = file("protocol").listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(".xml")) {
					list.add(f);
				}
			}
		}
		return list;
	}

	static String id(File f) {
		return f.getName().substring(0, f.getName().length() - ".xml".length());
	}

	static Document parse(File f) throws ConfigException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return factory.newDocumentBuilder().parse(f);
		} catch (Exception e) {
			throw new ConfigException(e);
		}
	}

	/**
	 * The trimmed text of the first element of that name under e, or null.
	 */
	static String text(Element e, String name) {
		NodeList list = e.getElementsByTagName(name);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}
}
