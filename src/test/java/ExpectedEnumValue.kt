/**
 * Describes one expected enum entry, matched as `name = value,` with any spacing around the equals
 * sign.
 */
open class ExpectedEnumValue(open val name: String, open val value: Int) {
    open val regex: Regex = Regex("$name\\s*=\\s*$value,")
    override fun toString(): String {
        return "'$name = $value'"
    }
}
