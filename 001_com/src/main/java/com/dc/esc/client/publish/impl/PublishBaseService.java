/*
 * Publishes base service config to the fixed node "/common/baseService"; neither tmnlId nor the
 * bean's publish id changes the path.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.config.BaseServiceConfig;
import com.dc.esc.client.terminal.CommUri;

/**
 * 发布配置类
 */
public class PublishBaseService extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishBaseService(String tmnlId, BaseServiceConfig bean) {
		super(tmnlId, bean);
		setUri(CommUri.commBaseServiceUri);
	}	
}
