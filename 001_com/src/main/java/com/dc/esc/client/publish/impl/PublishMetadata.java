/*
 * Publishes package metadata either to the fixed node "/common/package/metadata" or, through the
 * four-argument constructor, to a named file node under the consumer or provider metadata tree.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.IPublishBean;
import com.dc.esc.client.terminal.CommUri;

/**
 * 发布配置类
 */
public class PublishMetadata extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishMetadata(String tmnlId, IPublishBean bean) {
		super(tmnlId, bean);
		this.setUri(CommUri.metadataUri);
	}
	public PublishMetadata(String tmnlId,String type,String fileName, IPublishBean bean) {
		super(tmnlId, bean);
		// The match ignores case, and any other type, null included, selects the provider tree.
		if("consumer".equalsIgnoreCase(type))
		{
			this.setUri(CommUri.getChild(CommUri.metadataConsumerUri,fileName));
		}else
		{
			this.setUri(CommUri.getChild(CommUri.metadataProviderUri,fileName));
		}
	}
	
}
