/*
 * Outcome of a web view action: cancelled, or completed with a Bundle result.
 */
package com.fennorio.adoddle.phone.interfaces;

import android.os.Bundle;

public interface IWebViewActionListener {

    void onActionCancle();

    void onActionCompleted(Bundle value);
}
