/*
 * Publishes protocol type definitions to the fixed node "/common/protocolDefinition", which is
 * shared by all terminals whatever tmnlId is given.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.config.ProtocolTypeConfig;
import com.dc.esc.client.terminal.CommUri;

/**
 * 发布配置类
 */
public class PublishProtocolType extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishProtocolType(String tmnlId, ProtocolTypeConfig bean) {
		super(tmnlId, bean);
		setUri(CommUri.commProtocolTypeUri);
	}	
}
