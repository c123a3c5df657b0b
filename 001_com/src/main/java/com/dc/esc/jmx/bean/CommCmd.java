/*
 * Each reload or add wraps its work in pull, which turns a thrown exception into an error status
 * and success into "<name> ok"; deletes go through ServiceBean.deleteFile instead. Remote and
 * local paths come from the Terminal's TerminalUri at call time. Identify commands go to a new
 * ServiceIdentify, and getEscLoadInfo reports the router's current routes.
 */
package com.dc.esc.jmx.bean;

import com.dc.esb.container.launcher.ContainerLauncher;
import com.dc.esc.client.factory.EscFactory;
import com.dc.esc.client.factory.router.ServiceRouter;
import com.dc.esc.client.factory.router.ServiceRouterFactory;
import com.dc.esc.client.factory.router.ServiceRouterItem;
import com.dc.esc.client.terminal.CommUri;
import com.dc.esc.client.terminal.Terminal;
import com.dc.esc.client.terminal.TerminalUri;

import java.util.Date;

/**
 * The terminal's general commands. A reload or an add pulls the named configuration from
 * ZooKeeper into the terminal's files (and, for faults, into the router's table); a delete removes
 * the file the console has taken out of ZooKeeper.
 */
public class CommCmd implements CommCmdMBean {

	/**
	 * Used both as the remote path and, through CommUri.getXmlFile, to name the local file.
	 */
	private static final String preloadUri = "/common/package/preload";

	public CommCmd() {

	}

	public RetStatus reloadServiceAuth() {
		// The uri is read when the command is called and captured by the job.
		final TerminalUri uri = Terminal.getInstance().getUri();
		return pull("reloadServiceAuth", () -> EscFactory.refreshFiles(uri.getConsumerUri() + "/authCtrl",
				uri.getConsumerFile() + "/authCtrl"));
	}

	public RetStatus reloadFlowCtrl() {
		final TerminalUri uri = Terminal.getInstance().getUri();
		return pull("reloadFlowCtrl", () -> EscFactory.refreshFiles(uri.getProviderUri() + "/flowCtrl",
				uri.getProviderFile() + "/flowCtrl"));
	}

	public RetStatus reloadFaultCtrl() {
		return pull("reloadFaultCtrl", () -> {
			// Refresh first so loadFault reads the fresh fault data into the router table.
			ServiceRouterFactory.refreshFault();
			ServiceRouterFactory.getInstance().loadFault();
		});
	}

	public RetStatus addIdentify(String id) {
		// A new ServiceIdentify per call; its status is returned as is.
		return new ServiceIdentify().addIdentify(id);
	}

	public RetStatus reloadIdentify(String id) {
		return new ServiceIdentify().updateIdentify(id);
	}

	/**
	 * The package modes are one file for all package types, so id picks nothing.
	 */
	public RetStatus addPackageMode(String id) {
		return pull("addPackageMode", () -> EscFactory.refreshFile(preloadUri, CommUri.getXmlFile(preloadUri)));
	}

	public RetStatus reloadPackageMode(String id) {
		return pull("reloadPackageMode", () -> EscFactory.refreshFile(preloadUri, CommUri.getXmlFile(preloadUri)));
	}

	/**
	 * The terminal keeps no start-load setting, so there is nothing to set.
	 */
	public RetStatus setStartLoad(String id) {
		// No work is done; the status is an error on every call.
		RetStatus status = new RetStatus(CommCmd.class + ":setStartLoad");
		status.setErrorFlag("the terminal keeps no start-load setting", null);
		return status;
	}

	public RetStatus addServiceAuth(String id) {
		return pull("addServiceAuth", () -> authFile(id));
	}

	public RetStatus updateServiceAuth(String id) {
		return pull("updateServiceAuth", () -> authFile(id));
	}

	public RetStatus deleteServiceAuth(String id) {
		// The file is ServiceBean.xml(id) inside the consumer's authCtrl directory, the same name
		// authFile writes.
		return ServiceBean.deleteFile(new RetStatus(CommCmd.class + ":deleteServiceAuth"),
				Terminal.getInstance().getUri().getConsumerFile() + "/authCtrl", ServiceBean.xml(id));
	}

	/**
	 * The terminal's identity and start time, then one line per route of each service:
	 * "service -> terminal#protocol#url#times routed#weight".
	 */
	public RetStatus getEscLoadInfo() {
		RetStatus status = new RetStatus(CommCmd.class + ":getEscLoadInfo");
		try {
			Terminal t = Terminal.getInstance();
			StringBuilder sb = new StringBuilder();
			sb.append("terminal ").append(t.getTerminalId()).append(" of system ").append(t.getSysId())
					.append(", started ").append(new Date(ContainerLauncher.getStartedTimeStamp())).append("\n");
			// Reads the router maps as they are; lines follow their iteration order and each
			// item's text is its toString.
			for (ServiceRouter sr : ServiceRouterFactory.getInstance().routerData.values()) {
				for (ServiceRouterItem item : sr.routerData.values()) {
					sb.append(sr.getServiceName()).append(" -> ").append(item).append("\n");
				}
			}
			status.setSuccessFlag(sb.toString());
		} catch (Exception e) {
			// Any exception while building discards the partial report.
			status.setErrorFlag("load info error", e);
		}
		return status;
	}

	public RetStatus reloadMetadata() {
		final TerminalUri uri = Terminal.getInstance().getUri();
		return pull("reloadMetadata", () -> {
			// The shared metadata file first, then this terminal's metadata directory.
			EscFactory.refreshFile(CommUri.metadataUri, CommUri.metadataFile);
			EscFactory.refreshFiles(uri.getMetaDataUri(), uri.getMetaDataFile());
		});
	}

	/**
	 * param is the metadata node's name under this terminal's metadata.
	 */
	public RetStatus addMetadata(String param) {
		return pull("addMetadata", () -> metadataFile(param));
	}

	public RetStatus updateMetadata(String param) {
		return pull("updateMetadata", () -> metadataFile(param));
	}

	public RetStatus deleteMetadata(String param) {
		return ServiceBean.deleteFile(new RetStatus(CommCmd.class + ":deleteMetadata"),
				Terminal.getInstance().getUri().getMetaDataFile(), ServiceBean.xml(param));
	}

	private static void authFile(String id) {
		TerminalUri uri = Terminal.getInstance().getUri();
		// The remote child node for id lands in consumerFile/authCtrl/ under the name
		// ServiceBean.xml(id).
		EscFactory.refreshFile(uri.getAuthCtrlUriChild(id), uri.getConsumerFile() + "/authCtrl/" + ServiceBean.xml(id));
	}

	private static void metadataFile(String param) {
		TerminalUri uri = Terminal.getInstance().getUri();
		// param names both the remote child node and, through ServiceBean.xml, the local file.
		EscFactory.refreshFile(uri.getMetaDataUri() + "/" + param, uri.getMetaDataFile() + "/" + ServiceBean.xml(param));
	}

	/**
	 * Only Exception is caught; an Error from the job propagates to the JMX caller. For function
	 * reloadFlowCtrl the message is "reloadFlowCtrl ok" or "reloadFlowCtrl error".
	 */
	private static RetStatus pull(String function, Runnable job) {
		RetStatus status = new RetStatus(CommCmd.class + ":" + function);
		try {
			job.run();
			status.setSuccessFlag(function + " ok");
		} catch (Exception e) {
			status.setErrorFlag(function + " error", e);
		}
		return status;
	}

}
