package com.cyrovel.launcher.model

import androidx.core.text.HtmlCompat
import com.google.gson.annotations.SerializedName

/**
 * One RSS item, read by Gson from the JSON that XML.toJSONObject makes of the feed.
 */
class FeedItemModel {
    var title: String? = null
    var link: String? = null
    var description: String? = null

    @SerializedName("media:content")
    var mediaContent: MediaContent? = null

    val titleValue: String?
        get() = title

    /** The description may carry HTML; the row shows its plain text. */
    val descriptionValue: String?
        get() = description?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        }

    /** The item's image, `<media:content url="...">`. */
    class MediaContent {
        @SerializedName("url")
        var thumbnail: String? = null
    }
}
