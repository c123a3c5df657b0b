/*
 * Publishes a provider service entry under the given terminal's node tree, one child per bean
 * publish id, with the path built by TerminalUri.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.IPublishBean;
import com.dc.esc.client.terminal.TerminalUri;

/**
 * 发布配置类
 */
public class PublishService extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishService(String tmnlId, IPublishBean bean) {
		super(tmnlId, bean);
		TerminalUri uri = new TerminalUri(tmnlId);
		setUri(uri.getProviderServiceUriChild(bean.getPublishId()));
	}	
}
