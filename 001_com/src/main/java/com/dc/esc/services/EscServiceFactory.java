/*
 * Keeps every service definition found under the configuration root in process-wide static maps,
 * one from service id to EscService and one from service id to package mode. getInstance builds
 * the single factory on first use. It loads the factory by walking <configRoot>/provider/services
 * recursively and parsing each file with EscServiceTools. Later changes go through the static
 * setService and removeService.
 */
package com.dc.esc.services;

import com.dc.esc.client.terminal.Terminal;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***************************************************
 *  - Function: Esc Services Factory
 * 
 **************************************************/
public class EscServiceFactory {
	// static log
	protected final static Log log = 
				LogFactory.getLog(EscServiceFactory.class);

	private static EscServiceFactory instance=null;
	private static Object lock = new Object();
	private static ConcurrentHashMap<String, EscService> servicFact = 
					new ConcurrentHashMap<String, EscService>();
	private static ConcurrentHashMap<String, String> serviceMode = 
					new ConcurrentHashMap<String, String>();
	
	public static EscServiceFactory getInstance() {
		if(instance == null) {
			synchronized(lock) {
				// The second check under the lock lets only the first thread build the factory;
				// instance is assigned only after reload returns.
				if(instance == null) {
					EscServiceFactory temp = 
							new EscServiceFactory();
					temp.reload();
					instance = temp;
				}
	
			}
		}
		return instance;
	}

	//load all service definitions
	//from <configRoot>/provider/services
	//and put them into servicFact
	private void reload() {		
		File rootDir = new File(Terminal.getInstance().getConfigRoot() 
				+ File.separator + "provider/services");

		// A missing directory is logged and leaves both maps empty rather than throwing.
		if(!rootDir.exists()){
			if(log.isErrorEnabled()){
				log.error("Service root dir [" + rootDir + 
						"] is not exists !\n", 
						new FileNotFoundException());
			}
			return;
		}

		//load config files recursively
		loadServiceFile(rootDir);
	}
    
	//load all config files under the directory recursively
	private void loadServiceFile(File file) {
		if (file.isDirectory()) {
			for (File currFile : file.listFiles()) {
				loadServiceFile(currFile);
			}
		} else  if (file.isFile()){
			//load this config file  
			EscService escService = EscServiceTools.loadServiceInfo(file);
			// Files that fail to parse or have no serviceid are skipped; a later file with the
			// same id replaces the earlier entry.
			if (escService == null) {
				return;
			}
			servicFact.put(escService.getServiceId(), escService);
			// ConcurrentHashMap rejects null values, so services without a package mode get no
			// entry and getServiceMode returns null for them.
			if (escService.getPackageMode() != null) {
				serviceMode.put(escService.getServiceId(), escService.getPackageMode());
			}
		}
	}

	//get service by id
	public EscService getService(String id) {
	    return servicFact.get(id);
	}
	
	//get Service Mode by serviceId
	public String getServiceMode(String id) {
            return serviceMode.get(id);
	}

	public static void setService(String id, EscService service) {
		servicFact.put(id, service);
	}

	public static void removeService(String id) {
		servicFact.remove(id);
		serviceMode.remove(id);
	}

	public java.util.Collection<EscService> getServices() {
		return servicFact.values();
	}
}
