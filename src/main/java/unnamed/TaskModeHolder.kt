/*
 * Returns the mode fixed at construction, and finishTask does nothing.
 */
package unnamed

class TaskModeHolder(
    private val taskMode: Int
) : TaskModeProvider {

    override fun getTaskMode(): Int = taskMode

    override fun finishTask() {}
}
