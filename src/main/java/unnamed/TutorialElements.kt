/*
 * Holds four view ids for a tutorial screen, each defaulting to a tutorial layout id, with
 * value-based equals, hashCode and toString over all four.
 */
package unnamed

import com.freestylelibre.app.br.R

class TutorialElements {

    var topTextId: Int = R.id.core_tutorial_topText  // @id/core_tutorial_topText
    var imageId: Int = R.id.core_tutorial_image      // @id/core_tutorial_image
    var titleId: Int = R.id.core_tutorial_title      // @id/core_tutorial_title
    var messageId: Int = R.id.core_tutorial_message  // @id/core_tutorial_message

    /**
     * Combines the four ids with the usual multiply-by-31 scheme, so two instances with equal
     * fields hash the same; the fields are var, so changing one changes the hash of an instance
     * already held in a hash set or map.
     */
    override fun hashCode(): Int {
        var result = topTextId.hashCode()
        result = 31 * result + imageId.hashCode()
        result = 31 * result + titleId.hashCode()
        result = 31 * result + messageId.hashCode()
        return result
    }

    override fun toString(): String {
        // The text starts with "Elements", not the class name.
        return "Elements(topTextId=$topTextId, imageId=$imageId, titleId=$titleId, messageId=$messageId)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equal only to another TutorialElements whose four ids all match; the first mismatch
        // returns false.
        if (other is TutorialElements) {
            when {
                this.topTextId != other.topTextId -> return false
                this.imageId != other.imageId -> return false
                this.titleId != other.titleId -> return false
                this.messageId != other.messageId -> return false
            }
            return true
        }
        return false
    }
}
