/*
 * Opens a field form online from a Bundle alone, or offline with a form-detail ResponseVO as well.
 */
package com.fennorio.adoddle.interfaces;

import android.os.Bundle;

import com.fennorio.adoddle.models.ResponseVO;

public interface IFieldFormManagerActionListener {
    void viewOnlineFieldForm(Bundle bundle);

    void viewOfflineFieldForm(Bundle bundle, ResponseVO formDetailResponseFromDB);
}
