/*
 * Declares a context with two separate kinds of named values: localized ones of any Object type
 * and delocalized ones held as Strings. Each kind has set, bulk set, get, get-all and remove
 * operations.
 */
package com.dc.esb.container.core.sclite;

import java.util.Map;

public interface IBaseContext {
	public void setDelocalizedValue(String name, String value);

	public void setLocalizedValue(String name, Object value);

	public void setLocalizedValues(Map<String, Object> values);

	public void setDelocalizedValues(Map<String, String> values);

	public Object getLocalizedValue(String name);

	public Map<String, Object> getLocalizedValues();

	public String getDelocalizedValue(String name);

	public Map<String, String> getDelocalizedValues();

	public String removeDelocalizedValue(String name);

	public Object removeLocalizedValue(String name);
}
