package com.dc.esb.mapping.newmapping;

import com.dc.esb.container.core.data.IServiceDataObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class Function {
    public Function(String name, IServiceDataObject sdo) {
	this(name, sdo, "");
    }

    public Function(String name, IServiceDataObject sdo, String pathPrefix) {
	this.pathPrefix = pathPrefix;
	this.name = name;
	// The name must contain a dot; everything before the last dot is the class key used by
	// MethodFactory.
	className = name.substring(0, name.lastIndexOf("."));
	this.sdo = sdo;
    }

    private String name;
    private int popcount = 0;
    private String className;
    private Object[] params;
    private IServiceDataObject sdo;
    private String pathPrefix;
    private Set<Integer> resultParams = new HashSet<Integer>();
    
    public int getPopcount() {
	return popcount;
    }

    public void addPopcount() {
	popcount++;
    }

    /**
     * Counts the next argument as a nested function's result, which is never read as a path.
     */
    public void addResultParam() {
	resultParams.add(popcount++);
    }

    public String getName() {
	return name;
    }

    public Object callMethod() {
	Method method = MethodFactory.getMethod(name);
	try {
	    return method.invoke(MethodFactory.getObjectInstance(className),
		    getParams());
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	} catch (InvocationTargetException e) {
	    e.printStackTrace();
	}
	return null;
    }
    
    public void init() {
    }

    public void setParams(Object[] params) {
	this.params = params;
    }

    /**
     * Strings containing a slash are read from the SDO at call time, at the path prefix plus the
     * string; other strings, nested results and non-strings pass through as they are.
     */
    public Object[] getParams() {
	Object[] args = new Object[params.length];
	for (int i = 0; i < args.length; i++) {
	    if (!(params[i] instanceof String) || resultParams.contains(i))
		args[i] = params[i];
	    else 
	    {
		String str = (String) params[i];
		if(str.indexOf("/") == -1)
		    args[i] = str;
		else
		    args[i] = sdo.get(pathPrefix + str);
	    }
	}
	// A call with no arguments gets null instead of an empty array.
	if (args.length > 0)
	    return args;
	return null;
    }

    public String toString() {
	return new StringBuilder().append("[name:").append(name).append(",popcount:")
		.append(popcount).append("]").toString();
    }
}
