package coil.target

import android.graphics.drawable.Drawable
import android.widget.ImageView

open class ImageViewTarget(
    override val view: ImageView
) : a() {

    // Current drawable shown by the view
    override fun b(): Drawable? = view.drawable

    // Shows the given drawable in the view
    override fun c(drawable: Drawable?) = view.setImageDrawable(drawable)

    /**
     * Two targets are equal when they wrap the same view, so hashCode uses only the view.
     */
    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is ImageViewTarget && view == other.view
    }

    override fun hashCode(): Int {
        return view.hashCode()
    }
}
