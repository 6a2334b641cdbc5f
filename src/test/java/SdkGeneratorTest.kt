/*
 * Builds protobuf descriptor fixtures for generator tests from integer seeds, so names and field
 * numbers differ for each index. The field, message and enum helpers feed fileDescriptor.
 * addMapType builds a map field the way protobuf represents one: a nested entry message flagged as
 * a map entry, plus a repeated message field that points to it by its fully qualified name.
 * generateTarget is kept for subclasses.
 */
import com.google.protobuf.DescriptorProtos.DescriptorProto
import com.google.protobuf.DescriptorProtos.EnumDescriptorProto
import com.google.protobuf.DescriptorProtos.EnumValueDescriptorProto
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Label
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Type
import com.google.protobuf.DescriptorProtos.FileDescriptorProto
import com.google.protobuf.DescriptorProtos.MessageOptions
import pragma.protoc.plugin.custom.snakeToPascal

open class SdkGeneratorTest(val generateTarget: String) {
    protected fun descriptorProto(i: Int): DescriptorProto.Builder {
        return DescriptorProto.newBuilder()
            .setName("TestMessage$i")
    }

    /**
     * By default this builds an optional field of message type. A negative oneOfIndex leaves the
     * oneof unset, and optional=true sets proto3 optional presence. Example:
     * fieldDescriptorProto(2, name = "key") has number 2 and type name TypeName2.
     */
    protected fun fieldDescriptorProto(
        i: Int,
        typeName: String = "TypeName$i",
        name: String = "name$i",
        type: Type = FieldDescriptorProto.Type.TYPE_MESSAGE,
        label: Label = FieldDescriptorProto.Label.LABEL_OPTIONAL,
        oneOfIndex: Int = -1,
        optional: Boolean = false
    ): FieldDescriptorProto {
        val result = FieldDescriptorProto.newBuilder()
            .setNumber(i)
            .setName(name)
            .setTypeName(typeName)
            .setType(type)
            .setLabel(label)
        if (oneOfIndex > -1) {
            result.oneofIndex = oneOfIndex
        }
        if (optional) {
            result.proto3Optional = true
        }
        return result.build()
    }

    /**
     * The two messages use consecutive indices, so through messageOptions exactly one of them is
     * flagged as a map entry.
     */
    protected fun fileDescriptor(i: Int): FileDescriptorProto {
        return FileDescriptorProto.newBuilder()
            .setName("FileDescriptorProto$i")
            .addMessageType(messageTypeDescriptor(i))
            .addMessageType(messageTypeDescriptor(i + 1))
            .addEnumType(enumDescriptor(i))
            .setPackage("Package$i")
            .build()
    }

    /**
     * Key and value fields numbered 2 and 3 are always appended after the given fields; the
     * default first field is number 1.
     */
    protected fun messageTypeDescriptor(
        i: Int,
        fields: List<FieldDescriptorProto> = listOf(fieldDescriptorProto(1))
    ): DescriptorProto {
        return DescriptorProto.newBuilder()
            .setName("MessageType$i")
            .addAllField(fields)
            .addField(fieldDescriptorProto(2, name = "key"))
            .addField(fieldDescriptorProto(3, name = "value"))
            .setOptions(messageOptions(i))
            .build()
    }

    protected fun messageOptions(i: Int): MessageOptions {
        // Even indices mark the message as a map entry and odd ones do not; e.g. 4 gives true.
        return MessageOptions.newBuilder().setMapEntry(i % 2 == 0).build()
    }

    protected fun enumDescriptor(
        i: Int,
        values: List<EnumValueDescriptorProto> = emptyList()
    ): EnumDescriptorProto {
        return EnumDescriptorProto.newBuilder()
            .setName("EnumName$i")
            .addAllValue(values)
            .build()
    }

    /**
     * The number is ten times the index; e.g. 3 gives EnumValue3 with number 30.
     */
    protected fun enumValueDescriptor(i: Int): EnumValueDescriptorProto {
        return EnumValueDescriptorProto.newBuilder()
            .setName("EnumValue$i")
            .setNumber(i * 10)
            .build()
    }

    protected fun DescriptorProto.Builder.addMapType(
        i: Int,
        packageName: String,
        containingTypeName: String,
        fieldName: String,
        valueTypeName: String = "name$i",
        valueType: Type = FieldDescriptorProto.Type.TYPE_MESSAGE
    ): DescriptorProto.Builder {
        // The entry name is the snakeToPascal form of the field name with MapEntry appended. The
        // outer field's type name must resolve to this nested message.
        val mapTypeName = "${snakeToPascal(fieldName)}MapEntry"
        // Key and value both use number i, with key typed as string. The outer repeated field uses
        // i + 1 and the same builder is returned for chaining.
        return this.addNestedType(
            DescriptorProto.newBuilder()
                .setName(mapTypeName)
                .setOptions(MessageOptions.newBuilder().setMapEntry(true))
                .addField(fieldDescriptorProto(i, name = "key", type = FieldDescriptorProto.Type.TYPE_STRING))
                .addField(fieldDescriptorProto(i, valueTypeName, "value", valueType)))
            .addField(
                fieldDescriptorProto(
                    i + 1,
                    ".$packageName.$containingTypeName.$mapTypeName",
                    fieldName,
                    FieldDescriptorProto.Type.TYPE_MESSAGE,
                    FieldDescriptorProto.Label.LABEL_REPEATED
                )
            )
    }
}
