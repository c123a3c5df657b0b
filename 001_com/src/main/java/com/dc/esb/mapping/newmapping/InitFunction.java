/*
 * Carries one function name found by MappingEngine.doInit; callMethod registers an instance of its
 * class with MethodFactory, printing any failure instead of throwing.
 */
package com.dc.esb.mapping.newmapping;

public class InitFunction {
    public InitFunction(String name) {
	this.name = name;
	// The class is the text before the last dot, e.g. a.b.C.m gives a.b.C.
	className = name.substring(0, name.lastIndexOf("."));
    }

    private String name = "";
    private int popcount = 0;
    private String className;

    public int getPopcount() {
	return popcount;
    }

    public void addPopcount() {
	popcount++;
    }

    public String getName() {
	return name;
    }
    
    public void callMethod() {
        try {
	    MethodFactory.addObject(className);
	} catch (InstantiationException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	}
    }
}
