/*
 * Picks a case label for an incoming message by reading a key from it and looking that key up in
 * the cases map. The constructor fixes the mode and parses the expression for that mode: a byte
 * offset and length for fix mode, tag byte pairs for XMLFAST and SF modes, and an XPath for the
 * XML, SOAP and CD modes. match reads the key from raw bytes, a String, or a parsed JDOM or dom4j
 * document, and SAX first parses strings and bytes into JDOM. match does not use the XMLFAST and
 * SF tag lists, which are exposed through getters.
 */
package com.dc.esb.container.util.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.dom4j.Node;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.xml.sax.InputSource;

public class SwitchCase {
	public static final int MODE_FIX = 0;
	public static final int MODE_XML = 1;
	public static final int MODE_SOAP = 2;
	public static final int MODE_CD = 3;
	public static final int MODE_XMLFAST = 4;
	public static final int MODE_SF = 5;
    private int offset = -1;
    private int length = -1;
    private int mode = MODE_FIX;
	private String xpath = "";//用于MODE_XML,MODE_SOAP,MODE_CD
	private Map<String,String> cases = null;
	private Map<String,String> namespace = null;
	private String encode = null;
	private Map<String,String> kindMap = null;
	private ArrayList<judgeField> judgeFieldList = new ArrayList<judgeField>();
	private ArrayList<sfField> sfFieldList = new ArrayList<sfField>();
	
	/**
	 * Fix mode needs exactly two comma parts, starting with offset and length. XMLFAST needs
	 * non-empty judgeFields, and SF needs both begin and end fields. Any other mode value keeps
	 * the expression as the XPath. Tag bytes use the encode argument, so that argument must be set
	 * before the field is assigned below.
	 */
	public SwitchCase(int mode, String expression, String judgeFields, String sfBegainField, String sfEndField, 
			Map<String,String> cases, Map<String,String> namespace, String encode, Map<String,String> kindMap) {
		this.mode = mode;
		this.kindMap = kindMap;
		
		if(mode == MODE_FIX) {
			String[] ss = expression.split(",");
			if(ss.length != 2 || !ss[0].startsWith("offset") || !ss[1].startsWith("length"))
				throw new IllegalArgumentException("Illegal formation for fix-mode: "+expression
						+". The expression is required in formation of \"offset=num1,length=num2\"");
			// substring(7) skips the seven characters of "offset=" and "length=", so
			// "offset=2,length=4" gives offset 2 and length 4; a part that is not a number throws
			// NumberFormatException.
			offset = Integer.parseInt(ss[0].substring(7));
			length = Integer.parseInt(ss[1].substring(7));
		}
		else if(mode == MODE_XMLFAST) {
			if(judgeFields == null || "".equals(judgeFields))
				throw new IllegalArgumentException("Illegal formation for XMLFAST-mode: "+expression
						+". The expression is required in formation of \"judgeFields=XXX,YYY\"");
			// Each comma-separated name becomes one judgeField holding its "<name>" and "</name>"
			// byte forms, so "A,B" yields two entries.
			String[] fields = judgeFields.split(",");
			int count = fields.length;
			for (int i=0; i<count; i++) {
				judgeFieldList.add(new judgeField(fields[i], encode));
			}
		}
		else if(mode == MODE_SF) {
			if(sfBegainField == null || "".equals(sfBegainField)
					|| sfEndField == null || "".equals(sfEndField))
				throw new IllegalArgumentException("Illegal formation for XMLFAST-mode: "+expression
						+". The expression is required in formation of \"sfField=XXX,YYY\"");
			// Unlike XMLFAST, the SF begin and end markers are encoded exactly as given, without
			// added angle brackets.
			sfFieldList.add(new sfField(sfBegainField, sfEndField, encode));
		}
		else
			xpath = expression;

		this.cases = cases;
		this.namespace = namespace;
		this.encode = encode;
	}
	public int getOffset() {
		return offset;
	}
	public int getLength() {
		return length;
	}
	public int getMode() {
		return mode;
	}
	public String getXpath() {
		return xpath;
	}
	public Map<String, String> getCases() {
		return cases;
	}
	public Map<String, String> getNamespace() {
		return namespace;
	}
	public String getEncode(){
		return encode;
	}
	public void setEncode(String encode){
		this.encode = encode;
	}
	public ArrayList<judgeField> getJudgeFieldList() {
		return judgeFieldList;
	}
	public ArrayList<sfField> getsfFieldList() {
		return sfFieldList;
	}
	public String getServiceKind(String key){
		return kindMap.get(key);
	}
	/**
	 * Returns the mapped label, or null when the key is not in cases or an XML source fails to
	 * parse or matches nothing. When no branch returns, as for a too-short fix message, an
	 * unsupported input type, or XMLFAST and SF modes, it returns the xpath field, which is the
	 * empty string outside the XML, SOAP and CD modes.
	 */
	public String match(Object obj) {
		String label = null;
		switch(mode) {
		case(MODE_FIX):
			byte[] bytes = null;
			if(obj instanceof byte[]) {
				bytes = (byte[])obj;
			}
			else if(obj instanceof String) {
				// The String becomes bytes, and the key becomes a String again, through the
				// platform default charset, so offset and length count bytes, not characters.
				bytes = String.valueOf(obj).getBytes();
			}
			// A message shorter than offset+length bytes is skipped, e.g. offset 2, length 4
			// needs at least 6 bytes.
			if(null == bytes || bytes.length < offset + length)
				;
			else {
				label = new String(bytes, offset, length);
				return cases.get(label);
			}
			break;
		case(MODE_XML):
		case(MODE_CD):
			if(obj instanceof Document) {
				Document doc = (Document)obj;
				return processJDOM(doc);
			}
			else if(obj instanceof org.dom4j.Document) {
				org.dom4j.Document doc = (org.dom4j.Document)obj;
				return processDOM4J(doc);
			}
			else if(obj instanceof String){
				return processString(String.valueOf(obj));
			}
			else if(obj instanceof byte[]) {
				return processBytes((byte[])obj);
			}
			break;
		case(MODE_SOAP):
			if(obj instanceof Document) {
				Document doc = (Document)obj;
				return processJDOM(doc);
			}
			else if(obj instanceof org.dom4j.Document) {
				org.dom4j.Document doc = (org.dom4j.Document)obj;
				return processDOM4J(doc);
			}
			else if(obj instanceof String){
				return processString(String.valueOf(obj));
			}
			else if(obj instanceof byte[]) {
				return processBytes((byte[])obj);
			}
			break;
		}
		return xpath;
	}
	
