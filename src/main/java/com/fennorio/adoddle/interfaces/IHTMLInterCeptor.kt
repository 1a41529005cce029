package com.fennorio.adoddle.interfaces

import com.fennorio.adoddle.models.AttachmentVO

/**
 * Callback that returns selected offline attachments or asks the host to close.
 */
interface IHTMLInterCeptor {
    fun offlineAttachmentList(selectedAttachmentList: ArrayList<AttachmentVO>)
    fun onCloseRequest()
}
