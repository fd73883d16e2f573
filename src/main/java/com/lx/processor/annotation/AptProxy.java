package com.lx.processor.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体代理
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface AptProxy {

    //实体类属性过滤 忽略的属性
    public String[] ignoreProperties() default {};

    //生成后的代理类的包名
    public String packageName() default "";

    //生成后的代理类的包名后缀
    public String packageNameSuffix() default "proxy";

    //生成后的代理类名称
    public String className() default "";

    //生成后的代理类名称后缀
    public String classNameSuffix() default "Proxy";

    //生成脚本路径
    public String scriptPath() default "scripts/apt.groovy";

    //扩展数据 [key,value]
    public String[] ext() default {};
}
