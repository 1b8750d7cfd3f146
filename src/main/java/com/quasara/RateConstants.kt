package com.quasara

/** Preference key: true once the user went to the store, so the dialog is never shown again. */
const val NEVER_ASK_KEY = "RATE_NEVER_ASK"

/** Preference key: how many times the rate dialog has been shown. */
const val COUNT_SHOW_AD = "RATE_COUNT_SHOW"

/** Preference key: the earliest time, in milliseconds, the dialog may show again. */
const val TIME_KEY = "RATE_NEXT_TIME"

/** Wait between two rate dialogs: three days in milliseconds. */
const val DAYS_DELAY: Long = 3L * 24 * 60 * 60 * 1000
