/*
 * Runtime-retained annotation that tags an element with a description, a delocalized flag and a
 * PropertyType, all three required and readable by reflection.
 */
package com.dc.esb.container.core.sclite;

import com.dc.esb.container.core.sclite.trans.PropertyType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ConstantsDesc {
	public String description();

	public boolean isDelocalized();

	public PropertyType type();
}
