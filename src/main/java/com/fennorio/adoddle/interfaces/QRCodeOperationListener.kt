/*
 * Declares a single-method callback that receives the link string when a QR code file's view link
 * is clicked.
 */
package com.fennorio.adoddle.interfaces

interface QRCodeOperationListener {
    fun onQRCodeFileViewLinkClick(qrCodeLink:String)
}
