/*
 * Holds one rule's source and target paths; a path containing '(' is a function expression whose
 * classes are registered with MethodFactory, through MappingEngine.doInit, as the item is built.
 */
package com.dc.esb.mapping.newmapping;

import java.util.Properties;

/**
 * 每一个MappingItem对应一条映射串，每一个串有两个属性：目的字段、原始字段
 * 	原始字段：可能就是一个字段，也可能是多个函数的嵌套。
 * 	原始字段或目的字段为函数嵌套时，在构造时对其中的函数进行初始化。
 */
public class MappingItem {

	private String sourcePath;
	private String targetPath;
	private String metadataId; //该字段可选
	private Properties ps;

	public MappingItem (String sourcePath, String targetPath) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;

		if(sourcePath != null && !"".equals(sourcePath) && sourcePath.indexOf("(") != -1){
			MappingEngine.doInit(sourcePath);
		}
		if(targetPath != null && !"".equals(targetPath) && targetPath.indexOf("(") != -1){
			MappingEngine.doInit(targetPath);
		}
	}

	public String getSourcePath() {

		return this.sourcePath;
	}

	public String getTargetPath() {
		return this.targetPath;
	}

	/**
	 * After replacement no '?' remains, so only the first call changes the path.
	 */
	public void setSourcePathIndex(int index) {
		// Every '?' becomes the index.
		if(this.sourcePath.indexOf("?") >= 0){
			// replaceAll takes a regex, hence the escaped '?'; e.g. list[?]/name with index 2
			// becomes list[2]/name.
			this.sourcePath = this.sourcePath.replaceAll("\\?",
				    String.valueOf(index));
		}

	}

	public void setTargetPathIndex(int index) {
		if(this.targetPath.indexOf("?") >= 0){
			this.targetPath = this.targetPath.replaceAll("\\?",
				    String.valueOf(index));
		}

	}

	public String getMetadataId() {
		return this.metadataId;
	}

	public void setMetadataId(String metadataId) {
		this.metadataId = metadataId;
		// ps holds whatever MeatedataHelper returns for this id.
		this.ps = MeatedataHelper.getMetadataById(metadataId);
	}

	public Properties getPs(){
		return ps;
	}

	public String toString(){
		return getSourcePath()+"="+getTargetPath();
	}
}
