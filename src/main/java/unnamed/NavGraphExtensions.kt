/*
 * Builds the pen screens' navigation graphs in code and installs them in a NavHostFragment.
 * screens maps each graph id to an ordered list of fragment destinations and their actions. build
 * turns one list into a NavGraph, and setNavGraph and resetNavGraph hand that graph to the host's
 * NavController. The first screen of a list becomes the start destination, so list order matters.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavAction
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptions
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.freestylelibre.app.br.R

/**
 * The pen screens' navigation graphs, built in code (the resource packager here has no
 * navigation resources). A graph is named by its id: R.id.nav_graph_insulin_pen_wizard,
 * R.id.nav_graph_insulin_pen_list or R.id.nav_graph_insulin_edit.
 */
object PenNavGraphs {
    /**
     * Joined in front of each Screen's className to give the full fragment class name, so the
     * names below are relative to this package.
     */
    private const val PKG = "com.torvodor.app.ui.insulinpens."

    /**
     * One destination: its id, its class name and its outgoing actions. Each action is a triple of
     * action id, target id, and pop-up-to id or null.
     */
    private class Screen(val id: Int, val className: String, vararg val actions: Triple<Int, Int, Int?>)

    /**
     * popUpTo defaults to null, which leaves the back stack untouched when the action runs.
     */
    private fun action(id: Int, destination: Int, popUpTo: Int? = null) = Triple(id, destination, popUpTo)

    /**
     * Maps each graph id to its screens; each list's first entry is its start. Example: the
     * scan-to-result action pops up to and including the scan screen, so Back from the result
     * skips the scan. The brand-to-complete action pops up to and including the selection screen,
     * the wizard's first step, so Back from the complete screen does not return into the wizard.
     * Some ids, such as R.id.IPAgreementFragment, appear in two graphs; each build makes its own
     * destination for them. The edit graph has one screen and no actions.
     */
    private val screens = mapOf(
        R.id.nav_graph_insulin_pen_wizard to listOf(
            Screen(R.id.insulinPenSelectionFragment, "selection.pen.IPSelectionFragment",
                action(R.id.action_insulinPenSelectionFragment_to_insulinPenScanFragment, R.id.insulinPenScanFragment)),
            Screen(R.id.insulinPenScanFragment, "scan.IPScanFragment",
                action(R.id.action_insulinPenScanFragment_to_insulinPenScanResultFragment, R.id.insulinPenScanResultFragment, R.id.insulinPenScanFragment)),
            Screen(R.id.insulinPenScanResultFragment, "scanresult.IPScanResultFragment",
                action(R.id.action_insulinPenScanResultFragment_to_insulinPenColorSelectionFragment, R.id.insulinPenColorSelectionFragment)),
            Screen(R.id.insulinPenColorSelectionFragment, "selection.color.IPColorSelectionFragment",
                action(R.id.action_insulinPenColorSelectionFragment_to_IPTypeSelectionFragment, R.id.IPTypeSelectionFragment)),
            Screen(R.id.IPTypeSelectionFragment, "selection.insulin.type.IPInsulinTypeSelectionFragment",
                action(R.id.action_IPTypeSelectionFragment_to_IPBrandSelectionFragment, R.id.IPBrandSelectionFragment)),
            Screen(R.id.IPBrandSelectionFragment, "selection.insulin.brand.IPInsulinBrandSelectionFragment",
                action(R.id.action_IPBrandSelectionFragment_to_IPSetupCompleteFragment, R.id.IPSetupCompleteFragment, R.id.insulinPenSelectionFragment)),
            Screen(R.id.IPSetupCompleteFragment, "setupcomplete.IPSetupCompleteFragment"),
            Screen(R.id.IPAgreementFragment, "agreements.IPAgreementFragment")
        ),
        R.id.nav_graph_insulin_pen_list to listOf(
            Screen(R.id.insulinPenListFragment, "penlist.InsulinPenListFragment",
                action(R.id.action_insulinPenListFragment_to_IPScanHelpFragment, R.id.IPScanHelpFragment),
                action(R.id.action_insulinPenListFragment_to_IPSettingsFragment, R.id.IPSettingsFragment)),
            Screen(R.id.IPSettingsFragment, "penlist.settings.IPSettingsFragment",
                action(R.id.action_IPSettingsFragment_to_IPSettingsNameFragment, R.id.IPSettingsNameFragment),
                action(R.id.action_IPSettingsFragment_to_IPTypeSelectionFragment, R.id.IPSettingsInsulinFragment),
                action(R.id.action_IPSettingsFragment_to_IPColorSelectionFragment, R.id.IPSettingsColorFragment),
                action(R.id.action_IPSettingsFragment_to_IPSettingsHelpFragment, R.id.IPSettingsHelpFragment),
                action(R.id.action_IPSettingsFragment_to_IPSettingsAboutFragment, R.id.IPSettingsAboutFragment)),
            Screen(R.id.IPSettingsNameFragment, "penlist.settings.IPSettingsNameFragment"),
            Screen(R.id.IPSettingsInsulinFragment, "penlist.settings.insulin.IPSettingsInsulinFragment"),
            Screen(R.id.IPSettingsColorFragment, "penlist.settings.IPSettingsColorFragment"),
            Screen(R.id.IPSettingsHelpFragment, "penlist.settings.IPSettingsHelpFragment",
                action(R.id.action_IPSettingsHelpFragment_to_ContactSupport, R.id.IPContactNovoPenSupportFragment),
                action(R.id.action_IPSettingsHelpFragment_to_IPScanHelpFragment, R.id.IPScanHelpFragment),
                action(R.id.action_IPSettingsHelpFragment_to_IPInstructionForUseFragment, R.id.IPInstructionForUseFragment)),
            Screen(R.id.IPScanHelpFragment, "penlist.settings.IPScanHelpFragment"),
            Screen(R.id.IPContactNovoPenSupportFragment, "penlist.settings.IPContactNovoPenSupportFragment"),
            Screen(R.id.IPInstructionForUseFragment, "penlist.settings.IPInstructionForUseFragment"),
            Screen(R.id.IPSettingsAboutFragment, "penlist.settings.IPSettingsAboutFragment",
                action(R.id.action_IPSettingsAboutFragment_to_IPAgreementFragment, R.id.IPAgreementFragment)),
            Screen(R.id.IPAgreementFragment, "agreements.IPAgreementFragment")
        ),
        R.id.nav_graph_insulin_edit to listOf(Screen(R.id.IPSettingsInsulinFragment, "penlist.settings.insulin.IPSettingsInsulinFragment"))
    )

