package com.dc.esc.jmx.client;

import com.dc.esc.jmx.bean.ServiceBeanMBean;

import java.io.IOException;
import java.net.MalformedURLException;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXServiceURL;

/**
 * Proxy Object for ServiceServerBean
 *    It can function as ServiceServerBean
 *    using the jmxURL to find the mbeanService,
 *          and the pass the method value to mbeanService
 * 
 * @see com.dc.esc.jmx.bean.ServiceBeanMBean 
 */
public class ServiceServerProxy {
    String jmxURL = null;
    
    /**
     * Create an ServiceServerBeanMBean Proxy Instance
     * @param jmxURL jmxURL for Admin Client
     */
    public ServiceServerProxy(String jmxURL) {
        this.jmxURL = jmxURL;
    }
    
    /**
     * Add A service to this ServiceServer
     * @param id service id
     * @return a string describing the result
     */
    public String add(String id) {
        // Each call opens a new connector through getMBean, closed after the call; if the connection
        // failed, mb is null and the next line throws NullPointerException.
        ServiceBeanMBean mb = getMBean();
        return mb.addService(id).toString();
    }
    
    /**
     * Stop a service 
     * @param id service id
     * @return a string describing the result
     */
    public String stop(String id) {
        ServiceBeanMBean mb = getMBean();
        return mb.stopService(id).toString();
    }
    
    /**
     * Start a service 
     * @param id service id
     * @return a string describing the result
     */
    public String start(String id) {
        ServiceBeanMBean mb = getMBean();
        // Calls the interface method under its own spelling, startSevice.
        return mb.startSevice(id).toString();
    }

    
    /**
     * Delete a service 
     * @param id service id
     * @return a string describing the result
     */
    public String delete(String id) {
        ServiceBeanMBean mb = getMBean();
        return mb.deleteService(id).toString();
    }
        
    
    /*
     * Get the MBean pointed by jmxURL of this instance
     */
    private ServiceBeanMBean getMBean() {
        ServiceBeanMBean proxy =null;
        try {
            // A null or empty jmxURL ends in one of the caught exceptions, so the method returns
            // null instead of throwing.
            JMXServiceURL url = new JMXServiceURL(jmxURL);
            // The connector is closed by the returned proxy after its one call.
            JMXConnector jmxc = JMXClientUtil.connect(url);
            MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
        
            // The proxy looks up this fixed name on the remote server; the server must register
            // ServiceBeanMBean under exactly esc.agent:name=ServiceMBean.
            ObjectName mbeanName = 
                new ObjectName("esc.agent:name=ServiceMBean");
        
            // Get MBean proxy instance that will be used
            // to make calls to registered MBean:
            //
            // 每次调用之后关闭本次打开的连接器
            proxy = JMXClientUtil.newMBeanProxy(mbsc, mbeanName, ServiceBeanMBean.class, jmxc);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
      
        
        // Null whenever any caught exception occurred; callers dereference it without a check.
        return proxy;
        
       
    }
}
