/*
 * Serializes a tree of composite structures, arrays and fields into XML under a config root and
 * returns it as GBK bytes. packField recurses through the tree, writing each node with the name it
 * has in its parent.
 */
package com.dc.esc.util;

import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 将标准包转换为XML
 */

public class StandardCdToXml {
	private static Log log = LogFactory.getLog(StandardCdToXml.class);
	
	public byte[] convert(CompositeData data) throws Exception {
		StringBuffer sb = new StringBuffer();
		packField(sb, "config", data);
			
		try {
			return sb.toString().getBytes("GBK");
		} catch(UnsupportedEncodingException e) {
			throw new Exception("组包错误" + e.getMessage());
		}
	}
	
	
	private void packField(StringBuffer sb, String name, Object field) {
		
		// 域
		if (field instanceof Field) {
			Field the_field = (Field) field;

			String value = convFieldToString(the_field);
			sb.append("<" + name + ">").append(value).append("</" + name + ">\n");
			
		// 数组
		} else if (field instanceof Array) {
			Array the_array = (Array) field;
			// An array writes no name of its own and each item is tagged with the array's name, so
			// array b of fields 1 and 2 becomes <array><b>1</b><b>2</b></array>; the parser takes
			// the name from the first item's tag.
			sb.append("<array" + ">\n");
			for (int i = 0; i < the_array.size(); i++) {
				packField(sb, name, the_array.getObject(i));
			}
			sb.append("</array>\n");
			
		// 结构体
		} else if (field instanceof CompositeData) {
			CompositeData the_data = (CompositeData) field;
			
			sb.append("<" + name + ">\n");
			Iterator it = the_data.iterator();
			while (it.hasNext()) {
				String curr_name = (String) it.next();
				Object curr_field = the_data.getObject(curr_name);
				packField(sb, curr_name, curr_field);
			}
			sb.append("</" + name + ">\n");
		}
	}
	
	private String convFieldToString(Field field) {
		// The value must be a String or the cast fails, and null becomes an empty element. & is
		// replaced first so the entities added after it are not escaped again.
		String value = (field.getValue() != null) ? (String) field.getValue() : "";
		
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
