/*
 * Backs a list of ChnOrSensorItem rows and keeps its own copy of the items. Each row shows the
 * item's name and a summary of its linked entries, built by buildLinkText. Taps on a row's delete
 * area and on the row itself are forwarded to ItemActionListener with the item, its position and
 * the tapped view. setInfos replaces the contents and refreshes the list.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class DefenseChnOrSensorAdapter(
    var context: Context,
    infos: ArrayList<ChnOrSensorItem>,
    private var callback: ItemActionListener?,
    private var devId: String
) : BaseAdapter() {
    /**
     * While this is true, getView inflates a fresh row instead of reusing convertView. getView
     * sets it back to false when asked for a position past the end of the data.
     */
    var editMode = false

    private var infos: ArrayList<ChnOrSensorItem> = ArrayList()

    init {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not alter the rows until setInfos is called.
        this.infos.addAll(infos)
    }

    interface ItemActionListener {
        fun onDeleteItem(item: ChnOrSensorItem, pos: Int, view: View)
        fun onArrowItem(item: ChnOrSensorItem, pos: Int, view: View)
    }

    private fun onDeleteClick(item: ChnOrSensorItem, pos: Int, view: View){
        callback?.onDeleteItem(item, pos, view)
    }

    private fun onArrowClick(item: ChnOrSensorItem, pos: Int, view: View){
        callback?.onArrowItem(item, pos, view)
    }

    override fun getCount(): Int {
        return infos.size
    }

    override fun getItem(position: Int): Any {
        return infos[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * There are three cases: an empty list gives the "not added" text, and a size equal to
     * maxDefNum gives the "all" text. Otherwise the link names are joined by "、" and a suffix is
     * added, so ["a","b"] with max 4 gives name(a)、name(b)+suffix. The devId parameter is used
     * here, not the field.
     */
    fun buildLinkText(defList: List<String>, maxDefNum: Int, devId: String, nodeId: String): String {
        var text = ""
        if (defList.isEmpty()) {
            text = context.getString(R.string.Alarm_Clear_Link_Not_Add)
        } else if (defList.size == maxDefNum) {
            text = context.getString(R.string.Alarm_Clear_Link_All_Invaild)
        } else {
            for (i in defList.indices) {
                text += LinkHelper.getLinkName(devId, nodeId, defList[i])
                // No separator is added after the last name.
                if (i != defList.size - 1) {
                    text += "、"
                }
            }
            text += ( context.getString(R.string.Alarm_Clear_Link_Invaild) )
        }
        return text
    }

    fun setInfos(infos: ArrayList<ChnOrSensorItem>) {
        this.infos.clear()
        this.infos.addAll(infos)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val view: View
        val viewHolder: ViewHolder
        // A view is reused only when one is supplied and editMode is off.
        if (convertView == null || editMode) {
            view = View.inflate(context, R.layout.item_defense_chn_or_sensor_item, null)
            viewHolder = ViewHolder()
            viewHolder.titleView = view.findViewById(R.id.tv_item_name)
            viewHolder.subView = view.findViewById(R.id.tv_item_defense_tip)
            viewHolder.arrowView = view.findViewById(R.id.tv_arrow_view)
            viewHolder.deleteView = view.findViewById(R.id.cl_delete_item)
            viewHolder.parentView = view.findViewById(R.id.cl_defense_chn_or_sensor_item)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }

        view.id = position
        // 位置超出数据范围时退出编辑模式，直接返回视图
        if (position >= infos.size){
            editMode =false
            return view
        }

        val data = infos[position]
        viewHolder.titleView.text = data.name
        viewHolder.subView.text = buildLinkText(data.defList, data.maxDefNum, devId, data.nodeId)

        // The listeners are reattached on every bind, so a recycled view reports the current item
        // and position rather than stale ones.
        viewHolder.deleteView.setOnClickListener {
            onDeleteClick(data, position, it)
        }
        viewHolder.parentView.setOnClickListener {
            onArrowClick(data, position, it)
        }
        return view
    }

    inner class ViewHolder {
        lateinit var titleView: TextView
        lateinit var subView: TextView
        lateinit var arrowView: ImageView
        lateinit var deleteView: ConstraintLayout
        lateinit var parentView: ConstraintLayout
    }


}
