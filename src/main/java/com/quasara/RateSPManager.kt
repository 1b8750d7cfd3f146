/*
 * Keeps the rating prompt's state in the private preferences file named after the package: a
 * never-ask flag, a show count and the earliest time for the next prompt. canShowDialog allows a
 * prompt only when the flag is unset, that time has passed and the count is at most 15.
 */
package com.quasara

import android.content.Context
import android.content.SharedPreferences

class RateSPManager {
    companion object {
        private fun getSP(c: Context): SharedPreferences {
            return c.getSharedPreferences(c.packageName, Context.MODE_PRIVATE)
        }


        fun neverAskAgain(context: Context?) {
            context?.let {
                getSP(it).edit().putBoolean(NEVER_ASK_KEY, true).apply()
            }
        }

        private fun isNeverAskAgain(c: Context): Boolean {
            return getSP(c).getBoolean(NEVER_ASK_KEY, false)
        }

        fun updateTime(c: Context) {
            val sp = getSP(c)
            val countShowAd = sp.getInt(COUNT_SHOW_AD, 0)
            // A count of 15 becomes 16 here, after which exceedCount blocks any further prompt.
            sp.edit().putInt(COUNT_SHOW_AD, countShowAd + 1).apply()
            val newTime = System.currentTimeMillis() + DAYS_DELAY
            sp.edit().putLong(TIME_KEY, newTime).apply()
        }

        private fun isTimeValid(c: Context): Boolean {
            // The default of 0 lets the time check pass before updateTime has ever run.
            val nextTime = getSP(c).getLong(TIME_KEY, 0)
            val currentTime = System.currentTimeMillis()
            return nextTime < currentTime
        }

        private fun exceedCount(context: Context): Boolean {
            val sp = getSP(context)
            val countShowAd = sp.getInt(COUNT_SHOW_AD, 0)
            return countShowAd > 15
        }

        fun canShowDialog(context: Context): Boolean {
            return !isNeverAskAgain(context) && isTimeValid(context) && !exceedCount(context)
        }
    }
}
