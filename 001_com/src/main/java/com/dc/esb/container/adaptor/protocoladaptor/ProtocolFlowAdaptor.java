/*
 * Runs the configured chain of services for an incoming protocol message. The single shared
 * instance looks up the flow for a config id, and processFlow invokes each named service from
 * ServiceContainer in order, handing the data object returned by one service to the next. Between
 * steps, the context carries the step index, the current service id and timing values. After any
 * step that leaves the context unsuccessful, the error interceptor can mark the flow as failed,
 * and from then on only steps the flow marks as forced still run. When the chain ends, the
 * context's originalData is logged.
 */
package com.dc.esb.container.adaptor.protocoladaptor;

import com.dc.esb.container.ManagementException;
import com.dc.esb.container.adaptor.frame.AbstractFrameRunnable;
import com.dc.esb.container.adaptor.frame.AdaptorFactory;
import com.dc.esb.container.adaptor.frame.AdaptorFlow;
import com.dc.esb.container.adaptor.helper.AdaptorHelper;
import com.dc.esb.container.core.data.IServiceDataObject;
import com.dc.esb.container.core.frame.IAdaptorFlow;
import com.dc.esb.container.core.frame.IAdaptorFrame;
import com.dc.esb.container.core.frame.IInterceptResult;
import com.dc.esb.container.core.sclite.IService;
import com.dc.esb.container.core.sclite.ITransferableContext;
import com.dc.esb.container.deployment.interfaces.IServiceCell;
import com.dc.esb.container.deployment.interfaces.ServiceFactory;
import com.dc.esb.container.exception.ESBCodes;
import com.dc.esb.container.exception.management.ExceptionHelper;
import com.dc.esb.container.protocol.ProtocolUtil;
import com.dc.esb.container.sclite.ServiceContainer;
import com.dc.esb.container.service.ServiceType;
import com.renribex.impls.esb.ESBConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProtocolFlowAdaptor extends AbstractFrameRunnable{
	private static Log log = LogFactory.getLog(ProtocolFlowAdaptor.class);

	private static ProtocolFlowAdaptor instance = new ProtocolFlowAdaptor(); 
	
	private IAdaptorFrame frame = AdaptorFactory.getAdaptorFrame();

	private int nodeType = ESBConfig.getConfig().getNodeType();

	private ProtocolFlowAdaptor(){
	}
	
	public static ProtocolFlowAdaptor getInstance(){
		return instance;
	}
		
 	/**
 	 * If no flow is configured for configid, no service runs and only the originalData value is
 	 * logged.
 	 */
 	public void incomming(ITransferableContext context, IServiceDataObject data,String configid){
		if (log.isDebugEnabled())
			log.debug(">>> START PROTOCOL_FLOW <<<");
		
		IAdaptorFlow flow = (IAdaptorFlow) frame.getAdaptorFlow().get(configid);
		String[] services = flow == null ? null : flow.getNodeServices();
		
		int currentStep = 0;
		// currentStep starts at 0 and is raised by one after each service, so it always equals the
		// index passed to forcedExec.
		context.setLocalizedValue("currentStep", currentStep);

		if (services != null)
			processFlow(services, flow, context, data, currentStep);
		
		if (log.isInfoEnabled()) {
			// Strings are logged as they are, byte arrays as hex, and other objects through
			// toString.
			Object respObj = context
					.getLocalizedValue("originalData");
			String str = null;
			if (respObj instanceof String)
				str = (String) respObj;
			else if (respObj instanceof byte[]) {
				byte[] reqBytes = (byte[]) respObj;
				str = ProtocolUtil.printToHex(reqBytes);
			} else {
				str = (null == respObj) ? "null" : respObj.toString();
			}
			log.info("报文:"+str);
		}
		
		if (log.isDebugEnabled())
			log.debug(">>> PROTOCOL_FLOW  END<<<");
	}
	
	private void processFlow(String[] services, IAdaptorFlow flow, ITransferableContext context, IServiceDataObject data,int currentStep){
		// An error already on the context before the first step counts as found, so from the start
		// only forced steps run.
		boolean errfound = !ESBCodes.isSuccessful(context);
		
		for(String service:services){
			context.setLocalizedValue("currentid", service);
			try{
				// once an error is found, only steps marked as forced are still executed
				if ((null == flow) || (!errfound) || ((AdaptorFlow)flow).forcedExec(currentStep)){
					if (log.isDebugEnabled())
						log.debug("ProtocolFlowFrame is now invoking service <"+service+">");

					IService impl = ServiceContainer.getInstance().getService(service);
					if (null == impl){
						AdaptorHelper.setError(context, "ESB-E-000007", 
							"Service <"+service+"> is not registered correctly!");
					}else if (!impl.isStarted()){
						AdaptorHelper.setError(context, "ESB-E-000006", 
							"Service <"+service+"> is not started!");
					}else{
						context.setLocalizedValue("timestamp_begin", System.currentTimeMillis());
						context.setLocalizedValue("nano_time", System.nanoTime());
						
						context.setLocalizedValue("adaptor_nodename", service);
						// The returned data object replaces data and is what the next service
						// receives.
						data = impl.invoke(data , context);
						
						context.setLocalizedValue("timestamp_end", System.currentTimeMillis());

						processService(logService, data, context);
					}
				}
			}catch (Throwable e){
				// The failure code comes from the service's registered type: BASE, BUSINESS and
				// PROXY each map to their own code, and any other type leaves the code empty.
				try {
					String code="";
					IServiceCell cell = ServiceFactory.createDefaultServiceFactory().getServiceManager().getService(service);
					ServiceType st = (ServiceType)cell.getServiceProperty("serviceType");
					switch(st){
					case BASE: code = "ESB-E-000003"; break;
					case BUSINESS: code = "ESB-E-000002"; break;
					case PROXY: code = "ESB-E-000004"; break;
					default: 
					}
					String message = "ESB encounters an error when invoking service <"+service+">; " +
					"caused by: \n" + ExceptionHelper.fullPrintException(e);
					AdaptorHelper.setError(context, code, message);
				} catch (ManagementException e1) {
					e1.printStackTrace();
					// A service the manager does not know has no type, but its failure is still set.
					AdaptorHelper.setError(context, "ESB-E-000007", "ESB encounters an error when invoking service <"+service+">; " +
					"caused by: \n" + ExceptionHelper.fullPrintException(e));
				}
			}finally{
				// Runs after every step, including ones that threw. If the error interceptor's
				// result does not pass, errfound is set for the rest of the flow. Its flow-out
				// data object, when not null, replaces data, and its flow-out object becomes the
				// context's originalData.
				if (!ESBCodes.isSuccessful(context)){
					IInterceptResult iresult = frame.getErrorInterceptor().exam(data, context);
				
					if (!iresult.isPassed())
						errfound = true;
					data = iresult.getFlowoutSDO() == null ? data : iresult.getFlowoutSDO();
					
					AdaptorHelper.setOriginalData(context, iresult.getFlowoutObj());
				}

				context.setLocalizedValue("currentStep", ++currentStep);
			}
		}
	}
}
