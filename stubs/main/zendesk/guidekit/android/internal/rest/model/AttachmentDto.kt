// Stand-in for Zendesk Guide Kit's article attachment as its REST API sends it; Moshi reads and
// writes it through the tree's AttachmentDtoJsonAdapter.
package zendesk.guidekit.android.internal.rest.model

import com.squareup.moshi.JsonClass
import java.time.LocalDateTime

@JsonClass(generateAdapter = true)
internal data class AttachmentDto(
    val articleId: Long,
    val contentType: String?,
    val contentUrl: String?,
    val createdAt: LocalDateTime?,
    val displayFileName: String?,
    val fileName: String?,
    val relativePath: String?,
    val updatedAt: LocalDateTime?,
    val id: Long,
    val inline: Boolean?,
    val size: Long?,
    val url: String?
)
