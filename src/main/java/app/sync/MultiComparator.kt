/*
 * Chooses one of four orderings from the kind fixed at construction, so a single Comparator type
 * can sort files, Crashlytics custom attributes or Braze cards. If the objects passed to compare
 * don't match the kind, its casts throw ClassCastException.
 */
package app.sync

import com.braze.models.cards.Card
import com.braze.ui.BrazeFeedFragment
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import java.io.File
import kotlin.text.q_2

class MultiComparator(
    @JvmField val kind: Int
) : Comparator<Any> {

  override fun compare(o1: Any, o2: Any): Int =
      when (kind) {
        // A name that doesn't parse as a Long counts as 0, so all such names sort as equal to each
        // other and ahead of positive numbers.
        0 ->
            (q_2.p((o1 as File).name, "_", "").toLongOrNull() ?: 0L)
                .compareTo(q_2.p((o2 as File).name, "_", "").toLongOrNull() ?: 0L)
        1 ->
            SessionReportingCoordinator.a(
                o1 as CrashlyticsReport.CustomAttribute, o2 as CrashlyticsReport.CustomAttribute)
        2 ->
            CrashlyticsReportPersistence.d(o1 as File, o2 as File)
        else ->
            BrazeFeedFragment.g(o1 as Card, o2 as Card)
      }
}
