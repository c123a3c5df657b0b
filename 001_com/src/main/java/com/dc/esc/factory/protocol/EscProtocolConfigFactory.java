/*
 * Holds one process-wide registry of protocol configurations keyed by protocol id. The first
 * getInstance call builds the factory under a lock and loads every .xml file from the protocol and
 * router/adapter folders under the terminal config root through EscProtocolTools before publishing
 * it. Lookups and setProtocolConfig then read and write the shared static map.
 */
package com.dc.esc.factory.protocol;

import com.dc.esc.client.terminal.Terminal;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EscProtocolConfigFactory {

	/**
	 * 日志
	 */
	protected final static Log log = LogFactory.getLog(EscProtocolConfigFactory.class);
	
	private static EscProtocolConfigFactory instance = null;	/* 工厂实例 */
	
	private static Object lock = new Object();	/* 互斥锁 */
	
	/**
	 * Static and concurrent, so every caller shares one map; a later put with the same id replaces
	 * the earlier config.
	 */
	private static ConcurrentHashMap<String, EscProtocolConfig> protocolCfgFact = new ConcurrentHashMap<String, EscProtocolConfig>(); /* 加载的协议信息 */
	
	/**
	 * 获取工厂实例,首次获取时加载协议配置
	 * @return
	 */
	public static EscProtocolConfigFactory getInstance(){
		
		if(instance == null){
			synchronized(lock){
				if(instance == null){
					EscProtocolConfigFactory temp = new EscProtocolConfigFactory();
					// Loading completes before the instance field is assigned, so the caller that
					// creates it gets a filled registry.
					temp.reload();
					instance = temp;
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * 从protocol和router/adapter目录加载协议配置
	 */
	private void reload(){
		File protocolRootDir = new File(Terminal.getInstance().getConfigRoot() + File.separator + "protocol");
		// A missing folder is only logged; loading carries on with the next folder.
		if(!protocolRootDir.exists()){
			if(log.isErrorEnabled()){
				log.error("Protocol root dir [" + protocolRootDir + "] is not exists !\n", new FileNotFoundException());
			}
		}else{
			this.loadProtocolFile(protocolRootDir);
		}
		
		// Loaded after the protocol folder, so a router/adapter file whose id was already seen
		// overwrites that entry.
		File protocolRouterDir = new File(Terminal.getInstance().getConfigRoot() + File.separator + "router/adapter");
		if(!protocolRouterDir.exists()){
			if(log.isErrorEnabled()){
				log.error("Protocol root dir [" + protocolRouterDir + "] is not exists !\n", new FileNotFoundException());
			}
		}else{
			this.loadProtocolFile(protocolRouterDir);
		}
	}
	
	/**
	 * 加载目录下所有xml协议配置文件
	 * @param file
	 */
	private void loadProtocolFile(File file){
		EscProtocolConfig escProtocolConfig = null;
		File[] fileList = file.listFiles();
		for(File currFile : fileList){
			// Only plain files ending in .xml are read; subfolders are not searched, and a file
			// whose load returns null is skipped.
			if(currFile.isFile() && currFile.getName().endsWith(".xml")){
				escProtocolConfig = EscProtocolTools.loadProtocolConfig(currFile);
				if(escProtocolConfig != null){
					protocolCfgFact.put(escProtocolConfig.getProcotolId(), escProtocolConfig);
				}
			}
		}
	}
	
	/**
	 * 获取工厂中协议的上下文环境
	 * @param id
	 * @return
	 */
	public EscProtocolConfig getProtocolConfig(String id){
		// Returns null when no config with this id was loaded or set.
		return protocolCfgFact.get(id);
	}
	
	/**
	 * 设置工厂中的协议环境参数
	 * @param id
	 * @param protocolConfig
	 */
	public void setProtocolConfig(String id, EscProtocolConfig protocolConfig){
		protocolCfgFact.put(id, protocolConfig);
	}
	
}
