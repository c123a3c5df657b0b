/*
 * Defines the property keys that container settings are read by, most under the esb.container.
 * prefix, together with int codes for endpoint direction and the monitorTime marker name.
 * ContainerConfig.refresh looks up many of these keys through IESBConfig.getProperty and parses
 * each result as an int, a "true" flag, an encoding, a category or, for the translog key, a
 * "pre,post" pair of flags. Changing a key's text changes which configuration entry is read.
 */
package com.dc.esb.container;

/**
 * 容器属性配置
 * 
 */
public class ContainerConstants
{
    /** 是否保存交易 */
    public static final String ESB_TANSLOG = "esb.container.translog";

    /** 缓冲池的大最 */
    public static final String ESB_TRANSLOG_POOLSIZE = "esb.container.journal.poolsize";

    /** 是否开启容错服务 */
    public static final String ESB_FAULTSERVICE = "esb.container.faultservice";

    /** 请求服务超时时间配置 */
    public static final String ESB_TIMEOUT = "esb.container.timeout";

    /** 是否加载元数据信息 */
    public static final String ESB_METADATA_LOAD = "esb.container.metadata.load";

    /** 全服务上下文池的大小 */
    public static final String ESB_CTX_POOLSIZE = "esb.container.context.poolsize";

    /**
     * ContainerConfig stores this property's value as threadSize, which its getter describes as
     * the client request thread pool size.
     */
    public static final String ESB_FRAME_POOLSIZE = "esb.container.frame.poolsize";

    /** 线程栈大小 */
    public static final String ESB_PSEUDO_STACKSIZE = "esb.container.pseudo.stacksize";

    /** 线程池巡逻时间设定 */
    public static final String ESB_PSEUDO_PATROLSIZE = "esb.container.pseudo.patrolsize";

    /** 是否采用NIO */
    public static final String ESB_TCPSERVER_USENIO = "esb.container.tcpserver.usenio";

    /** 是否采用Token */
    public static final String ESB_USE_TOKEN = "esb.container.token";

    /** 服务固话停机 */
    public static final String ESB_SERVICEPERIOD = "esb.container.serviceperiod";

    /** 消费端点 */
    public static final int ESB_IN_NODE = 1;

    /** 发布端点 */
    public static final int ESB_OUT_NODE = 2;

    /** 消费、端点即出也接收 */
    public static final int ESB_DUAL_CONSUMER_NODE = 0;

    /** 发布、端点即出也接收 */
    public static final int ESB_DUAL_PROVIDER_NODE = 3;

    /** 服务调用前数据转换 */
    public static final String ESB_BEFORE_INTERCEPTOR = "esb.container.before.interceptor";

    /** 服务调用后数据转换 */
    public static final String ESB_AFTER_INTERCEPTOR = "esb.container.after.interceptor";

    /** 服务异常转换 */
    public static final String ESB_ERROR_INTERCEPTOR = "esb.container.error.interceptor";

    /** 是否开启使用SDO */
    public static final String ESB_USE_SDO = "esb.container.usesdo";

    /** 默认编码 */
    public static final String ESB_DEFAULT_ENCODING = "esb.container.default.encoding";
    
    /** SDO工厂类 */
    public static final String ESB_SDO_FACTORY = "esb.container.sdo.factory";

    /** 是否需要互联时检验适配器 */
    public static final String ESB_USE_ADAPTOR_VALIDATION = "esb.container.useAdatporValidation";

    /** 是否需要检测当前系统平台 */
    public static final String ESB_SELF_DETECT = "esb.container.self.detect";
    
    /** 是否记录交易或者服务 */
    public static final String ESB_LOG4J_CATEGORY = "esb.container.log4j.category";
    
    /** 监控系统使用的时间标记 */
    public static final String MONITORTIME = "monitorTime";
}
