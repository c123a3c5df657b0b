/*
 * Runs mapping as a base service: start loads the rules of every service from disk, and invoke
 * maps incoming data with the rules stored for the id found in the context under currentid,
 * returning a newly built target.
 */
package com.dc.esb.mapping.newmapping;

import com.dc.esb.container.core.data.IServiceDataObject;
import com.dc.esb.container.core.sclite.IBaseContext;
import com.dc.esb.container.core.sclite.IBaseService;
import com.dc.esb.container.core.sclite.InvokeException;
import com.dc.esb.container.core.sclite.ServiceMaintainException;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

public class MappingService implements IBaseService {
    private static Logger log = Logger.getLogger(MappingService.class);
    
	private AtomicBoolean isStarted = new AtomicBoolean();
	
    public IServiceDataObject invoke(IServiceDataObject data, IBaseContext context) throws InvokeException {
		// The id must match a mapping file name without its .xml ending.
		String baseServiceID = (String) context.getLocalizedValue("currentid");
		
		return MappingEngine.doMapping(new ArrayList<String>(), new ArrayList<String>(),
		    null, data, MappingManager.getMappingService(baseServiceID)); //得到映射后的报文数据！
    }

    public boolean isStarted() {
	return isStarted.get();
    }

    public void start() throws ServiceMaintainException {
	// The rules that invoke looks up are read when the service starts.
	try {
	    MappingManager.loadMappingServices();
	} catch (DocumentException e) {
	    throw new ServiceMaintainException("Mapping rules can not be read", e);
	}
	// Rules are read again on every start call, while the flag and log change only when moving
	// from stopped to started.
	if (isStarted.compareAndSet(false, true)) {
	    log.debug("start MappingService baseService finished...");
	}

    }

    public void stop() throws ServiceMaintainException {
	// Stopping leaves loaded rules in place; only the flag changes.
	if (isStarted.compareAndSet(true, false)) {
	    log.debug("stop MappingService baseService finished...");
	}

    }

}
