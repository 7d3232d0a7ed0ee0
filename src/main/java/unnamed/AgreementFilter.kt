/*
 * Sorts agreements by AgreementType ordinal, so the enum's declaration order is the sheet order;
 * toArrayList copies any list into a new ArrayList.
 */
package unnamed

import com.torvodor.app.agreements.models.AgreementModel

/** Orders agreements as the sheet lists them: by type (privacy notice, terms of use, then the consents). */
class AgreementFilter : Comparator<AgreementModel> {
    override fun compare(a: AgreementModel, b: AgreementModel): Int = a.type.ordinal.compareTo(b.type.ordinal)
}

/** A copy of [list] as an ArrayList (what bundles take). */
fun <T> toArrayList(list: List<T>): ArrayList<T> = ArrayList(list)
