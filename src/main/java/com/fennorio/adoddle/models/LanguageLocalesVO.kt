/*
 * Serializable wrapper whose jsonLocales list starts null and can be reassigned only from inside
 * this class.
 */
package com.fennorio.adoddle.models

import java.io.Serializable

class LanguageLocalesVO : Serializable {

    var jsonLocales: List<LanguageDataVO>? = null
        private set

}
