/*
 * Singleton factory for terminal-specific configuration, with its refresh work done in static
 * methods. refreshConfig reads the current Terminal's TerminalUri and passes four path/file pairs
 * to refreshFiles: metadata, consumer, provider and protocol. refreshRegisters rebuilds the
 * provider registration file from the children of a single ZooKeeper node.
 */
package com.dc.esc.client.factory.config;

import com.dc.esc.client.factory.EscFactory;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.terminal.TerminalUri;
import com.dc.esc.client.zookeeper.ConfigFile;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperClient;

import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 
 * 说明：终端参数初始化
 */
public class TerminalConfigFactory extends EscFactory {
	protected final static Log log = LogFactory.getLog(TerminalConfigFactory.class);
	private static TerminalConfigFactory instance=null;
	private static Object lock=new Object();
	
	/**
	 * Uses the same double-checked pattern as the common factory: init() sets instance after
	 * load(), and the getter only reads it.
	 */
	public static TerminalConfigFactory getTerminalConfigInstance(){
		if(instance==null){
			synchronized(lock){
				if(instance==null){
					EscFactory temp = new TerminalConfigFactory();
					temp.init();
				}
			}
		}
		return instance;

	}

	@Override
	public void init() {
		load();
		instance=this;		
	}

	@Override
	public void load() {

	}

	/**
	 * Does nothing, so callers must invoke refreshConfig or refreshRegisters directly.
	 */
	@Override
	public void refresh() {
	}
	public static void refreshConfig(){
		TerminalUri uri=Terminal.getInstance().getUri();

		refreshFiles(uri.getMetaDataUri(),uri.getMetaDataFile());
		refreshFiles(uri.getConsumerUri(),uri.getConsumerFile());
		refreshFiles(uri.getProviderUri(),uri.getProviderFile());
		refreshFiles(uri.getProtocolUri(),uri.getProtocolFile());
	}
	/**
	 * Builds a registers root with one service element per child of the provider register URI,
	 * using the child name as id and its data as text. Children a and b give two service elements,
	 * and no children saves an empty root. A failed save is printed, not rethrown.
	 */
	public static void refreshRegisters(){
		String uri=Terminal.getInstance().getUri().getProviderRegisterinfoUri();
		ConfigFile cfile=new ConfigFile(Terminal.getInstance().getUri().getProviderRegisterinfoFile());
		Document doc=DocumentHelper.createDocument();
		Element root=doc.addElement("registers");
		
		ZkclientZookeeperClient client=TerminalListener.getClient();
		List<String>  childList=client.getClient().getChildren(uri);
		for(String child:childList){
			Element e1=root.addElement("service");
			e1.addAttribute("id", child);
			String data=client.getClient().readData(uri+"/"+child);
			e1.setText(data);
		}
		try {
			cfile.savaXmlData(doc,false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static com.dc.esc.client.factory.EscFactory getInstance(){
		return getTerminalConfigInstance();
	}
}
