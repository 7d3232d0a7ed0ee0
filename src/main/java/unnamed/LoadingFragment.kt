/*
 * A base fragment that first shows only a centred spinner in a FrameLayout it builds itself. The
 * subclass adds its content with setLayout, and that content stays hidden while loading is true.
 * The order is fixed: dependencies are injected in onCreate, onCreateView creates the container,
 * and only after that may setLayout or setLoading run.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.torvodor.app.core.App

/**
 * A fragment that shows a progress spinner until its content has loaded the first time. Its
 * dependencies come from the app graph before onCreate.
 */
abstract class LoadingFragment : Fragment() {
    lateinit var progressView: View
    var contentView: View? = null
    /** True until the first load finished. */
    var loading = true
    /**
     * It is lateinit, so setLayout called before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var container: FrameLayout

    abstract fun injectDependencies(component: ComponentHolder)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the subclass's dependencies are already set
        // when anything started from the superclass's onCreate runs.
        injectDependencies(App.appComponent)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        container = FrameLayout(inflater.context)
        progressView = ProgressBar(inflater.context)
        container.addView(progressView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        return container
    }

    /** Inflates the content layout, hidden until the first load finishes. */
    fun setLayout(@LayoutRes layoutRes: Int) {
        val content = LayoutInflater.from(container.context).inflate(layoutRes, container, false)
        content.visibility = if (loading) View.GONE else View.VISIBLE
        // The content is added after the spinner, so it draws above it inside the FrameLayout.
        container.addView(content)
        contentView = content
    }

    /** Called once, when the first load has finished. */
    open fun finishInitialLoad() {}

    /** Shows (false) or hides (true) the spinner over the content after the first load. */
    fun setLoading(done: Boolean, animate: Boolean) {
        // While loading is still true this does nothing. For example, setLoading(false, true)
        // during the first load leaves the spinner as it is.
        if (!loading) {
            progressView.visibility = if (done) View.GONE else View.VISIBLE
        }
    }
}
