/*
 * Keeps one instance per class and its public methods, keyed class name plus '.' plus method name,
 * for Function.callMethod to invoke functions named in mapping expressions. Methods sharing a name
 * overwrite one another, so only one overload per name can be reached. Classes are added by name
 * from InitFunction, or by init, which reads one class name per line from the FunctionObjects
 * resource beside this class.
 */
package com.dc.esb.mapping.newmapping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MethodFactory {
    /**
     * Both maps are read and written under the class lock.
     */
    static Map<String, Object> objs = new HashMap<String, Object>();
    /**
     * E.g. a.b.C.trim; getMethods also returns inherited public methods such as toString.
     */
    static Map<String, Method> methods = new HashMap<String, Method>();

    public static synchronized Method getMethod(String name) {
	return methods.get(name);
    }
    public static synchronized Object getObjectInstance(String className) {
	return objs.get(className);
    }
    /**
     * Replaces any earlier instance and methods registered for the object's class.
     */
    public static synchronized void addObject(Object obj) {
	Class cls = obj.getClass();
	String className = cls.getName();
	objs.put(className, obj);
	Method[] ms = obj.getClass().getMethods();
	for (int i = 0; i < ms.length; i++) {
	    String methodName = new StringBuilder(className).append(".").append(
		    ms[i].getName()).toString();
	    methods.put(methodName, ms[i]);
	}
    }
    public static synchronized void addObject(Class cls) throws InstantiationException,
	    IllegalAccessException {
	String className = cls.getName();
	Object obj = cls.newInstance();
	objs.put(className, obj);
	Method[] ms = obj.getClass().getMethods();
	for (int i = 0; i < ms.length; i++) {
	    String methodName = new StringBuilder(className).append(".").append(
		    ms[i].getName()).toString();
	    methods.put(methodName, ms[i]);
	}
    }
    public static synchronized void addObject(String className) throws InstantiationException,
    IllegalAccessException, ClassNotFoundException {
    	Class cls = Class.forName(className);
    	// A new instance is made on each call, but only the first per class name is kept; later
    	// calls change neither map.
    	Object obj = cls.newInstance();
		if(!objs.containsKey(className)) {
			objs.put(className, obj);
			Method[] ms = obj.getClass().getMethods();
			for (int i = 0; i < ms.length; i++) {
			    String methodName = new StringBuilder(className).append(".").append(
				    ms[i].getName()).toString();
			    methods.put(methodName, ms[i]);
			}
		}
}
    
    public static synchronized void removeObject(String name) {
	// An unregistered name leaves obj null and the next line throws NullPointerException.
	Object obj = objs.remove(name);
	Class cls = obj.getClass();
	String className = cls.getName();
	Method[] ms = obj.getClass().getMethods();
	for (int i = 0; i < ms.length; i++) {
	    String methodName = new StringBuilder(className).append(".").append(
		    ms[i].getName()).toString();
	    methods.remove(methodName);
	}
    }
    
    public static void init(){
    	BufferedReader reader = new BufferedReader(new InputStreamReader(MethodFactory.class.getResourceAsStream("FunctionObjects")));
    	String line=null;
    	try {
			// The first line that fails stops the loop, so names after it stay unregistered.
			while((line=reader.readLine())!=null){
				Class cls = Class.forName(line);
				addObject(cls);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
    }
}
