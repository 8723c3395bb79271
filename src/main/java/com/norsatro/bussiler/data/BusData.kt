/*
 * Holds a fixed, in-memory bus timetable and derives a list of stop names from it. The timetable
 * is one top-level list of three routes. Each route is a list of departures, and each departure is
 * a clock time plus the stops it serves. The functions below read that list directly, so nothing
 * has to be set up or called in any order. The stop helpers walk every departure of every route,
 * merge the names into a set and return them sorted, and the unique-stops function just delegates
 * to that merge.
 */
package com.norsatro.bussiler.data

/**
 * Routes keep their declared order, and within each route the departures run in ascending time.
 * Times are zero-padded 24-hour strings, so plain string order matches clock order: "09:05" sorts
 * before "10:00", while an unpadded "9:05" would sort after it. The same time can appear twice
 * when two departures leave together with different stops, as at 06:40 here, 09:25 in the second
 * route, and 07:35, 07:40 and 17:50 in the third. Only the second route passes the third BusTime
 * argument; the other two take the constructor's default.
 */
@JvmField val busRoutes = listOf(
    BusRoute(
        id = "thrissur",
        name = "Thrissur",
        data = listOf(
            BusTime("05:45", listOf("Kiralur", "Thrissur")),
            BusTime("06:40", listOf("Kiralur", "Thrissur")),
            BusTime("06:40", listOf("Kechery", "Mundur", "Kottekad", "Thrissur")),
            BusTime("07:25", listOf("Kiralur", "Thrissur")),
            BusTime("07:45", listOf("Kiralur", "Mundur", "Thrissur")),
            BusTime("08:15", listOf("Arampilly", "Thrissur")),
            BusTime("09:10", listOf("Kiralur", "Thrissur")),
            BusTime("10:25", listOf("Kiralur", "Thrissur")),
            BusTime("10:40", listOf("Arampilly", "Thrissur")),
            BusTime("10:55", listOf("Kechery", "Mundur", "Kottekad", "Thrissur")),
            BusTime("11:25", listOf("Kiralur", "Thrissur")),
            BusTime("11:30", listOf("Arampilly", "Thrissur")),
            BusTime("13:10", listOf("Kiralur", "Mundur", "Thrissur")),
            BusTime("14:20", listOf("Arampilly", "Thrissur")),
            BusTime("15:25", listOf("Kiralur", "Thrissur")),
            BusTime("15:45", listOf("Arampilly", "Thrissur")),
            BusTime("16:20", listOf("Kechery", "Mundur", "Kottekad", "Thrissur")),
            BusTime("17:05", listOf("Kiralur", "Mundur", "Thrissur"))
        )
    ),
    BusRoute(
        id = "Wadakkanchery",
        name = "Wadakkanchery",
        data = listOf(
            BusTime("06:15", listOf("Wadakkanchery"), false),
            BusTime("06:50", listOf("Wadakkanchery"), false),
            BusTime("07:05", listOf("Wadakkanchery"), false),
            BusTime("07:20", listOf("Wadakkanchery"), false),
            BusTime("07:35", listOf("Wadakkanchery"), false),
            BusTime("07:50", listOf("Wadakkanchery"), false),

            BusTime("08:00", listOf("Wadakkanchery"), false),


            BusTime("08:10", listOf("Wadakkanchery"), false),
            BusTime("08:15", listOf("Wadakkanchery", "Attathara", "Kumblangad"), false),
            BusTime("08:25", listOf("Wadakkanchery"), false),
            BusTime("08:35", listOf("Wadakkanchery"), false),
            BusTime("08:45", listOf("Wadakkanchery"), false),
            BusTime("08:50", listOf("Wadakkanchery"), false),
            BusTime("09:05", listOf("Wadakkanchery"), false),
            BusTime("09:20", listOf("Wadakkanchery"), false),
            BusTime("09:25", listOf("Chelakkara", "Pazhayannur", "Palakkad"), false),
            BusTime("09:25", listOf("Mundathikode", "Medical College"), false),


            BusTime("09:40", listOf("Wadakkanchery"), false),
            BusTime("09:50", listOf("Wadakkanchery"), false),
            BusTime("10:00", listOf("Wadakkanchery", "Chelakkara", "Amballur"), false),

            BusTime("10:05", listOf("Medical College", "Thrissur"), false),
            BusTime("10:10", listOf("Wadakkanchery"), false),
            BusTime("10:25", listOf("Wadakkanchery"), false),
            BusTime("10:35", listOf("Wadakkanchery"), false),

            BusTime("10:45", listOf("Wadakkanchery", "Vazhani"),true),
            BusTime("10:55", listOf("Wadakkanchery"), false),
            BusTime("11:10", listOf("Wadakkanchery"), false),
            BusTime("11:20", listOf("Wadakkanchery"), false),
            BusTime("11:40", listOf("Wadakkanchery"), false),
            BusTime("11:55", listOf("Wadakkanchery"), false),
            BusTime("12:10", listOf("Wadakkanchery"), false),
            BusTime("12:25", listOf("Wadakkanchery"), false),
            BusTime("12:30", listOf("Wadakkanchery", "Attathara", "Kumblangad"), false),
            BusTime("12:45", listOf("Wadakkanchery"), false),
            BusTime("13:05", listOf("Wadakkanchery"), false),
            BusTime("13:15", listOf("Wadakkanchery"), false),
            BusTime("13:30", listOf("Wadakkanchery"), false),
            BusTime("13:45", listOf("Wadakkanchery", "Vazhani", "Engangadu"), true),
            BusTime("14:00", listOf("Wadakkanchery"), false),
            BusTime("14:15", listOf("Wadakkanchery", "Vazhani"), true),
            BusTime("14:30", listOf("Wadakkanchery"), false),
            BusTime("14:45", listOf("Wadakkanchery"), false),
            BusTime("14:55", listOf("Wadakkanchery"), false),
            BusTime("15:05", listOf("Puthuruthy", "Kumblangad", "Wadakkanchery"), false),
            BusTime("15:10", listOf("Wadakkanchery"), false),
            BusTime("15:35", listOf("Wadakkanchery"), false),
            BusTime("15:45", listOf("Wadakkanchery"), false),
            BusTime("15:50", listOf("Wadakkanchery"), false),
            BusTime("16:05", listOf("Wadakkanchery"), false),
            BusTime("16:15", listOf("Wadakkanchery", "Vazhani"),true),
            BusTime("16:30", listOf("Wadakkanchery"), false),
            BusTime("16:45", listOf("Wadakkanchery"), false),
            BusTime("17:00", listOf("Wadakkanchery"), false),
            BusTime("17:10", listOf("Wadakkanchery"), false),
            BusTime("17:15", listOf("Wadakkanchery", "Chelakkara", "Palakkad"), false),
            BusTime("17:30", listOf("Puthuruthy", "Kumblangad", "Wadakkanchery"), false),
            BusTime("17:45", listOf("Wadakkanchery", "Vazhani"),true),
            BusTime("17:55", listOf("Wadakkanchery"), false),
            BusTime("18:00", listOf("Wadakkanchery"), false),
            BusTime("18:10", listOf("Wadakkanchery"), false),
            BusTime("18:25", listOf("Wadakkanchery"), false),
            BusTime("18:40", listOf("Wadakkanchery"), false),
            BusTime("19:00", listOf("Wadakkanchery"), false),
            BusTime("19:10", listOf("Wadakkanchery"), false),
            BusTime("19:15", listOf("Wadakkanchery"), false),
            BusTime("19:30", listOf("Wadakkanchery"), false),
            BusTime("19:35", listOf("Wadakkanchery"), false),
            BusTime("19:50", listOf("Wadakkanchery"), false),
            BusTime("20:10", listOf("Wadakkanchery"), false),
            BusTime("20:25", listOf("Velur Chungam"), false),
            BusTime("20:40", listOf("Velur Chungam"), false)


        )
    ),

    BusRoute(
        id = "kechery",
        name = "Kechery",
        data = listOf(
            BusTime("06:00", listOf("Kechery", "Parappur", "Oorakam")),
            BusTime("06:25", listOf("Kechery", "Parappur", "Pavaratty", "Chavakkad")),
            BusTime("06:45", listOf("Kechery", "Mundur", "Kottekad", "Thrissur")),
            BusTime("06:55", listOf("Kechery", "Kunnamkulam")),
            BusTime("07:05", listOf("Kechery", "Pavaratty")),
            BusTime("07:15", listOf("Kechery", "Kunnamkulam")),
            BusTime("07:30", listOf("Kechery", "Guruvayoor", "Choondal Hospital")),
            BusTime("07:35", listOf("Kechery", "Kaiparambu", "Parappur", "Pavaratty", "Elavally")),
            BusTime("07:35", listOf("Kechery", "Aloor", "Pavaratty")),
            BusTime("07:40", listOf("Kechery", "Guruvayoor")),
            BusTime("07:40", listOf("Kunnamkulam", "Guruvayoor")),
            BusTime("08:00", listOf("Kechery", "Guruvayoor")),
            BusTime("08:05", listOf("Kechery", "Kunnamkulam")),
            BusTime("08:10", listOf("Kechery", "Mattom", "Pavaratty")),
            BusTime("08:20", listOf("Kechery", "Guruvayoor")),
            BusTime("08:30", listOf("Kechery", "Aloor", "Pavaratty")),
            BusTime("08:45", listOf("Kechery", "Kunnamkulam", "Pavaratty")),
            BusTime("08:50", listOf("Kechery", "Aloor", "Parappur")),
            BusTime("09:05", listOf("Kechery", "Ponnore", "Parappur", "Enamavu", "Thoykavu")),
            BusTime("09:20", listOf("Kechery", "Choondal", "Pavaratty")),
            BusTime("09:30", listOf("Kechery")),
            BusTime("09:35", listOf("Kechery", "Kaiparambu", "Parappur", "Oorakam")),
            BusTime("09:50", listOf("Kechery", "Mattom", "Pavaratty", "Choondal Hospital")),
            BusTime("09:55", listOf("Kechery", "Aloor", "Pavaratty")),
            BusTime("10:00", listOf("Kechery")),
            BusTime("10:10", listOf("Kechery", "Kaiparambu", "Chavakkad")),
            BusTime("10:20", listOf("Kechery", "Pavaratty", "Choondal Hospital")),
            BusTime("10:30", listOf("Kechery")),
            BusTime("10:40", listOf("Kechery", "Aloor", "Pavaratty")),
            BusTime("10:55", listOf("Kechery", "Mundur", "Kottekad", "Thrissur")),
            BusTime("11:10", listOf("Kechery", "Guruvayoor")),
            BusTime("11:20", listOf("Kechery")),
            BusTime("11:35", listOf("Kechery", "Mattom", "Pavaratty", "Enamavu")),
            BusTime("11:45", listOf("Kechery", "Kaiparambu", "Parappur", "Pavaratty")),
            BusTime("11:55", listOf("Kechery")),
            BusTime("12:05", listOf("Kechery", "Aloor", "Pavaratty")),
            BusTime("12:10", listOf("Kechery", "Kunnamkulam", "Guruvayoor")),
            BusTime("12:15", listOf("Kechery")),
            BusTime("12:40", listOf("Kechery", "Mattom", "Pavaratty", "Enamavu")),
            BusTime("13:00", listOf("Kechery")),
            BusTime("13:10", listOf("Kechery", "Kaiparambu", "Parappur", "Oorakam")),
            BusTime("13:20", listOf("Kechery")),
            BusTime("13:35", listOf("Kechery", "Kaiparambu", "Parappur", "Enamavu", "Thoykavu")),
            BusTime("13:45", listOf("Kechery")),
            BusTime("13:50", listOf("Kechery", "Mattom", "Pavaratty")),
            BusTime("14:10", listOf("Kechery", "Aloor", "Pavaratty", "Choondal Hospital")),
            BusTime("14:30", listOf("Kechery", "Aloor", "Pavaratty", "Choondal Hospital")),
            BusTime("14:40", listOf("Kechery", "Mattom", "Pavaratty")),
            BusTime("14:50", listOf("Kechery")),
            BusTime("15:05", listOf("Kechery")),
            BusTime("15:20", listOf("Kechery", "Kaiparambu", "Parappur", "Pavaratty", "Chavakkad")),
            BusTime("15:35", listOf("Kechery")),
            BusTime("15:40", listOf("Kechery", "Guruvayoor")),
            BusTime("15:50", listOf("Kechery", "Guruvayoor")),
            BusTime("16:05", listOf("Kechery")),
            BusTime("16:20", listOf("Kechery", "Mundur", "Kottekad", "Thrissur")),
            BusTime("16:30", listOf("Kechery", "Kaiparambu", "Ponnore", "Parappur")),
            BusTime("16:45", listOf("Kechery", "Kunnamkulam", "Guruvayoor")),
            BusTime("16:50", listOf("Kechery", "Thaiyoor")),
            BusTime("16:55", listOf("Kechery", "Guruvayoor")),
            BusTime("17:10", listOf("Kechery", "Mattom", "Pavaratty", "Enamavu")),
            BusTime("17:20", listOf("Kechery", "Ponnore", "Parappur", "Oorakam")),
            BusTime("17:30", listOf("Kechery", "Ponnore", "Parappur", "Pangu", "Thoykavu")),
            BusTime("17:45", listOf("Kechery")),
            BusTime("17:50", listOf("Kechery", "Guruvayoor")),
            BusTime("17:50", listOf("Kechery", "Parappur", "Ponnore", "Elavally", "Pavaratty")),
            BusTime("18:05", listOf("Kechery")),
            BusTime("18:15", listOf("Kechery", "Mattom", "Pavaratty")),
            BusTime("18:30", listOf("Kechery", "Mattom", "Pavaratty")),
            BusTime("18:45", listOf("Kechery", "Mattom", "Pavaratty", "Choondal Hospital")),
            BusTime("19:05", listOf("Kechery")),
            BusTime("19:10", listOf("Kechery")),
            BusTime("19:20", listOf("Kechery")),
            BusTime("19:25", listOf("Kaiparambu", "Parappur")),
            BusTime("19:50", listOf("Kechery")),
            BusTime("20:00", listOf("Kechery")),
            BusTime("20:05", listOf("Kechery"))
        )
    )
)

