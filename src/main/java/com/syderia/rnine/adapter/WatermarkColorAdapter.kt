/*
 * Lists colour ints as swatches tinted with each value. A check mark shows only at the selected
 * position, which starts at 0.
 */
package com.syderia.rnine.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.syderia.rnine.R

class WatermarkColorAdapter : BaseCheckPositionAdapter<Int, BaseViewHolder>(R.layout.item_watermark_color) {
    init {
        baseCheckPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.getView<ImageView>(R.id.iv_item2).setColorFilter(item)
        // The position is found by value, so equal colours share one position.
        holder.setVisible(R.id.iv_item1, baseCheckPosition == getItemPosition(item))
    }
}
