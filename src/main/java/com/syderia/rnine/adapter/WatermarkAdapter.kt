/*
 * Shows eight fixed watermark templates, each entry's item type being its own layout id, and fills
 * them in convert with text from a private location model and the current date and time. One
 * shared SimpleDateFormat is re-patterned before every format call. A main-thread Handler rebinds
 * the two clock-bearing templates at each minute boundary. It starts when the adapter is built,
 * stops when the RecyclerView leaves the window, and restarts on return unless a tick is already
 * queued.
 */
package com.syderia.rnine.adapter

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syderia.rnine.R
import com.syderia.rnine.entity.WatermarkLocationModel
import com.syderia.rnine.entity.WatermarkModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class WatermarkAdapter : BaseMultiItemQuickAdapter<WatermarkModel, BaseViewHolder>(
    arrayListOf(
        WatermarkModel(R.layout.item_watermark01),
        WatermarkModel(R.layout.item_watermark02),
        WatermarkModel(R.layout.item_watermark03),
        WatermarkModel(R.layout.item_watermark04),
        WatermarkModel(R.layout.item_watermark05),
        WatermarkModel(R.layout.item_watermark06),
        WatermarkModel(R.layout.item_watermark07),
        WatermarkModel(R.layout.item_watermark08)
    )
) {

    /**
     * Private and only read in this class, so the templates always show this model's initial
     * values.
     */
    private val locationModel = WatermarkLocationModel()

    /**
     * The pattern given here is not relied on, because each convert branch applies its own pattern
     * before formatting.
     */
    private val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())

    /**
     * 每分钟刷新时间
     */
    private val refreshTime = object : Handler(Looper.getMainLooper()) {
        fun start() {
            // Waits until the next whole minute. At 12:00:42 the delay is (60 - 42) * 1000 = 18000
            // ms, and at second 0 it waits a full 60 s. Milliseconds are ignored, so the tick
            // lands up to a second after the minute turns.
            sendEmptyMessageDelayed(0, (60 - Calendar.getInstance().get(Calendar.SECOND)) * 1000L)
        }

        override fun handleMessage(msg: Message) {
            // Indexes 3 and 5 in the fixed list are item_watermark04 and item_watermark06, the
            // only templates showing HH:mm.
            notifyItemChanged(3)
            notifyItemChanged(5)
            // Rescheduling from the clock each time keeps later ticks aligned to minute
            // boundaries.
            start()
        }
    }

    init {
        // Item type and layout are the same id, so each type maps to itself.
        addItemType(R.layout.item_watermark01, R.layout.item_watermark01)//水印的UI模版
        addItemType(R.layout.item_watermark02, R.layout.item_watermark02)//水印的UI模版
        addItemType(R.layout.item_watermark03, R.layout.item_watermark03)//水印的UI模版
        addItemType(R.layout.item_watermark04, R.layout.item_watermark04)//水印的UI模版
        addItemType(R.layout.item_watermark05, R.layout.item_watermark05)//水印的UI模版
        addItemType(R.layout.item_watermark06, R.layout.item_watermark06)//水印的UI模版
        addItemType(R.layout.item_watermark07, R.layout.item_watermark07)//水印的UI模版
        addItemType(R.layout.item_watermark08, R.layout.item_watermark08)//水印的UI模版
        refreshTime.start()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The refresh runs only while the list is on screen: closing the screen stops it, showing
        // the list again restarts it.
        recyclerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The check keeps a second tick from being queued, which would rebind twice per
                // minute.
                if (!refreshTime.hasMessages(0)) refreshTime.start()
            }

            override fun onViewDetachedFromWindow(v: View) = refreshTime.removeMessages(0)
        })
    }

    /**
     * Each branch reads one Calendar instance, so its time and date come from the same moment.
     * item_watermark01 has no branch, so nothing is set on it.
     */
    override fun convert(holder: BaseViewHolder, item: WatermarkModel) {
        when (item.itemType) {
            R.layout.item_watermark02 -> {
                holder.setText(R.id.tv_item2, locationModel.latitude)
                holder.setText(R.id.tv_item4, locationModel.longitude)
            }
            R.layout.item_watermark03 -> holder.setText(R.id.tv_item, locationModel.province)
            R.layout.item_watermark04 -> {
                val cal = Calendar.getInstance()
                //时间
                sdf.applyPattern("HH:mm")
                // The pattern must be applied right before this format call, since other branches
                // leave sdf holding other patterns.
                holder.setText(R.id.tv_item1, sdf.format(cal.time))
                //日期
                sdf.applyPattern("yyyy.MM.dd")
                holder.setText(R.id.tv_item2, sdf.format(cal.time))
            }
            R.layout.item_watermark05 -> {
                val cal = Calendar.getInstance()
                holder.setText(R.id.tv_item1, "%02d".format(cal.get(Calendar.MONTH) + 1))// Calendar.MONTH starts at 0
                holder.setText(R.id.tv_item2, cal.get(Calendar.YEAR).toString())
                // Padded to two digits, so day 7 shows "07".
                holder.setText(R.id.tv_item3, "%02d".format(cal.get(Calendar.DATE)))
            }
            R.layout.item_watermark06 -> {
                holder.setText(R.id.tv_item1, locationModel.city)
                val cal = Calendar.getInstance()
                sdf.applyPattern("yyyy-MM-dd")
                holder.setText(R.id.tv_item2, sdf.format(cal.time))
                sdf.applyPattern("HH:mm")
                holder.setText(R.id.tv_item3, sdf.format(cal.time))
            }
            R.layout.item_watermark07 -> {
                val cal = Calendar.getInstance()
                holder.setText(R.id.tv_item1, getWeek(cal.get(Calendar.DAY_OF_WEEK)))
                holder.setText(R.id.tv_item2, "%02d".format(cal.get(Calendar.DATE)))
            }
            R.layout.item_watermark08 -> {
                holder.setText(R.id.tv_item1, locationModel.province)
                val cal = Calendar.getInstance()
                //日期
                sdf.applyPattern("yyyy.MM.dd")
                holder.setText(R.id.tv_item2, sdf.format(cal.time) + " " + getWeek(cal.get(Calendar.DAY_OF_WEEK)))
            }
        }
    }

    /**
     * Turns a Calendar.DAY_OF_WEEK value into a Chinese weekday name. SUNDAY and any other value
     * fall to the else branch.
     */
    private fun getWeek(week: Int): String {
        return when (week) {
            Calendar.MONDAY -> "星期一"
            Calendar.TUESDAY -> "星期二"
            Calendar.WEDNESDAY -> "星期三"
            Calendar.THURSDAY -> "星期四"
            Calendar.FRIDAY -> "星期五"
            Calendar.SATURDAY -> "星期六"
            else -> "星期日"
        }
    }
}
