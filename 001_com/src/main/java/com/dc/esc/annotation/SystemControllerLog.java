/*
 * Declares a runtime-retained annotation for methods and parameters that carries module, operation
 * type and description strings for system controller logging, each defaulting to empty.
 */
package com.dc.esc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 系统日志注解
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SystemControllerLog {

    public String optModule() default "";//操作模块

    public String optType() default "";//操作类型

    public String description() default "";
}
