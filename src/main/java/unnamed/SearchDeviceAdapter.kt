/*
 * Shows SearchDeviceItem entries as rows, each with a device name and a radio button that toggles
 * the item's isChecked flag. The adapter keeps its own list, filled from the constructor argument
 * and replaced by setItems. checkedItems reads the flags back and clearChecked resets them. Every
 * change calls notifyDataSetChanged so all rows rebind.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldevo.filemanager.bean.SearchDeviceItem

class SearchDeviceAdapter(private var context: Context, lists: List<SearchDeviceItem?>) : RecyclerView.Adapter<SearchDeviceAdapter.ViewHolder>() {
    private var items: MutableList<SearchDeviceItem?> = ArrayList()
    /**
     * Computed on each read, in list order. Every item must be non-null because of the !!
     * dereference.
     */
    val checkedItems: List<SearchDeviceItem?>
        get() {
            val tempItems: MutableList<SearchDeviceItem?> = ArrayList<SearchDeviceItem?>()
            for (item in items) {
                if (item!!.isChecked) {
                    tempItems.add(item)
                }
            }
            return tempItems
        }

    override fun onBindViewHolder(holder: SearchDeviceAdapter.ViewHolder, position: Int) {
        holder.radioButton?.let {
            // The listener flips the flag for the position it was bound with and updates the
            // button at once. notifyDataSetChanged then rebinds every row, which reattaches the
            // listeners with current positions.
            it.setOnClickListener(View.OnClickListener {
                items[position]!!.isChecked = !items[position]!!.isChecked
                holder.radioButton?.let {
                    it.isChecked = items[position]!!.isChecked
                }
                notifyDataSetChanged()
            })
        }
        // When no device info exists, the title is cleared, the radio shows this item's state and
        // the method returns; the click listener is already attached.
        val info = DataCenter.getDeviceInfo(items[position]!!.item.dataId, true) ?: run {
            holder.titleView?.let {
                it.text = ""
            }
            holder.radioButton?.isChecked = items[position]!!.isChecked
            return
        }
        holder.titleView?.let {
            it.text = info.serverName
        }
        holder.radioButton?.let {
            it.isChecked = items[position]!!.isChecked
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_file_dialog, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun clearChecked() {
        val count = items.size
        for (i in 0..<count) {
            items[i]!!.isChecked = false
        }
        notifyDataSetChanged()
    }

    fun setItems(lists: List<SearchDeviceItem?>) {
        items.clear()
        items.addAll(lists)
        notifyDataSetChanged()
    }

    init {
        items.addAll(lists)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView?
        val radioButton: RadioButton?

        init {
            this.titleView = itemView.findViewById<TextView?>(R.id.tv_list_dialog_title)
            this.radioButton = itemView.findViewById<RadioButton?>(R.id.rb_select_device)
        }
    }
}
