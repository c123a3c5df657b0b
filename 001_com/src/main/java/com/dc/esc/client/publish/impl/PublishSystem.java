/*
 * Publishes system config; no path is set here, so setUri must be called before publish or delete.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.IPublishBean;

/**
 * 发布配置类
 */
public class PublishSystem extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishSystem(String tmnlId, IPublishBean bean) {
		super(tmnlId, bean);
	}	
}
