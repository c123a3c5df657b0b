package com.selrilio.auth;

import com.dc.esc.jmx.bean.RetStatus;
import com.dc.esc.util.Utils;
import com.selrilio.auth.zookeeper.Zookeeperload;

import java.util.ArrayList;
import java.util.List;

/**
 * Command-line tool that registers a service authorisation in ZooKeeper and then pushes it to the
 * target system over JMX.
 */
public class JavaTools {

	public static void main(String[] args) {
		/** MSP的地址 (-Dauth.zkUrl) */
		String zkUrl = System.getProperty("auth.zkUrl", "203.0.113.22:2181");
		/** 要授权的系统的IP (-Dauth.ip) */
		String ip = System.getProperty("auth.ip", "203.0.113.247");
		/** 要授权的系统的JMX端口 (-Dauth.port) */
		String port = System.getProperty("auth.port", "1099");
		/** 授权流控，设置为400，每秒最多允许400个请求，请根据实际最大TPS为准 */
		String num = "400";
		/** 渠道号，需改为正确的 */
		String tmnlId = "ABS002";
		/** 授权通道标识，需要设置为ABS申请的正式的 */
		String systemName = "ABS";

		JavaTools javaTools = new JavaTools();
		// Argument order differs from the declaration order of the locals; authService takes
		// tmnlId, zkUrl, port, ip, num, systemName.
		String msg = javaTools.authService(tmnlId, zkUrl, port, ip, num,
				systemName);
		System.out.println(msg);
	}

	/**
	 * 授权
	 * @param tmnlId
	 * @param zkUrl
	 * @param port
	 * @param ip
	 * @param num
	 * @param systemName
	 * @return
	 */
	public String authService(String tmnlId, String zkUrl, String port, String ip, String num,
			String systemName) {
		Zookeeperload zookeeperload = new Zookeeperload();
		List<String> serviceAuthList = new ArrayList<String>();
		serviceAuthList.add(systemName);
		// Adds systemName under the "serviceAuth" node of this channel's terminal XML in ZooKeeper
		// before the JMX call is made.
		zookeeperload.loadZookeeper(tmnlId, "serviceAuth", serviceAuthList,
				false, zkUrl);
		/** 执行授权操作 */
		return authOperation(ip, port, systemName, num);
	}

	/**
	 * 授权操作
	 * 
	 * @param ip
	 * @param port
	 * @param id
	 * @param num
	 * @return
	 */
	public static String authOperation(String ip, String port, String id,
			String num) {
		String jmxURL = Utils.convertJmxUrl(ip, port);
		AuthProxy proxy = new AuthProxy(jmxURL);
		// The flow-control figure is passed as the serviceId argument and the system name as pId.
		RetStatus retStatus = proxy.addServiceAuth(id, num);
		return retStatus.getMsg();
	}

}