	private String processBytes(byte[] bytes) {
		return processSource(new InputSource(new ByteArrayInputStream(bytes)));
	}
	
	private String processSource(InputSource source) {
		SAXBuilder sb = new SAXBuilder();
		// external entities are not resolved from incoming messages
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			// Parse and I/O errors are printed and lead to null rather than an exception.
			Document doc = sb.build(source);
			return processJDOM(doc);
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	private String processString(String str) {
		// The characters are parsed as they are, so the encoding that the declaration names does
		// not apply to them.
		return processSource(new InputSource(new StringReader(str)));
	}
	
	private String processDOM4J(org.dom4j.Document doc) {
		Node n = doc.selectSingleNode(xpath);
		// Text is trimmed before lookup, as in processJDOM.
		return null == n ? null : cases.get(n.getText().trim());
	}
	
	private String processJDOM(Document doc) {
		try {
			// The XPath is compiled again on each call. selectSingleNode only checks that a node
			// exists, and the lookup key is the trimmed string value of the expression. A compile
			// or evaluation error prints a stack trace and yields null.
			XPath xp = XPath.newInstance(xpath); 
			Object o = xp.selectSingleNode(doc);
			return null == o ? null : cases.get(xp.valueOf(doc).trim());
		} catch (JDOMException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Mode names follow the constants; any mode not listed, MODE_SOAP included, prints as soap.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("switch(mode=");
		if(mode == MODE_FIX) {
			sb.append("fix ").append("offset=").append(offset)
			.append(";length=").append(length).append(")");
		}
		else if(mode == MODE_XML) {
			sb.append("xml ").append("xpath=").append(xpath).append(")");
		}
		else if(mode == MODE_CD) {
			sb.append("cd ").append("xpath=").append(xpath).append(")");
		}else if(mode == MODE_XMLFAST) {
			sb.append("xmlfast ").append("judgeFieldList=").append(judgeFieldList).append(")");
		}
		else if(mode == MODE_SF) {
			sb.append("xmlsf ").append("sfFieldList=").append(sfFieldList).append(")");
		}
		else {
			sb.append("soap ").append("xpath=").append(xpath).append(")");
		}
		sb.append(" case:").append(cases);

		return sb.toString();
	}
	
	/**
	 * Holds the opening and closing tag of one field name as bytes in the given encoding; both
	 * stay null if the encoding is not supported.
	 */
	public class judgeField {
		private byte[] beginTagBytes = null;
		private byte[] endTagBytes = null;
		
		public judgeField(String field, String encode) {
			try {
				beginTagBytes = new StringBuilder("<").append(field).append(">").toString().getBytes(encode);
				endTagBytes = new StringBuilder("</").append(field).append(">").toString().getBytes(encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	
		public byte[] getBeginTagBytes() {
			return beginTagBytes;
		}
		
		public byte[] getEndTagBytes() {
			return endTagBytes;
		}
	}
	/**
	 * Holds the SF begin and end markers as bytes in the given encoding; both stay null if the
	 * encoding is not supported.
	 */
	public class sfField {
		private byte[] beginTagBytes = null;
		private byte[] endTagBytes = null;
		
		public sfField(String begainField, String endField, String encode) {
			try {
				beginTagBytes = begainField.getBytes(encode);
				endTagBytes = endField.getBytes(encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	
		public byte[] getBeginTagBytes() {
			return beginTagBytes;
		}
		
		public byte[] getEndTagBytes() {
			return endTagBytes;
		}
	}
	

}
