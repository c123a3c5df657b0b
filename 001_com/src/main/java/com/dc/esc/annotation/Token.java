package com.dc.esc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Form token of a controller method: save() gives the page a new token, remove() takes the token
 * of the submitted form, so a form is submitted once.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Token {

    /**
     * Set on the method that renders the form.
     */
    public boolean save() default false;

    /**
     * Set on the method that handles the submitted form.
     */
    public boolean remove() default false;
}
