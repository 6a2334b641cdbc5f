package pragma.protoc.plugin.custom

import com.google.protobuf.compiler.PluginProtos.CodeGeneratorRequest
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse

// protoc starts the plugin with a CodeGeneratorRequest on standard input and reads the
// CodeGeneratorResponse from standard output. The parameter is the target interface, then the
// package prefixes to ignore, separated by commas.
fun main() {
    val request = CodeGeneratorRequest.parseFrom(System.`in`)
    val parameters = request.parameter.split(',')
    val files = JavaPostGenerator(*parameters.drop(1).toTypedArray()).generate(parameters[0], request)
    CodeGeneratorResponse.newBuilder()
        .addAllFile(files.map { it.toBuilder().setName("${it.name}.java").build() })
        .build()
        .writeTo(System.out)
    System.out.flush()
}