    /** The graph [graphId] for [navController]; its first screen is the start. */
    fun build(navController: NavController, graphId: Int): NavGraph {
        // Navigators come from this controller's provider, so the built graph must be set on the
        // same controller.
        val provider = navController.navigatorProvider
        val fragments = provider.getNavigator(FragmentNavigator::class.java)
        val graph = NavGraph(provider.getNavigator(NavGraphNavigator::class.java))
        graph.id = graphId
        // getValue throws NoSuchElementException for an id that is not a key of screens, so only
        // the three listed graph ids can be built.
        val list = screens.getValue(graphId)
        list.forEach { screen ->
            val destination = fragments.createDestination()
            destination.id = screen.id
            destination.className = PKG + screen.className
            // Destructures each triple into action id, target and popUpTo.
            screen.actions.forEach { (actionId, target, popUpTo) ->
                val options = popUpTo?.let { NavOptions.Builder().setPopUpTo(it, true).build() }
                // Actions are keyed by id on this destination, so a repeated action id would
                // replace the earlier one.
                destination.putAction(actionId, NavAction(target, options))
            }
            graph.addDestination(destination)
        }
        // first() would throw on an empty list; none of the lists in screens is empty. The start
        // is set after all destinations are added.
        graph.startDestination = list.first().id
        return graph
    }
}

/** Starts the nav host [hostId] on the graph [graphId] with [args] for its first screen. */
fun FragmentManager.setNavGraph(hostId: Int, graphId: Int, args: Bundle?) {
    // The cast throws if no fragment has this id or if it is not a NavHostFragment.
    val navController = (findFragmentById(hostId) as NavHostFragment).navController
    // setGraph replaces any graph the controller had and opens the start destination with args.
    // Example: R.id.nav_graph_insulin_edit opens IPSettingsInsulinFragment, its only screen.
    navController.setGraph(PenNavGraphs.build(navController, graphId), args)
}

/** Starts the nav host [hostId] on the pen list graph. */
fun FragmentManager.resetNavGraph(hostId: Int) = setNavGraph(hostId, R.id.nav_graph_insulin_pen_list, null)
