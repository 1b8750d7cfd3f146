/*
 * Shows the star-rating dialog and branches on the chosen rating. As the user moves the stars,
 * onRatingChanged stores the value, enables the button, and switches the icon and texts between a
 * set for four or more stars and a set for fewer. Pressing the button with four or more stars
 * records never-ask-again and opens the store page. With fewer stars above zero, it passes the
 * rating to the feedback form instead, and both branches then dismiss this dialog.
 */
package com.quasara

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment

/**
 * A dialog rebuilt after a rotation or a process restore has no callback; it then hands the
 * rating to a new RateDialogBuilder, which opens the feedback form the same way.
 */
class RateDialogFrag(private val callback: RateCallback? = null) : DialogFragment(), RatingBar.OnRatingBarChangeListener {

    private lateinit var imgRating: AppCompatImageView
    private lateinit var btnRateUs: Button
    private lateinit var lblTitle: AppCompatTextView
    private lateinit var lblContent: AppCompatTextView
    private lateinit var btnLater: LinearLayoutCompat
    /**
     * Stays 0 until the user touches the stars; pressing the button at 0 matches neither branch of
     * handleRate, so the dialog stays open.
     */
    private var rating: Float = 0f

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(R.color.transparent)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_rate, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rbStars = view.findViewById<RatingBar>(R.id.rb_stars)
        rbStars.onRatingBarChangeListener = this
        imgRating = view.findViewById(R.id.icon_rating)
        btnRateUs = view.findViewById(R.id.bt_send)
        lblTitle = view.findViewById(R.id.dialog_title)
        lblContent = view.findViewById(R.id.give_five_star)
        btnLater = view.findViewById(R.id.bt_later)
        btnRateUs.setOnClickListener {
            handleRate()
        }
        btnLater.setOnClickListener {
            dismiss()
        }
    }

    private fun handleRate() {
        if (rating >= 4) {
            RateSPManager.neverAskAgain(activity)
            val packageName = activity?.packageName
            // The store app is tried first through the market scheme; if no app handles it,
            // ActivityNotFoundException falls back to the web page for the same package.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${packageName}")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=${packageName}")
                    )
                )
            }
            dismiss()
        } else if (rating > 0) {
            // The feedback request runs before dismiss so this dialog is still found under the
            // shared tag; showRateDialogFeedback opens the form only when that tag lookup
            // succeeds.
            callback?.onFeedback(rating)
                ?: RateDialogBuilder(requireActivity() as AppCompatActivity).build().showRateDialogFeedback(rating)
            dismiss()
        }
    }

    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
        this.rating = rating
        btnRateUs.isEnabled = true
        // toInt truncates, so a rating of 3.5 passes 3.
        imgRating.setImageByRating(rating.toInt())

        // Same threshold as handleRate: 4.0 shows the store texts, while 3.5 shows the feedback
        // texts.
        if (rating >= 4) {
            btnRateUs.text = getString(R.string.rate_on_chplay)
            lblTitle.text = getString(R.string.good_star_title)
            lblContent.text = getString(R.string.good_star_content)
        } else {
            btnRateUs.text = getString(R.string.rate_new)
            lblTitle.text = getString(R.string.bad_star_title)
            lblContent.text = getString(R.string.bad_star_content)
        }
    }
}
