/*
 * Builds a protocol definition as a dom4j XML document and publishes it as text. Callers first
 * record key/value pairs in four sections: common, request, response and advanced. The document is
 * built once, through getInitRoot, by the first call that needs it: asXml, getPublishData, an add*
 * element method or a bind* method. That build copies the recorded sections in as attributes.
 * After that the document is only appended to, so pairs recorded later never reach the output, and
 * all attribute setters must run before any element, binding or publish call.
 */
package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public abstract class ProtocolConfig implements IPublishBean{
	private static final Log log  = LogFactory.getLog(ProtocolConfig.class);
	String type;
	String protocolName;
	String id;
	String mode;
	String ioDirection;
	String side;
	Document doc =null;
	String accessType;
	private List<Attributes> common =new ArrayList<Attributes>();
	private List<Attributes> request=new ArrayList<Attributes>();
	private List<Attributes> response=new ArrayList<Attributes>();
	private List<Attributes> advanced=new ArrayList<Attributes>();
	/**
	 * One key/value pair; a null value is stored as "", so the attribute is written out empty
	 * rather than left off.
	 */
	private class Attributes{
		String key = null;
		String value = null;
		public Attributes(String key, String value){
			this.key = key;
			this.value= value;
			if(this.value==null)
				this.value = "";
		}
	}
	/**
	 * A null key is only logged as a warning; the pair is still recorded.
	 */
	public void addCommAttr(String key, String value){
		if(key==null){
			log.warn("属性名称不能为空");
		}
		Attributes attr = new Attributes(key, value);
		if(common==null)
			common = new ArrayList<Attributes>();
		common.add(attr);
	}
	public void addReqAttr(String key, String value){
		Attributes attr = new Attributes(key, value);
		if(request==null)
			request = new ArrayList<Attributes>();
		request.add(attr);
	}
	public void addRspAttr(String key, String value){
		Attributes attr = new Attributes(key, value);
		if(response==null)
			response = new ArrayList<Attributes>();
		response.add(attr);
	}
	public void addAdvAttr(String key, String value){
		Attributes attr = new Attributes(key, value);
		if(advanced==null)
			advanced = new ArrayList<Attributes>();
		advanced.add(attr);
	}
	
	public ProtocolConfig(String type, String protocolName, String id,
			String mode, String ioDirection,String side){
		this.type=type;
		this.protocolName=protocolName;
		this.id=id;
		this.mode=mode;
		this.ioDirection=ioDirection;
		this.side=side;
	}
	public static void parse(String xml){
	}

	/**
	 * Each of these element methods appends a new child to the root, so calling one twice leaves
	 * two elements of the same name in the output.
	 */
	public void addAccessType(String accessType){
		if(doc==null){
			doc=getInitRoot();
		}
		Element root=this.doc.getRootElement();
		Element ele=root.addElement("accessType");
		ele.setText(accessType);
	}
	public void addFlow(String requestFlowName,String responseFlowName){
		if(doc==null){
			doc=getInitRoot();
		}
		Element root=this.doc.getRootElement();
		Element requestFlow=root.addElement("requestFlowName");
		requestFlow.setText(requestFlowName);
		Element responseFlow=root.addElement("responseFlowName");
		responseFlow.setText(responseFlowName);
	}
	public void addAdapterFlow(String adapterFlow){
		if(doc==null){
			doc=getInitRoot();
		}
		Element root=this.doc.getRootElement();
		Element adapter=root.addElement("adapterFlow");
		adapter.setText(adapterFlow);
	}
	public void addPackageMode(String packageMode){
		if(doc==null){
			doc=getInitRoot();
		}
		Element root=this.doc.getRootElement();
		Element mode=root.addElement("packageMode");
		mode.setText(packageMode);
	}
	/**
	 * Parses the given text into a separate document without touching the doc field; on a parse or
	 * reader-feature error it prints the stack trace and returns null.
	 */
	public Document toDocument(String xmlStr){
		Document document=null;
		try {
			// external entities and DTDs are not loaded
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			document = reader.read(new StringReader(xmlStr));
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return document;
	}
	public String asXml(){
		if(doc==null){
			doc=getInitRoot();
		}
		return doc.asXML();
	}
	/**
	 * Moves each child element of the adapter's root into this root; detach takes them out of the
	 * source document, which is left without them.
	 */
	public void bindAdapter(AdapterFlowConfig ac){
		if(doc==null){
			doc=getInitRoot();
		}
		Element root=this.doc.getRootElement();
		List<Element> ae=ac.toDocument().getRootElement().elements();
		for(Element e:ae){
			root.add(e.detach());
		}
	}
	public void bindIoAdapter(ProtocolIOConfig ioc){
		if(doc==null){
			doc=getInitRoot();
		}
		Element root=this.doc.getRootElement();
		List<Element> ae=ioc.toDocument().getRootElement().elements();
		for(Element e:ae){
			root.add(e.detach());
		}
	}
	/**
	 * The root is named "protocol." plus type, so type "tcp" yields a protocol.tcp element
	 * carrying protocolName, id, mode, ioDirection and side, followed by the common, request,
	 * response and advanced elements in that order.
	 */
	public Document getInitRoot(){
		Document doc=DocumentHelper.createDocument();
		Element root=doc.addElement("protocol."+this.type);
		root.addAttribute("protocolName", this.protocolName);
		root.addAttribute("id", this.id);
		root.addAttribute("mode", this.mode);
		root.addAttribute("ioDirection", this.ioDirection);
		root.addAttribute("side", this.side);
		
		addAttrs(root,"common",common);
		addAttrs(root,"request",request);
		addAttrs(root,"response",response);
		addAttrs(root,"advanced",advanced);

		return  doc;
	}
	
	/**
	 * The section element is always added, so an empty list still yields, for example, an empty
	 * request element. Per dom4j, a repeated key replaces the earlier attribute, so the last pair
	 * with that key wins.
	 */
	public void addAttrs(Element root, String path, List<Attributes> list){
		if (root==null)
			return;
		Element next = root.addElement(path);
		if(list!=null){
			for(Attributes a : list){
				next.addAttribute(a.key, a.value);
			}
		}
	}
	/**
	 * Stored as an advanced attribute, so it shows up only if called before the document is first
	 * built.
	 */
	public void setPackageMode(String mode){
		this.addAdvAttr("packageMode", mode);
	}
	public static void main(String[] args){
		
	}
	/**
	 * Triggers the one-time document build if nothing has built it yet.
	 */
	@Override
	public String getPublishData() {
		return this.asXml();
	}
	@Override
	public String getPublishId() {
		return id;
	}
}
