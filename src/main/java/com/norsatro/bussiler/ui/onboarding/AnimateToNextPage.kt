/*
 * Animates the pager to the page after its current one.
 */
package com.norsatro.bussiler.ui.onboarding

suspend fun androidx.compose.foundation.pager.PagerState.animateToNextPage() {
    animateScrollToPage(currentPage + 1)
}
