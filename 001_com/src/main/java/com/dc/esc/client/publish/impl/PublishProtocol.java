/*
 * Publishes protocol server config to a child of the terminal's protocol server node, named by the
 * config's publish id.
 */
package com.dc.esc.client.publish.impl;

import com.dc.esc.client.publish.config.ProtocolConfig;
import com.dc.esc.client.terminal.TerminalUri;

public class PublishProtocol extends EscPublish
{
	public PublishProtocol(String tmnlId, ProtocolConfig bean) {
		super(tmnlId, bean);
		TerminalUri uri = new TerminalUri(tmnlId);
		setUri(uri.getProtocolServerUriChild(bean.getPublishId()));
	}	
}
