package com.dc.esc.jmx.server;

import com.dc.esc.jmx.bean.AdapterFlow;
import com.dc.esc.jmx.bean.BaseService;
import com.dc.esc.jmx.bean.CommCmd;
import com.dc.esc.jmx.bean.ProtocolServer;
import com.dc.esc.jmx.bean.ProtocolType;
import com.dc.esc.jmx.bean.ServiceAuth;
import com.dc.esc.jmx.bean.ServiceBean;
import com.dc.esc.jmx.bean.ServiceIdentify;
import com.dc.esc.jmx.bean.Version;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.registry.LocateRegistry;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 业务管理业务组件（集中管理、远程控制）JMX Server
 */
public class JMXServer {
    protected static final Log log = LogFactory.getLog(JMXServer.class);
    private static JMXServer instance = null;
    private int jxmServerPort = 1099;

    // 服务器端地址
    private String remoteURL = "";

    public JMXServer(int jxmServerPort) {
        //判断端口号
        if (jxmServerPort > 1024) {
            this.jxmServerPort = jxmServerPort;
        } else {
            this.jxmServerPort = 1099;
        }
    }

    public static void main(String[] args) {
        JMXServer s = new JMXServer(1099);
        s.register();
    }

    /**
     * 获取管理器单实例
     * 
     * @return 单实例
     */
    synchronized public static JMXServer getInstance() {

        if (JMXServer.instance == null) {
            JMXServer.instance = new JMXServer(1099);
        }
        return JMXServer.instance;
    }

    /**
     * 注册JMX Mbean
     */
    public void register() {
        MBeanServer server = MBeanServerFactory.createMBeanServer();
        try {
            JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://" + remoteURL
                    + "/jndi/rmi://127.0.0.1:" + jxmServerPort + "/jmxrmi");

            if (log.isInfoEnabled()) {
                log.info("start terminal manager protocol" + url);
                log.info("registerMBean "+JMXBeanUri.ProtocolServer);
            }
            server.registerMBean(new ProtocolServer(), new ObjectName(JMXBeanUri.ProtocolServer));
            if (log.isInfoEnabled())
                log.info("registerMBean "+JMXBeanUri.Service);
            server.registerMBean(new ServiceBean(), new ObjectName(JMXBeanUri.Service));
            log.info("registerMBean "+JMXBeanUri.AdapterFlow);
            server.registerMBean(new AdapterFlow(), new ObjectName(JMXBeanUri.AdapterFlow));
            log.info("registerMBean "+JMXBeanUri.BaseService);
            server.registerMBean(new BaseService(), new ObjectName(JMXBeanUri.BaseService));
            log.info("registerMBean "+JMXBeanUri.CommCmd);
            server.registerMBean(new CommCmd(), new ObjectName(JMXBeanUri.CommCmd));
            log.info("registerMBean "+JMXBeanUri.ProtocolType);
            server.registerMBean(new ProtocolType(), new ObjectName(JMXBeanUri.ProtocolType));
            log.info("registerMBean "+JMXBeanUri.ServiceIdentify);
            server.registerMBean(new ServiceIdentify(), new ObjectName(JMXBeanUri.ServiceIdentify));
            log.info("registerMBean "+JMXBeanUri.Version);
            server.registerMBean(new Version(), new ObjectName(JMXBeanUri.Version));
            log.info("registerMBean "+JMXBeanUri.ServiceAuth);
            server.registerMBean(new ServiceAuth(), new ObjectName(JMXBeanUri.ServiceAuth));
            JMXConnectorServer jmxServer = JMXConnectorServerFactory.newJMXConnectorServer(url,
                    null, server);
            LocateRegistry.createRegistry(jxmServerPort);
            jmxServer.start();
        } catch (InstanceAlreadyExistsException e) {
            e.printStackTrace();
        } catch (MBeanRegistrationException e) {
            e.printStackTrace();
        } catch (NotCompliantMBeanException e) {
            e.printStackTrace();
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
