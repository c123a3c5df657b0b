/*
 * Re-indents XML and writes it out, taking a byte array, a string encoded as UTF-8, or a file that
 * is rewritten in place. Each path runs an identity Transformer with indenting turned on, collects
 * the output in memory, and only after that opens the target file. The caught parse, transform and
 * I/O failures are printed to stderr and swallowed, so a caller cannot tell whether anything was
 * written.
 */
package com.dc.esb.container.util.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * xml打印工具 
 *
 */
public class XMLPrintHelper {

	private static Log log=LogFactory.getLog(XMLPrintHelper.class);

	/**
	 * 格式化xml数据并写入目标文件
	 * 
	 * @param content 内容数据
	 * @param filename 输出文件
	 */
	public static void prettyPrint(byte[] content,String filename) {
		FileOutputStream fos=null;
		try {
			ByteArrayInputStream bais=new ByteArrayInputStream(content);
			// The identity transform copies the input unchanged apart from indentation, and
			// reading from a byte stream lets the parser take the encoding from the XML
			// declaration.
			Transformer t=TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// The output is made in memory first, so a parse failure leaves the file as it was.
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			t.transform(new StreamSource(bais),new StreamResult(out));
			// Opening the stream truncates any existing file at this path.
			fos=new FileOutputStream(filename);
			out.writeTo(fos);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} finally {
			// fos is still null when the failure came before the file was opened, and then there
			// is nothing to close.
			if(fos!=null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 格式化xml数据并写入目标文件
	 * 使用UTF-8编码获取byte数组
	 * 
	 * @param content 内容数据
	 * @param filename 输出文件
	 */
	public static void prettyPrint(String content,String filename) {
		try {
			// The JVM always supports UTF-8, so the catch below is not expected to run.
			byte[] bytes=content.getBytes("UTF-8");
			prettyPrint(bytes,filename);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 格式化输出xml文件,
	 * 输出文件和源文件一致
	 * 
	 * @param filename
	 */
	public static void prettyPrint(String filename) {
		// The same path is both the source that is read and the target that is overwritten.
		File f=new File(filename);
		prettyPrint(f);
	}
	
	/**
	 * 格式化输出xml文件,
	 * 输出文件和源文件一致
	 * 
	 * @param f
	 */
	public static void prettyPrint(File f) {
		FileOutputStream fos=null;
		try {
			DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With this off, entity references stay as nodes in the DOM and are written back as
			// references instead of being replaced by their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder=factory.newDocumentBuilder();
			// The whole file is parsed into memory here, before the same path is reopened for
			// writing below.
			Document doc=builder.parse(f);
			Transformer t=TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			
			// The output is made in memory first, so the source file is emptied only once the
			// transform has succeeded.
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			t.transform(new DOMSource(doc),new StreamResult(out));
			fos=new FileOutputStream(f);
			out.writeTo(fos);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} finally {
			if(fos!=null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
