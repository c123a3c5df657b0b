/*
 * Holds the process-wide settings of this client terminal: its id, system id, address, ports,
 * ZooKeeper connect string and local config root. getInstance builds one shared instance lazily.
 * init fills the config root from the system property "esc.terminal.config_path", or falls back to
 * "../esc_conf" when it is unset. Other code, such as CommUri, reads the root from this instance,
 * and refreshConfig asks three factories to reload, in a fixed order.
 */
package com.dc.esc.client.terminal;

import com.dc.esc.client.factory.config.CommonConfigFactory;
import com.dc.esc.client.factory.config.TerminalConfigFactory;
import com.dc.esc.client.factory.router.ServiceRouterFactory;

/**
 * 客户端封装的对象，其中包含一些架构需要用到的信息
 */
public class Terminal {
	
	//esc客户端的配置信息，参照，-Desc.terminal.config_path
	private static final String ESC_CFG_PATH="esc.terminal.config_path";
	/**
	 * These defaults hold until a setter is called; init replaces only configRoot.
	 */
	private String terminalId = "core001";
	private String sysId = "TEST";
    private String ip = "127.0.0.1";
    private String filePort = "3811";
    private int jmxPort =1099;
    private String configRoot = ".";
    private String zkUrl = "127.0.0.1:2181,127.0.0.1:2182,127.0.0.1:2183";

    public String getZkUrl() {
		return zkUrl;
	}

	public void setZkUrl(String zkUrl) {
		this.zkUrl = zkUrl;
	}

	private static volatile Terminal instance = null;
    
    private static Object lock = new Object();
    
    public static Terminal getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // init runs on a local object before it is stored in the volatile field, so a
                    // thread that passes the unlocked null check never sees an instance whose
                    // config root is unset.
                    Terminal temp = new Terminal();
                    temp.init();
                    instance = temp;
                }
            }
        }
        return instance;
    }

    public void init() {
    	this.configRoot = System.getProperty(Terminal.getEscCfgPath());
		if(this.configRoot == null){
			this.configRoot = "../esc_conf";
		}
    }

    /**
     * 根据当前终端ID，获取终端URI
     */
    public TerminalUri getUri() {
        // Builds a new TerminalUri on each call from the current terminal id, so it follows
        // setTerminalId.
        return new TerminalUri(this.terminalId);
    }

    public String getConfigRoot() {
        return this.configRoot;
    }
    public void setConfigRoot(String configRoot) {
    	this.configRoot = configRoot;
    }
    public String getTerminalId() {
		return terminalId;
	}
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}
	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getFilePort() {
		return filePort;
	}
	public void setFilePort(String filePort) {
		this.filePort = filePort;
	}
	public int getJmxPort() {
		return jmxPort;
	}
	public void setJmxPort(int jmxPort) {
		this.jmxPort = jmxPort;
	}
	public void refreshConfig()
	{
		ServiceRouterFactory.refreshConfig();
		CommonConfigFactory.refreshConfig();
		TerminalConfigFactory.refreshConfig();
	}
	public static Object getLock() {
		return lock;
	}
	public static void setLock(Object lock) {
		Terminal.lock = lock;
	}
	public static String getEscCfgPath() {
		return ESC_CFG_PATH;
	}
	public static void setInstance(Terminal instance) {
		Terminal.instance = instance;
	}
	
	
}
