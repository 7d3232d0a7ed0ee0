/*
 * Builds the rows of the pen scan bottom sheet and hands them to a ScanListAdapter on the
 * fragment's recycler view. A dose-error row comes first, but only when there are errors and
 * dialogContents is present. A logbook row with the new dose count and an insulin row with the
 * insulin name always follow. Each row carries its own action object, and the close button
 * dismisses the fragment.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.constants.PenDoseErrors
import com.torvodor.app.database.pas.PenDoseEntity

/**
 * sets up recycler view and item list objects for the pen scan bottom sheet
 */
fun setupBottomSheetItems(
    fragment: IPBottomSheetDialogFragment,
    dialogContents: PenDoseErrorDialog?,
    doses: List<PenDoseEntity>,
    doseErrors: List<PenDoseErrors>,
    onLogbookClick: () -> Unit
) {

    // Two or more errors always get the generic errors-found text and mark the error row as
    // multi-error.
    val multipleErrors = doseErrors.size > 1 // if there is more than one error
    var firstSheetItem: SheetItem? = null

    if (doseErrors.isNotEmpty()) {
        // With exactly one error the title follows that error: the end-of-life warning gives the
        // replace-soon title, recoverable and CRC-corrupted errors share the dose-memory title,
        // and any other error gets the generic text.
        val description = if (!multipleErrors) {
            when {
                doseErrors.isEmpty() -> {
                    ""
                }
                doseErrors.size > 2 -> {
                    fragment.getString(R.string.novo_insulinPenScan_bottomSheet_errors_found)
                }
                doseErrors.first() == PenDoseErrors.ST_WARNING_EOL -> {
                    fragment.getString(R.string.novo_error_replaceSoon_title)
                }
                doseErrors.first() == PenDoseErrors.ST_RECOVERABLE_ERR -> {
                    fragment.getString(R.string.novo_error_doseMemoryTechnical_title)
                }
                doseErrors.first() == PenDoseErrors.ST_CRC_CORRUPTED -> {
                    fragment.getString(R.string.novo_error_doseMemoryTechnical_title)
                }
                else -> {
                    fragment.getString((R.string.novo_insulinPenScan_bottomSheet_errors_found))
                }
            }
        } else {
            fragment.getString(R.string.novo_insulinPenScan_bottomSheet_errors_found)
        }
        // true when a specific error title is shown instead of the generic one
        val isSpecificError = description != fragment.getString(R.string.novo_insulinPenScan_bottomSheet_errors_found)

        // A null dialogContents drops the error row even when errors exist; otherwise
        // ErrorActionListener receives the multi-error flag, the doses, the dialog contents and
        // the logbook callback.
        firstSheetItem = dialogContents?.let {
            SheetItem(
                icon = DialogUtils.getDrawable(
                    fragment.requireContext(),
                    R.drawable.ic_modal_caution
                ),
                title = fragment.getString(R.string.novo_dose_error),
                description = description,
                showError = true,
                multiError = multipleErrors,
                errorActionListener = ErrorActionListener(multipleErrors, fragment, doses, dialogContents, onLogbookClick)
            )
        }
    }

    val secondSheetItem =
        SheetItem(
            icon = DialogUtils.getDrawable(fragment.requireContext(), R.drawable.insulin_pen_scan_successful),
            title = fragment.getString(R.string.logbook),
            description = (if (fragment.args.newDoseCount == 0) {
                // Zero new doses uses the no-doses string; otherwise the count is passed twice to
                // the plural resource, once to pick the plural form and once to fill its
                // placeholder, so 3 gives the form for 3 with 3 filled in.
                fragment.getString(R.string.novo_insulinPenScan_bottomSheet_noDoses)
            } else { fragment.resources.getQuantityString(
                R.plurals.novo_insulinPenScan_bottomSheet_doses,
                fragment.args.newDoseCount,
                fragment.args.newDoseCount)
                } ),
            SheetLogbookAction(fragment)
        )
    val thirdSheetItem =
        SheetItem(
            icon = DialogUtils.getDrawable(fragment.requireContext(), R.drawable.ic_insulin),
            title = fragment.getString(R.string.novo_insulinPenList_insulin),
            description = fragment.args.insulinName,
            SheetInsulinAction(fragment)
        )

    // listOfNotNull removes an absent error row, so the adapter gets two or three rows in this
    // order.
    val itemsToDisplay = listOfNotNull(firstSheetItem, secondSheetItem, thirdSheetItem).toMutableList()

    val recyclerView: RecyclerView = fragment.binding.recyclerViewBottomSheetItems
    // requireContext throws when the fragment is not attached, so this must run while it is
    // attached and its binding exists.
    recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
    val lsSheetAdapter =

        ScanListAdapter(
            onItemClick = SheetItemCallbacks(fragment)
        )

    //set close Click Listener
    fragment.binding.closeButton.setOnClickListener {
        fragment.dismiss()
    }
    recyclerView.adapter = lsSheetAdapter

    //submit list
    lsSheetAdapter.submitList(itemsToDisplay)

    }
