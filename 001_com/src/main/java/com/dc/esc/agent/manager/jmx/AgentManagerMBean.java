/*
 * Declares the management operations that AgentManagerProxy calls through a JMX proxy: starting,
 * stopping and probing the agent, isolating and restoring terminals, handling version archives,
 * and reading or writing configuration.
 */
package com.dc.esc.agent.manager.jmx;

import java.util.LinkedHashMap;
import java.util.List;

public interface AgentManagerMBean {
	/**
	 * 启动程序
	 * @return
	 */
	public String doStart();
	
	/**
	 * 停止程序
	 * @return
	 */
	public String doStop();
	
	/**
	 * 获取进程识别状态
	 * @return
	 */
	public String detected();

	/**
	 * 获取终端网关更新服务端口
	 * @return
	 */
	public int getUpdatePort();
	
	/**
	 * 指定IP终端隔离操作
	 * @return
	 */
	public String quarantine(String ip);

	/**
	 * 恢复操作
	 * @return
	 */
	public String recover();
	
	public String backupVersion(String versionId);
	
	public String updateVersion(String versionId);
	
	public String restoreVersion(String versionId);
	
	public String deleteVersion(String versionId);
	
	public String[] queryVersions();
	
	public List<LinkedHashMap<String,String>> configManager();
	
	/**
	 * Takes the same list-of-ordered-maps shape that configManager returns, so read values can be
	 * edited and sent back without conversion.
	 */
	public String updateConfig(List<LinkedHashMap<String,String>>  paramMap);

}
