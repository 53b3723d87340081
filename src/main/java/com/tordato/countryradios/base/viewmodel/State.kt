/*
 * State is sealed, so a when over State with these three cases is exhaustive. Loading is a single
 * shared object.
 */
package com.tordato.countryradios.base.viewmodel

/**
 * The state of a screen's data: Loading, then Success or Error.
 */
sealed interface State

object Loading : State

class Success<T>(val data: T) : State

class Error(val throwable: Throwable) : State
