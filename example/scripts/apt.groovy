def columns = fields.collect { field, columnExt ->
    "    public static final String ${field.simpleName.toString().toUpperCase()} = \"${columnExt.column ?: field.simpleName}\";"
}
"""package ${fileInfo.packageName};

public class ${fileInfo.className} {
    public static final String TABLE = "${ext.table ?: element.simpleName}";
${columns.join('\n')}
}
"""
