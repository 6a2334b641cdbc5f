/*
 * Finds one declared type in generated text using a header regex, then cuts out its body by
 * counting matching brackets from the first opener after the header. It checks each registered
 * field, missing field, enum value and nested type against that body only. The add methods return
 * the same instance, so expectations can be chained before execute runs. Nested expectations
 * recurse on the cut-out slice, so their searches, including the duplicate check, are confined to
 * the parent's body.
 */
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue

// Test functionality used to validate that different features are generated the way we expect.
// By scanning through the generated document for very specific instructions we can ensure that the
// Generated files matches our expectations.

open class ExpectedType(
        val type: String,
        val name: String,
        val openBracketCharacter: Char = '{',
        val closedBracketCharacter: Char = '}'
) {
    /**
     * Holds both present and missing field expectations; execute tells them apart by their runtime
     * subclass.
     */
    protected val expectedFields = mutableListOf<ExpectedField>()
    protected val expectedEnumValues = mutableListOf<ExpectedEnumValue>()
    private val expectedNestedTypes = mutableListOf<ExpectedType>()
    protected val typeStartRegex: Regex = Regex("$type(\\s+PRAGMASDK_API\\s+|\\s+)$name(\\s|\\r|\\n|\\r\\n)+")

    open fun addExpectedField(type: String, name: String, defaultValue: String? = null): ExpectedType {
        expectedFields.add(ExpectedField(type, name, defaultValue))
        return this
    }

    fun addExpectedMissingField(type: String, name: String): ExpectedType {
        expectedFields.add(ExpectedMissingField(type, name))
        return this
    }

    open fun addExpectedEnumValue(name: String, value: Int): ExpectedType {
        expectedEnumValues.add(ExpectedEnumValue(name, value))
        return this
    }

    fun addExpectedNestedType(type: ExpectedType): ExpectedType {
        expectedNestedTypes.add(type)
        return this
    }

    /**
     * Returns where the header starts in content; every check is reported through an assertion,
     * not through the return value.
     */
    open fun execute(content: String): Int {
        // Check we have this opener
        val typeMatch = typeStartRegex.findAll(content).toList()
        assertNotNull(typeMatch, "Could not find expected type: $this\n$content")
        assert(typeMatch.isNotEmpty()) { "Could not find expected type: $this\n$content" }
        // A second header match anywhere in the searched text counts as a duplicate, so the name
        // must be unique there.
        assert(typeMatch.size < 2) { "Found duplicate type for: $this\n$content" }
        // Find the matching curly bracket by scanning forward
        val typeStartIndex = typeMatch[0].range.first
        val typeEndIndex = findTypeEndIndex(content, typeStartIndex)
        assertTrue(
                typeEndIndex > -1,
                "Expected type $this scope is misaligned (never opened with '$openBracketCharacter' or opened more than we closed with '$closedBracketCharacter')\n$content"
        )
        // Find the type content within the open and close bracket
        val typeContent = content.substring(typeStartIndex, typeEndIndex + 1)
        // The slice runs from the header start through the closing bracket inclusive, so field and
        // enum regexes also see the header and any nested bodies.
        expectedFields.forEach { expectedField ->
            val fieldMatch = expectedField.regex.find(typeContent)
            if(expectedField is ExpectedMissingField) {
                assertTrue(
                        fieldMatch == null,
                        "Found field we expected to be missing: $expectedField in type $this\n$content"
                )
            } else {
                assertTrue(
                        fieldMatch != null,
                        "Did not find expected field $expectedField in type $this\n$content"
                )
            }
        }
        expectedEnumValues.forEach { expectedEnumValue ->
            val fieldMatch = expectedEnumValue.regex.find(typeContent)
            assertTrue(
                    fieldMatch != null,
                    "Did not find expected enum value '$expectedEnumValue' in type $this\n$content"
            )
        }
        // Each nested expectation gets only this type's slice, so it cannot match a same-named
        // type elsewhere.
        expectedNestedTypes.forEach {
            it.execute(typeContent)
        }
        return typeStartIndex
    }

    /**
     * Returns the index of the bracket that closes the first opener after typeStartIndex, or -1 if
     * there is no opener or the closers run out. A scope of -1 means no opener has been seen yet.
     * Example: for 'X {a{}b}' from 0, the opener at 2 gives depth 1; the '{' at 4 comes before the
     * '}' at 5, so depth becomes 2; the '}' at 5 brings it to 1 and the '}' at 7 to 0, which
     * returns 7.
     */
    private fun findTypeEndIndex(content: String, typeStartIndex: Int): Int {
        var scope = -1
        var position = typeStartIndex
        while(true) {
            val nextOpenBracket = content.indexOf(openBracketCharacter, position + 1)
            if(scope == -1) {
                if(nextOpenBracket < 0) {
                    return -1
                }
                position = nextOpenBracket
                scope = 1
                continue
            }
            val nextCloseBracket = content.indexOf(closedBracketCharacter, position + 1)
            if(nextCloseBracket < 0) {
                return -1
            }
            // An opener that comes before the next closer deepens the scope; otherwise the closer
            // is consumed and the depth drops.
            if(nextOpenBracket >= 0 && nextCloseBracket >= nextOpenBracket) {
                position = nextOpenBracket
                scope += 1
                continue
            }
            position = nextCloseBracket
            scope -= 1
            if(scope == 0) {
                return nextCloseBracket
            }
        }
    }

    /**
     * Used in assertion messages to identify the failing expectation.
     */
    override fun toString(): String {
        return "'$type $name'"
    }
}
