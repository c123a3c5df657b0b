/*
 * Describes one route of a service, parsed from protocol#url text, and counts how often it has
 * been chosen. Load comparison goes through the TerminalBalance of its endpoint, which may be
 * shared with other routes. The route's own count is used only for reporting, while the balance
 * decides which route is selected.
 */
package com.dc.esc.client.factory.router;

/**
 * 
 *
 * 一个服务在配置服务器中的一个路由定义
 * 
 * 这个会被生产器（Producer）工厂使用
 *
 */
public class ServiceRouterItem {
	
	private String id = null;
	private String tmnlId = null;
	private String protocolName = null;
	private String url = null;
	private long routerTimes = 0; //表示这个已经使用了多少次，这个以后要用来计算负载均衡
	
	//负载均衡器
	private TerminalBalance balance = null;
	
	/**
	 * 处理一个请求的方法（会更新路由计数）
	 * @return
	 */
	public synchronized ServiceRouterItem oneTimeRouter()
	{
		// The endpoint counter may be shared with other routes to the same endpoint, so one pick
		// here raises their load too.
		balance.oneRouter();
		routerTimes = routerTimes+1;
		return this;
	}
	
	/**
	 * 比较两个请求的方法
	 * @param item
	 * @return
	 */
	public ServiceRouterItem Compare(ServiceRouterItem item)
	{
		// Returns this only when it is strictly less loaded; a tie returns the argument.
		return balance.Compare(item.balance)?this:item;
	}
	
	public synchronized long getRouterTimes()
	{
		return this.routerTimes;
	}
	
	public synchronized void init()
	{
		this.routerTimes = 0;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ServiceRouterItem(String id,String config,TerminalBalance balance)
	{
		if (config != null)
		{
			String[] data = config.split("#");
			// Parts after the second '#' are dropped, so http#h:80#x gives protocol http and url
			// h:80; with no '#', both stay null.
			if (data.length >= 2)
			{
				this.protocolName = data[0];
				this.url = data[1];
			}
		}
		
		this.id = id;
		this.balance = balance;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Produces id#protocol#url#count#weight, with the weight read from the endpoint balance.
		sb.append(id).append("#").append(protocolName).append("#")
		  .append(url).append("#").append(routerTimes).append("#")
		  .append(balance.getProportion());
		
		return sb.toString();
	}
}
