/*
 * Stand-in for the bus container runtime's merge rule, which cannot be had. When a called side's
 * context comes back, a value that is not a return type still goes back to the caller if one of
 * the caller's rules accepts it.
 */
package com.dc.esb.container.core.sclite.trans;

import java.io.Serializable;

public interface IRule extends Serializable {

	boolean accept(PropertyBean bean);
}
