package unnamed

import androidx.fragment.app.Fragment

/** A screen fragment together with the class Home compares against the one on screen. */
data class FragmentPair(val fragmentClass: Class<*>, val fragment: Fragment)
