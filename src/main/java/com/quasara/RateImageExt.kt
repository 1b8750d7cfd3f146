package com.quasara

import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows the picture for a whole-star rating from 0 to 5; a rating above 5 shows the 5-star one.
 */
fun AppCompatImageView.setImageByRating(rating: Int) {
    setImageResource(
        when (rating) {
            0 -> R.drawable.rate_star_0
            1 -> R.drawable.rate_star_1
            2 -> R.drawable.rate_star_2
            3 -> R.drawable.rate_star_3
            4 -> R.drawable.rate_star_4
            else -> R.drawable.rate_star_5
        }
    )
}
