/*
 * Publishes service auth control config under the given terminal's node tree, as a child named by
 * the bean's publish id, through TerminalUri.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.IPublishBean;
import com.dc.esc.client.terminal.TerminalUri;

/**
 * 发布配置类
 */
public class PublishServiceAuth extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishServiceAuth(String tmnlId, IPublishBean bean) {
		super(tmnlId, bean);
		TerminalUri uri = new TerminalUri(tmnlId);
		setUri(uri.getAuthCtrlUriChild(bean.getPublishId()));
	}	
}
