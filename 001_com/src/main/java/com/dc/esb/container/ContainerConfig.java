/*
 * Holds the container's settings in one lazily created instance: directory paths placed under an
 * install root, plus pool sizes, a timeout, an encoding and feature flags read from ESBConfig
 * properties. getInstance builds it once; the constructor runs init, which loads the config,
 * resolves the root, prefixes each path and finally calls refresh. refresh overwrites the tunables
 * from properties and can be called again later to reload them. If construction throws,
 * getInstance returns null and tries again on the next call.
 */
package com.dc.esb.container;

import com.dc.esb.container.log4j.extended.Log4jCategory;
import com.renribex.impls.esb.ESBConfig;
import com.renribex.interfaces.esb.IESBConfig;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 容器参数配置
 * 
 */
public class ContainerConfig
{
    /**
     * Assigned in init before refresh runs, because refresh reads every property through it.
     */
    IESBConfig config = null;

    // 适配器保存路径
    private String adapterPath = "adapter";

    // 服务管理器保存路径
    private String serviceMgtPath = "serviceMgt";

    // 路由管理器保存路径
    private String routerPath = "router";

    /**
     * Like the other path fields, this starts as a relative name and init turns it into root +
     * separator + name.
     */
    private String webservicebuildPath = "webservicebuildpath";

    // ESB 服务内部错误提示内容
    private String exceptionPath = "exception";

    // 服务上下文池的大小
    private int contextPoolSize = 200;

    /**
     * Default 200, replaced by the ESB_FRAME_POOLSIZE property when present.
     */
    private int threadSize = 200;

    /**
     * Replaced by ESB_PSEUDO_STACKSIZE when present.
     */
    private int stackSize = 10000;

    /**
     * Replaced by ESB_PSEUDO_PATROLSIZE when present.
     */
    private int patrolSize = 60;

    // 超时定义
    private int timeout = 1 * 20000;

    /**
     * refresh falls back to UTF-8 whenever the property is missing or empty.
     */
    private String defaultEncoding = "UTF-8";

    // 是否记录请求事务
    private boolean isPreLogOpen = false;// （预处理）

    /**
     * Set together with isPreLogOpen from the second half of the translog property.
     */
    private boolean isPostLogOpen = false;// （后处理）

    /**
     * This and the flags below are reassigned on every refresh: they are true only when the
     * property equals "true" ignoring case, and a missing property gives false.
     */
    private boolean isFaultServiceOpen = false;// (是否调用上游服务)

    /**
     * The initializer's true is always replaced, because refresh sets this to false unless
     * ESB_METADATA_LOAD is "true".
     */
    private boolean isMetadataOpen = true;// (元数据)

    private boolean isTokenOpen = false;// (Token)

    private boolean isUseNIOOpen = false; // 是否使用NIO

    // 是否开启系统停固制
    private boolean isServicePeriodOpen = false;

    // 是否开启使用SDO 默认情况下不开启
    private boolean isUseSDOOpen = false;

    // 是否将服务间接口校验开启
    private boolean isUseAdaptorValidation = false;

    // 是否记录交易和服务，选项：NORMAL,TRANSACTION,SERVICE
    private Log4jCategory log4jCatetory = Log4jCategory.NORMAL;

    private static Log log = LogFactory.getLog(ContainerConfig.class);

    /**
     * Created only inside the synchronized getInstance, so at most one instance is built.
     */
    private static ContainerConfig containerConfig;
    /**
     * Static and set only while null, so the first root found stays for the life of the class.
     */
    private static String configRoot;

    /**
     * Returns null if the constructor threw. The field then stays null, so the next caller retries
     * the whole init.
     */
    public static synchronized ContainerConfig getInstance()
    {
        if (containerConfig == null)
        {
            try
            {
                containerConfig = new ContainerConfig();
            }
            catch (Exception e)
            {
                // The cause is swallowed and appears only when debug logging is on.
                if (log.isDebugEnabled()) log.debug("加载容器配置路径错误：" + e);
            }
        }
        return containerConfig;
    }

    private ContainerConfig() throws Exception
    {
        init();
    }

