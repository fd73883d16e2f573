import com.lx.processor.ProxyFileInfo

def info = new ProxyFileInfo(processor, 'demo.mapper', element.simpleName.toString() + ext.suffix)
info.basePath = 'generated'
info.content = "package demo.mapper;\n\npublic interface ${info.className} {\n}\n"
if (!info.exists()) {
    info.genClass()
}
