/*
 * Publishes router config to the given terminal's router node from TerminalUri.getRouterUri; the
 * bean's publish id is not used.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.IPublishBean;
import com.dc.esc.client.terminal.TerminalUri;

/**
 * 发布配置类
 */
public class PublishServierRouter extends EscPublish
{
	
	
	public PublishServierRouter(String tmnlId, IPublishBean bean) {
		super(tmnlId, bean);
		TerminalUri uri = new TerminalUri(tmnlId);
		setUri(uri.getRouterUri());
	}	
}
