/*
 * Starts the ESB container, either directly or as a Runnable. start reads the esb.management
 * setting and then runs Domain.start, which hands all startup work to the PreLoaderManager
 * singleton. On success it records the finish time in a static field that getStartedTimeStamp
 * returns. On a ConfigException it prints the trace and returns without setting that field.
 */
package com.dc.esb.container.launcher;

import com.dc.esb.container.ConfigException;
import com.dc.esb.container.launcher.preload.PreLoaderManager;
import com.dc.esb.container.protocol.ProtocolConfigManager;
import com.dc.esb.container.protocol.ProtocolMappingManager;
import com.renribex.impls.esb.ESBConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ContainerLauncher implements Runnable {
	private Log log = LogFactory.getLog(ContainerLauncher.class);

	/**
	 * Stays 0 until a start call completes, and is shared by all launcher instances.
	 */
	private static long startedFinishTimeStamp = 0L;

	private String esb_management;

	private Domain domain; 
	
	private int mode;

	public ContainerLauncher(int mode) {
		this.mode = mode;
	}

	public void start() {
		System.out.println("-->\tStarting ESB domain...");
		esb_management = ESBConfig.getConfig().getProperty("esb.management");
		// Logged at info level, but only when debug logging is on.
		if (log.isDebugEnabled()) {
			log
					.info(new StringBuilder().append("esb_management :")
							.append(esb_management).toString());
		}
		domain = new Domain();
		try {
			domain.start();
		} catch (ConfigException e1) {
			e1.printStackTrace();
			return;
		}

		System.out.println("-->\tStart ESB domain successfully!");
		startedFinishTimeStamp = System.currentTimeMillis();
		System.out.println("-->\tESB Container is started sucessfully!");
		
	}
	
	public static long getStartedTimeStamp(){
		return startedFinishTimeStamp;
	}

	public void stop() {
	}

	public void run() {
		start();
	}

	public class Domain {
		public void start() throws ConfigException {
			PreLoaderManager.getInstance().startLoading();
		}

		/**
		 * Loads protocol mappings and then protocol configuration. Each failure is printed
		 * separately, so the second load still runs when the first fails.
		 */
		private void initProtocol() {
			try {
				ProtocolMappingManager.getInstance().loadFromLocal();
			} catch (ConfigException e) {
				e.printStackTrace();
			}

			try {
				ProtocolConfigManager.getInstance().loadFromLocal();
			} catch (ConfigException e) {
				e.printStackTrace();
			}
		}
	}
}
