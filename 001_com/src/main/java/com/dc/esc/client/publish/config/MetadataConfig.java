/*
 * Collects metadata definitions and renders them as a metadata XML document in which each
 * definition's id becomes an element name.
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
 *   <metadata>
 *   <PRI_DATE chinese_name="..." type="3" length="8"/>
 *  </metadata>
 *  字段说明：
    metadata：元数据类图标；
    元素名：元数据标识；
    chinese_name：元数据中文名；
    type：元数据类型；
    length：元数据长度；
 *   
 */
public class MetadataConfig implements IPublishBean{
	
	private List<MetaData> metaDatas=new ArrayList<MetaData>();
	
	/**
	 * Entries keep insertion order; two entries with the same id become two sibling elements.
	 */
	public void addMetaData(String metaDataId, String attrName, String dataType, String dataLength){
		MetaData mds=new MetaData(metaDataId, attrName, dataType, dataLength);
		metaDatas.add(mds);
	}
	
	public String asXml() {
		return toDocument().asXML();
	}

	public org.dom4j.Document toDocument() {
		Document document = DocumentHelper.createDocument();

		Element root = document.addElement("metadata");
		for (MetaData metaData : metaDatas) {
			// The id is used as the element's name, not as an attribute, so it must be a name XML
			// accepts. Example: id PRI_DATE, type 3 and length 8 give a PRI_DATE element with a
			// chinese_name attribute, type="3" and length="8".
			Element metaID=root.addElement(metaData.metaDataId);
			// attrName is written as chinese_name; type and length stay strings as passed.
			metaID.addAttribute("chinese_name", metaData.attrName);
			metaID.addAttribute("type", metaData.dataType);
			metaID.addAttribute("length", metaData.dataLength);
		}
		return document;
	}

	@Override
	public String getPublishData() {
		// Rebuilt on each call; the publish id is null.
		return this.asXml();
	}

	@Override
	public String getPublishId() {
		return null;
	}
	
	private class MetaData{
		private String metaDataId;
		private String attrName;
		private String dataType;
		private String dataLength;
		public MetaData(String metaDataId, String attrName, String dataType, String dataLength) {
			super();
			this.metaDataId = metaDataId;
			this.attrName = attrName;
			this.dataType = dataType;
			this.dataLength = dataLength;
		}
	}
	
}
