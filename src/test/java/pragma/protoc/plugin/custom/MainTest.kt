/*
 * Drives main end to end: it encodes a CodeGeneratorRequest into a swapped standard input,
 * captures standard output, and decodes the CodeGeneratorResponse from the bytes. Names, insertion
 * points and contents are compared as sorted strings, so the order of the output files is not
 * tested.
 */
package pragma.protoc.plugin.custom

import com.google.protobuf.DescriptorProtos
import com.google.protobuf.compiler.PluginProtos
import org.junit.jupiter.api.Assertions
import org.junit.jupiter.api.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class MainTest {

    @Test
    fun mainAnswersProtocRequest() {
        // The file name shop_order.proto gives the outer class ShopOrder, so the expected path is
        // com/example/ShopOrder.java.
        val keptFile = DescriptorProtos.FileDescriptorProto.newBuilder()
                .setName("shop/shop_order.proto")
                .setPackage("com.example")
                .addMessageType(DescriptorProtos.DescriptorProto.newBuilder().setName("Order"))
                .addMessageType(DescriptorProtos.DescriptorProto.newBuilder().setName("Item"))
                .build()
        // Its package starts with the ignored prefix given in the parameter, so Skipped must
        // produce no insertions.
        val ignoredFile = DescriptorProtos.FileDescriptorProto.newBuilder()
                .setName("ignored/skipped.proto")
                .setPackage("ignored.pkg")
                .addMessageType(DescriptorProtos.DescriptorProto.newBuilder().setName("Skipped"))
                .build()
        val request = PluginProtos.CodeGeneratorRequest.newBuilder()
                .setParameter("Target,ignored.pkg")
                .addAllProtoFile(listOf(keptFile, ignoredFile))
                .build()

        // The real streams are kept so that the finally block can restore them even when main
        // throws.
        val stdin = System.`in`
        val stdout = System.out
        val output = ByteArrayOutputStream()
        try {
            System.setIn(ByteArrayInputStream(request.toByteArray()))
            System.setOut(PrintStream(output))
            main()
        } finally {
            System.setIn(stdin)
            System.setOut(stdout)
        }

        val response = PluginProtos.CodeGeneratorResponse.parseFrom(output.toByteArray())
        // Two insertion points for each of the two kept messages give four entries, each with the
        // target followed by a comma.
        val expected = listOf("Order", "Item").flatMap { message ->
            listOf("message_implements", "builder_implements").map {
                "com/example/ShopOrder.java $it:com.example.$message Target,"
            }
        }
        Assertions.assertEquals(
                expected.sorted(),
                response.fileList.map { "${it.name} ${it.insertionPoint} ${it.content}" }.sorted()
        )
    }
}
