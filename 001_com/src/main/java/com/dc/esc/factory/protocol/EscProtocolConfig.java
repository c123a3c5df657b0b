package com.dc.esc.factory.protocol;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 协议上下文环境参数类
 *
 */
public class EscProtocolConfig {
	
	/**
	 * Set only by the constructor. It has no setter because the factory uses it as the lookup key.
	 */
	private String procotolId = null;	/* 协议标识 */
	
	private String protocolType = null; /* 协议类型 */

	private String mode = null; /* 运行模式 */
	
	private String ioDirection = null;	/* IO方向 */
	
	private String side = null;	/* 发起端描述 */

	/**
	 * The four maps are ConcurrentHashMap by default. They therefore reject null keys and values,
	 * so put or get with null throws NullPointerException. The setters can swap in any Map, which
	 * changes that rule.
	 */
	Map<String, String> common = new ConcurrentHashMap<String, String>();	/* 公共配置信息 */
	
	Map<String, String> request = new ConcurrentHashMap<String, String>();	/* 请求参数信息 */
	
	Map<String, String> response = new ConcurrentHashMap<String, String>();	/* 响应参数信息 */
	
	Map<String, String> advanced = new ConcurrentHashMap<String, String>();	/* 系统配置信息 */
	
	private String accessType = null; /* 通信类型*/
	
	private String packageMode = null; /* 数据包类型*/
	
	private String flowName = null;	/* 流程名称 */
	
	private String requestFlowName = null;	/* 请求流程名称 */
	
	private String responseFlowName = null; /* 响应流程名称 */
	

	/**
	 * 协议环境配置类构造函数。
	 * @param procotolId String
	 */
	public EscProtocolConfig(String procotolId){
		this.procotolId = procotolId;
	}
	
	/**
	 * 获取协议ID
	 * @return
	 */
	public String getProcotolId() {
		return procotolId;
	}

	/**
	 * 获取协议类型
	 * @return the protocolType
	 */
	public String getProtocolType() {
		return protocolType;
	}

	/**
	 * 设置协议类型
	 * @param protocolType the protocolType to set
	 */
	public void setProtocolType(String protocolType) {
		this.protocolType = protocolType;
	}
	
	/**
	 * 获取协议运行模式
	 * @return String
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * 设置协议运行模式
	 * @param mode String
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * 获取协议IO方向
	 * @return String
	 */
	public String getIoDirection() {
		return ioDirection;
	}

	/**
	 * 设置协议IO方向
	 * @param ioDirection String
	 */
	public void setIoDirection(String ioDirection) {
		this.ioDirection = ioDirection;
	}

	/**
	 * 获取协议发起端描述
	 * @return String
	 */
	public String getSide() {
		return side;
	}

	/**
	 * 设置协议发起端描述
	 * @param side String
	 */
	public void setSide(String side) {
		this.side = side;
	}

	/**
	 * 获取协议公共配置
	 * @return Map<String, String>
	 */
	public Map<String, String> getCommon() {
		return common;
	}

	/**
	 * 设置协议公共配置
	 * @param common Map<String, String>
	 */
	public void setCommon(Map<String, String> common) {
		// Replaces the whole map by reference, not by copy. Later changes the caller makes to its
		// map show up here, and earlier setCommonValue entries are dropped.
		this.common = common;
	}
	
	/**
	 * 获取指定key协议公共配置value
	 * @param key String
	 * @return String
	 */
	public String getCommonValue(final String key){
		// Returns null when the key is absent. With the default map, a null key throws instead.
		return this.common.get(key);
	}
	
	/**
	 * 设置指定key,value协议公共配置
	 * @param key String
	 * @param value String
	 */
	public void setCommonValue(final String key, final String value){
		this.common.put(key, value);
	}
	
	/**
	 * 获取协议请求公共配置
	 * @return Map<String, String>
	 */
	public Map<String, String> getRequest() {
		return request;
	}

	/**
	 * 设置协议请求公共配置
	 * @param request Map<String, String>
	 */
	public void setRequest(Map<String, String> request) {
		// Same by-reference replacement rule as setCommon.
		this.request = request;
	}
	
	/**
	 * 获取协议请求公共指定消息头信息value
	 * @param key String
	 * @return String
	 */
	public String getRequestValue(final String key) {
		return this.request.get(key);
	}
	
	/**
	 * 设置协议请求公共指定消息头信息value
	 * @param key String
	 * @param value String
	 */
	public void setRequestValue(final String key, final String value) {
		this.request.put(key, value);
	}
	
	/**
	 * 获取协议响应公共配置
	 * @return Map<String, String>
	 */
	public Map<String, String> getResponse() {
		return response;
	}

