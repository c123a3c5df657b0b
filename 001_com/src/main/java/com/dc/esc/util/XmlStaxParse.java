/*
 * Rebuilds a data tree from GBK XML bytes with a StAX cursor, reading the format StandardCdToXml
 * writes. parse walks the events and keeps the open structures and arrays on stack, with the
 * caller's data at the bottom once config opens. The last start tag in name and the isPush flag
 * decide what an element is: text makes it a field, a nested start tag a struct, and an array tag
 * opens an array named after its first child. The push methods attach each new field, struct or
 * array to the top of the stack.
 */
package com.dc.esc.util;

import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 使用StAX方式解析XML报文
 */
public class XmlStaxParse  {
	private static Log log = LogFactory.getLog(XmlStaxParse .class);
	
	/**
	 * One factory is shared by all instances. DTDs and external entities are switched off for every
	 * reader created from it.
	 */
	private static XMLInputFactory inputFactory = XMLInputFactory.newInstance();
	
	static {
		// 不解析外部实体
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		// 不解析DTD，报文中声明的实体不展开
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		// text with entity references, or long text, comes as one event
		inputFactory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
	}
	
	/**
	 * 解析过程中当前所在的结构体/数组栈
	 */
	private Stack stack = new Stack();
	
	private static boolean isCheck = true;
	
	/**
	 * 解析主流程
	 * @param xml
	 * @param data
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public void parse(byte[] xml, CompositeData data) throws Exception {
		try {
			InputStream in = new ByteArrayInputStream(xml);
			XMLStreamReader reader = inputFactory.createXMLStreamReader(in, "GBK"); 
	        String name = null;
	        String  value = null;
	        reader.next();
	        //数据是否压入了堆栈 
	        boolean isPush = false;
	        //数据压入是域还是结构体（数组） 
	        boolean isField = false;
	        
	        //上一个节点类型
	        int lastenentType = 0;
	        
	        while (reader.hasNext()) {
	            if(reader.getEventType() == XMLStreamReader.START_ELEMENT) {
	            	// The previous start tag got neither text nor a push, so a child tag shows it
	            	// was a struct; for <a><b>x</b></a>, reaching <b> attaches and pushes struct
	            	// a.
	            	if(!isPush && name != null) {
	            		push(name, true);
	            	}
	            	
	            	//开始节点
	            	value = null;
	            	isPush = false;
	            	
	            	name = reader.getLocalName();

	            	//数据开始节点
	            	if("config".equals(name)) {
	            		// config binds the caller's data as stack bottom, so its children go
	            		// straight into data, not into a struct named config.
	            		stack.push(data);
	            		reader.next();
	            		isPush = true;
	            		continue;
	            	//数组节点
	            	} else if("array".equals(name)) {
	            		// The array takes its name from the first child's tag. An empty
	            		// <array></array>, with or without whitespace inside, adds nothing to data.
	            		reader.next();
	            		if (reader.getEventType() == XMLStreamReader.CHARACTERS ){
	            			reader.next();
	            		}
	            		if(reader.getEventType() == XMLStreamReader.END_ELEMENT) {
	            			isPush = true;
	            			reader.next();
	            			continue;
	            		}
	            		name = reader.getLocalName();
	            		push(name, false);
	            		// the first item is read like the others: a struct when child elements follow, a field when text does
	            		isPush = false;
	            		isField = false;
	            	}
	            } else if(reader.getEventType() == XMLStreamReader.CHARACTERS) {	            	
	                try {
						//域节点，保存域值
						value = reader.getText();

						// Whitespace-only text creates no field but is still kept in value, so an
						// element holding only whitespace later becomes a field with that
						// whitespace.
						if (!reader.isWhiteSpace() ) {
							createField(name, value);
			            	isPush = true;
			            	isField = true;
						}
					} catch (Exception e) {
						throw e;
					}
	            } else if(reader.getEventType() == XMLStreamReader.END_ELEMENT) {
	            	//xml域为空的情况a>复杂，单个和数组/xml域为空的情况a>简单，数组
	            	if(!isPush && name.equals(reader.getLocalName())) {
            			if(name.toLowerCase().contains("struct")) {
            				push(name, true);
            				stack.pop();
            			} else {
            				createField(name, value);
            			}
	            		isPush = true;
	            		lastenentType = reader.getEventType();
	            		reader.next();
	            		continue;
	            	} else {
	            		// Fields are never pushed, so a closing tag after a field's text pops
	            		// nothing; other closing tags end a struct, array or config and pop it.
	            		if(!isField) {
	                		stack.pop();
	            		}
	            	}

	            	// xml中值较大时出现空白节点和内容节点，用lastenentType解决
	            	if (lastenentType == XMLStreamReader.START_ELEMENT) {
	            		name = null;
	            	}  
	            	isField = false;
	            }
	            
	            //记录上一节点，结束节点
	            lastenentType = reader.getEventType();
	            
	            
	            reader.next(); 
	        }
			
		} catch(Exception e) {
			throw e;
		}
	}
	
	public Field createField(String name, String value) {
		FieldAttr fieldAttr = new FieldAttr(FieldType.FIELD_STRING, 1, 0);
		Field field  = new Field(fieldAttr);
		field.setValue(value);
		push(name, field);
		
		return field;
	}
	
    /**
     * Inside an array the name is dropped and the field is appended as the next item; inside a
     * struct it is added under its name.
     */
    public void push(String name, Field field) {
    	Object peek_obj = stack.peek();
    	
		if(peek_obj instanceof CompositeData) {
			((CompositeData)peek_obj).addField(name, field);
		} else {
			((Array)peek_obj).addField(field);
		}
    }
    
