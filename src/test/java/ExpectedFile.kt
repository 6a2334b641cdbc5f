import org.junit.jupiter.api.Assertions

class ExpectedFile(val name: String) {
    private val expectedTypes = mutableListOf<ExpectedType>()

    fun addExpectedType(type: ExpectedType): ExpectedFile {
        expectedTypes.add(type)
        return this
    }

    fun verify(content: String) {
        // The types must stand in the file in the order they were added.
        var previousStartIndex = -1
        expectedTypes.forEach { expectedType ->
            val startIndex = expectedType.execute(content)
            // -2 comes from an ExpectedMissingType, which has no start index.
            if(startIndex != -2) {
                Assertions.assertTrue(
                        startIndex > previousStartIndex,
                        "Expected type $expectedType to follow the types added before it in file '$name'\n$content"
                )
                previousStartIndex = startIndex
            }
        }
    }
}