    private void init() throws Exception
    {
        // Must come first, because both the root lookup and refresh use config.
        config = ESBConfig.getConfig();

        if (configRoot == null)
        {
            configRoot = config.getInstallRoot();
        }

        if (configRoot == null)
        {
            if (log.isDebugEnabled()) log.debug("请设置容器配置路径");
            throw new Exception("容器配置路径没有配置");
        }

        // With root R this yields R + File.separator + "adapter"; the same rule applies to the
        // four paths below.
        adapterPath = configRoot + File.separator + adapterPath;

        serviceMgtPath = configRoot + File.separator + serviceMgtPath;

        routerPath = configRoot + File.separator + routerPath;

        webservicebuildPath = configRoot + File.separator + webservicebuildPath;

        exceptionPath = configRoot + File.separator + exceptionPath;

        // Runs last, so that numeric values and flags are loaded only after the paths are
        // resolved.
        refresh();

    }

    public String getConfigRoot()
    {
        return configRoot;
    }

    public String getAdapterPath()
    {
        return adapterPath;
    }

    public String getWebServiceBuildpath()
    {
        return webservicebuildPath;
    }

    public String getServiceMgtPath()
    {
        return serviceMgtPath;
    }

    public String getRouterPath()
    {
        return routerPath;
    }

    public String getExceptionPath()
    {
        return exceptionPath;
    }

    /**
     * @return the 服务上下文池的大小
     */
    public int getContextPoolSize()
    {
        return contextPoolSize;
    }

    /**
     * @return the 客户端请求线程池的大小
     */
    public int getThreadSize()
    {
        return threadSize;
    }

    /**
     * @return the 线程栈大小
     */
    public int getStackSize()
    {
        return stackSize;
    }

    /**
     * @return the 巡逻线程的监控间隔时间
     */
    public int getPatrolSize()
    {
        return patrolSize;
    }

    /**
     * 得到默认编码
     * 
     * @return the 默认编码
     */
    public String getDefaultEncoding()
    {
        return defaultEncoding;
    }

    /**
     * @return the 超时时间
     */
    public int getTimeout()
    {
        return timeout;
    }

    /**
     * 是否记录预处理交易
     * 
     * @return
     */
    public boolean isPreLogOpen()
    {
        return isPreLogOpen;
    }

    /**
     * 是否记录后处理交易
     * 
     * @return
     */
    public boolean isPostLogOpen()
    {
        return isPostLogOpen;
    }

    /**
     * 是否开启了调用上游服务，容错服务
     * 
     * @return
     */
    public boolean isFaultServiceOpen()
    {
        return isFaultServiceOpen;
    }

    /**
     * 是否加载元数据信息
     * 
     * @return
     */
    public boolean isMetadataOpen()
    {
        return isMetadataOpen;
    }

    public boolean isTokenOpen()
    {
        return isTokenOpen;
    }

    public boolean isUseNIOOpen()
    {
        return isUseNIOOpen;
    }

    public boolean isServicePeriodOpen()
    {
        return isServicePeriodOpen;
    }

    public boolean isUseSDOOpen()
    {
        return isUseSDOOpen;
    }

    public boolean isUseAdaptorValidation()
    {
        return isUseAdaptorValidation;
    }

    public Log4jCategory getLog4jCatetory()
    {
        return log4jCatetory;
    }

    /**
     * The value set here lasts until a refresh whose category property is "transaction" or
     * "service"; any other value leaves it in place.
     */
    public void setLog4jCatetory(Log4jCategory log4jCatetory)
    {
        this.log4jCatetory = log4jCatetory;
    }

