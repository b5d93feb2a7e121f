/*
 * Dialog button handler that dismisses its dialog whichever button fires, ignoring a null dialog.
 */
package com.cyrovel.launcher.ui.search

import android.content.DialogInterface

internal object DismissOnClickListener :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