fun getBusRoutes(): List<BusRoute> {
    return busRoutes
}

/**
 * Builds a sorted list of every distinct stop name across all departures of all routes. It is
 * recomputed on each call by one pass over every stop of every entry. An empty timetable, or
 * entries with empty stop lists, give an empty or shorter result rather than an error.
 */
fun getAllDestinations(): List<String> {
    // A set collapses repeats: "Thrissur" appears in many entries of two routes but is kept once.
    // Names are matched exactly, so "Choondal" and "Choondal Hospital" stay separate, and two
    // names differing only in letter case would both be kept.
    val destinations = mutableSetOf<String>()
    // Routes are visited in declared order, but the final sort means that order does not affect
    // the result.
    for (route in busRoutes) {
        // Each BusTime contributes its whole stop list, not only its last name. Intermediate stops
        // such as "Mundur" or "Kottekad" are therefore included, as are names that appear in only
        // one entry, such as "Thaiyoor".
        for (busTime in route.data) {
            // addAll adds the stops of one departure in list order and ignores names already
            // present, so the set grows only when a new name appears.
            destinations.addAll(busTime.destinations)
        }
    }
    // sorted() returns a new list in natural String order, which compares UTF-16 character codes.
    // "Chavakkad" comes before "Chelakkara" because 'a' is below 'e', and "Velur Chungam" is
    // placed by its first letter like any other name. A name starting in lowercase would sort
    // after every capitalised one here. Callers get a fresh list each time, separate from the set.
    return destinations.sorted()
}

/**
 * Gives the same result as getAllDestinations because it only delegates to it. Every stop counts
 * as a destination, so both functions return the identical sorted, duplicate-free list, rebuilt on
 * each call.
 */
fun getAllUniqueStops(): List<String> {
    return getAllDestinations()
}
