/*
 * Annotation processor that, in each round, runs a Groovy script for every annotated type to
 * produce generated files. For AptProxy types it works out a target package and class name, then
 * collects the kept instance fields with their column ext maps. It passes these to the script
 * together with a ProxyFileInfo, and a non-null script result becomes the file content before
 * genClass is called. For AptProxyOne types the script runs with no extra variables and its result
 * is dropped. Script paths resolve against projectRootPath, which init sets, so init must run
 * before process.
 */
package com.lx.processor;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedOptions;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;

import com.lx.processor.annotation.AptColumn;
import com.lx.processor.annotation.AptProxy;
import com.lx.processor.annotation.AptProxyOne;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

//运行 groovy 脚本生成代理类及其他文件
@SupportedAnnotationTypes({"com.lx.processor.annotation.AptProxy", "com.lx.processor.annotation.AptProxyOne"})
@SupportedOptions("projectRootPath")
public class ProxyProcessor extends AbstractProcessor {

    //项目根路径, 相对路径以此为准
    public String projectRootPath;

    // Assigned in init; warning and error reach the messager through this field.
    public ProcessingEnvironment processingEnv;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        this.processingEnv = processingEnv;
        // Falls back to the JVM working directory when no -AprojectRootPath option is given; the
        // test passes its temp root this way.
        projectRootPath = processingEnv.getOptions().getOrDefault("projectRootPath", System.getProperty("user.dir"));
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // typesIn drops any annotated element that is not a type.
        for (TypeElement element : ElementFilter.typesIn(roundEnv.getElementsAnnotatedWith(AptProxy.class))) {
            AptProxy aptProxy = element.getAnnotation(AptProxy.class);
            String packageName = aptProxy.packageName();
            if (packageName.isEmpty()) {
                // An empty packageName means derive it, e.g. demo.User with suffix proxy gives
                // demo.proxy.
                packageName = processingEnv.getElementUtils().getPackageOf(element).getQualifiedName() + "." + aptProxy.packageNameSuffix();
            }
            // An explicit className wins, as OrderView does for Order; otherwise it is the simple
            // name plus the suffix, e.g. User plus Proxy gives UserProxy.
            String className = aptProxy.className().isEmpty() ? element.getSimpleName() + aptProxy.classNameSuffix() : aptProxy.className();
            ProxyFileInfo fileInfo = new ProxyFileInfo(this, packageName, className);

            //保留的属性 -> 列扩展数据
            Map<VariableElement, Map<String, String>> fields = new LinkedHashMap<>();
            // Listed names are matched exactly against field simple names.
            List<String> ignoreProperties = Arrays.asList(aptProxy.ignoreProperties());
            for (VariableElement field : ElementFilter.fieldsIn(element.getEnclosedElements())) {
                AptColumn aptColumn = field.getAnnotation(AptColumn.class);
                // A field is kept only when it is not static, not marked ignore and not listed;
                // for User this keeps name and age, in declaration order thanks to the
                // LinkedHashMap.
                if (!field.getModifiers().contains(Modifier.STATIC) && (aptColumn == null || !aptColumn.ignore())
                        && !ignoreProperties.contains(field.getSimpleName().toString())) {
                    // Fields without AptColumn get an empty map rather than null.
                    fields.put(field, toMap(aptColumn == null ? new String[0] : aptColumn.ext()));
                }
            }
            Object content = runScript(aptProxy.scriptPath(), element, aptProxy.ext(), Map.of("fileInfo", fileInfo, "fields", fields));
            // A null result, as after a reported script error, means genClass is not called for
            // this type.
            if (content != null) {
                // Any object is accepted; its toString is stored as the content before genClass
                // runs.
                fileInfo.content = content.toString();
                fileInfo.genClass();
            }
        }
        for (TypeElement element : ElementFilter.typesIn(roundEnv.getElementsAnnotatedWith(AptProxyOne.class))) {
            AptProxyOne aptProxyOne = element.getAnnotation(AptProxyOne.class);
            // The result is ignored, so these scripts write their own output, such as the test's
            // generated/demo/mapper file.
            runScript(aptProxyOne.scriptPath(), element, aptProxyOne.ext(), Map.of());
        }
        // Returning true claims both annotation types, so later processors are not asked about
        // them.
        return true;
    }

    // The processor, element and ext names are bound after the given variables, so they override
    // same-named entries; returns the script's value, or null after an error is reported.
    private Object runScript(String scriptPath, TypeElement element, String[] ext, Map<String, Object> variables) {
        // Copied into a mutable HashMap because Map.of rejects the puts that setVariable makes
        // below.
        Binding binding = new Binding(new HashMap<>(variables));
        binding.setVariable("processor", this);
        binding.setVariable("element", element);
        binding.setVariable("ext", toMap(ext));
        // A relative scriptPath resolves under projectRootPath; an absolute one replaces it, per
        // Path.resolve.
        File script = Paths.get(projectRootPath).resolve(scriptPath).toFile();
        try {
            // This class's loader lets scripts use the processor and annotation classes.
            return new GroovyShell(getClass().getClassLoader(), binding).evaluate(script);
        } catch (Exception e) {
            // An ERROR diagnostic makes javac fail, which the missing-script test checks as exit
            // code 1.
            error("脚本执行出错: " + script, e);
            return null;
        }
    }

    //扩展数据 [key,value] 转为 Map
    private Map<String, String> toMap(String[] ext) {
        Map<String, String> map = new LinkedHashMap<>();
        // Reads pairs; an odd trailing key has no value and is dropped, so {"a","b","c"} gives
        // {a=b}, and a repeated key keeps its later value.
        for (int i = 0; i + 1 < ext.length; i += 2) {
            map.put(ext[i], ext[i + 1]);
        }
        return map;
    }

    public void warning(String msg) {
        // Scripts can reach this through the processor binding; a warning does not fail the
        // compile.
        processingEnv.getMessager().printMessage(Diagnostic.Kind.WARNING, msg);
    }

    public void error(String msg, Exception e) {
        // The exception's toString adds its class and message, such as the missing script path.
        processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, msg + ": " + e);
    }
}
