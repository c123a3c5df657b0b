/*
 * Keeps the routes of one service and picks the least loaded one for each request. Routes are
 * added one at a time, and each add rebuilds the routable list with isolated routes left out.
 * router compares the routes' per-endpoint balances to choose one. Balances live in a static map
 * keyed by endpoint, so an endpoint has a single counter and weight shared by every service that
 * routes to it.
 */
package com.dc.esc.client.factory.router;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 一个服务的负载均衡器对象
 * 
 * 每个接收请求的地址都有一个负载均衡的器，
 * 所有面的都是对这个负载均衡的器的操作。
 * 但是，可能有这个负载均衡器的负载信息，也可能
 * 没有该信息，这样在访问的时候需要根据保存有该
 * 服务的负载信息。
 * 
 * 这个信息在初始化的时候可以不用。但是，在后面
 * 的时候，发现有新的服务接入以后会更新这些信息。
 * 这个信息可以从zookeeper中监听获取。可以通过
 * 相当类似工厂的东西来实现这个特性。
 *
 */
public class ServiceRouter {
    private static final Log log = LogFactory.getLog(ServiceRouter.class);
	
	//服务的逻辑名称。用于在配置中找到对应的服务。
	private String serviceName = null;
	
	//每个服务都有一个路由表
	public ConcurrentHashMap<String,ServiceRouterItem> routerData
	    = new ConcurrentHashMap<String,ServiceRouterItem>();
	
	//所有的服务地址都是静态的，一旦读取，就可以根据这个表获取一个对应的生产者对象
	public static ConcurrentHashMap<String,TerminalBalance> balanceData
	    = new ConcurrentHashMap<String,TerminalBalance>();	
		
	/**
	 * Routable subset of routerData, replaced as a whole by initList rather than edited in place.
	 */
	List<ServiceRouterItem> routerList = new LinkedList<ServiceRouterItem>();
	
	// getters and setters
	public String getServiceName() {
		return serviceName;
	}


	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * 构造函数。
	 * 
	 * @param serviceName
	 */
	public ServiceRouter(String serviceName)
	{
		this.serviceName = serviceName;
	}
	
	/**
	 * 对一个请求进行路由
	 * @return
	 */
	public synchronized ServiceRouterItem router()
	{
		ServiceRouterItem sri = null;
				
		//寻找负载比例最低的路由
		for (ServiceRouterItem item : routerList) {
			
			// Keeps whichever item Compare prefers; on equal load Compare returns the later item,
			// so the last of several tied routes wins.
			if (sri == null) sri = item;			
			else sri = sri.Compare(item);
		}
		if (sri != null)
		{
			// Picking a route also bumps its own count and its endpoint's shared count, which
			// steers the next call.
			return sri.oneTimeRouter();
		}
		else
		{
			// Reached when no routes were added or every route is isolated; callers then get null.
			log.error("there is something wrong.");
		}
		return null;
	}	
	
	/**
	 * 动态加入服务器
	 */
	public synchronized void addOneRouter(String endpoint,String config)
	{
		ServiceRouterItem item = new ServiceRouterItem(endpoint, config,
				                   getEndpoint(endpoint));
		
		routerData.put(item.getId(),item);
		
		// Filtering happens only here, so fault entries loaded after the routes take no effect
		// until the routes are reloaded.
		initList();
	}
	
	/**
	 * 重现刷新。
	 * 需要根据服务的生产者清单和故障隔离生产者清单生成生产者列表
	 * 
	 */
	public void initList()
	{
		List<ServiceRouterItem> list = new LinkedList<ServiceRouterItem>();
		Set<String> set = routerData.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()){
			String key = it.next();
			ServiceRouterItem item = routerData.get(key);
			//查看是不是故障隔离
			if (FaultIsolation.isRouterIsolation(item.getId(),serviceName))
			{
				log.error("this service ["+serviceName+" route to  this terminal ["+item.getId()+"] is isolation.");
			}
			else
			{
				list.add(item);
			}
		}
		// Assigning a fresh list leaves any loop already iterating the old list untouched.
		this.routerList = list;
	}
 	
	/**
	 * 统一获取一个目标节点的方法
	 * @param endpoint
	 * @return
	 */
	public static synchronized TerminalBalance getEndpoint(String endpoint)
	{
		// Gets or creates under the class lock, so two routes naming the same endpoint share one
		// balance; a new balance starts with weight DEFAULT_BALANCE.
		TerminalBalance item = balanceData.get(endpoint);
		if (item == null)
		{
			item = new TerminalBalance(endpoint,DEFAULT_BALANCE);
			balanceData.put(endpoint, item);
		}
		return item;
	}

	public final static long DEFAULT_BALANCE = 1;
	/**
	 * 设置一个提供生成信息
	 * @param endpoint
	 * @param prop
	 */
	public static void setBalanceProportion(String endpoint,long prop)
	{
		// Only endpoints already created by getEndpoint are updated and unknown ids are ignored,
		// which is why weights must be loaded after routes.
		TerminalBalance item = balanceData.get(endpoint);
		if (item != null)
		{
			item.setProportion(prop);
		}
	}
}
