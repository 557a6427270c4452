/*
 * Lets DiffUtil compare two DiffItem lists. Sections match by id, and channels match by channel
 * and id. A Section and a Channel never match. For contents, a channel's state is also compared,
 * so a state change alone produces an update to an existing item rather than a remove and insert.
 */
package unnamed

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback(
    private val oldItems: List<DiffItem>,
    private val newItems: List<DiffItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return when {
            oldItem is DiffItem.Section && newItem is DiffItem.Section ->
                oldItem.id == newItem.id

            oldItem is DiffItem.Channel && newItem is DiffItem.Channel ->
                oldItem.channel == newItem.channel &&
                        oldItem.id == newItem.id

            else -> false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return when {
            oldItem is DiffItem.Section && newItem is DiffItem.Section ->
                oldItem.id == newItem.id

            oldItem is DiffItem.Channel && newItem is DiffItem.Channel ->
                oldItem.channel == newItem.channel &&
                        oldItem.id == newItem.id &&
                        oldItem.state == newItem.state

            else -> false
        }
    }
}
