package com.dc.esc.client.factory;

import com.dc.esc.client.zookeeper.ConfigFile;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.I0Itec.zkclient.ZkClient;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 功能：终端配置工厂的基类，把zookeeper中的配置同步到本地文件
 */
public abstract class EscFactory {

	protected final static Log log = LogFactory.getLog(EscFactory.class);

	public abstract void init();

	public abstract void load();

	public abstract void refresh();

	/**
	 * Writes the data of one node into one file; a missing node or one without data leaves the
	 * file as it is.
	 */
	public static void refreshFile(String zkPath, String file) {
		// With true, readData returns null for a missing node instead of throwing.
		String data = TerminalListener.getClient().getClient().readData(zkPath, true);
		if (data != null && data.length() > 0) {
			saveFile(file, data);
		}
	}

	/**
	 * Each child of the node becomes "<dir>/<child>.xml". When the target is itself an ".xml"
	 * file, the children's documents are joined under one root in that file instead.
	 */
	public static void refreshChildFile(String zkPath, String fileOrDir) {
		ZkClient client = TerminalListener.getClient().getClient();
		if (!client.exists(zkPath)) {
			return;
		}
		List<String> children = client.getChildren(zkPath);
		// A target that does not end in ".xml" is taken as a directory.
		if (!fileOrDir.endsWith(".xml")) {
			for (String child : children) {
				refreshFile(zkPath + "/" + child, childFile(fileOrDir, child));
			}
			return;
		}
		Document doc = DocumentHelper.createDocument();
		// The root is named after the node's last segment, e.g. "/configs/tmnl1/provider/services"
		// gives <services>.
		Element root = doc.addElement(zkPath.substring(zkPath.lastIndexOf('/') + 1));
		for (String child : children) {
			String data = client.readData(zkPath + "/" + child, true);
			// Children without data are left out. A child with bad XML is logged and skipped, and
			// the rest are still saved.
			if (data == null || data.length() == 0) {
				continue;
			}
			try {
				// detach is needed because dom4j refuses to add an element that still has a
				// parent.
				root.add(DocumentHelper.parseText(data).getRootElement().detach());
			} catch (DocumentException e) {
				log.error("bad xml in " + zkPath + "/" + child, e);
			}
		}
		try {
			new ConfigFile(fileOrDir).savaXmlData(doc, false);
		} catch (IOException e) {
			log.error("save " + fileOrDir + " error", e);
		}
	}

	/**
	 * Mirrors the whole subtree: a node with data becomes "<dir>/<child>.xml" and its children go
	 * into "<dir>/<child>/".
	 */
	public static void refreshFiles(String zkPath, String dir) {
		ZkClient client = TerminalListener.getClient().getClient();
		if (!client.exists(zkPath)) {
			return;
		}
		for (String child : client.getChildren(zkPath)) {
			refreshFile(zkPath + "/" + child, childFile(dir, child));
			// Recurses through the whole tree, e.g. "/a" into "d" writes "d/b.xml" for "/a/b" and
			// "d/b/c.xml" for "/a/b/c".
			refreshFiles(zkPath + "/" + child, dir + "/" + child);
		}
	}

	// A node already named like a file ("a.xml") keeps its name.
	private static String childFile(String dir, String child) {
		// e.g. "s1" gives "dir/s1.xml", and "a.xml" gives "dir/a.xml".
		return dir + "/" + (child.endsWith(".xml") ? child : child + ".xml");
	}

	/**
	 * One writer at a time, and a file that already holds the data is left alone, so a terminal
	 * that has just pulled a node (see TerminalConfigFactory) never reads its file half replaced.
	 */
	private static synchronized void saveFile(String file, String data) {
		try {
			File f = new File(file);
			// Compared in the platform charset. Any difference, even whitespace, rewrites the
			// file.
			if (f.isFile() && data.equals(new String(Files.readAllBytes(f.toPath())))) {
				return;
			}
			new ConfigFile(file).savaDataToFile(data);
		} catch (DocumentException | IOException e) {
			log.error("save " + file + " error", e);
		}
	}
}
