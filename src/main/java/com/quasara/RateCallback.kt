package com.quasara

/**
 * Called by the rate dialog when a rating below four stars should lead to the feedback form.
 */
interface RateCallback {
    fun onFeedback(rating: Float)
}