    /**
     * A missing numeric property keeps the current value. A non-numeric one makes Integer.parseInt
     * throw NumberFormatException out of refresh, leaving fields already read updated and the rest
     * unchanged.
     */
    public void refresh()
    {
        if (log.isDebugEnabled()) log.debug("Refreshing parameters in container......");
        String _contextPoolSize = config.getProperty(ContainerConstants.ESB_CTX_POOLSIZE);
        if (_contextPoolSize != null)
        {
            contextPoolSize = Integer.parseInt(_contextPoolSize);
        }

        String _framePoolSize = config.getProperty(ContainerConstants.ESB_FRAME_POOLSIZE);
        if (_framePoolSize != null)
        {
            threadSize = Integer.parseInt(_framePoolSize);
        }

        String _stackSize = config.getProperty(ContainerConstants.ESB_PSEUDO_STACKSIZE);
        if (_stackSize != null)
        {
            stackSize = Integer.parseInt(_stackSize);
        }

        String _patrolSize = config.getProperty(ContainerConstants.ESB_PSEUDO_PATROLSIZE);
        if (_patrolSize != null)
        {
            patrolSize = Integer.parseInt(_patrolSize);
        }

        String _timeout = config.getProperty(ContainerConstants.ESB_TIMEOUT);
        if (_timeout != null)
        {
            timeout = Integer.parseInt(_timeout);
        }

        String encoding = config.getProperty(ContainerConstants.ESB_DEFAULT_ENCODING);
        defaultEncoding = (encoding == null || "".equals(encoding)) ? "UTF-8" : encoding;

        String translog = config.getProperty(ContainerConstants.ESB_TANSLOG);
        if (translog != null)
        {
            // The expected form is "pre,post". For example, "true,false" gives pre-logging on and
            // post-logging off, while a value with no comma leaves both flags as they were.
            int index = (translog == null) ? -1 : translog.indexOf(',');
            if (index != -1)
            {
                isPreLogOpen = "true".equalsIgnoreCase(translog.substring(0, index));
                isPostLogOpen = "true".equalsIgnoreCase(translog.substring(index + 1));
            }

        }

        // Evaluates to false when the property is absent.
        isFaultServiceOpen = "true".equalsIgnoreCase(config.getProperty(ContainerConstants.ESB_FAULTSERVICE))? true : false;

        isMetadataOpen = "true".equalsIgnoreCase(config.getProperty(ContainerConstants.ESB_METADATA_LOAD)) ? true : false;

        isTokenOpen = "true".equalsIgnoreCase(config.getProperty(ContainerConstants.ESB_USE_TOKEN)) ? true : false;

        isUseNIOOpen = "true".equalsIgnoreCase(config.getProperty(ContainerConstants.ESB_TCPSERVER_USENIO)) ? true : false;

        isServicePeriodOpen = "true".equalsIgnoreCase(config.getProperty(ContainerConstants.ESB_SERVICEPERIOD)) ? true : false;

        isUseSDOOpen = "true".equalsIgnoreCase(config.getProperty(ContainerConstants.ESB_USE_SDO)) ? true : false;

        isUseAdaptorValidation = "true".equalsIgnoreCase(config.getProperty(ContainerConstants.ESB_USE_ADAPTOR_VALIDATION)) ? true : false;

        String category = config.getProperty(ContainerConstants.ESB_LOG4J_CATEGORY);

        // Matching ignores case; any other or missing category keeps the current value, initially
        // NORMAL.
        if ("transaction".equalsIgnoreCase(category))
        {
            log4jCatetory = Log4jCategory.TRANSACTION;
        }
        else if ("service".equalsIgnoreCase(category))
        {
            log4jCatetory = Log4jCategory.SERVICE;
        }

        // This lists the numeric values and flags after each refresh; isTokenOpen is written
        // twice.
        if (log.isDebugEnabled())
        {
            log.debug("contextPoolSize = " + contextPoolSize);
            log.debug("threadSize = " + threadSize);
            log.debug("stackSize = " + stackSize);
            log.debug("patrolSize = " + patrolSize);
            log.debug("timeout = " + timeout);
            log.debug("isPreLogOpen = " + isPreLogOpen);
            log.debug("isPostLogOpen = " + isPostLogOpen);
            log.debug("isFaultServiceOpen = " + isFaultServiceOpen);
            log.debug("isMetadataOpen = " + isMetadataOpen);
            log.debug("isTokenOpen = " + isTokenOpen);
            log.debug("isUseNIOOpen = " + isUseNIOOpen);
            log.debug("isTokenOpen = " + isTokenOpen);
            log.debug("isServicePeriodOpen = " + isServicePeriodOpen);
            log.debug("isUseSDOOpen = " + isUseSDOOpen);
            log.debug("isUseAdaptorValidation = " + isUseAdaptorValidation);
        }

    }
}
