/*
 * Loads the auto-detection settings once from conf/auto-detection-cfg.xml under the ESB install
 * root and exposes them through a shared instance. getInstance builds and loads a fresh object,
 * and loadConfig walks the root element's children to set interval, timeout, the status listener
 * and the list of composites. Built-in defaults stay in place for any element that is absent.
 */
package com.renribex.consumer.detection;

import com.renribex.impls.esb.ESBConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DetectionConfig {

	private static final String INTERVAL="interval";
	private static final String STATUSLISTENER_IMPL="statusListener_impl";
	private static final String COMPOSITES="composites";
	private static final String TIMEOUT="timeout";
	/**
	 * Used when no interval element is present; this class applies no unit to it.
	 */
	private static final int DEFAULT_INTERVAL=60000;
	private int interval=DEFAULT_INTERVAL;
	private IStatusListener listener;
	private Vector composites;
	private static final int DEFAULT_TIMEOUT=60;
	private int timeout=DEFAULT_TIMEOUT;
	private static DetectionConfig config;
	private static Log log=LogFactory.getLog(DetectionConfig.class);
	
	
	private DetectionConfig(){
		
		composites=new Vector();
		
	}
	
	/**
	 * config is assigned only after loadConfig succeeds, so a failed load is tried again on the next
	 * call.
	 */
	public static DetectionConfig getInstance() throws SAXException, IOException, ParserConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DetectionConfingException{
			if(config==null){
				DetectionConfig loaded=new DetectionConfig();
				loaded.loadConfig();
				config=loaded;
			}
				
			return config;
	}
	
	
	private void loadConfig() throws SAXException, IOException, ParserConfigurationException, InstantiationException, IllegalAccessException, ClassNotFoundException, DetectionConfingException{
		
		// Resolves to installRoot/conf/auto-detection-cfg.xml; a missing file throws
		// FileNotFoundException before any setting is read.
		InputStream in=new FileInputStream(new File(new StringBuilder().append(ESBConfig.getConfig().getInstallRoot()).append(File.separator).append("conf").toString(),"auto-detection-cfg.xml"));
		DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
		// external entities are not resolved while reading the configuration
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder=factory.newDocumentBuilder();
		Document doc;
		try{
			doc=builder.parse(in);
		}finally{
			in.close();
		}
		Element element=doc.getDocumentElement();
		NodeList nlist=element.getChildNodes();
		// Only element children of the root are read, tags other than the four known ones are
		// skipped, and a repeated element overwrites the earlier value.
		for(int i=0;i<nlist.getLength();i++){
			Node item=nlist.item(i);
			if(item.getNodeType()!=Element.ELEMENT_NODE){
				continue;
			}
			if(INTERVAL.equalsIgnoreCase(item.getNodeName())){
				String interval=item.getTextContent();
				if(interval!=null){
					// The text must be a bare integer: "30000" gives 30000, while surrounding
					// whitespace such as " 30000 " makes parseInt throw NumberFormatException.
					this.interval=Integer.parseInt(interval);
				}
			}
			else if(STATUSLISTENER_IMPL.equals(item.getNodeName())){
				// This tag is matched case-sensitively, unlike the other three; empty text leaves
				// listener null and only logs at debug level.
				String className=item.getTextContent();
				if(className!=null&&className.length()>0){
					// Class.forName followed by newInstance needs a public no-argument
					// constructor, and the cast fails if the class does not implement
					// IStatusListener.
					listener=(IStatusListener)Class.forName(className).newInstance();
				}
				else{
					if(log.isDebugEnabled()){
						log.debug("The implement class of IStatusListener has no configuration");
					}
				}
			}
			else if(TIMEOUT.equalsIgnoreCase(item.getNodeName())){
				String timeout=item.getTextContent();
				if(timeout!=null){
					this.timeout=Integer.parseInt(timeout);
				}
			}
			else if(COMPOSITES.equalsIgnoreCase(item.getNodeName())){
				NodeList compositeNodeList=item.getChildNodes();
				for(int j=0;j<compositeNodeList.getLength();j++){
					Node compositeNode=compositeNodeList.item(j);
					if(compositeNode.getNodeType()!=Element.ELEMENT_NODE){
						continue;
					}
					// Each element child of composites becomes one Composite, appended in document
					// order; duplicates are kept, because a Vector does not reject them.
					Composite composite=readComposite(compositeNode);
					composites.add(composite);
				}
			}
		}
	}
	
	/**
	 * Turns every element child into a property keyed by its tag name, so a later tag with the
	 * same name replaces an earlier one; Composite then takes only channelName and serviceName and
	 * ignores the rest.
	 */
	private Composite readComposite(Node item){
	
		NodeList proList=item.getChildNodes();
		Properties pro=new Properties();
		
		for(int i=0;i<proList.getLength();i++){
			Node itemPro=proList.item(i);
		
			if(itemPro.getNodeType()!=Element.ELEMENT_NODE)continue;
			
			pro.setProperty(itemPro.getNodeName(), itemPro.getTextContent());
		}
		return new Composite(pro);
	}
	
	
	public Vector getComposites() {
		return composites;
	}
	public int getInterval(){
		return this.interval;
	}
	public IStatusListener getListener(){
		return listener;
	}
	public int getTimeout(){
		return this.timeout;
	}
	
	
}
