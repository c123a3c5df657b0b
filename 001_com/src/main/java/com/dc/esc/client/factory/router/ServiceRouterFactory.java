/*
 * Builds the in-memory routing state from three local XML files and keeps those files in step with
 * ZooKeeper. The singleton instance loads fault entries first, then routes, then weights. The
 * order matters because routes are filtered against the fault table as they are added, and weights
 * attach only to endpoints the routes have created. The static refresh methods sync ZooKeeper data
 * toward the local files, and refresh rebuilds the singleton from those files. The
 * service-to-provider-system map is static and is read by FaultIsolation through getSystem.
 */
package com.dc.esc.client.factory.router;

import com.dc.esc.client.factory.EscFactory;
import com.dc.esc.client.terminal.CommUri;
import com.dc.esc.client.zookeeper.ConfigFile;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperClient;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 
 * 配置文件加载器
 * 
 *  每次读取配置文件的时候会加载
 *  
 *  会监听一个地址，就是说通过这个,就是说通过监听这个
 *  变化来实现对应的动态刷新。
 *  
 *  这里必须要注意的是，必须要看到错误信息。但是，
 *  这个信息发生得很少
 *  
 *  /router/router
 *    /prvdSys
 *    /servicelist
 *  /router/fault
 *	  /CSYS
 *	  /CT
 *	  /C2P
 *	  /C2S
 *	  /PSYS
 *	  /PT
 *	  /PS
 *	  /PTS
 *
 */
public class ServiceRouterFactory extends EscFactory {
	
	protected static final Log log = LogFactory.getLog(ServiceRouterFactory.class);
	
	/**
	 * Volatile so that the double-checked creation in getServiceRouterInstance publishes a fully
	 * loaded instance.
	 */
	private static volatile ServiceRouterFactory instance = null;
	
	private static Object lock = new Object();		
	
	public static String routerPath = "/router/router";
	public static String routerFile = CommUri.routerFile;
	
	public static String balancePath = "/router/balance";
	public static String balanceFile = CommUri.routerBalanceFile;	
	
	public static String faultIsolationPath = "/router/balance";
	public static String faultIsolationFile = CommUri.routerFaultFile;
	
	//配置文件
	private static ConfigFile routerfile = new ConfigFile(routerFile);
	private static ConfigFile balancefile = new ConfigFile(balanceFile);
	private static ConfigFile faultfile = new ConfigFile(faultIsolationFile);	
	
	/**
	 * Belongs to the instance and is keyed by service id; a refresh builds a new map, while the
	 * static maps and endpoint balances carry over.
	 */
	public ConcurrentHashMap<String,ServiceRouter> routerData
	    = new ConcurrentHashMap<String,ServiceRouter>();
	
	//服务对应的提供方系统
	public static ConcurrentHashMap<String,String> servicePrvdSys
	    = new ConcurrentHashMap<String,String>();	
	
	public static ServiceRouterFactory getServiceRouterInstance()
	{
		// The first check avoids locking once the instance exists; the second, inside the lock,
		// stops two threads from both building one.
		if (instance == null)
		{
			synchronized(lock)
			{
				if (instance == null)
					instance = createNewFactory();
			}
		}		
		return instance; 
	}	
	
	/**
	 * 初始化所有有的服务器。
	 */
	@Override
	public void init()
	{
		load();
	}
	
	/**
	 * 创建一个新的实例
	 * 
	 * @return
	 */
	private static ServiceRouterFactory createNewFactory()
	{
		ServiceRouterFactory temp = new ServiceRouterFactory();
		// Loading finishes before the instance is returned, so callers see routes as soon as they
		// get it, provided the files could be read.
		temp.init();
		return temp;
	}	
	
	/*
	 * 加载本地文件配置
	 */
	@Override
	public void load()
	{
		// Faults load first so that isolation applies while routes are added, and routes load
		// before weights because setBalanceProportion skips unknown endpoints.
		loadFault();
		loadRouter();
		loadBalance();
	}
	
