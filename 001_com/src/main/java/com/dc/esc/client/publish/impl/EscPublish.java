/*
 * Base for publishers that write one configuration payload to a ZooKeeper node, or remove it. Each
 * subclass picks the node path in its constructor through setUri. publish then sends
 * bean.getPublishData() to that path through the shared client from TerminalListener, and delete
 * removes the node along with its children. The static publishData and delete are synchronized on
 * the class, so writes and deletes from every subclass run one at a time.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.IEscPublish;
import com.dc.esc.client.publish.IPublishBean;
import com.dc.esc.client.zookeeper.zkclient.TerminalListener;
import com.dc.esc.client.zookeeper.zkclient.ZkclientZookeeperClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 发布配置基类
 */
public abstract class EscPublish implements IEscPublish
{
    	private static final Log log = LogFactory.getLog(EscPublish.class);
    String tmnlId = null;//当前终端ID
    String uri;//发布走的zk的路径
    IPublishBean bean = null;//当前发布的数据信息
    
    public EscPublish(String tmnlId, IPublishBean bean) {
		super();
		this.tmnlId = tmnlId;
		this.bean = bean;
	}

	public void publish()
    {
    	if(uri == null){
    		log.error("zookeeper uri could not be null ");	
    	}
    	// The payload is read from the bean at each publish call, not at construction, so later
    	// changes to the bean are sent; bean must be non-null here.
    	publishData(uri,bean.getPublishData());
    }
    
    public void delete()
    {
    	if(uri == null){
    		log.error("zookeeper uri could not be null ");	
    	}
    	EscPublish.delete(uri);
    }
    
    public static synchronized void delete(String uri)
    {
    	if(uri == null){
    		log.error("zookeeper uri could not be null ");	
    	}
    	ZkclientZookeeperClient client = TerminalListener.getClient();
    	client.getClient().deleteRecursive(uri);
    }

	public static synchronized void publishData(String uri,String data)
    {
    	if(uri == null || data == null){
    		log.error("zookeeper uri could not be null ");	
    	}
    	ZkclientZookeeperClient client = TerminalListener.getClient();
    	client.writeData(uri, data);
    }

	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public String getUri() {
		return uri;
	}	
}
