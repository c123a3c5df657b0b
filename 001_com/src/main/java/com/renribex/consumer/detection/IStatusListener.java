package com.renribex.consumer.detection;

import java.util.Map;

public interface IStatusListener {

	/**
	 *通知故障应用的错误记录数
	 *@param map 以Composite作为KEY,错误记录数作VALUE值
	 */
	public void notify(Map map);
}
