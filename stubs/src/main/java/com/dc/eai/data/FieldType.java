/*
 * Stand-in for the vendor's data library (com.dc.eai.data.FieldType), which cannot be had.
 * Only the type that the project uses.
 */
package com.dc.eai.data;

public enum FieldType {
	FIELD_STRING
}
