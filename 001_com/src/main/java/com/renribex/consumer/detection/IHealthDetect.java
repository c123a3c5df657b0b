package com.renribex.consumer.detection;

import java.util.HashMap;

/**
 * 故障检测服务接口声明
 *
 */
public interface IHealthDetect {
	/**
	 * Property keys for the detection settings; the values are read elsewhere.
	 */
	String HEALTH_DETECT_TIMEOUT="health_detect_timeout";
	String HEALTH_DETECT_NORMAL_INTERVAL="health_detect_normal_interval";
	String HEALTH_DETECT_INVALID_INTERVAL="health_detect_invalid_interval";
	String HEALTH_DETECT_FAULT_TIMES="health_detect_fault_times";
	String HEALTH_DETECT_SUCCESS_TIMES="health_detect_success_times";
	
	/**
	 * 服务是否正常
	 * @param serviceName String 服务名
	 * @param interfaceName String 接口名
	 * @return boolean
	 */
	public boolean isValid(String serviceName,String interfaceName);
	
	/**
	 * 服务是否正常
	 * @param channel_service String 通道_应用名
	 * @return boolean
	 */
	public boolean isValid(String channel_service);
	/**
	 * 所有服务+接口的状态
	 * @return HashMap<IComposite,Boolean> true:normal false:abnormal
	 */
	public HashMap<IComposite,Boolean> getAllStatus();
	/**
	 * 启动故障检测服务
	 *
	 */
	public void start();
	/**
	 * 停止故障检测服务
	 *
	 */
	public void stop();
	
}
