package com.dc.esc.client.publish;

/**
 * @Description: 发布面
 */
public interface IEscPublish {

	/**
	 * 发布当前配置
	 */
	public void publish();

	/**
	 * 删除当前配置
	 */
	public void delete();

	/**
	 * 设置当前配置在ZK上的数据点
	 * 
	 * @param uri
	 */
	public void setUri(String uri);

	/**
	 * 获得当前配置在ZK上的数据点
	 * 
	 * @return uri
	 */
	public String getUri();
}
