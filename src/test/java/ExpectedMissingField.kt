class ExpectedMissingField(type: String, name: String) : ExpectedField(type, name, null) {
    /**
     * Matches the field written either way, with or without a default, so that neither is missed.
     */
    override val regex: Regex = Regex("$type\\s+$name(\\s*\\{.*})?;")
}
