/*
 * Writes the source text in `content` for one generated class, either to a file under `basePath`
 * or through the annotation processing `Filer`. `exists()` and `genClass()` both pick the route by
 * whether `basePath` is set. On the `Filer` route, `exists()` creates and keeps the source-file
 * handle as a side effect, and `genClass()` then writes through that same handle. Problems are
 * reported through `proxyProcessor`, and failed writes also throw a `RuntimeException`.
 */
package com.lx.processor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.annotation.processing.FilerException;
import javax.tools.JavaFileObject;

public class ProxyFileInfo {
    private String packageName;

    private String className;

    private String basePath;

    private JavaFileObject sourceFile;

    protected String content;

    protected ProxyProcessor proxyProcessor;

    //是否存在则跳过
    private boolean skip = true;

    public ProxyFileInfo(ProxyProcessor proxyProcessor, String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
        this.proxyProcessor = proxyProcessor;
    }

    public ProxyFileInfo(ProxyProcessor proxyProcessor) {
        this.proxyProcessor = proxyProcessor;
    }

    public boolean exists() {
        if (basePath != null) {
            // For example, `basePath` "gen", package "com.lx.proxy" and class "UserProxy" give
            // "gen/com/lx/proxy/UserProxy.java".
            String filePath = basePath + "/" + packageName.replace(".", "/") + "/" + className + ".java";
            return exists(filePath);
        }

        // Any failure to create the `Filer` source file counts as the file existing; on success
        // the handle stays in `sourceFile` for `genClass`.
        return !createJavaFileObject();
    }

    public boolean exists(String filePath) {
        boolean exists = false;
        if (isAbsolutePath(filePath)) {
            exists = new File(filePath).exists();
        } else {
            exists = new File(proxyProcessor.projectRootPath, filePath).exists();
        }

        if (skip && exists) {
            proxyProcessor.warning("文件已存在跳过创建: " + filePath);
        }

        return exists;
    }

    public boolean createJavaFileObject() {
        // Returns the cached handle, because the `Filer` throws `FilerException` if the same type
        // name is created twice.
        if (sourceFile != null) {
            return true;
        }
        String classPath = packageName + "." + className;
        try {
            sourceFile = proxyProcessor.processingEnv.getFiler().createSourceFile(classPath);
            return true;
        } catch (FilerException filerException) {
            if (skip) {
                proxyProcessor.warning("文件已存在跳过创建: " + classPath);
            }
            return false;
        } catch (IOException e) {
            proxyProcessor.error("创建文件出错", e);
        }
        return false;
    }

    public void genClass() {

        if (basePath != null) {
            String filePath = basePath + "/" + packageName.replace(".", "/") + "/" + className + ".java";
            genFile(filePath);
            return;
        }
        // Reuses a handle made by an earlier `exists()` call, or makes one now and gives up
        // quietly if creation fails.
        if (sourceFile == null) {
            boolean ok = createJavaFileObject();
            if (!ok) {
                return;
            }
        }

        try (Writer writer = sourceFile.openWriter()) {
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            proxyProcessor.error("保存文件出错!", e);
            throw new RuntimeException("保存文件出错!");
        }
    }

    public void genFile(String filePath) {

        File file;
        if (isAbsolutePath(filePath)) {
            file = new File(filePath);
        } else {
            file = new File(proxyProcessor.projectRootPath, filePath);
        }

        if (!file.getParentFile().exists()) {
            if (!file.getParentFile().mkdirs()) {
                proxyProcessor.warning("代码路径文件夹无法创建:" + file.getParentFile().getPath());
                return;
            }
        }

        // When `skip` is set, a file already on disk is left untouched.
        if (file.exists() && skip) {
            return;
        }

        int bufferSize = 1024 * 32;
        try (Writer writer = new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), bufferSize)) {
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            proxyProcessor.error("保存文件出错!", e);
            throw new RuntimeException("保存文件出错!");
        }
    }

    public boolean isAbsolutePath(String path) {
        // For example, "/a/b" and "C:\x" (colon at index 1) are absolute, while "src/a" is
        // resolved against `projectRootPath`.
        return path != null && (path.startsWith("/") || path.indexOf(":") > 0);
    }
}
