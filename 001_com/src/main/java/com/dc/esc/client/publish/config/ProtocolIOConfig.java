/*
 * Holds an input and an output adapter flow name as a small XML fragment, built once in the
 * constructor. Changing the public fields afterwards does not alter that document.
 */
package com.dc.esc.client.publish.config;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ProtocolIOConfig {
	public String inAdapter=null;
	public String outAdaper=null;
	public Document doc=null;
	public ProtocolIOConfig(String inadapter,String outadapter){
		this.inAdapter=inadapter;
		this.outAdaper=outadapter;
		this.doc=initDoc();
	}
	private Document initDoc(){
		Document document=DocumentHelper.createDocument();
		// Both names sit under one root; bindIoAdapter moves the root's children into a protocol.
		Element requestFlow=document.addElement("ioAdapter").addElement("requestFlowName");
		requestFlow.setText(inAdapter);
		Element responseFlow=document.getRootElement().addElement("responseFlowName");
		responseFlow.setText(outAdaper);
		return document;
	}
	/**
	 * Returns the same instance each time; once a protocol has bound it, the root's children have
	 * been moved away and the root is empty.
	 */
	public Document toDocument(){
		return this.doc;
	}
	public static void main(String[] args){
		
	}
}
