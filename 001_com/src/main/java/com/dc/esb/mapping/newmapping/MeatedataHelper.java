/*
 * Metadata lookup that MappingItem.setMetadataId calls, storing the returned Properties on the
 * item.
 */
package com.dc.esb.mapping.newmapping;

import java.util.Properties;

public class MeatedataHelper {
	
	public static Properties getMetadataById(String metadataId){
		return null;
	}
	
	public static Object getMetaObject(Object object, Properties ps){
		return null;
	}
}