    public void push(String name, boolean isStruct) {
    	// The stack must be non-empty, so config has to come first or peek throws
    	// EmptyStackException. The new node is attached to the top, then pushed so later children
    	// go into it until its end tag pops it.
    	Object peek_obj = stack.peek();
    	Object push_obj = null;
		if(isStruct) {
    		push_obj = new CompositeData();
    	} else {
    		push_obj = new Array();
    	}

    	if(peek_obj instanceof CompositeData) {
    		if(isStruct) {
    			((CompositeData)peek_obj).addStruct(name, (CompositeData)push_obj);
    		} else {
    			((CompositeData)peek_obj).addArray(name, (Array)push_obj);
    		}
    	} else {
    		if(isStruct) {
    			((Array)peek_obj).addStruct((CompositeData)push_obj);
    		} else {
    			((Array)peek_obj).addArray((Array)push_obj);
    		}
    	}
    	
    	stack.push(push_obj);
    }
    
	public static boolean isCheck() {
		return isCheck;
	}


	public static void setCheck(boolean isCheck) {
		XmlStaxParse.isCheck = isCheck;
	}


	/**
	 * 处理字符串中的特殊字符。转换为char。
	 * @param value
	 * @return
	 */
	public static String checkXmlStr(String value) {
		// Text without a backslash is returned as is. Otherwise each seven-character run of two
		// backslashes, 0x, two hex digits and a semicolon becomes one char, so \\0x0A; becomes a
		// newline. Non-hex digits make parseInt throw NumberFormatException.
		if(value.indexOf('\\') < 0) {
			return value;
		}
		StringBuffer sb = new StringBuffer();
		
		char[] array = value.toCharArray();
		int len = array.length;
		
		for(int i = 0; i < len; i++) {
			char c = array[i];
			if(c == '\\') {
				if(i + 7 <= len) {
					if(array[i + 1] == '\\' && array[i + 2] == '0' && array[i + 3] == 'x'
						&&  array[i + 6] == ';') {
						String temp = "" + array[i + 4] + array[i + 5];
						char v = (char) Integer.parseInt(temp, 16);
						sb.append(v);
						i = i + 6;
					} else {
						sb.append(c);
					}
				} else {
					sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
