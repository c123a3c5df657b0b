/*
 * Stand-in for the agent process on each terminal host (see AgentManager). The management interface
 * of its MBean: the same operations as com.dc.esc.agent.manager.jmx.AgentManagerMBean, through which
 * the console's AgentManagerProxy calls it.
 */
package com.dc.esc.agent.standin;

import java.util.LinkedHashMap;
import java.util.List;

public interface AgentManagerMBean {

	public String doStart();

	public String doStop();

	public String detected();

	public int getUpdatePort();

	public String quarantine(String ip);

	public String recover();

	public String backupVersion(String versionId);

	public String updateVersion(String versionId);

	public String restoreVersion(String versionId);

	public String deleteVersion(String versionId);

	public String[] queryVersions();

	public List<LinkedHashMap<String,String>> configManager();

	public String updateConfig(List<LinkedHashMap<String,String>> paramMap);
}