	/**
	 * 设置协议响应公共配置
	 * @param response Map<String, String>
	 */
	public void setResponse(Map<String, String> response) {
		// Same by-reference replacement rule as setCommon.
		this.response = response;
	}
	
	/**
	 * 获取协议响应公共指定消息头信息value
	 * @param key String
	 * @return String
	 */
	public String getResponseValue(final String key) {
		return this.response.get(key);
	}
	
	/**
	 * 设置协议响应公共指定消息头信息value
	 * @param key String
	 * @param value String
	 */
	public void setResponseValue(final String key, final String value) {
		this.response.put(key, value);
	}
	
	/**
	 * 获取协议系统配置
	 * @return advanced
	 */
	public Map<String, String> getAdvanced() {
		return advanced;
	}

	/**
	 * 设置协议系统配置
	 * @param advanced
	 */
	public void setAdvanced(Map<String, String> advanced) {
		// Same by-reference replacement rule as setCommon.
		this.advanced = advanced;
	}
	
	/**
	 * 获取协议系统指定配置信息value
	 * @param key String
	 * @return String
	 */
	public String getAdvancedValue(final String key) {
		return this.advanced.get(key);
	}
	
	/**
	 * 设置协议系统指定配置信息value
	 * @param key String
	 * @param value String
	 */
	public void setAdvancedValue(final String key, final String value) {
		this.advanced.put(key, value);
	}

    /**
     * @return the accessType
     */
    public String getAccessType() {
        return accessType;
    }

    /**
     * @param accessType the accessType to set
     */
    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }
	
    /**
     * @return the packageMode
     */
    public String getPackageMode() {
        return packageMode;
    }

    /**
     * @param packageMode the packageMode to set
     */
    public void setPackageMode(String packageMode) {
        this.packageMode = packageMode;
    }

    /**
     * @return the flowName
     */
    public String getFlowName() {
        return flowName;
    }

    /**
     * @param flowName the flowName to set
     */
    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }
    
    /**
     * @return the requestFlowName
     */
    public String getRequestFlowName() {
        return requestFlowName;
    }

    /**
     * @param requestFlowName the requestFlowName to set
     */
    public void setRequestFlowName(String requestFlowName) {
        this.requestFlowName = requestFlowName;
    }

    /**
     * @return the responseFlowName
     */
    public String getResponseFlowName() {
        return responseFlowName;
    }

    /**
     * @param responseFlowName the responseFlowName to set
     */
    public void setResponseFlowName(String responseFlowName) {
        this.responseFlowName = responseFlowName;
    }

	/**
	 * Writes the scalar fields and then each map as "{|k=v|k=v}". An empty map gives "{}".
	 * Example: common with a=1 gives "common:{|a=1}".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		sb.append("procotolId=").append(this.procotolId).append(", ");
		sb.append("protocolType=").append(this.protocolType).append(", ");
		sb.append("mode=").append(this.mode).append(", ");
		sb.append("ioDirection=").append(this.ioDirection).append(", ");
		sb.append("side=").append(this.side).append(", ");
		sb.append("accessType=").append(this.accessType).append(", ");
		sb.append("packageMode=").append(this.packageMode).append(", ");
		sb.append("flowName=").append(this.flowName).append(", ");
		sb.append("requestFlowName=").append(this.requestFlowName).append(", ");
		sb.append("responseFlowName=").append(this.responseFlowName).append(", ");
		
		String key = null;
		String value = null;
		
		sb.append("common:{");
		// Walks the keys and looks each value up again. On a concurrent map, an entry removed in
		// between prints as "=null".
		for(Iterator<String> iter = this.common.keySet().iterator(); iter.hasNext();){
			key = iter.next();
			value = this.common.get(key);
			sb.append("|").append(key).append("=").append(value);
		}
		
		sb.append("}, request:{");
		for(Iterator<String> iter = this.request.keySet().iterator(); iter.hasNext();){
			key = iter.next();
			value = this.request.get(key);
			sb.append("|").append(key).append("=").append(value);
		}
		
		sb.append("}, response:{");
		for(Iterator<String> iter = this.response.keySet().iterator(); iter.hasNext();){
			key = iter.next();
			value = this.response.get(key);
			sb.append("|").append(key).append("=").append(value);
		}
		
		sb.append("}, advanced:{");
		for(Iterator<String> iter = this.advanced.keySet().iterator(); iter.hasNext();){
			key = iter.next();
			value = this.advanced.get(key);
			sb.append("|").append(key).append("=").append(value);
		}
		
		sb.append("}]");
		
		return sb.toString();
	}
}
