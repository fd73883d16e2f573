/*
 * Marks a type for processing at compile time only, with a required script path and optional
 * key/value extension data.
 */
package com.lx.processor.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface AptProxyOne {

    //生成脚本路径
    public String scriptPath();

    //扩展数据 [key,value]
    public String[] ext() default {};
}
