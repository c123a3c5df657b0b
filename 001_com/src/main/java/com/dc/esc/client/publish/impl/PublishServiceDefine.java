/*
 * Publishes a service definition; here the first argument is a service id, which the two-argument
 * constructor appends to "/metadata", so "S01" gives "/metadata/S01".
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.IPublishBean;
import com.dc.esc.client.terminal.CommUri;

/**
 * 发布配置类
 */
public class PublishServiceDefine extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishServiceDefine(String serviceId, IPublishBean bean) {
		super(serviceId, bean);
		this.setUri("/metadata/" + serviceId);
	}
	public PublishServiceDefine(String serviceId,String type,String fileName, IPublishBean bean) {
		super(serviceId, bean);
		// Any type other than "consumer", compared without case, picks the provider tree, and
		// serviceId then plays no part in the path.
		if("consumer".equalsIgnoreCase(type))
		{
			this.setUri(CommUri.getChild(CommUri.metadataConsumerUri,fileName));
		}else
		{
			this.setUri(CommUri.getChild(CommUri.metadataProviderUri,fileName));
		}
	}
}
