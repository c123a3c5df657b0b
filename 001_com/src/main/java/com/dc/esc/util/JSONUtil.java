package com.dc.esc.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Writes beans as JSON for the pages.
 */
public class JSONUtil {

	/**
	 * Holds no state, so one instance serves all callers.
	 */
	private static final JSONUtil INSTANCE = new JSONUtil();

	public static JSONUtil getInterface() {
		return INSTANCE;
	}

	/**
	 * A JSON array with one object a bean, holding the named properties as strings, e.g.
	 * [{"headName":"a","headValue":"b"}]. A property named twice is written once.
	 */
	public String convert(List<?> beans, String[] properties) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Object bean : beans) {
			BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
			// Keeps properties in the order given. A repeated name keeps its first position and
			// its last value.
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (String property : properties) {
				Object value = wrapper.getPropertyValue(property);
				// A null property stays JSON null, not the text "null". An empty bean list gives
				// "[]".
				row.put(property, value == null ? null : String.valueOf(value));
			}
			rows.add(row);
		}
		try {
			return new ObjectMapper().writeValueAsString(rows);
		} catch (JsonProcessingException e) {
			// Rows of strings and nulls always serialise, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}
}
