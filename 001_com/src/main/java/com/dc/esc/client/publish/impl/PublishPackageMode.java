/*
 * Publishes the package preload mode to the fixed node "/common/package/preload", given as a
 * literal rather than taken from CommUri.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.IPublishBean;

/**
 * 发布配置类
 */
public class PublishPackageMode extends EscPublish
{
	
	
	public static void main(String[] args) {
	}

	public PublishPackageMode(String tmnlId, IPublishBean bean) {
		super(tmnlId, bean);
		setUri("/common/package/preload");
	}	
}
