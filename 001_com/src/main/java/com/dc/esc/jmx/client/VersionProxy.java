package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.RetStatus;
import com.dc.esc.jmx.bean.VersionMBean;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Proxy Object for VersionMBean
 *    It can function as VersionMBean
 *    using the jmxURL to find the mbean,
 *          and the pass the method value to mbean
 * 
 *   See Also com.dc.esc.jmx.bean.VersionMBean 
 */
public class VersionProxy implements VersionMBean{
    /**
     * The logger is named after AdapterFlowProxy, so entries from this class appear under that
     * category.
     */
    Log log = LogFactory.getLog(AdapterFlowProxy.class);
    String jmxURL = null;

    

    /**
     * Create an VersionMBean Proxy Instance
     * @param jmxURL jmxURL for Admin Client
     */
    public VersionProxy(String jmxURL) {

        this.jmxURL =  jmxURL;
    }

    /*
     * Get the MBean pointed by jmxURL of this instance
     */
    private VersionMBean getMBean() {
        VersionMBean proxy =null;
        try {
            // Every exception, including a bad URL, is logged and swallowed, leaving proxy null.
            JMXServiceURL url = new JMXServiceURL(jmxURL);
            JMXConnector jmxc = JMXClientUtil.connect(url);
            MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
        
            // The name must match the one the server registers VersionMBean under; otherwise calls
            // on the proxy fail remotely.
            ObjectName mbeanName = 
                new ObjectName("esc.agent:name=Version");
        
            // Get MBean proxy instance that will be used
            // to make calls to registered MBean:
            //
            // 每次调用之后关闭本次打开的连接器
            proxy = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, VersionMBean.class, jmxc);
        }  catch (Exception e) {
            log.error("JMX Exception,connector error", e);
        } 
        return proxy;
    }

    /* (non-Javadoc)
     * @see com.dc.esc.jmx.bean.VersionMBean#deleteVersion(java.lang.String, java.lang.String)
     */
    @Override
    public RetStatus deleteVersion(String name, String versionNo) {
        // Opens a fresh connector for this single call; a failed connection makes getMBean return
        // null and this line throws NullPointerException.
        return getMBean().deleteVersion(name, versionNo);
        
    }
 
}
