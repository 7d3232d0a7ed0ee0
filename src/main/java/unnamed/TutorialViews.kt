/*
 * Holds a tutorial page's views and binds a set of resources to them; views not passed in are
 * looked up once by id and kept for later binds.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** The views of one tutorial page (top text, image, title, message) inside the page's root view. */
class TutorialViews(
    @JvmField val context: Context?,
    @JvmField val root: View,
    @JvmField var topText: TextView?,
    @JvmField var image: ImageView?,
    @JvmField var title: TextView?,
    @JvmField var message: TextView?
) {
    /** Finds the views not given by [elements]' ids in the root view and shows [data]'s texts and image. */
    fun bind(elements: TutorialElements, data: ErrorDialogData) {
        // Views passed to the constructor take precedence over the ids; an id not found in root
        // leaves the field null, and the ?. calls below then skip that view.
        if (topText == null) topText = root.findViewById(elements.topTextId)
        if (image == null) image = root.findViewById(elements.imageId)
        if (title == null) title = root.findViewById(elements.titleId)
        if (message == null) message = root.findViewById(elements.messageId)
        // The data fields are resource ids, passed to setText(int) and setImageResource.
        topText?.setText(data.topTextId)
        image?.setImageResource(data.imageId)
        title?.setText(data.titleId)
        message?.setText(data.messageId)
    }
}

/** The name the treatment decisions page uses for [TutorialViews]. */
typealias TutorialHolder = TutorialViews
