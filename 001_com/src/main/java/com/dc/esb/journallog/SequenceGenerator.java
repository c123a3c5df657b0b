/*
 * Generates identifiers for the whole process, made of an optional cluster tag, a node name, the
 * current second and a six-digit counter. Both names are read from ESBConfig once, when
 * getInstance first creates the singleton; all callers then share the counter and formatters,
 * which generate guards with the class lock.
 */
package com.dc.esb.journallog;

import com.renribex.impls.esb.ESBConfig;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SequenceGenerator {
	static Log logger = LogFactory.getLog(SequenceGenerator.class);
	
	private static SequenceGenerator instance=null;
	private String loop="";
	public static synchronized SequenceGenerator getInstance(){
		if(instance==null)
			instance=new SequenceGenerator();
		return instance;
	}
	
	private String nodeName="";
	private int seq;
	private DecimalFormat seqFormat=null;
	private SimpleDateFormat dateFormat=null;
	private SequenceGenerator(){
		if(ESBConfig.getConfig().getProperty("com.renribex.esb.client.location")!=null)
			nodeName=ESBConfig.getConfig().getProperty("com.renribex.esb.client.location");
		
		loop=ESBConfig.getConfig().getProperty("cluster.identify");
		// A missing cluster identifier becomes the empty string, and then generate adds neither
		// the tag nor its dash.
		loop=loop==null?"":loop;
		
		// Without a node name the constructor stops here, leaving seq at 0 and both formatters
		// null.
		if(nodeName==null || "".equals(nodeName)){
			logger.error("不能获取节点名称，序号生成器创建失败！");
			return;
		}
		
		//初始序号
		seq=1;
		seqFormat=new DecimalFormat("000000");
		dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
	}
	
	/**
	 * 序号生成，规则：[集群标识-]节点编号-当前时间（yyyyMMddHHmmss）-序号。
	 *
	 * @return 序号标识
	 */
	public String generate(){
		String result="";
		// 格式化对象非线程安全，在同步块内使用
		synchronized (SequenceGenerator.class) {
			// The counter wraps from 999999 to 1 and so stays six digits; with tag C1 and node
			// N01, the call after 999999 returns C1-N01-<time>-000001.
			if(seq>999999)
				seq=1;
			
			result=(loop.equals("")?"":loop+"-")+nodeName+"-"+dateFormat.format(new Date())+"-"+seqFormat.format(seq++);
		}
		
		return result;
	}

}
