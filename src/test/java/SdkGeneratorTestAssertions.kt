import com.google.protobuf.compiler.PluginProtos
import org.junit.jupiter.api.Assertions

class SdkGeneratorTestAssertions {

    private val expectedFiles = mutableListOf<ExpectedFile>()

    fun verify(
        responseFiles: Iterable<PluginProtos.CodeGeneratorResponse.File>,
        excludeRawServices: Boolean = true
    ) {
        // Filtering happens first, so the two checks below never see the excluded files.
        val cleanResponseFiles = responseFiles
            .filter { it.name != "PragmaProtosMap.json" }
            .filter { !it.name.contains("GeneratedRtti") }
            .filter {
                if (excludeRawServices) {
                    !it.name.contains("GeneratedServiceRegistration")
                } else {
                    true
                }
            }

        // Validate file presence
        expectedFiles.forEach { expectedFile ->
            val file = cleanResponseFiles.firstOrNull { it.name == expectedFile.name }
            Assertions.assertNotNull(file, "Expected file '${expectedFile.name}' to be present in CodeGeneratorResponse")
        }

        // Validate file contents
        cleanResponseFiles.forEach { responseFile ->
            val expected = expectedFiles.firstOrNull { it.name == responseFile.name }
            Assertions.assertNotNull(expected, "Found file '${responseFile.name}' that was not expected in CodeGeneratorResponse")
            // The !! is reached only after assertNotNull has passed, since a failed assertion
            // throws.
            expected!!.verify(responseFile.content)
        }
    }

    fun verify(response: PluginProtos.CodeGeneratorResponse) = verify(response.fileList)

    /**
     * Returns this so expected files can be added in one chained call.
     */
    fun addExpectedFile(file: ExpectedFile): SdkGeneratorTestAssertions {
        this.expectedFiles.add(file)
        return this
    }

}
