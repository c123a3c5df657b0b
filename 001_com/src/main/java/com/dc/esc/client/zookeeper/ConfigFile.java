/*
 * Reads a configuration XML file and writes new content to it through a temporary file. Both save
 * methods first write the whole content to "<name>.temp" and only then swap it in: any old backup
 * is deleted, the current file is renamed to "<name>.old", the temporary file takes the original
 * name, and the ".old" copy is deleted. A write that fails returns or throws before the swap, so
 * the existing file is left as it was.
 */
package com.dc.esc.client.zookeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * 功能：读写配置文件
 * 类型：class
 *
 */
public class ConfigFile {
	
	protected final static Log log = LogFactory.getLog(ConfigFile.class);
	
	String fileName = null;
	String tempFileName = null;
	String oldFileName = null;
	
	/**
	 * For a file "conf/esc.xml" the temporary name is "conf/esc.xml.temp" and the backup name is
	 * "conf/esc.xml.old".
	 */
	public ConfigFile(String file){
		fileName = file;
		tempFileName = fileName+".temp";
		oldFileName = fileName+".old";
	}

	/**
	 * 从配置文件中获取配置信息
	 * @return
	 * @throws DocumentException 
	 */
	public Document readXmlData() throws DocumentException{
		// If the parser rejects one of these features, the failure is only logged and the file is
		// still read.
		SAXReader sr = new SAXReader();
		// 不解析外部实体
		try {
			sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			log.warn("xml parser feature not supported", e);
		}
        return sr.read(fileName);
	}
	
	
	/**
	 * Writes the string as UTF-8. Returns false when the temporary file can't be written, and the
	 * target file is not touched in that case.
	 */
	public boolean savaDataToFile(String data) throws DocumentException{

		File file = new File(tempFileName);
		File tempFile = null;
		File oldFile = null;
		OutputStreamWriter fw = null;

		try {
			File parent = new File(file.getParent());
			parent.mkdirs();

			log.info("sava file :"+file);
			file.createNewFile();
			fw = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
			fw.write(data);
			fw.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		

		file = new File(fileName);
		oldFile = new File(oldFileName);
		tempFile = new File(tempFileName);
		
		// The leftover backup is removed first so that the current file can be renamed onto that
		// name.
		oldFile.delete(); //删除old file
		file.renameTo(oldFile); //原重名old File
		
		tempFile.renameTo(file); //把temp file改名
		
		oldFile.delete(); //删除old file
		return true;
	}

	
	/**
	 * 把doc保存到配置文件
	 * @param doc
	 * @throws IOException 
	 */
	public void savaXmlData(Document doc, boolean deleteOld) throws IOException{
		// Output is pretty-printed UTF-8, and the file is written in UTF-8 to match.
		OutputFormat format = OutputFormat.createPrettyPrint();  //niceformat  
		format.setEncoding("utf-8");
		XMLWriter xmlWriter = null;
        // Same write-then-swap as savaDataToFile, but an IOException is rethrown before any
        // rename, so the target stays unchanged.
        File file = new File(tempFileName);//需要生成的xml文件路径
		File tempFile = null;
		File oldFile = null;
        try {
			log.info("sava xml file :"+file);
            File parent = new File(file.getParent());
            parent.mkdirs();
                     
            file.createNewFile();
            xmlWriter = new XMLWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"), format);
            xmlWriter.write(doc);
            xmlWriter.close();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if(xmlWriter != null) xmlWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		file = new File(fileName);
		oldFile = new File(oldFileName);
		tempFile = new File(tempFileName);
		
		oldFile.delete(); //删除old file
		file.renameTo(oldFile); //原重名old File
		
		tempFile.renameTo(file); //把temp file改名
		
		oldFile.delete(); //删除old file
	}


}
