/*
 * Forwards a service-authorisation request to a remote MBean over JMX. The constructor only stores
 * the service URL. Each addServiceAuth call builds a fresh proxy through getMBean, invokes the
 * remote method and passes the proxy to JMXUtil for closing. A failed connection becomes an error
 * status rather than an exception.
 */
package com.selrilio.auth;

import com.dc.esc.jmx.bean.RetStatus;
import com.selrilio.auth.jmx.bean.ServiceAuthMBean;
import com.selrilio.auth.jmx.server.JMXBeanUri;
import com.selrilio.auth.jmx.util.JMXUtil;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

public class AuthProxy implements ServiceAuthMBean {
	/**
	 * Kept as a plain string and parsed only inside getMBean, so a malformed URL surfaces as a
	 * null bean and an error status, not at construction.
	 */
	String jmxURL = null;
    
    public AuthProxy(String url){
        jmxURL = url;
    }
    
    /**
     * Opens a new JMX connection on every call; on any failure the stack trace is printed and null
     * is returned, and addServiceAuth answers with an error status.
     */
    private ServiceAuthMBean getMBean() {
        ServiceAuthMBean bean = null;
        try {
            JMXServiceURL url = new JMXServiceURL(jmxURL);
            JMXConnector conn = JMXUtil.connect(url);
            MBeanServerConnection mbsc = conn.getMBeanServerConnection();
            ObjectName mbeanName = new ObjectName(JMXBeanUri.ServiceAuth);
            bean = JMX.newMBeanProxy(mbsc, mbeanName,
            		ServiceAuthMBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
	@Override
	public RetStatus addServiceAuth(String pId, String serviceId) {
		ServiceAuthMBean bean = getMBean();
		if (bean == null) {
			RetStatus err = new RetStatus(AuthProxy.class + ":addServiceAuth");
			err.setErrorFlag("serviceAuth " + pId + " error: no JMX connection to " + jmxURL, null);
			return err;
		}
		RetStatus ret = bean.addServiceAuth(pId, serviceId);
		// Runs only after the remote call has returned, so the status it produced is already held
		// in ret.
		JMXUtil.closeJMXConnector(bean);
		return ret;
	}

}
