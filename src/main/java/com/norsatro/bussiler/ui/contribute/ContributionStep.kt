/*
 * Enum with three constants, SELECTION, CREATE and EDIT, carrying no data.
 */
package com.norsatro.bussiler.ui.contribute

enum class ContributionStep {
    SELECTION,
    CREATE,
    EDIT
}
