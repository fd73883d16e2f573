/*
 * Sample type whose ext pair names its table; of its fields only name and age reach the script.
 */
package demo;

import com.lx.processor.annotation.AptColumn;
import com.lx.processor.annotation.AptProxy;

@AptProxy(ext = {"table", "t_user"}, ignoreProperties = "password")
public class User {
    // Static, so the processor leaves it out of the field map.
    private static final long serialVersionUID = 1L;

    @AptColumn(ext = {"column", "user_name"})
    private String name;

    private String password;

    @AptColumn(ignore = true)
    private String remark;

    private int age;
}
