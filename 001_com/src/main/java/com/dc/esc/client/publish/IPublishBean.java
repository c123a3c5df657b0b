/*
 * Supplies an id and a serialized data string for one publishable configuration.
 */
package com.dc.esc.client.publish;

/**
 * @Description: 提供发布操作的Javabean的接口
 */
public interface IPublishBean {
	public String getPublishId();

	public String getPublishData();
}
