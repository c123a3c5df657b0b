/*
 * Stand-in for the bus container runtime's property types of a transferable context, which cannot
 * be had. LOCALVAR stays in its frame, PARAMVAR and PGLOBALVAR travel forward to the called side,
 * RETURNVAR and RGLOBALVAR travel back; a CONSTANT travels forward and is never overwritten.
 */
package com.dc.esb.container.core.sclite.trans;

public enum PropertyType {
	CONSTANT, LOCALVAR, PARAMVAR, RETURNVAR, PGLOBALVAR, RGLOBALVAR
}
