/*
 * The settings time format dialog lists these choices by constant name.
 */
package com.norsatro.bussiler.ui.theme

/**
 * How clock times are shown. PreferenceManager stores the constant's name, so renaming one
 * orphans saved settings.
 */
enum class TimeFormat {
    SYSTEM,
    H24,
    H12
}
