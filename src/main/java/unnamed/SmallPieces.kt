/*
 * Groups small contracts used elsewhere: two callback interfaces with methods, an open exception
 * base that takes a message, and several empty marker types.
 */
package unnamed

import android.view.View

/** Gives a task's mode and is told when the task finishes. */
interface TaskModeProvider {
    fun getTaskMode(): Int
    fun finishTask()
}

/** Hears a view being attached to and detached from its window. */
interface ViewAttachListener {
    fun onViewAttached(view: View)
    fun onViewDetached(view: View)
}

/** Base of the app's checked exceptions. */
open class BaseException(message: String) : Exception(message)

/** Something a value can be read from. */
interface ValueSource

/** Something a value can be written to. */
interface ValueSink

/** A view container's base type. */
interface ViewContainerBase

/** The result status handed to a ResultCallback2. */
class ResultData
