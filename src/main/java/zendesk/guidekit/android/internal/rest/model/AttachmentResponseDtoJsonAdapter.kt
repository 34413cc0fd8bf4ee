/*
 * Converts between AttachmentResponseDto and a JSON object whose only recognised key,
 * article_attachments, holds an array. The list adapter comes from the Moshi instance, which reads
 * and writes each element with whatever adapter is registered for AttachmentDto.
 */
package zendesk.guidekit.android.internal.rest.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class AttachmentResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AttachmentResponseDto>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("article_attachments")

    /**
     * Types.newParameterizedType builds the List<AttachmentDto> type at runtime, so Moshi can
     * supply a list adapter that handles its elements as AttachmentDto.
     */
    private val nullableListOfAttachmentDtoAdapter: JsonAdapter<List<AttachmentDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AttachmentDto::class.java
            ),
            emptySet(),
            "articleAttachments"
        )

    override fun toString(): String {
        // Capacity 43 is the 21 prefix characters plus the 21-character type name plus one
        // parenthesis.
        return buildString(43) {
            append("GeneratedJsonAdapter(")
            append("AttachmentResponseDto")
            append(')')
        }
    }

    @Suppress("CyclomaticComplexMethod", "UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): AttachmentResponseDto {
        // Stays null when the key is absent or its value is JSON null, so the DTO cannot tell
        // these two cases apart.
        var articleAttachments: List<AttachmentDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    articleAttachments = nullableListOfAttachmentDtoAdapter.fromJson(reader)
                }
                -1 -> {
                    // Any other key is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AttachmentResponseDto(
            articleAttachments = articleAttachments
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun toJson(
        writer: JsonWriter,
        dto: AttachmentResponseDto?
    ) {
        // Null input is refused; wrap this adapter with nullSafe to emit JSON null instead.
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("article_attachments")
        nullableListOfAttachmentDtoAdapter.toJson(writer, dto.articleAttachments)
        writer.endObject()
    }
}
