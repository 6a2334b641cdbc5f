/**
 * Reverses an ExpectedType check: asserts that the type header never appears, and returns -2
 * instead of a position.
 */
class ExpectedMissingType(expected: ExpectedType) : ExpectedType(expected.type, expected.name) {
    override fun execute(content: String): Int {
        val typeMatch = typeStartRegex.findAll(content).toList()
        assert(typeMatch.isEmpty()) { "Found type expected to be missing: $this\n$content" }
        return -2
    }
}
