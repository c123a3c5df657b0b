/*
 * Starts a password-checked JMX RMI connector that exposes the agent's management beans. register
 * builds its own MBeanServer, binds nine MBeans under the JMXBeanUri names, and installs an
 * authenticator checked against the esc.auth.ESCACL setting. It then creates an RMI registry on
 * the chosen port and starts the connector. The constructor fixes the port for each instance;
 * getInstance keeps one lazily created instance on the default port, while main builds a separate
 * one.
 */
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
import com.dc.esc.util.ESCConfigUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.registry.LocateRegistry;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 业务管理业务组件（集中管理、远程控制）JMX Server
 */
public class JMXServer {
    protected static final Log log = LogFactory.getLog(JMXServer.class);
    private static JMXServer instance = null;
    /**
     * Port used both for the RMI registry created in register and in the JNDI path of the service
     * URL.
     */
    private int jmxServerPort = 1099;

    // 服务器端地址
    private String remoteURL = "";

    /**
     * Ports at or below 1024 are replaced by 1099: 8080 is kept, while 1024 or 0 gives 1099.
     */
    public JMXServer(int jmxServerPort) {
        //判断端口号
        if (jmxServerPort > 1024) {
            this.jmxServerPort = jmxServerPort;
        } else {
            this.jmxServerPort = 1099;
        }
    }

    /**
     * Standalone start on port 1099, separate from the getInstance singleton.
     */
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

        // The method is synchronized so two threads cannot each build an instance; the singleton
        // always uses port 1099.
        if (JMXServer.instance == null) {
            JMXServer.instance = new JMXServer(1099);
        }
        return JMXServer.instance;
    }

    /**
     * 注册JMX Mbean
     */
    public void register() {
        // Each call creates a new MBeanServer rather than using the platform one, so these beans
        // are reached through this connector.
        MBeanServer server = MBeanServerFactory.createMBeanServer();
        try {
            JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://" + remoteURL
                    + "/jndi/rmi://127.0.0.1:" + jmxServerPort + "/jmxrmi");

            if (log.isInfoEnabled()) {
                log.info("start terminal manager protocol" + url);
                log.info("registerMBean "+JMXBeanUri.ProtocolServer);
            }
            // Registration stops at the first exception, and the catch blocks below then skip
            // creating the registry and starting the connector.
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
            // 只接受 esc.auth.ESCACL 的用户名和密码 (JMXConnector.CREDENTIALS)
            Map<String, Object> env = new HashMap<String, Object>();
            // Credentials must be a String[] of exactly two entries, and joined with a colon they
            // must equal the configured value, e.g. {"user","pw"} must match user:pw. A null
            // config value never matches. Any mismatch throws SecurityException, which rejects the
            // connection.
            env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
                public Subject authenticate(Object credentials) {
                    if (!(credentials instanceof String[]) || ((String[]) credentials).length != 2
                            || !String.join(":", (String[]) credentials).equals(ESCConfigUtil.getValue("esc.auth.ESCACL"))) {
                        throw new SecurityException("Authentication failed");
                    }
                    // Read-only subject whose only principal is the user name; it holds no
                    // credentials.
                    return new Subject(true, Collections.singleton(new JMXPrincipal(((String[]) credentials)[0])),
                            Collections.emptySet(), Collections.emptySet());
                }
            });
            JMXConnectorServer jmxServer = JMXConnectorServerFactory.newJMXConnectorServer(url,
                    env, server);
            // The registry must exist before start, because start binds the stub through the JNDI
            // rmi URL. A port already in use makes this throw, and the IOException branch catches
            // it.
            LocateRegistry.createRegistry(jmxServerPort);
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
