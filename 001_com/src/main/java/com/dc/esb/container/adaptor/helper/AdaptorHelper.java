/*
 * Static helpers that read and write routing, identity, error and timing values on an ESB
 * container context for adaptor flows. Object values such as the connector and reply flags are
 * stored as localized values; string values are stored as delocalized values, many through
 * ITransferableContext with a PropertyType that sets how they travel. Flowname resolution,
 * setServiceid, setIsReply and setError write keys that getSourceID, getTargetID,
 * makeSDOConvertHeader and checkContextOvertime later read, so the writers are expected to run
 * before those readers. The node type is read once at class load and decides how source and target
 * ids are chosen.
 */
package com.dc.esb.container.adaptor.helper;

import com.dc.esb.container.ContainerConstants;
import com.dc.esb.container.adaptor.frame.AdaptorFactory;
import com.dc.esb.container.core.data.IServiceDataObject;
import com.dc.esb.container.core.frame.IAdaptorFlow;
import com.dc.esb.container.core.protocol.IConnector;
import com.dc.esb.container.core.sclite.IBaseContext;
import com.dc.esb.container.core.sclite.ITransferableContext;
import com.dc.esb.container.core.sclite.trans.PropertyBean;
import com.dc.esb.container.core.sclite.trans.PropertyType;
import com.dc.esb.container.log4j.extended.ThreadLocalVariables;
import com.dc.esb.container.log4j.extended.UniqueFlowNoGetter;
import com.dc.esb.container.protocol.ContextDataHelper;
import com.dc.esb.container.protocol.ProtocolMappingManager;
import com.dc.esb.journallog.SequenceGenerator;
import com.dc.esc.factory.protocol.EscProtocolConfig;
import com.dc.esc.factory.protocol.EscProtocolConfigFactory;
import com.dc.esc.services.EscServiceFactory;
import com.renribex.impls.esb.ESBConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdaptorHelper {

    /**
     * Read once when the class loads, so getSourceID and getTargetID never see a later change to
     * the node type; setError reads the node type fresh on each call.
     */
    private static int nodetype = ESBConfig.getConfig().getNodeType();

    private static final Log log = LogFactory.getLog(AdaptorHelper.class);

    /**
     * Returns the given data or, failing that, an IServiceDataObject stored under proxy_sdo. When
     * neither exists and no originalData is stored, it receives raw input from the connector and
     * passes it to ContextDataHelper.injectOriginalData, but still returns null.
     */
    public static IServiceDataObject readData(IServiceDataObject data, IBaseContext context) throws IOException {
        if (data == null) {
            Object objSdo = context.getLocalizedValue("proxy_sdo");
            // A proxy_sdo value of any other type is ignored, and data stays null.
            if (objSdo != null && objSdo instanceof IServiceDataObject) {
                data = (IServiceDataObject) objSdo;
            }
        }
        // A second call after originalData is set does not receive again, so the connector is read
        // at most once per context.
        if (data == null && context.getLocalizedValue("originalData") == null) {
            Object connector =  context.getLocalizedValue("connector");
            if (connector == null) {
                // With nothing to read from, the caller gets an IOException instead of a null
                // result.
                throw new IOException("Can not find data connector!");
            }
            Object readObj = ((IConnector) connector).receive(context);
            ContextDataHelper.injectOriginalData(context, readObj);
        }
        return data;
    }

    public static void setLogicChannel(IBaseContext context, String channelid) {
        if(log.isDebugEnabled()) {
            log.debug(new StringBuilder("--> Set logic channel as <").append(channelid).append(">").toString());
        }
        // Written through the plain IBaseContext setter without a PropertyType, unlike
        // checkFlowname and checkFlowname1, which set LogicChannel as CONSTANT.
        context.setDelocalizedValue("LogicChannel",channelid);
    }

    /**
     * Only an absent or empty Loop is filled from cluster.identify.
     */
    public static void checkLoop(IBaseContext context) {
        String loop = context.getDelocalizedValue("Loop");
        if (loop == null || "".equals(loop)) {
            loop = ESBConfig.getConfig().getProperty("cluster.identify");
            // If cluster.identify is unset, Loop keeps its null or empty value and only the debug
            // line records it.
            if (loop != null) {
                context.setDelocalizedValue(
                        "Loop", loop);
            }
            if(log.isDebugEnabled()) {
                log.debug(new StringBuilder(" --> Check loop ......").append(loop).toString());
            }
        }
    }

    /**
     * Picks a flowname from the connector's protocol config. For access type cs, the protocol's
     * own flow name is used, fromid and immuneChannelid get the protocol id, and missing
     * LogicChannel and realChannel take the package mode. Otherwise the flowname comes from the
     * service named by immuneServiceid. Every path returns true, and an unresolved flowname leaves
     * the context as it was.
     */
    public static boolean checkFlowname(IBaseContext context) {
        if(log.isDebugEnabled()) {
            log.debug(" --> Check flowname ......");
        }
        String flowname = context.getDelocalizedValue("flowname");
        String logic_channel = context.getDelocalizedValue("LogicChannel");
        String real_channel = context.getDelocalizedValue("realChannel");
        ITransferableContext transContext = (ITransferableContext) context;
        // Precondition: the context holds a connector under connector, and a protocol config
        // exists for its ID.
        IConnector connector =  (IConnector) context.getLocalizedValue("connector");
        String protocolId = connector.getConfig().getID();

        EscProtocolConfig escProtocolConfig = EscProtocolConfigFactory.getInstance()
                .getProtocolConfig(protocolId);
        String accessType = escProtocolConfig.getAccessType();
        // The access type is trimmed and lowercased first, so " CS " also matches.
        if(accessType.trim().toLowerCase().equals("cs")) {
            flowname = escProtocolConfig.getFlowName();
            // Returning here happens before any write, so fromid, immuneChannelid and both
            // channels stay untouched.
            if(flowname == null || flowname.equals("")) {
                return true;
            }
            transContext.setDelocalizedValue("fromid", protocolId, PropertyType.PARAMVAR);
            context.setDelocalizedValue("flowname", flowname);
            transContext.setDelocalizedValue("immuneChannelid",protocolId, PropertyType.CONSTANT);

            // Only null channels are defaulted; an existing value, even an empty string, is kept.
            if(logic_channel == null) {
                logic_channel = escProtocolConfig.getPackageMode();
                transContext.setDelocalizedValue("LogicChannel",logic_channel, PropertyType.CONSTANT);
            }

            if(real_channel == null) {
                real_channel =  escProtocolConfig.getPackageMode();
                transContext.setDelocalizedValue("realChannel", real_channel, PropertyType.RGLOBALVAR);
            }

        } else {
            String serviceid = context.getDelocalizedValue("immuneServiceid");
            // Without a service id there is nothing to look up, so flowname keeps whatever value
            // the context already had.
            if(serviceid == null || serviceid.length() == 0) {
                return true;
            }
            flowname = EscServiceFactory.getInstance().getService(serviceid).getFlowName();
            if(flowname == null || flowname.equals("")) {
                return true;
            }
            context.setDelocalizedValue("flowname", flowname);
        }

        return true;
    }

    /**
     * Resolves the flowname for a request. An existing flowname wins; otherwise the one channel
     * flow mapped on the connector's config is used, and then a non-empty LogicChannel. Example:
     * config mapped on ["A","B"] gives no choice, so LogicChannel "L" makes flowname "L", while a
     * null LogicChannel ends in ESB-E-000008 and false. On success, fromid, flowname and
     * immuneChannelid are set, and missing channels default to the flowname.
     */
    public static boolean checkFlowname1(IBaseContext context) {
        if(log.isDebugEnabled()) {
            log.debug(" --> Check flowname ......");
        }
        boolean innode = false;
        String flowname = context.getDelocalizedValue("flowname");
        ITransferableContext transContext = (ITransferableContext) context;
        IConnector connector =  (IConnector) context.getLocalizedValue("connector");
        innode=true;

        String logic_channel = context.getDelocalizedValue("LogicChannel");
        String real_channel = context.getDelocalizedValue("realChannel");

        if(flowname == null || flowname.equals(""))  {
            // The connector is only checked when flowname has to be looked up; with flowname
            // already present, a null connector passes.
            if(connector == null) {
                setError(context, "ESB-E-000005", "No connector found, which is necessary for incontainer!");
                return false;
            }
            String configid = connector.getConfig().getID();
            List<String> channels = ProtocolMappingManager.getInstance().getChannelOnConfig(configid);
            if(channels != null && channels.size() != 0) {
                if(channels.size() > 1) {
                    if(log.isDebugEnabled()) {
                        log.debug(new StringBuilder("Protocol <").append(configid)
                      .append("> is mapped on multi channel flow! Flowname can not be determined.").toString());
                    }
                } else {
                    flowname = channels.get(0);
                    if(log.isDebugEnabled()) {
                        log.debug(new StringBuilder("Protocol <").append(configid)
                          .append("> is mapped on channel flow <").append(flowname).append(">").toString());
                    }
                }
            } else {
                if(log.isDebugEnabled()) {
                    log.debug(new StringBuilder("Protocol <").append(configid)
                          .append("> is not mapped on any channel flow! Flowname can not be determined.").toString());
                }
            }
            // The LogicChannel fallback also covers the multi-channel and unmapped cases, since
            // both leave flowname empty.
            if((flowname == null || flowname.equals("")) && (logic_channel != null && !logic_channel.equals(""))) {
            	flowname = logic_channel;
            }
        }

        // An empty flowname here means the lookup branch ran and the connector was non-null, so
        // the ID in the message can be read.
        if(flowname == null || flowname.equals("")) {
            String message = new StringBuilder("Can not find proper channel flow ")
                    .append("or more flows mapped on connector ")
                    .append(connector.getConfig().getID()).toString();
            log.error(message);
            setError(context, "ESB-E-000008", message);
            return false;
        }

        // Both fromid and immuneChannelid carry the flowname here, whereas checkFlowname's cs
        // branch uses the protocol id.
        transContext.setDelocalizedValue("fromid", flowname, PropertyType.PARAMVAR);
        context.setDelocalizedValue("flowname", flowname);
        transContext.setDelocalizedValue("immuneChannelid", flowname, PropertyType.CONSTANT);
        
        if(logic_channel == null) {
            logic_channel = flowname;
            transContext.setDelocalizedValue("LogicChannel",logic_channel, PropertyType.CONSTANT);
        }

        if(real_channel ==null) {
            real_channel = flowname;
            transContext.setDelocalizedValue("realChannel", real_channel, PropertyType.RGLOBALVAR);
        }

		return true;
    }

    /**
     * Gives the context a uuid from SequenceGenerator, stored as CONSTANT, when it is absent or
     * empty. UniqueFlowNo then defaults to that uuid, and the resulting flow number is handed to
     * UniqueFlowNoGetter for the current thread.
     */
    public static void checkUUID(IBaseContext context) {
        if(log.isDebugEnabled()) {
            log.debug(" --> Check UUID ......");
        }
        String uuid = context.getDelocalizedValue("uuid");
        if (uuid == null || "".equals(uuid)) {
            uuid = SequenceGenerator.getInstance().generate();
            ((ITransferableContext) context).setDelocalizedValue(
                    "uuid", uuid, PropertyType.CONSTANT);
        }
        // Only a null UniqueFlowNo is replaced, so an existing one, even an empty one, is kept and
        // can differ from uuid.
        if (context.getDelocalizedValue("UniqueFlowNo") == null) {
            ((ITransferableContext) context).setDelocalizedValue(
                    "UniqueFlowNo", uuid, PropertyType.PARAMVAR);
        }

        String flowNo = context.getDelocalizedValue("UniqueFlowNo");
        UniqueFlowNoGetter.setUniqueFlowNo(flowNo);
    }

    public static boolean checkContextOvertime(IBaseContext context) {
        if(log.isDebugEnabled()) {
            log.debug(" --> Check if it is a overtime cached context ......");
        }
        // ESB-E-000024 in code marks an overtime cached context; only then is a pending stack push
        // undone.
        boolean isOverTime = "ESB-E-000024".equals(context.getDelocalizedValue("code"));
        if (isOverTime) {
            checkPushedStack(context);
        }
        return isOverTime;
    }

    /**
     * If the context is marked pushed, it drops the last stack entry and clears the flag, so a
     * repeated call removes nothing more.
     */
    public static void checkPushedStack(IBaseContext context) {
        ITransferableContext transContext = (ITransferableContext) context;
        if (transContext.isPushed()) {
            transContext.getStack().remove(transContext.getStackSize() - 1);
            transContext.setPushed(false);
        }
    }

    /**
     * Uses the per-context asynTimeout in milliseconds. A null, zero or negative timeout means not
     * overtime. Otherwise the result is overtime unless now minus ContainerTimeStamp is below the
     * timeout: sent 1000, now 1400 and timeout 500 gives 400 < 500, not overtime, while timeout
     * 300 gives overtime. A missing timestamp, or a parse failure caught below, leaves the result
     * true.
     */
    public static boolean checkOvertime(IBaseContext context) {
        if(log.isDebugEnabled()) {
            log.debug(" --> Check if it is an overtime reply ......");
        }
        long time = -1;
        boolean isOvertime = true;
        if (log.isDebugEnabled()) {
            log.debug("Start to check overtime...");
        }

        // The cast expects an Integer under asynTimeout.
        Integer asynTimeout = (Integer) context.getLocalizedValue("asynTimeout");
        int timeout = (null == asynTimeout) ? 0 : asynTimeout.intValue();

        try {

            if (timeout <= 0) {
                if (log.isDebugEnabled()) {
                    log.debug("Timeout is unlimited!");
                }
                isOvertime = false;
            } else {
                String timestamp = context.getDelocalizedValue("ContainerTimeStamp");
                if (timestamp != null) {
                    time = Long.parseLong(timestamp);
                    long currentTime = System.currentTimeMillis();
                    if (log.isInfoEnabled()) {
                        log.info(new StringBuilder("[Send_Time= ").append(time)
                                .append(", Receive_Time=").append(currentTime)
                                .append(", Timeout=").append(timeout).toString());
                    }

                    if (currentTime - time < timeout) {
                        isOvertime = false;
                    }

                } else {
                    log.error("Can not find TimeStamp, "
                            + "which is required for asynchronous reply !");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOvertime;
    }
    
    /**
     * Same test, but the timeout comes from the global esb.container.asyn.timeout, and time is
     * measured from in_timestamp. The config value is parsed outside the try, so a non-numeric
     * setting throws NumberFormatException to the caller.
     */
    public static boolean checkOvertime_total(IBaseContext context) {
        if(log.isDebugEnabled()) {
            log.debug(" --> Check if it is an overtime reply ......");
        }
        long time = -1;
        boolean isOvertime = true;
        if (log.isDebugEnabled()) {
            log.debug("Start to check overtime...");
        }
        
        String trans_timeout =  ESBConfig.getConfig().getProperty("esb.container.asyn.timeout");
        int timeout = (null == trans_timeout) ? 0 : Integer.parseInt(trans_timeout);

        try {

            if (timeout <= 0) {
                if (log.isDebugEnabled()) {
                    log.debug("transaction Timeout is unlimited!");
                }
                isOvertime = false;
            } else {
                String timestamp = context.getDelocalizedValue("in_timestamp");
                if (timestamp != null) {
                    time = Long.parseLong(timestamp);
                    long currentTime = System.currentTimeMillis();
                    if (log.isInfoEnabled()) {
                        log.info(new StringBuilder("[transaction EnteringIn_Time= ").append(time)
                                .append(", Check_Time=").append(currentTime)
                                .append(", Timeout=").append(timeout).toString());
                    }

                    if (currentTime - time < timeout) {
                        isOvertime = false;
                    }
                    

                } else {
                    log.error("Can not find TimeStamp, "
                            + "consider the transation timeout!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return isOvertime;
    }

    public static boolean checkIsReply(IBaseContext context) {
        Object reply = context.getLocalizedValue("isReply");
        // A missing flag counts as false; a stored value must be a Boolean for the cast.
        return reply == null ? false : (Boolean) reply;
    }

    public static boolean checkIsFromRouter(IBaseContext context) {
        Object fromRouter = context.getLocalizedValue("isFromRouter");
        return fromRouter == null ? false : (Boolean) fromRouter;
    }

    public static boolean checkIsRuined(IBaseContext context){
    	// A missing flag counts as false, like checkIsReply and checkIsFromRouter.
    	Boolean b = (Boolean)context.getLocalizedValue("isContextRuined");
    	if (b == null){
    		return  false;
    	}
    	return b.booleanValue();
    }
    /**
     * On an in-node, a reply comes from immuneServiceid and a request from LogicChannel. On an
     * out-node, a request comes from flowname and a reply from logicSystem. Other node types give
     * null. getTargetID mirrors this, so source and target swap between request and reply.
     */
    public static String getSourceID(IBaseContext context) {
        switch (nodetype) {
        case ContainerConstants.ESB_IN_NODE:
            if (checkIsReply(context)) {  // reply
                return context.getDelocalizedValue("immuneServiceid");
            }
            return context.getDelocalizedValue("LogicChannel");
        case ContainerConstants.ESB_OUT_NODE:
            if (!checkIsReply(context)) {       // request
                return context.getDelocalizedValue("flowname");
            }
            return context.getDelocalizedValue("logicSystem");
        default:
            return null;
        }
    }

    public static String getTargetID(IBaseContext context) {
        switch (nodetype) {
        case ContainerConstants.ESB_IN_NODE:
            if (checkIsReply(context)) {  // reply
                return context.getDelocalizedValue("LogicChannel");
            }
            // A converted service id takes precedence over the plain one, in the same order as
            // makeSDOConvertHeader.
            String convertSid = context.getDelocalizedValue("immuneConvertServiceid");
            if (convertSid == null) {
                convertSid = context.getDelocalizedValue("immuneServiceid");
            }
            return convertSid;
        case ContainerConstants.ESB_OUT_NODE:
            if (!checkIsReply(context)) {       // request
                return context.getDelocalizedValue("logicSystem");
            }
            return context.getDelocalizedValue("flowname");
        default:
            return null;
        }
    }

    public static boolean checkProxyReenter(IBaseContext context) {
        Boolean reenter = (Boolean) context.getLocalizedValue("Proxy_Reenter");
        // The null check comes before unboxing, so an absent flag gives false rather than an
        // exception.
        if (reenter != null && reenter) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkMultiCast(IBaseContext context) {
        // Only the exact string "true" counts; "TRUE" or "yes" give false, as in checkMerge.
        return "true".equals(context.getDelocalizedValue("Proxy_MultiCast"));
    }

    public static boolean checkMerge(IBaseContext context) {
        return "true".equals(context.getDelocalizedValue("Proxy_Merge"));
    }

    /**
     * Writes code, message and the node type as RGLOBALVAR, plus Err_Service and Err_Step when
     * currentid and currentStep are present. The node type is turned into its decimal string, so
     * node type 1 is stored as "1". checkContextOvertime later reads code.
     */
    public static void setError(IBaseContext context, String ecode, String emessage) {
        if(log.isDebugEnabled()) {
            log.debug(" --> Set error code and message ......");
        }
        ITransferableContext ctx = (ITransferableContext) context;
        ctx.setDelocalizedValue("code", ecode, PropertyType.RGLOBALVAR);
        ctx.setDelocalizedValue("message", emessage, PropertyType.RGLOBALVAR);
        ctx.setDelocalizedValue("Err_LocType", 
                new StringBuilder().append(ESBConfig.getConfig().getNodeType()).toString(), PropertyType.RGLOBALVAR);
        Object errService = ctx.getLocalizedValue("currentid");
        if (errService != null) {
            ctx.setDelocalizedValue("Err_Service", String.valueOf(errService), PropertyType.RGLOBALVAR);
        }
        Object errStep = ctx.getLocalizedValue("currentStep");
        if (errStep != null) {
            ctx.setDelocalizedValue("Err_Step", String.valueOf(errStep), PropertyType.RGLOBALVAR);
        }
    }

    /**
     * immuneServiceid is set as CONSTANT and is read by getSourceID, getTargetID and
     * makeSDOConvertHeader.
     */
    public static void setServiceid(IBaseContext context, String serviceid) {
        ((ITransferableContext) context).setDelocalizedValue(
                "immuneServiceid", serviceid, PropertyType.CONSTANT);
        // The service log appender writes this thread's lines to the service's own file.
        ThreadLocalVariables.setServiceid(serviceid);
    }

    public static void setIsReply(IBaseContext context, boolean isReply) {
        context.setLocalizedValue("isReply", isReply);
    }

    public static void setIsFromRouter(IBaseContext context, boolean isFromRouter) {
        context.setLocalizedValue("isFromRouter", isFromRouter);
    }

    /**
     * The result holds only serviceid. If both ids are null, Properties.setProperty throws
     * NullPointerException, since it rejects null values.
     */
    public static Properties makeSDOConvertHeader(IBaseContext context) {
        Properties convertProps = new Properties();
        String convertService = context.getDelocalizedValue("immuneConvertServiceid");
        if (convertService == null) {
            convertService = context.getDelocalizedValue("immuneServiceid");
        }
        convertProps.setProperty("serviceid", convertService);
        return convertProps;
    }
    
    /**
     * A null object is ignored, so an existing originalData is never cleared; readData checks this
     * key to decide whether to receive.
     */
    public static void setOriginalData(IBaseContext context, Object obj) {
        if (obj != null) {
            context.setLocalizedValue("originalData", obj);
        }
    }

    /**
     * Looks up the adaptor flow by id; an unknown id, or a through attribute other than "true",
     * gives false.
     */
    public static boolean checkThrough(String id) {
        boolean isThrough = false;
        IAdaptorFlow flow = (IAdaptorFlow) AdaptorFactory.getAdaptorFrame()
            .getAdaptorFlow().get(id);
        if (flow != null) {
            isThrough = "true".equals((String) flow.getAttribute().getCommonAttr("through"));
        }
        return isThrough;
    }

    public static boolean checkCriterion(String id) {
        boolean isCriterion = false;
        IAdaptorFlow flow = (IAdaptorFlow) AdaptorFactory.getAdaptorFrame()
            .getAdaptorFlow().get(id);
        if (flow != null) {
            isCriterion = "true".equals((String) flow.getAttribute().getCommonAttr("criterion"));
        }
        return isCriterion;
    }

    /**
     * Builds a new HashMap with a new PropertyBean per entry, carrying over name, value, type and
     * depth, so replacing beans in the copy leaves the source map unchanged.
     */
    private static Map<String, PropertyBean> deepCopy(Map<String, PropertyBean> source) {
        Map<String, PropertyBean> des = new HashMap<String, PropertyBean>();
        Set<Map.Entry<String, PropertyBean>> entrySet = source.entrySet();
        for (Map.Entry<String, PropertyBean> entry : entrySet) {
            String key = entry.getKey();
            PropertyBean bean = entry.getValue();
            PropertyBean newBean = new PropertyBean(
                    bean.getName(), bean.getValue(), bean.getType(), bean.getDepth());
            des.put(key, newBean);
        }
        return des;
    }

    /**
     * The argument is not used. Returns true only when com.dc.inout.integrated is "true" and
     * com.dc.inout.shortcircurt is not "true".
     */
    public static boolean isMixDeployModeAIO(String svn) {
        boolean shortCircurt =
            "true".equals(System.getProperty("com.dc.inout.shortcircurt"));
        if (!shortCircurt && isIntegrated()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when integrated with short-circuit set: integrated without short-circuit
     * makes isMixDeployModeAIO true, and a non-integrated node also returns true.
     */
    public static boolean needTransferContext(String toid) {
        if (isIntegrated() && !isMixDeployModeAIO(toid)) {
            return false;
        }
        return true;
    }

    public static boolean isIntegrated() {
        // Only the exact system property value "true" enables integrated mode; an unset property
        // means false.
        return "true".equals(System.getProperty("com.dc.inout.integrated"));
    }
}
