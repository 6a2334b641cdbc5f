/*
 * Runs the header assertions against hand-written responses: one well-formed header must pass, and
 * a set of altered expectations and responses must each raise an AssertionError. Every case builds
 * an ExpectedFile named Order.h and checks it through SdkGeneratorTestAssertions.
 */
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SdkGeneratorTestAssertionsTest {

    /**
     * FOrder comes before EColor, and FLine sits inside FOrder, so the order of the expected types
     * matters.
     */
    private val header = """
        struct PRAGMASDK_API FOrder
        {
            FString Id;
            int32 Count{0};
            struct FLine
            {
                FString Sku;
            };
        };

        enum class EColor
        {
            Red = 0,
            Green = 1,
        };
    """.trimIndent()

    /**
     * The "0" default must match the text `int32 Count{0};`, and Removed must not appear anywhere
     * in FOrder.
     */
    private fun order() = ExpectedType("struct", "FOrder")
            .addExpectedField("FString", "Id")
            .addExpectedField("int32", "Count", "0")
            .addExpectedMissingField("FString", "Removed")
            .addExpectedNestedType(ExpectedType("struct", "FLine").addExpectedField("FString", "Sku"))

    private fun color() = ExpectedType("enum class", "EColor").addExpectedEnumValue("Green", 1)

    private fun response(vararg files: Pair<String, String>): CodeGeneratorResponse {
        return CodeGeneratorResponse.newBuilder()
                .addAllFile(files.map { CodeGeneratorResponse.File.newBuilder().setName(it.first).setContent(it.second).build() })
                .build()
    }

    /**
     * The file name is always Order.h, so the names given to response decide whether the expected
     * file is found.
     */
    private fun verify(response: CodeGeneratorResponse, vararg types: ExpectedType) {
        val expectedFile = ExpectedFile("Order.h")
        types.forEach { expectedFile.addExpectedType(it) }
        SdkGeneratorTestAssertions().addExpectedFile(expectedFile).verify(response)
    }

    @Test
    fun matchingHeaderPasses() {
        verify(
                response("Order.h" to header, "PragmaProtosMap.json" to "{}"),
                order(),
                ExpectedMissingType(ExpectedType("struct", "FRemoved")),
                color()
        )
    }

    @Test
    fun mismatchesAreReported() {
        val valid = response("Order.h" to header)
        // Absent is not in FOrder.
        assertThrows<AssertionError> { verify(valid, order().addExpectedField("FString", "Absent")) }
        // Count is present, and ExpectedMissingField matches it with or without its default.
        assertThrows<AssertionError> { verify(valid, ExpectedType("struct", "FOrder").addExpectedMissingField("int32", "Count")) }
        // EColor starts after FOrder, so listing it first breaks the order check.
        assertThrows<AssertionError> { verify(valid, color(), order()) }
        // A second header file with the same content is expected to fail.
        assertThrows<AssertionError> { verify(response("Order.h" to header, "Other.h" to header), order()) }
        // An empty response lacks Order.h.
        assertThrows<AssertionError> { verify(response()) }
        // Each type appears twice.
        assertThrows<AssertionError> { verify(response("Order.h" to header + header), order()) }
        // The struct is cut off before its nested type and closing brace.
        assertThrows<AssertionError> { verify(response("Order.h" to "// Order.h\nstruct FOrder\n{\n    FString Id;\n"), order()) }
    }
}
