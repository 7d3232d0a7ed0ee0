/*
 * Shows the streaming feature-update screen. onCreate inflates the layout and checks that each
 * expected child view is present, throwing with the first missing view's resource name. It then
 * wraps the root and the update button in a binding, turns off the toolbar's up navigation, and
 * sends button clicks to a listener made when the activity is constructed. injectDependencies
 * fills the base fields and the intent provider from the app component.
 */
package com.torvodor.app.ui.streaming

import android.app.AlarmManager
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.common.BaseActivity
import java.lang.ref.WeakReference
import unnamed.ActivityStreamingFeatureUpdateBinding
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.DispatchingClickListener
import unnamed.NavigationClickListener
import unnamed.Provider2
import unnamed.ViewLookup

class StreamingFeatureUpdateActivity : BaseActivity() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * This is assigned only at the end of a successful onCreate. Reading it earlier, or after the
     * missing-view exception, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityStreamingFeatureUpdateBinding
    /**
     * This is set only by injectDependencies with a non-null component. Otherwise it stays
     * uninitialized.
     */
    lateinit var activityLauncher: Provider2<Intent>

    init {
        WeakReference<Any?>(null)
    }

    /**
     * This listener is built with this activity during construction, before onCreate runs.
     * onCreate attaches it to the update button.
     */
    private val updateClickListener = DispatchingClickListener(19, this)

    /**
     * A null component leaves both the base injection and activityLauncher undone. A component
     * that is not an AppComponent fails the cast.
     */
    override fun injectDependencies(component: ComponentHolder?) {
        if (component != null) {
            component as AppComponent
            injectBase(component)
            activityLauncher = component.launchIntentProvider
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated without a parent and not attached, so the returned view is the
        // layout's own root, which becomes the content view.
        val view = layoutInflater.inflate(R.layout.activity_streaming_feature_update, null, false)
        // binds the required views and reports the first one that is missing
        var id = R.id.streaming_update_animation
        if ((ViewLookup.findChildView(R.id.streaming_update_animation, view) as LottieAnimationView?) != null) {
            id = R.id.streaming_update_button
            val button = ViewLookup.findChildView(R.id.streaming_update_button, view) as Button?
            if (button != null) {
                id = R.id.streaming_update_caption
                if ((ViewLookup.findChildView(R.id.streaming_update_caption, view) as TextView?) != null) {
                    id = R.id.streaming_update_header
                    if ((ViewLookup.findChildView(R.id.streaming_update_header, view) as TextView?) != null) {
                        // The root is cast only after the first four views are found. A root that
                        // is not a LinearLayout throws ClassCastException here rather than the
                        // missing-view error.
                        val layout = view as LinearLayout
                        id = R.id.streaming_update_message
                        if ((ViewLookup.findChildView(R.id.streaming_update_message, view) as TextView?) != null) {
                            id = R.id.streaming_update_scrollView
                            if ((ViewLookup.findChildView(R.id.streaming_update_scrollView, view) as ScrollView?) != null) {
                                id = R.id.streaming_update_title
                                if ((ViewLookup.findChildView(R.id.streaming_update_title, view) as TextView?) != null) {
                                    id = R.id.streaming_update_top
                                    if ((ViewLookup.findChildView(R.id.streaming_update_top, view) as LinearLayout?) != null) {
                                        // Only the root and the button are kept. The other views
                                        // are checked for presence but are not stored.
                                        binding = ActivityStreamingFeatureUpdateBinding(layout, button)
                                        setContentView(layout)
                                        // If there is no support action bar, this setup is
                                        // skipped. Up and home are disabled, and toolbar
                                        // navigation clicks go to a new NavigationClickListener.
                                        supportActionBar?.apply {
                                            setDisplayHomeAsUpEnabled(false)
                                            setHomeButtonEnabled(false)
                                            toolbar.setNavigationOnClickListener(NavigationClickListener())
                                        }
                                        binding.streamingUpdateButton.setOnClickListener(updateClickListener)
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full "package:type/entry" form, so the message names the
        // missing view's id entry.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

}
