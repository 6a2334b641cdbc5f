/*
 * Tests JavaPostGenerator.generate on one request holding two proto files with one message each.
 * Each test builds its own request from the shared builder. Given the prefix "thingToIgnore", it
 * expects two outputs, all named name2. With no argument, it expects four outputs, each named
 * name1 or name2. Taken together, the tests expect two outputs for each proto file that is kept.
 */
package pragma.protoc.plugin.custom

import com.google.protobuf.DescriptorProtos
import com.google.protobuf.compiler.PluginProtos
import org.junit.jupiter.api.Assertions
import org.junit.jupiter.api.Test

class JavaPostGeneratorTest {

    /**
     * This is file1's package with its dots turned into slashes, followed by SomeRpc, not file1's
     * own name "thingToIgnore/someRpc".
     */
    private val name1 = "thingToIgnore/but/with/a/long/package/name/SomeRpc"
    private val name2 = "doNotIgnoreMe/AnotherRpc"
    private val validNames = mutableListOf(name1, name2)
    private val file1 = DescriptorProtos.FileDescriptorProto.newBuilder()
            .setName("thingToIgnore/someRpc")
            .setPackage("thingToIgnore.but.with.a.long.package.name")
            .addMessageType(DescriptorProtos.DescriptorProto.newBuilder()
                    .setName("classV1Request")
            )
            .build()

    private val file2 = DescriptorProtos.FileDescriptorProto.newBuilder()
            .setName("doNotIgnoreMe/anotherRpc")
            .setPackage("doNotIgnoreMe")
            .addMessageType(DescriptorProtos.DescriptorProto.newBuilder()
                    .setName("classV1Response")
            )
            .build()

    /**
     * Kept as an unbuilt builder, so each test calls build() itself.
     */
    private val request = PluginProtos.CodeGeneratorRequest.newBuilder()
            .addAllProtoFile(listOf(file1, file2))

    @Test
    fun ignoreAPackage() {
        val testObj = JavaPostGenerator("thingToIgnore")

        val request = request.build()

        val response = testObj.generate("target", request)

        // Both outputs must carry name2, so nothing derived from file1's package may remain.
        Assertions.assertEquals(2, response.count())
        response.forEach {
            Assertions.assertEquals(name2, it.name)
        }
    }

    @Test
    fun ignoreNothing() {
        val testObj = JavaPostGenerator()

        val request = request.build()

        val response = testObj.generate("target", request)

        Assertions.assertEquals(4, response.count())
        response.forEach {
            Assertions.assertTrue(validNames.contains(it.name))
        }
    }
}
