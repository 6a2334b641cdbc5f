/**
 * Describes one expected field declaration: type and name separated by whitespace, optionally
 * followed by a brace-wrapped default, then a semicolon.
 */
open class ExpectedField(val type: String, val name: String, val default: String?) {
    open val regex: Regex = if(default != null) {
        // Only the default is escaped, so type and name are read as regex syntax.
        val regexDefault = Regex.escape(default)
        Regex("$type\\s+$name\\s*\\{$regexDefault};")
    } else {
        Regex("$type\\s+$name;")
    }

    override fun toString(): String {
        return "'$type $name (default: $default)'"
    }
}
