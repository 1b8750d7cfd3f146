/*
 * Collects written feedback after a low rating and hands it to an email app. The secondary
 * constructor packs the email, app name and rating into the arguments, and the getters read them
 * back on each access. This way the fragment works whether it was made by that constructor or
 * restored by the framework through the empty one. The send button builds the mail, and the later
 * button only dismisses.
 */
package com.quasara

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment

/**
 * The feedback form. Its email, app name and rating travel in the arguments, so the dialog is
 * rebuilt with them after a rotation or a process restore.
 */
class RateDialogFeedbackFrag() : DialogFragment() {

    constructor(email: String, appName: String, rating: Float) : this() {
        arguments = Bundle().apply {
            putString("email", email)
            putString("appName", appName)
            putFloat("rating", rating)
        }
    }

    /**
     * requireArguments throws if the fragment was created through the empty constructor with no
     * arguments set.
     */
    private val email get() = requireArguments().getString("email")
    private val appName get() = requireArguments().getString("appName")
    private val rating get() = requireArguments().getFloat("rating")

    private lateinit var etFeedback: EditText
    private lateinit var btnLater: LinearLayoutCompat

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_feedback, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etFeedback = view.findViewById(R.id.et_feedback)
        btnLater = view.findViewById(R.id.bt_later)
        view.findViewById<View>(R.id.btn_send).setOnClickListener {
            sendFeedback()
        }
        btnLater.setOnClickListener {
            dismiss()
        }
    }

    private fun sendFeedback() {
        val body = etFeedback.text.toString()
        // The message carries the API level, the device model, the stars and the body; a rating of
        // 2 shows here as "Stars:- 2.0".
        val info = "Info: API-${Build.VERSION.SDK_INT} MODEL-${Build.MODEL}\nStars:- $rating\n\nFeedback:- $body"
        // An empty body keeps the dialog open and only shows a toast, but text made only of spaces
        // still counts as feedback and is sent.
        if (body.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.type = "text/plain"
            // ACTION_SENDTO with mailto: data offers only email apps in the chooser; the recipient
            // goes in EXTRA_EMAIL as a one-element array.
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            intent.putExtra(Intent.EXTRA_SUBJECT, "$appName App Rating...!")
            intent.putExtra(Intent.EXTRA_TEXT, info)
            startActivity(Intent.createChooser(intent, "Send email"))
            dismiss()
        } else {
            Toast.makeText(activity, "Please enter your feedback!", Toast.LENGTH_SHORT).show()
        }
    }

}
