/*
 * Bridges play-services Task objects into coroutines in three ways. One wraps a task as a
 * Deferred. One awaits a task with a deadline and a fallback. One awaits a task and runs a cleanup
 * hook if the caller is cancelled.
 */
package com.criteo.publisher.logging

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.tasks.asDeferred
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Coroutine helpers for play-services tasks.
 */
object c {

    /** The task as a Deferred. */
    fun <T> b(task: Task<T>): Deferred<T> = task.asDeferred()

    /** Awaits the task at most timeoutMs and gives fallback's value when it fails or times out. */
    suspend fun <T> c(task: Task<T>, timeoutMs: Long, fallback: () -> T): T = try {
        // A timeout and a task that completes with null both reach fallback, so the caller can't
        // tell them apart.
        withTimeoutOrNull(timeoutMs) { task.await() } ?: fallback()
    } catch (e: Exception) {
        // Any exception thrown while awaiting also yields fallback's value instead of propagating.
        fallback()
    }

    /** Awaits the task and calls cancel when the coroutine is cancelled. */
    suspend fun <T> d(task: Task<T>, cancel: (() -> Unit)?): T = try {
        task.await()
    } catch (e: CancellationException) {
        cancel?.invoke()
        // Rethrowing keeps the coroutine cancelled after the hook runs. When cancel is null, only
        // the rethrow happens.
        throw e
    }
}
