package com.dc.esc.util;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Writes beans as JSON for the pages.
 */
public class JSONUtil {

	private static final JSONUtil INSTANCE = new JSONUtil();

	public static JSONUtil getInterface() {
		return INSTANCE;
	}

	/**
	 * A JSON array with one object a bean, holding the named properties as strings, e.g.
	 * [{"headName":"a","headValue":"b"}]. A property named twice is written once.
	 */
	public String convert(List<?> beans, String[] properties) {
		StringBuilder json = new StringBuilder("[");
		for (Object bean : beans) {
			BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
			json.append(json.length() > 1 ? ",{" : "{");
			int start = json.length();
			for (int i = 0; i < properties.length; i++) {
				if (indexOf(properties, properties[i]) < i) {
					continue;
				}
				Object value = wrapper.getPropertyValue(properties[i]);
				json.append(json.length() > start ? "," : "").append(quote(properties[i])).append(':')
						.append(value == null ? "null" : quote(String.valueOf(value)));
			}
			json.append('}');
		}
		return json.append(']').toString();
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private static String quote(String text) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('"').toString();
	}
}
