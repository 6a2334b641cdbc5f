/*
 * Checks the descriptor-building helpers inherited from SdkGeneratorTest: a map field yields one
 * nested entry type, named from the field in Pascal case plus MapEntry, and a repeated field that
 * points to it by its fully qualified name.
 */
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Label
import org.junit.jupiter.api.Assertions
import org.junit.jupiter.api.Test

class SdkGeneratorFixturesTest : SdkGeneratorTest("target") {

    @Test
    fun fixturesBuildDescriptors() {
        val message = descriptorProto(1).addMapType(4, "pkg", "Outer", "my_map_field").build()
        val entry = message.nestedTypeList.single()
        Assertions.assertEquals("MyMapFieldMapEntry", entry.name)
        Assertions.assertTrue(entry.options.mapEntry)
        val mapField = message.fieldList.single()
        Assertions.assertEquals(".pkg.Outer.MyMapFieldMapEntry", mapField.typeName)
        Assertions.assertEquals(Label.LABEL_REPEATED, mapField.label)

        // Every field passed in must appear in the built message, though the message may hold
        // others as well.
        val fields = listOf(fieldDescriptorProto(7, name = "given"))
        Assertions.assertTrue(messageTypeDescriptor(1, fields).fieldList.containsAll(fields))
    }
}
