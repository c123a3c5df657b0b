/*
 * On each ContextRefreshedEvent, loads every server of type zookeeper and joins their addresses
 * with commas into one connection string. It hands that string to the ZooKeeper transporter
 * singleton, registers the JMX server, and stores the refreshed ApplicationContext in ContextUtil.
 * The whole sequence runs again on every refresh event the listener receives.
 */
package com.dc.esc.controller;

import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperTransporter;
import com.dc.esc.entity.ServerInfo;
import com.dc.esc.jmx.register.RegisterJMXServer;
import com.dc.esc.service.impl.ServerInfoServiceImpl;
import com.dc.esc.service.impl.ZooKeeperClientServiceImpl;
import com.dc.esc.util.ContextUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

/**
 * zookeeper地址和jmx加载
 */
@Component
public class InstantiationTracingBeanPostProcessor implements ApplicationListener<ContextRefreshedEvent> {

	@Autowired
	ZooKeeperClientServiceImpl zookClientService;
	@Autowired
	ServerInfoServiceImpl serverInfoServiceImpl;

	/**
	 * 容器刷新完成后，zookeeper连接url加载，JMX注册
	 */
	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		List<ServerInfo> serverList = serverInfoServiceImpl.findBy("serverType", "zookeeper");
		// Addresses A and B give 'A,B'. With no zookeeper rows, the url set below is an empty
		// string.
		StringBuffer buff = new StringBuffer();
		for (ServerInfo info : serverList) {
			if (buff.length() > 0) {
				buff.append(",");
			}
			buff.append(info.getAddress());
		}
		System.out.println("zookeeper url is "+buff.toString());

		ZkclientZookeeperTransporter.getInstance().setUrl(buff.toString());
		RegisterJMXServer.getInstance().register();
		ApplicationContext ctx = event.getApplicationContext();
		// The context is stored last, after the ZooKeeper url is set and JMX is registered.
		ContextUtil.setContext(ctx);
	}
}
