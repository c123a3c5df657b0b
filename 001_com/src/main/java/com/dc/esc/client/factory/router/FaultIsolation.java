/*
 * Holds a process-wide table of isolation entries and answers whether a consumer, provider,
 * service or route is blocked. ServiceRouterFactory.loadFault fills it by calling clean and then
 * addItem for each entry. Each entry is stored under its type prefix joined directly to its key.
 * The check methods rebuild the same prefixed strings from request fields and look them up. A key
 * in the fault file must therefore match exactly what a check concatenates, including the '#'
 * separator for the pair types.
 */
package com.dc.esc.client.factory.router;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 *
 * 故障隔离工厂
 * 
 * 注册处默认当成静态的故障隔离信息，所以不需要被监听。
 * 可以通过重新刷新更新它。
 *
 */
public class FaultIsolation {
	
	/**
	 * Type prefixes, each prepended to an entry key to form the lookup string; for example,
	 * FAULT_CT with terminal T01 gives CTT01.
	 */
	public static final String FAULT_CSYS = "CSYS";
	public static final String FAULT_CT = "CT";
	public static final String FAULT_C2P = "C2P";
	public static final String FAULT_C2S = "C2S";

	public static final String FAULT_PSYS = "PSYS";
	public static final String FAULT_PT = "PT";
	public static final String FAULT_PS = "PS";
	public static final String FAULT_PTS = "PTS";

	private static final Log log = LogFactory.getLog(FaultIsolation.class);	
	
	/**
	 * The checks only test whether a key is present; the stored value is just the type.
	 */
	private static final ConcurrentHashMap<String,String> faults
    = new ConcurrentHashMap<String,String>();
	
	public static void addItem(String type,String key)
	{
		// ConcurrentHashMap rejects null keys and values, so an incomplete entry is logged and
		// skipped rather than stored.
		if (type == null || key ==null)
		{
			log.error("add fault isolation object error：" + type +","+ key);
		}
		else
		{
			log.info("FaultIsolation: type="+type+",key="+key);			
			faults.put(type+key,type);
		}
	}
	
	public static void clean()
	{
		faults.clear();
	}
	
	/**
	 * Expects a key that already carries its type prefix, and returns true exactly when an entry
	 * exists for it.
	 */
	public static boolean checkIsFault(String key)
	{
		String type = faults.get(key);
		
		if (type == null){
			return false;
		}
		
		return true;
	}

	/**
	 * 检查目标路由条件是不是符合条件
	 * @param consSys 调用发送机的系统
	 * @param consTmnlId 调用发送机的地址
	 * @param serviceId 目标服务
	 * @return
	 */
	public static boolean checkPoint1(String consSys,String consTmnlId,String serviceId)
	{
		// The provider system comes from the service-to-system map, which is filled while routers
		// are loaded or synced from ZooKeeper.
		String prvdSys = ServiceRouterFactory.getSystem(serviceId);
		
		//C2s check
		String key_csys = FAULT_CSYS+consSys;
		// Checks run from the broadest rule to the narrowest, and the first match returns false
		// with a log line; true means no rule matched.
		if (FaultIsolation.checkIsFault(key_csys))
		{
			log.error("consumer system ["+consSys+"] is isolation.");
			return false;
		}
		
		String key_ct = FAULT_CT+consTmnlId;
		if (FaultIsolation.checkIsFault(key_ct))
		{
			log.error("consumer terminal ["+consTmnlId+"] is isolation.");
			return false;
		}
		
		// Pair keys join both parts with '#', so blocking consumer system A from service S needs a
		// C2S entry with key A#S.
		String key_cs = FAULT_C2S+consSys+"#"+serviceId;
		if (FaultIsolation.checkIsFault(key_cs))
		{
			log.error("consumer ["+consSys + "] could not request the service ["+serviceId+"].");
			return false;
		}
				
		//prvd check
		String key_ps = FAULT_PS+serviceId;
		if (FaultIsolation.checkIsFault(key_ps))
		{
			log.error("service ["+serviceId+"] is isolation.");
			return false;
		}
		
		// A null provider system, meaning the service is unknown to the router table, skips the
		// two provider-system checks.
		if (prvdSys != null)
		{
			//check prvdSys
			String key_psys = FAULT_PSYS+prvdSys;
			if (FaultIsolation.checkIsFault(key_psys))
			{
				log.error("provider system ["+prvdSys+"] is isolation.");
				return false;
			}		
			
			//check request
			String key_c2p = FAULT_C2P+consSys+"#"+prvdSys;
			if (FaultIsolation.checkIsFault(key_c2p))
			{
				log.error("consumer ["+consSys+"] could not request the system ["+prvdSys+"].");
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks the chosen provider terminal and the terminal-for-service pair, and returns false
	 * when either is isolated.
	 */
	public static boolean checkPoint2(String prvdTmnlId,String service)
	{
		//check prvdTerminal
		String key_pt = FAULT_PT+prvdTmnlId;
		if (FaultIsolation.checkIsFault(key_pt))
		{
			log.error("provider terminal ["+prvdTmnlId+"] is isolation.");
			return false;
		}
		
		String key_pts = FAULT_PTS+prvdTmnlId+"#"+service;
		if (FaultIsolation.checkIsFault(key_pts))
		{
			log.error("this service ["+service+" route to  this terminal ["+prvdTmnlId+"] is isolation.");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Does the same two lookups as checkPoint2 without logging, returning true when either
	 * matches; ServiceRouter.initList uses it to drop isolated routes.
	 */
	public static boolean isRouterIsolation(String prvdTmnlId,String service)
	{
		boolean terminalIsolated;
		boolean routeIsolated;
		
		//check prvdTerminal
		String key_pt = FAULT_PT+prvdTmnlId;
		terminalIsolated = FaultIsolation.checkIsFault(key_pt);
		
		String key_pts = FAULT_PTS+prvdTmnlId+"#"+service;
		routeIsolated = FaultIsolation.checkIsFault(key_pts);
		
		if (terminalIsolated || routeIsolated) {
			return true;
		}
		
		return false;
	}	
}
