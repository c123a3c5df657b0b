/*
 * Publishes fault config to the fixed node "/router/fault"; the terminal id is stored but takes no
 * part in the path.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.IPublishBean;
import com.dc.esc.client.terminal.CommUri;

/**
 * 发布配置类
 */
public class PublishFaultCtrl extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishFaultCtrl(String tmnlId, IPublishBean bean) {
		super(tmnlId, bean);
		setUri(CommUri.routerFaultUri);
	}	
}
