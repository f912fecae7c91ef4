package app.cloud.photo

/**
 * One user-data report: the service data (labels), the content data (may be empty) and the photo
 * as a Base64 string.
 */
data class HuashanReportData(
    val serviceData: String,
    val contentData: String,
    val photo: String
)
