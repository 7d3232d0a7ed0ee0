/*
 * Wraps a Jetpack NavController so a screen navigates, swaps graphs and trims the back stack
 * through one object.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.NavController

/** The navigation of a screen that hosts a NavHostFragment. */
class HostNavigationController(val controller: NavController) {
    /** The current graph's start screen. */
    class Graph(val startDestinationId: Int)

    /**
     * Builds a new Graph from the controller's current graph on every read.
     */
    val graph: Graph
        get() = Graph(controller.graph.startDestination)

    fun setGraph(graphResId: Int) = controller.setGraph(graphResId)

    fun navigate(destinationId: Int, args: Bundle?) = controller.navigate(destinationId, args)

    /** Leaves only the current screen on the back stack. */
    fun clearBackStack() {
        // With no current destination there is nothing to keep, so it returns at once.
        val current = controller.currentDestination?.id ?: return
        // Pops one entry per pass until nothing lies behind or popBackStack returns false. It
        // stops early when a pop lands on a destination with the starting screen's id.
        while (controller.previousBackStackEntry != null && controller.popBackStack()) {
            if (controller.currentDestination?.id == current) break
        }
    }

    fun canGoBack(): Boolean = controller.previousBackStackEntry != null
}
