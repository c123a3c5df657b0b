/*
 * Reads the list of startup loaders from preload.xml in the install root's common/launcher folder,
 * creates each one by reflection, sorts them and runs them in that order. The file is parsed on
 * the first startLoading call only, so later calls run the same loaders again without reparsing. A
 * loader that cannot be created or configured is left out, and one whose preload throws is printed
 * and skipped, so one loader's failure does not stop the others. A descriptor that cannot be
 * parsed is rethrown as a ConfigException.
 */
package com.dc.esb.container.launcher.preload;

import com.dc.esb.container.ConfigException;
import com.renribex.impls.esb.ESBConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class PreLoaderManager {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static PreLoaderManager plm = null;

	private String preLoadXML = "preload.xml";

	/**
	 * Resolved once, when the instance is built, from ESBConfig's install root.
	 */
	private String launcherPath = new StringBuilder().append(
			ESBConfig.getConfig().getInstallRoot()).append(File.separator)
			.append("common/launcher").toString();

	private boolean alreadyInit = false;

	private List<IPreLoader> preloaders = new ArrayList<IPreLoader>();

	private static Log log = LogFactory.getLog(PreLoaderManager.class);

	public static PreLoaderManager getInstance() {
		if (plm == null)
			plm = new PreLoaderManager();
		return plm;
	}

	private PreLoaderManager() {
	}

	@SuppressWarnings("unchecked")
	private void initLoader() throws DocumentException, ConfigException {
		// Guard against parsing twice; the flag is set once preload.xml has been read, so a
		// repeated call does not add the preloaders again.
		if (alreadyInit)
			return;
		SAXReader reader = new SAXReader();
		// Do not resolve external entities in the preloader descriptor
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Document doc = reader.read(new File(new StringBuilder().append(
				launcherPath).append(File.separator).append(preLoadXML)
				.toString()));
		Element root = doc.getRootElement();
		// Absolute XPath, so the root element must be named preloaders and have preloader
		// children.
		List<Node> nodes = root.selectNodes("/preloaders/preloader");
		if (nodes != null && nodes.size() > 0) {
			String impl;

			for (Node n : nodes) {
				IPreLoader loader;
				try {
					// A missing impl attribute throws here, and the catch below then skips this
					// entry.
					impl = n.selectSingleNode("@impl").getText()
							.trim();
					loader = (IPreLoader) Class.forName(impl).newInstance();
					Node pn;
					// An absent or blank priority keeps the loader's own default. A non-numeric
					// one throws, and the loader is dropped because add is reached only after
					// parsing succeeds.
					if ((pn = n.selectSingleNode("@priority")) != null
							&& !"".equals(pn.getText().trim())) {
						loader.setPriority(Integer.parseInt(pn.getText()
								.trim()));
					}
					preloaders.add(loader);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The order comes from each loader's compareTo.
		Collections.sort(preloaders);
		alreadyInit = true;
		if (log.isDebugEnabled()) {
			if (preloaders.size() != 0) {
				log.debug("Load Preloaders by the following orders: ");
				for (IPreLoader loader : preloaders) {
					log.debug(new StringBuilder().append("[ Loader=")
							.append(loader).append(", Priority=")
							.append(loader.getPriority()).append(" ]")
							.toString());
				}
			} else
				log.debug("No preloader is loaded!");
		}

	}

	public void startLoading() throws ConfigException {
		try {
			initLoader();
		} catch (DocumentException e) {
			throw new ConfigException(e);
		}
		for (IPreLoader loader : preloaders) {
			try {
				if (log.isDebugEnabled())
					log.debug(new StringBuilder().append("Loading ").append(
							loader.getClass().getSimpleName()).append("#")
							.toString());
				loader.preload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the live list, which is in sorted order once startLoading has run.
	 */
	public List<IPreLoader> getPreLoaders() {
		return preloaders;
	}

}
