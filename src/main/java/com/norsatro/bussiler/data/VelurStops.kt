package com.norsatro.bussiler.data

/**
 * The stops in Velur that DateTimeUtils knows an offset for, offered in onboarding and settings.
 */
val velurStops = listOf(
    "Velur New Post",
    "Velur Old Post",
    "Velur Church",
    "Velur Vaynasala",
    "Velur Chungam",
    "Velur Naduvilangadi",
    "Velur RMS",
    "Velur Society"
)
