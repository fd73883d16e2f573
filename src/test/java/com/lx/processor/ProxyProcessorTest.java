/*
 * Tests that copy the example sources and scripts into a temp directory, compile them in-process
 * with the system javac, and then check the generated sources and classes. Each test gets a fresh
 * copy, because the TempDir and @BeforeEach run per test. The second compile in the first test
 * checks that a file written by a script survives a rebuild.
 */
package com.lx.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

//复制 example/ 到临时目录并用 javac 编译
class ProxyProcessorTest {

    @TempDir
    Path root;

    /**
     * Collects javac diagnostics; the text serves as the assertion message and is searched for
     * file names.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /**
     * Filled by copyExample; a test may append more sources before calling compile.
     */
    private final List<String> args = new ArrayList<>();

    @BeforeEach
    void copyExample() throws Exception {
        // Needs an external cp and a working directory at the project root, since example/ is
        // relative; waitFor makes the copy finish before the walk below.
        new ProcessBuilder("cp", "-r", "example/src", "example/scripts", root.toString()).inheritIO().start().waitFor();
        // Setting projectRootPath to the temp root makes script paths resolve inside the copy; -d
        // sends classes to out and -s sends sources to gen.
        args.addAll(List.of("-AprojectRootPath=" + root, "-d", root.resolve("out").toString(), "-s", root.resolve("gen").toString()));
        try (Stream<Path> files = Files.walk(root.resolve("src"))) {
            files.map(Path::toString).filter(file -> file.endsWith(".java")).forEach(args::add);
        }
    }

    private int compile() {
        // Null streams default to System.in and System.out, while diagnostics go to err; the
        // result is javac's exit code, 0 on success.
        return ToolProvider.getSystemJavaCompiler().run(null, null, err, args.toArray(new String[0]));
    }

    @Test
    void generatesAndKeepsFiles() throws IOException {
        assertEquals(0, compile(), err.toString());
        // Only name and age appear, in field order, with the table and column ext values used.
        assertEquals("package demo.proxy;\n\npublic class UserProxy {\n    public static final String TABLE = \"t_user\";\n"
                + "    public static final String NAME = \"user_name\";\n    public static final String AGE = \"age\";\n}\n",
                Files.readString(root.resolve("gen/demo/proxy/UserProxy.java")));
        assertTrue(Files.exists(root.resolve("out/demo/view/OrderView.class")));
        assertTrue(Files.readString(root.resolve("gen/demo/view/OrderView.java")).contains("TABLE = \"Order\""));
        // The AptProxyOne script writes this under generated/, outside the -s directory.
        Path mapper = root.resolve("generated/demo/mapper/UserDaoMapper.java");
        assertTrue(Files.readString(mapper).contains("interface UserDaoMapper"));

        //再次编译: 已存在的文件保留并警告
        Files.writeString(mapper, "//kept");
        // Cleared so the check below sees only the second compile's output.
        err.reset();
        assertEquals(0, compile(), err.toString());
        assertEquals("//kept", Files.readString(mapper));
        assertTrue(err.toString().contains("UserDaoMapper.java"), err.toString());
    }

    @Test
    void missingScriptFailsCompile() throws IOException {
        // Bad is created after copyExample listed the sources, so its path is appended by hand.
        args.add(Files.writeString(root.resolve("src/demo/Bad.java"),
                "package demo;\n@com.lx.processor.annotation.AptProxy(scriptPath = \"scripts/missing.groovy\")\nclass Bad {}\n").toString());
        assertEquals(1, compile());
        assertTrue(err.toString().contains("missing.groovy"), err.toString());
    }
}
