/*
 * Holds the ZooKeeper node paths used by the publishers and, for most of them, the matching local
 * file path under the terminal's config root. Each *File constant is built once when the class
 * loads by calling Terminal.getInstance(), so loading CommUri creates the Terminal singleton and
 * fixes the root as read at that moment. A later setConfigRoot does not change these constants.
 * getXmlFile maps a path to a file, while getFile gives a bare path.
 */
package com.dc.esc.client.terminal;

/**
 * 获取相关配置文件路径的一些处理
 */
public class CommUri
{
	public static final String routerUri = "/router/router";
	public static final String routerFile = getXmlFile(routerUri);
	
	public static final String routerBalanceUri = "/router/balance";	
	public static final String routerBalanceFile = getXmlFile(routerBalanceUri);
	
	public static final String routerAdapterUri = "/router/adapter";	
	public static final String routerAdapterFile = getFile(routerAdapterUri);
	
	public static final String routerFaultUri = "/router/fault";	
	public static final String routerFaultFile = getFile(routerFaultUri);
	
	public static final String commUri = "/common";
	public static final String commProtocolTypeUri = "/common/protocolDefinition";
	public static final String commProtocolTypeFile = getXmlFile(commProtocolTypeUri);


	public static final String commAuthCtrlUri = "/common/authCtrl";
	public static final String commAuthCtrlFile = getFile(commAuthCtrlUri);
	
	public static final String commFlowCtrlUri = "/common/flowCtrl";
	public static final String commFlowCtrlFile = getFile(commFlowCtrlUri);
	
	public static final String commFaultCtrlUri = "/common/faultCtrl";
	public static final String commFaultCtrlFile = getXmlFile(commFaultCtrlUri);
	
	

	public static final String commPriorityCtrlUri = "/common/priorityCtrl";
	public static final String commPriorityCtrlFile = getXmlFile(commPriorityCtrlUri);

	
	public static final String commBaseServiceUri = "/common/baseService";
	public static final String commBaseServiceFile = getXmlFile(commBaseServiceUri);
	
	public static final String commAdaptorFlowUri = "/common/adaptorFlow";
	/**
	 * The file sits one level down: root "../esc_conf" gives
	 * "../esc_conf/common/adaptorFlow/adaptorFlow.xml", while the node path stays
	 * "/common/adaptorFlow".
	 */
	public static final String commAdaptorFlowFile = getXmlFile(commAdaptorFlowUri + "/adaptorFlow");

	public static final String metadataUri = "/common/package/metadata";
	public static final String metadataFile = getXmlFile(metadataUri);

	public static final String metadataServiceUri = "/metadata";
	public static final String metadataServiceFile = getFile(metadataServiceUri);

	public static final String metadataConsumerUri = "/metadata/consumer";
	public static final String metadataConsumerFile = getFile(metadataConsumerUri);

	public static final String metadataProviderUri = "/metadata/provider";
	public static final String metadataProviderFile = getFile(metadataProviderUri);

	
	/**
	 * These notify paths have no local file constant beside them.
	 */
	public static final String notifyRouterUri = "/notify/router";
	public static final String notifyRouterBalanceUri = "/notify/balance";
	public static final String notifyCommonUri = "/notify/common";

	/**
	 * Maps a node path to a local file. With root "../esc_conf", "/router/router" gives
	 * "../esc_conf/router/router.xml", the place the terminal's readers look.
	 */
	public static String getXmlFile(String path)
	{
		// The root is read on every call, so calls made after class load do follow setConfigRoot,
		// unlike the constants above.
		String esc_conf = Terminal.getInstance().getConfigRoot();
    	return new StringBuilder().append(esc_conf).append(path).append(".xml").toString();
	}
	
	/**
	 * Same as getXmlFile but with no suffix, so it can point at a directory, e.g.
	 * "../esc_conf/metadata".
	 */
	public static String getFile(String path)
	{
		String esc_conf = Terminal.getInstance().getConfigRoot();
    	return new StringBuilder().append(esc_conf).append(path).toString();
	}
	public static String getTmnl(String path)
	{
    	// Prefixes the path with the terminal config tree, so "/router" gives
    	// "/configs/tmnl/router"; no local root is involved.
    	return new StringBuilder().append("/configs/tmnl").append(path).toString();
	}
	public static String getChild(String p,String c)
	{
		// Joins with one slash and no checks: ("/metadata/consumer", "a.xml") gives
		// "/metadata/consumer/a.xml", and a trailing slash on p would give a double slash.
		return new StringBuilder().append(p).append("/").append(c).toString();
	}
}
