// Stand-in for Zendesk Guide Kit's article attachments response; Moshi reads and writes it
// through the tree's AttachmentResponseDtoJsonAdapter.
package zendesk.guidekit.android.internal.rest.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AttachmentResponseDto(
    val articleAttachments: List<AttachmentDto>?
)
