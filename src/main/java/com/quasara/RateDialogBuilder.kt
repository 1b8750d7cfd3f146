/*
 * Builds and shows the two-step rating flow for an activity. build() must run first, because it
 * fills the lateinit fragment manager, app name, email and callback from the activity and its
 * string resources. The callback sends a low rating back into showRateDialogFeedback on this same
 * builder. Both dialogs share one fragment tag, so showRateDialog opens nothing while a rate
 * dialog exists, and the feedback form opens only while one still holds that tag.
 */
package com.quasara

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

class RateDialogBuilder(private val activity: AppCompatActivity) {

    private lateinit var fragmentManager: FragmentManager
    private lateinit var appName: String
    private lateinit var callback: RateCallback
    private lateinit var email: String

    private val FRAGMENT_RATE = "FRAGMENT_RATE"

    fun build(): RateDialogBuilder {
        fragmentManager = activity.supportFragmentManager
        appName = activity.getString(R.string.app_name)
        email = activity.getString(R.string.email)
        callback = object : RateCallback {
            override fun onFeedback(rating: Float) {
                showRateDialogFeedback(rating)
            }

        }
        return this
    }

    fun setAppName(appName: String): RateDialogBuilder {
        this.appName = appName
        return this
    }

    fun setEmail(email: String): RateDialogBuilder {
        this.email = email
        return this
    }

    fun showRateDialog() {
        val frm = fragmentManager.findFragmentByTag(FRAGMENT_RATE)
        if (frm == null) {
            RateSPManager.updateTime(activity)
            val dialog = RateDialogFrag(callback)
            dialog.isCancelable = false
            dialog.show(fragmentManager, FRAGMENT_RATE)
        }
    }

    fun showRateDialogFeedback(rating: Float) {
        val frm = fragmentManager.findFragmentByTag(FRAGMENT_RATE)
        if (frm != null) {
            val dialog = RateDialogFeedbackFrag(email, appName, rating)
            dialog.isCancelable = false
            dialog.show(fragmentManager, FRAGMENT_RATE)
        }

    }

}
