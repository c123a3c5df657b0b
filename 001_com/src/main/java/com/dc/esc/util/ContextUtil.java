/*
 * Static holder for the Spring ApplicationContext; setContext must run before getBean, which
 * otherwise dereferences a null context.
 */
package com.dc.esc.util;

import org.springframework.context.ApplicationContext;

public class ContextUtil {

    public static ApplicationContext context;

    public static void setContext(ApplicationContext ctx) {
        context = ctx;
    }

    public static Object getBean(String name) {
        return context.getBean(name);
    }

}