	/**
	 * Expects <service id=... sysname=...><router id=...>protocol#url</router></service>. Any
	 * exception stops the loop and is only printed, leaving the services read so far in place.
	 */
	public void loadRouter()
	{
	    try {
	        Document doc = routerfile.readXmlData();
	        Iterator<Element> it = doc.getRootElement().elementIterator(); 
	        while (it.hasNext()) {
	        	Element e1 = it.next();
	        	String serviceId = e1.attributeValue("id");
	        	// A service without a sysname attribute keeps any earlier provider system, and
	        	// entries are never removed from this map.
	        	if (e1.attributeValue("sysname") != null) servicePrvdSys.put(serviceId, e1.attributeValue("sysname"));
	        	Iterator<Element> serviceIt = e1.elementIterator();
	        	ServiceRouter sr = new ServiceRouter(serviceId);
	        	while (serviceIt.hasNext())
	        	{
	        		Element e2 = serviceIt.next();
	        		String routerId = e2.attributeValue("id");
	        		// The text is trimmed before it is split, so whitespace around protocol#url
	        		// does not reach the url.
	        		sr.addOneRouter(routerId,e2.getTextTrim());
	        		log.info("load service router ->" +serviceId+"#"+routerId+"#"+ e2.getText());
	        	}		        	
	        	// A service is registered only after all its routes are added, so an exception
	        	// partway through a service leaves that service out.
	        	routerData.put(sr.getServiceName(), sr);
	        }
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	}
	
	/**
	 * 重新加载断错隔离信息。
	 */
	public void loadFault()
	{
	    try {
	    	// The table is cleared before the read, so a missing or unreadable fault file leaves
	    	// no isolation at all rather than the old entries.
	    	FaultIsolation.clean();
	        Document doc = faultfile.readXmlData();
	        System.out.println(doc);
	   
	        Iterator<Element> it = doc.getRootElement().elementIterator(); 
	        while (it.hasNext()) {
	        	Element e1 = it.next();
	        	String type = e1.attributeValue("type");
	        	String key = e1.attributeValue("key");
	        	FaultIsolation.addItem(type, key);
	        }
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	}
	
	/**
	 * Weights come from the terminal points of the console's balance document; they apply only
	 * to endpoints the routers already hold, so load runs this after loadRouter.
	 */
	public void loadBalance()
	{
	    try {
	        Document doc = balancefile.readXmlData();
	   
	        // A document with no terminal element throws here; the exception is caught and no
	        // weights change.
	        Iterator<Element> it = doc.getRootElement().element("terminal").elementIterator(); 
	        while (it.hasNext()) {
	        	Element e1 = it.next();
	        	String id = e1.attributeValue("id");
	        	String prop = e1.getTextTrim();
	        	// A non-numeric weight stops the loop, and weights set before it stay in place.
	        	ServiceRouter.setBalanceProportion(id, Long.parseLong(prop));
	        }
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	}
	
	//刷新元素中的内容
	@Override
	public void refresh() {
		// Replaces the singleton with a newly loaded one, while holders of the old instance keep
		// using its routes.
		instance = createNewFactory();
	}
	
	/**
	 * 从zookeeper中同步数据
	 */
	public static void refreshConfig()
	{
		// Nothing here touches routerData; synced routes reach routing only once load or refresh
		// runs.
		refreshRouter();
		refreshBalance();
		refreshFault();
		refreshChildFile(CommUri.routerAdapterUri, CommUri.routerAdapterFile);
	}
	
	/**
	 * 从zookeeper中同步路由表信息
	 */
	public static void refreshRouter()
	{	    
	    Document doc = DocumentHelper.createDocument();
	    Element root = doc.addElement("router");
	    ZkclientZookeeperClient client = TerminalListener.getClient();
	    // Each child of routerPath is a service id whose node data is the provider system name,
	    // and its children are router ids holding "protocol#url".
	    // Before any terminal registers a service the router table is empty.
	    List<String> serviceList = client.getClient().exists(routerPath) ? client.getClient().getChildren(routerPath) : new java.util.ArrayList<String>();
	    for (String sid : serviceList)
	    {
    		log.info("read routers for service :"+sid);	    	
	    	// Only an IOException from the final save is caught, so an exception from any
	    	// ZooKeeper lookup stops the sync before the file is written.
	    	List<String> serviceRouterList = client.getClient().getChildren(routerPath+"/"+sid);
	    	String suri = routerPath+"/"+sid;
	    	String sysname = client.getClient().readData(suri);
    		Element e1 = root.addElement("service");
    		e1.addAttribute("id", sid);
    		e1.addAttribute("sysname", sysname);
    		// The provider-system map is updated immediately, ahead of any route reload, so
    		// consumer checks see the new system at once.
    		servicePrvdSys.put(sid, sysname);
    		
	        for (String rid : serviceRouterList)
	    	{
	    		Element e2 = e1.addElement("router");
	    		e2.addAttribute("id", rid);
	    		//read data
	    		String data = client.getClient().readData(routerPath+"/"+sid+"/"+rid);
	    		e2.setText(data);
	    		log.info("read one router for service "+sid+" with "+data);
	    	}
	    	
	    }
	    try {
			// The file is rebuilt in full from ZooKeeper each time, so an empty tree writes an
			// empty router table.
			routerfile.savaXmlData(doc,false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从zookeeper中同步权重表信息
	 */
	public static void refreshBalance()
	{	
		// The console publishes the whole balance document as the data of balancePath.
		refreshFile(balancePath, balanceFile);
	}

	/**
	 * 从zookeeper中同步故障隔离表信息
	 */
	public static void refreshFault()
	{
		refreshFile("/router/fault",CommUri.routerFaultFile);
	}	
	
	/**
	 * 产生一个请求
	 */
	public ServiceRouterItem router(String serviceName) {
		// Returns null both for an unknown service and for a service whose routes are all
		// isolated.
		ServiceRouter sr = routerData.get(serviceName);
		if (sr == null)
		{
			log.info("The router for service ["+serviceName+"] is not exist.");
			return null;
		}
		ServiceRouterItem item = sr.router();
		log.info("router :"+item);
		return item;	
	}

	/**
	 * Returns null for an unknown service, which makes FaultIsolation.checkPoint1 skip the
	 * provider-system checks.
	 */
	public static String getSystem(String serviceId)
	{
		return servicePrvdSys.get(serviceId);
	}

	public static ServiceRouterFactory getInstance() {
		return getServiceRouterInstance();
	}
}
