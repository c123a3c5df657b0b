package com.dc.esc.client.publish.config;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ProtocolIOConfig {
	public String inAdapter=null;
	public String outAdaper=null;
	public Document doc=null;
	/**
	 * The document is built once here, so later changes to the public fields are not reflected.
	 */
	public ProtocolIOConfig(String inadapter,String outadapter){
		this.inAdapter=inadapter;
		this.outAdaper=outadapter;
		this.doc=initDoc();
	}
	private Document initDoc(){
		Document document=DocumentHelper.createDocument();
		// Adds a second root to the document; callers read these through getRootElement, which
		// only sees the first.
		Element requestFlow=document.addElement("requestFlowName");
		requestFlow.setText(inAdapter);
		Element responseFlow=document.addElement("responseFlowName");
		responseFlow.setText(outAdaper);
		return document;
	}
	public Document toDocument(){
		return this.doc;
	}
	public static void main(String[] args){
		
	}
}
