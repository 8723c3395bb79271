package com.norsatro.bussiler.config

/**
 * Constants here are inlined at each use site, so changing one needs a recompile.
 */
object Secrets {
    // Replace with your actual Web3Forms API Key
    const val WEB3FORMS_API_KEY = "YOUR_WEB3FORMS_API_KEY"

    // Where forms are sent; the system property "bussiler.web3forms.endpoint" points a run elsewhere
    val WEB3FORMS_ENDPOINT: String
        get() = System.getProperty("bussiler.web3forms.endpoint", "https://api.web3forms.com/submit")
}
