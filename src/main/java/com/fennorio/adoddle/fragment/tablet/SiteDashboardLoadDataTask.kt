/*
 * AsyncTask taking string inputs with Int progress; its background step returns null.
 */
package com.fennorio.adoddle.fragment.tablet

import android.os.AsyncTask

internal class SiteDashboardLoadDataTask : AsyncTask<String, Int, String>() {
    override fun doInBackground(vararg strings: String): String? {

        return null
    }
}
