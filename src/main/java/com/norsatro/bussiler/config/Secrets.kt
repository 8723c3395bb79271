package com.norsatro.bussiler.config

/**
 * Constants here are inlined at each use site, so changing one needs a recompile.
 */
object Secrets {
    // Replace with your actual Web3Forms API Key
    const val WEB3FORMS_API_KEY = "YOUR_WEB3FORMS_API_KEY"
}
