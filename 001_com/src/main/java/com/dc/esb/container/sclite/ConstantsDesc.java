/*
 * Runtime-retained annotation carrying a description, a delocalization flag and a property type,
 * all readable through reflection.
 */
package com.dc.esb.container.sclite;

import com.dc.esb.container.core.sclite.trans.PropertyType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ConstantsDesc {
    public String description();

    public boolean isDelocalized();

    public PropertyType type();
}
