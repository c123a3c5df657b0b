/*
 * Converts between CompositeData and XML bytes. pack serializes through StandardCdToXml, and
 * unpack fills a new CompositeData through XmlStaxParse. Each step's input and output are logged
 * as UTF-8 text at debug level.
 */
package com.dc.esc.util;

import com.dc.eai.conv.InputPacket;
import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PackUtil {
	
	private static Log log = LogFactory.getLog(PackUtil.class);
	
	private static StandardConverter standardConverter = new StandardConverter();
	
	/**
	 * 组包
	 * @param cd
	 * @return
	 */
	public static byte[] pack(CompositeData cd) {
		StandardCdToXml toXml = new StandardCdToXml();
		byte[] out = null;
		try{
			if(log.isDebugEnabled()){
				log.debug("组包数据[" + cd+"]");
			}
			out = toXml.convert(cd);
			if(log.isDebugEnabled()){
				log.debug("组包结果[" + new String(out, "UTF-8") +"]");
			}
		}catch(Exception e){
			log.error("组包出错:" , e);
			log.error("组包数据："+"["+cd+"]");
		}
		// Null when conversion throws; the error and the input are logged instead of rethrown.
		return out;
	}
	
	/**
	 * 拆包
	 * @param xml
	 * @return
	 */
	public static CompositeData unpack(byte[] xml) {
		CompositeData cd = new CompositeData();
		try{
			InputPacket inPkg = new InputPacket(xml);
			xml = inPkg.getBuff();
			if(log.isDebugEnabled()){
				log.debug("拆包数据：\n"+new String(xml, "UTF-8"));
			}
			
			XmlStaxParse parse = new XmlStaxParse();
			parse.parse(new InputPacket(xml).getBuff(), cd);
			if(log.isDebugEnabled()){
				log.debug("拆包结果：\n"+cd);
			}
		}catch(Exception e){
			log.error("拆包出错:" , e);
			try {
				log.error("拆包数据：["+new String(xml, "UTF-8") +"]");
			} catch (UnsupportedEncodingException e1) {
			}
        }
        // On failure the error is logged and cd is still returned, holding whatever was parsed
        // before the exception, so a non-null result does not by itself mean success.
        return cd;
	}
	
	/**
	 * Sample run: packs a structure whose array row holds one struct with string field channel
	 * (length 10, value test), then prints the bytes decoded with the platform charset.
	 */
	public static void main(String[] args) {
		CompositeData cd = new CompositeData();
		Array array = new Array(true);
		CompositeData authcd = new CompositeData();
		FieldAttr attr = new FieldAttr(FieldType.FIELD_STRING, 10);
		Field field = new Field(attr);
		field.setValue("test");
		authcd.addField("channel", field);
		array.addStruct(authcd);
		
		cd.addArray("row", array);
		byte[] xml = pack(cd);
		System.out.println(new String(xml));
		
	}
}
