/*
 * Feeds a RecyclerView from a flat list in which each entry is either a date header or one vital
 * reading. getItemViewType hands out the entry's ViewType ordinal, onCreateViewHolder turns that
 * ordinal back into the enum to build a card holder or a plain TextView holder, and
 * onBindViewHolder fills it from the entry's v or d field. Adding a ViewType value needs a branch
 * in both when blocks.
 */
package com.cymevex.qheart.activities

import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.cymevex.qheart.R
import com.cymevex.qheart.helpers.refreshUIFromVital
import com.cymevex.qheart.views.RingView

class VitalListAdapter(val vitalList: List<VitalOrDate>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class VitalViewHolder(v: CardView) : RecyclerView.ViewHolder(v) {
        var sysTextView = v.findViewById(R.id.sys_text_view) as? TextView
        var diaTextView = v.findViewById(R.id.dia_text_view) as? TextView
        var zoneTextView = v.findViewById(R.id.zone_text_view) as? TextView
        var ringView = v.findViewById(R.id.ring_view) as? RingView
        var hrTextView = v.findViewById(R.id.hr_text_view) as? TextView
        var dateTextView = v.findViewById(R.id.date_text_view) as? TextView
    }

    class DateLabelHolder(t: TextView) : RecyclerView.ViewHolder(t) {
        var textView: TextView? = t
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal is converted back with ViewType.values() in onCreateViewHolder, so both
        // sides stay consistent under any enum order.
        return vitalList[position].type.ordinal
    }

    override fun getItemCount(): Int {
        return vitalList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val v = vitalList[position]
        when (v.type) {
            ViewType.CARD_VIEW -> {
                // Safe casts mean a holder of the wrong kind is simply left unbound instead of
                // throwing.
                val viewCastedHolder = holder as? VitalViewHolder
                viewCastedHolder?.ringView?.strokeWidth = 4f
                // timeOnly = true fits the layout, where the date appears on the header row above
                // and each card shows only its time.
                refreshUIFromVital(v.v, viewCastedHolder?.sysTextView,
                        viewCastedHolder?.diaTextView,
                        viewCastedHolder?.zoneTextView,
                        viewCastedHolder?.ringView,
                        viewCastedHolder?.hrTextView,
                        viewCastedHolder?.dateTextView, timeOnly = true)
            }
            ViewType.DATE_LABEL -> {
                val viewCastedHolder = holder as? DateLabelHolder
                viewCastedHolder?.textView?.text = v.d
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ViewType.values()[viewType]) {
            ViewType.CARD_VIEW -> {
                // Inflated without a parent, so the layout params are set manually below.
                val v = LayoutInflater.from(parent.context).inflate(R.layout.cardview_layout, null, false) as CardView
                val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The -10 top margin pulls each card 10 px up over the row above it.
                layoutParams.setMargins(0, -10, 0, 0)
                v.layoutParams = layoutParams
                VitalViewHolder(v)
            }
            ViewType.DATE_LABEL -> {
                val t = TextView(parent.context)
                t.textSize = 20f
                // Padding is in raw pixels (left 30, top 40, right 30, bottom 30), so its size on
                // screen varies with display density.
                t.setPadding(30, 40, 30, 30)
                DateLabelHolder(t)
            }
        }
    }

}
