/*
 * Publishes balance config to the fixed node "/router/balance", which is the same for every
 * terminal; tmnlId does not change the path.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.IPublishBean;
import com.dc.esc.client.terminal.CommUri;

/**
 * 发布配置类
 */
public class PublishBalance extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishBalance(String tmnlId, IPublishBean bean) {
		super(tmnlId, bean);
		setUri(CommUri.routerBalanceUri);
	}	
}
