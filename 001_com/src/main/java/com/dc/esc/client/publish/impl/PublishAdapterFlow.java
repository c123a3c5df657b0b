/*
 * Publishes adapter flow config to a child of the common adaptor flow node, named by the bean's
 * publish id; for example, id "f1" gives "/common/adaptorFlow/f1".
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.config.AdapterFlowConfig;
import com.dc.esc.client.terminal.CommUri;

/**
 * 同外边连接路信息
 * 发布配置类
 */
public class PublishAdapterFlow extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishAdapterFlow(String tmnlId, AdapterFlowConfig bean) {
		super(tmnlId, bean);
		setUri(CommUri.getChild(CommUri.commAdaptorFlowUri,bean.getPublishId()));
	}	
}
