/*
 * Collects package-type definitions with their parser and packer classes and renders them as a
 * preload XML document.
 */
package com.dc.esc.client.publish.config;

import com.dc.esc.client.publish.IPublishBean;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * @Description: 
 *    <preload>
 *    <package type="C2C" parser_generator="parser class" packer_generator="packer class"/>
 *    <package type="C2S" parser_generator="parser class" packer_generator="packer class"/>
 *   </preload>
 *   
 *   
 *           字段说明：
           preload:包类图标；
           package:包类型定义图标；
           type:包类型；
           parser_generator:解析类；
           packer_generator:打包类；
 */
public class PreloadConfig implements IPublishBean{
	private List<PreloadData> preloaddata=new ArrayList<PreloadData>();
	
	/**
	 * Values are stored as given; a repeated type adds a second package element rather than
	 * replacing the first.
	 */
	public void addPreloadData(String packageType, String parserClass, String packerClass){
		PreloadData pds=new PreloadData(packageType, parserClass, packerClass);
		preloaddata.add(pds);
	}
	
	public String asXml() {
		return toDocument().asXML();
	}

	/**
	 * Each definition becomes one package element in insertion order, with parserClass written as
	 * parser_generator and packerClass as packer_generator. Example: (C2C, a.P, a.K) yields a
	 * package with type C2C, parser_generator a.P and packer_generator a.K.
	 */
	public org.dom4j.Document toDocument() {
		Document document = DocumentHelper.createDocument();

		Element root = document.addElement("preload");
		for (PreloadData preloadData : preloaddata) {
			Element preID=root.addElement("package");
			preID.addAttribute("type", preloadData.packageType);
			preID.addAttribute("parser_generator", preloadData.parserClass);
			preID.addAttribute("packer_generator", preloadData.packerClass);
		}
		return document;
	}

	@Override
	public String getPublishData() {
		// Builds fresh XML on every call, so definitions added later are included; the publish id
		// is null.
		return this.asXml();
	}

	@Override
	public String getPublishId() {
		return null;
	}
	
	private class PreloadData{
		private String packageType;
		private String parserClass;
		private String packerClass;
		public PreloadData(String packageType, String parserClass, String packerClass) {
			super();
			this.packageType = packageType;
			this.parserClass = parserClass;
			this.packerClass = packerClass;
		}
	}
}
