package pragma.protoc.plugin.custom

import com.google.protobuf.compiler.PluginProtos.CodeGeneratorRequest
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse

// Runs after protoc's own Java generator and inserts into the Java files that it wrote, so that
// every top-level message class and its builder implement the target interface.
class JavaPostGenerator(private vararg val ignoredPackages: String) {

    fun generate(target: String, request: CodeGeneratorRequest): List<CodeGeneratorResponse.File> {
        return request.protoFileList
            .filter { file -> ignoredPackages.none { file.`package`.startsWith(it) } }
            .flatMap { file ->
                // Package a.b and file x/some_rpc.proto give a/b/SomeRpc.
                val outerClassName = snakeToPascal(file.name.substringAfterLast('/').removeSuffix(".proto"))
                val path = "${file.`package`.replace('.', '/')}/$outerClassName"
                file.messageTypeList.flatMap { message ->
                    listOf("message_implements", "builder_implements").map { insertionPoint ->
                        CodeGeneratorResponse.File.newBuilder()
                            .setName(path)
                            .setInsertionPoint("$insertionPoint:${file.`package`}.${message.name}")
                            .setContent("$target,")
                            .build()
                    }
                }
            }
    }
}

fun snakeToPascal(name: String): String {
    return name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
}
