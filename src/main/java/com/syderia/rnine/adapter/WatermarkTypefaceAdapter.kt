/*
 * Lists typefaces, with each title drawn in its own face. A marker view shows only at the selected
 * position, which starts at the first item.
 */
package com.syderia.rnine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.marvhong.videoeffect.stickers.TypefaceModel
import com.syderia.rnine.R

class WatermarkTypefaceAdapter : BaseCheckPositionAdapter<TypefaceModel, BaseViewHolder>(R.layout.item_watermark_typeface) {
    init {
        baseCheckPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: TypefaceModel) {
        // The position is looked up from the item, not from the holder.
        holder.setVisible(R.id.v_item, baseCheckPosition == getItemPosition(item))
        holder.getView<TextView>(R.id.tv_item).apply {
            typeface = item.typeface
            text = item.title
        }
    }
}
