/*
 * Base for pen-picking fragments: subclasses supply the buttons, radio view id, card container and
 * current selection, and selectItem uses them to restyle the cards, record the index and notify
 * onItemSelected. Clicks bound through bindClickListener are ignored while isSelectable is true.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.insulinpens.models.Pen
import kotlinx.coroutines.coroutineScope

abstract class PenSelectionAdapterBase<T : Pen> : BaseFragment() {
  lateinit var currentPen: T
  var isSelectable = false
  var selectedIndex = 0
  var showOptions = false
  var note: NoteEntity? = null

  abstract val primaryButton: Button
  abstract val expandButton: Button
  abstract val radioId: Int
  abstract val itemContainer: RecyclerView
  abstract val selectedPen: T?

  abstract fun onItemSelected(item: T)

  fun bindClickListener(button: Button, x: (View) -> Unit) {
    button.setOnClickListener {
      if (!isSelectable) {
        x.invoke(it)
      }
    }
  }

  open fun selectItem(item: T, position: Int, view: CardView?) {
    if (showOptions) {
      expandButton.visibility = View.VISIBLE
    } else {
      expandButton.visibility = View.GONE
    }
    primaryButton.visibility = View.VISIBLE

    // A null card skips its own radio and elevation update, but the other cards are still reset.
    val itemRadio: ImageView? = view?.findViewById(radioId)
    val all: ViewGroup = itemContainer
    val rid = radioId
    val pen = selectedPen
    // When another pen was selected before, reset every other card to the unselected look
    if (pen != null && pen.getIdentifier() != item.getIdentifier()) {
      // Every child of itemContainer must be a CardView holding a view with radioId, or the cast
      // or lookup below fails.
      for (i in 0 until all.childCount) {
        val item = all.getChildAt(i)
        if (i == position) continue

        (item as CardView).findViewById<ImageView>(rid).setImageResource(R.drawable.ic_radio_off)
        // Elevation is in dp scaled to pixels: at density 2.0 unselected cards get 8px and the
        // chosen card 24px.
        item.cardElevation = 4.0f * resources.displayMetrics.density
      }
    }

    itemRadio?.setImageResource(R.drawable.ic_radio_on)
    view?.cardElevation = 12.0f * resources.displayMetrics.density

    selectedIndex = position
    onItemSelected(item)
  }

  open suspend fun replaceItems(adapter: SelectableListAdapter<T>, list: List<T>) {
    coroutineScope {
      adapter.submitList(list)
    }
  }

  companion object {
    const val FIRST_POSITION = 0
  }
}
