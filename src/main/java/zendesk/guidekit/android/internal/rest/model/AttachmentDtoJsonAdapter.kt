/*
 * Converts between JSON objects with snake_case keys and AttachmentDto, using type-specific
 * adapters obtained once from the Moshi instance at construction. fromJson reads each key into a
 * local nullable variable while it walks the object, then builds the DTO after endObject and
 * requires article_id and id. toJson writes all twelve keys in the same fixed order as the options
 * table. The order of the options table and the index numbers in fromJson must stay in step.
 */
package zendesk.guidekit.android.internal.rest.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDateTime

internal class AttachmentDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttachmentDto>() {

    /**
     * selectName returns a key's position in this list, so index 0 is article_id and 11 is url;
     * reordering the list would shift every branch in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "article_id",
            "content_type",
            "content_url",
            "created_at",
            "display_file_name",
            "file_name",
            "relative_path",
            "updated_at",
            "id",
            "inline",
            "size",
            "url"
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "articleId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "contentType")

    private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> =
        moshi.adapter(LocalDateTime::class.java, emptySet(), "createdAt")

    /**
     * The boxed Java type is requested so that a JSON null can be held as a Kotlin null; the Long?
     * adapter below does the same.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "inline")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "size")

    override fun toString(): String {
        // Capacity 35 equals the built text's length: 21 characters of prefix, 13 of the type name
        // and one closing parenthesis.
        return buildString(35) {
            append("GeneratedJsonAdapter(")
            append("AttachmentDto")
            append(')')
        }
    }

    @Suppress(
        "CyclomaticComplexMethod",
        "UNCHECKED_CAST",
        "detekt.LongMethod"
    )
    override fun fromJson(reader: JsonReader): AttachmentDto {
        // Every property starts as null so the code after the loop can tell a missing key from a
        // present one; a key repeated in the input overwrites its earlier value.
        var articleId: Long? = null
        var contentType: String? = null
        var contentUrl: String? = null
        var createdAt: LocalDateTime? = null
        var displayFileName: String? = null
        var fileName: String? = null
        var relativePath: String? = null
        var updatedAt: LocalDateTime? = null
        var id: Long? = null
        var inline: Boolean? = null
        var size: Long? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the adapter yields null for article_id, parsing fails here with
                // unexpectedNull, which names both the Kotlin property and the JSON key.
                0 -> articleId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "articleId",
                    "article_id",
                    reader
                )
                1 -> contentType = nullableStringAdapter.fromJson(reader)
                2 -> contentUrl = nullableStringAdapter.fromJson(reader)
                3 -> createdAt = nullableLocalDateTimeAdapter.fromJson(reader)
                4 -> displayFileName = nullableStringAdapter.fromJson(reader)
                5 -> fileName = nullableStringAdapter.fromJson(reader)
                6 -> relativePath = nullableStringAdapter.fromJson(reader)
                7 -> updatedAt = nullableLocalDateTimeAdapter.fromJson(reader)
                8 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                9 -> inline = nullableBooleanAdapter.fromJson(reader)
                10 -> size = nullableLongAdapter.fromJson(reader)
                11 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys (index -1) are skipped whole, name and value, so extra fields
                    // in the input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required ids are checked only here, after the whole object is read. An absent article_id
        // or id throws missingProperty, while the other ten properties simply stay null; for
        // example, {"id":5,"article_id":7} yields a DTO with only those two set.
        return AttachmentDto(
            articleId = articleId ?: throw Util.missingProperty("articleId", "article_id", reader),
            contentType = contentType,
            contentUrl = contentUrl,
            createdAt = createdAt,
            displayFileName = displayFileName,
            fileName = fileName,
            relativePath = relativePath,
            updatedAt = updatedAt,
            id = id ?: throw Util.missingProperty("id", "id", reader),
            inline = inline,
            size = size,
            url = url
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun toJson(
        writer: JsonWriter,
        dto: AttachmentDto?
    ) {
        // A null DTO is rejected rather than written as JSON null, so callers that want null
        // output must wrap this adapter with nullSafe.
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in options-table order; whether null-valued properties appear in the
        // output depends on the writer's serializeNulls setting.
        writer.name("article_id")
        longAdapter.toJson(writer, dto.articleId)
        writer.name("content_type")
        nullableStringAdapter.toJson(writer, dto.contentType)
        writer.name("content_url")
        nullableStringAdapter.toJson(writer, dto.contentUrl)
        writer.name("created_at")
        nullableLocalDateTimeAdapter.toJson(writer, dto.createdAt)
        writer.name("display_file_name")
        nullableStringAdapter.toJson(writer, dto.displayFileName)
        writer.name("file_name")
        nullableStringAdapter.toJson(writer, dto.fileName)
        writer.name("relative_path")
        nullableStringAdapter.toJson(writer, dto.relativePath)
        writer.name("updated_at")
        nullableLocalDateTimeAdapter.toJson(writer, dto.updatedAt)
        writer.name("id")
        longAdapter.toJson(writer, dto.id)
        writer.name("inline")
        nullableBooleanAdapter.toJson(writer, dto.inline)
        writer.name("size")
        nullableLongAdapter.toJson(writer, dto.size)
        writer.name("url")
        nullableStringAdapter.toJson(writer, dto.url)
        writer.endObject()
    }
}
