/*
 * Tells whether a watched file's modification time has changed since it was last seen, so that
 * callers can poll it through onRefresh.
 */
package com.dc.esb.container.util.file;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 文件刷新触发器
 */
public class FileRefreshTrigger implements RefreshTrigger {
	private File f=null;
	
	/**
	 * Seeded in setFile, so a file that did not exist at that point keeps 0 and counts as changed
	 * once it appears.
	 */
	private long latestModify=0;
	
	private static final Log log=LogFactory.getLog(FileRefreshTrigger.class);
	
	public FileRefreshTrigger(File triggerFile) {
		if(triggerFile!=null) {
			setFile(triggerFile);
		}
	}
	
	public FileRefreshTrigger() {
		
	}
	
	
	public void setFile(File f) {
		this.f=f;
		if(f!=null && f.exists()) {
			latestModify=f.lastModified();
		}
	}
	
	@Override
	public boolean onRefresh() {
		// A missing or deleted file reports no change and keeps the stored time, so when it comes
		// back it counts as changed only if its time differs.
		if(null==f || !f.exists())
			return false;
		
		long lm=f.lastModified();
		if(lm!=latestModify) {
			latestModify=lm;
			if(log.isInfoEnabled()) {
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date=new Date(latestModify);
				log.info("File "+f+" is modified at "+sdf.format(date));
			}
			return true;
		}else {
			return false;
		}
	}

}
