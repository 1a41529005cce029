/*
 * Fixed set of locale entries, each holding its language-region tag string in localValue for
 * lookup or passing on.
 */
package com.fennorio.adoddle.constants

enum class AdoddleLocales constructor(val localValue:String) {
    EN_US("en-US"),
    EN_CA("en-CA"),
    EN_ZA("en-ZA"),
    ES_ES("es-ES"),
    AR_SA("ar-SA"),
    GA_IE("ga-IE"),
    ZH_CN("zh-CN"),
    FR_FR("fr-FR"),
    IT_IT("it-IT"),
    JA_JP("ja-JP"),
    NL_NL("nl-NL"),
    RU_RU("ru-RU"),
    EN_EN("en-EN"),
    CS_CZ("cs-CZ"),
    TR_TR("tr-TR");
}
