/*
 * Guards a dialog's dismiss with an AtomicBoolean shared with the caller.
 */
package androidx.datastore.preferences

import androidx.fragment.app.DialogFragment
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Closes the dialog, once: later calls do nothing.
 */
class b(type: Int, private val clickEnabled: AtomicBoolean, private val fragment: DialogFragment) : () -> Unit {

    override fun invoke() {
        // compareAndSet checks and flips the flag in one step, so two quick taps can't both
        // dismiss. If the flag starts false, the dialog is never dismissed.
        if (clickEnabled.compareAndSet(true, false)) {
            fragment.dismiss()
        }
    }
}
