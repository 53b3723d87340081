/*
 * Wraps a lambda as a LiveData Observer and forwards each value unchanged.
 */
package androidx.navigation.fragment

import androidx.lifecycle.Observer

/**
 * Hands each value to f.
 */
class j<T>(type: Int, private val f: (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T) = f(value)
}
