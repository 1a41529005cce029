package com.soldebex.pdf.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): shows a short toast.
 */
public class CommonToast {
    public static void showText(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
