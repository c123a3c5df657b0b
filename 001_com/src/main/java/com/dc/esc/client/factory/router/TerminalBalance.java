/*
 * Holds the weight and pick count of one endpoint, shared by every route to it, and orders
 * endpoints by count divided by weight.
 */
package com.dc.esc.client.factory.router;

/**
 * 
 *
 * 这个公平负载均衡
 * 每个地址都是可以平均
 */
public class TerminalBalance {
	private String terminalId = null;
	
	private long proportion = 1; //计数器的尺寸
	private long routerTimes = 0; //表示这个已经使用了多少次，这个以后要用来计算负载均衡
	
	public TerminalBalance(String terminalId,long prop)
	{
		this.terminalId = terminalId;
		// A weight below 1 becomes 1.
		if (prop < 1)
		{
			proportion = 1;
		}
		else
		{
			proportion = prop;
		}
	}
	
	public synchronized long oneRouter()
	{
		// Returns the count as it was before the increment.
		return routerTimes++;
	}	
	
	public synchronized String getTerminalId() {
		return terminalId;
	}
	public synchronized void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	
	public synchronized long getProportion() {
		return proportion;
	}
	
	public synchronized void setProportion(long proportion) {
		this.proportion = proportion;
		// Resetting the count makes the new weight apply from zero rather than against past
		// traffic.
		this.routerTimes = 0;
	}
	
	public synchronized long getRouterTimes() {
		return routerTimes;
	}
	public synchronized void setRouterTimes(long routerTimes) {
		this.routerTimes = routerTimes;
	}
	
	//比较
	public boolean Compare(TerminalBalance item)
	{
		// Cross-multiplies to compare count per weight without division: counts 3 and 2 with
		// weights 2 and 1 give a=3 and b=4, so this endpoint (1.5 per unit) beats the other (2).
		long a = this.routerTimes * item.proportion;
		long b = item.routerTimes * this.proportion;
		if (a < b)
			return true;
		else
			return false;
	}
}
