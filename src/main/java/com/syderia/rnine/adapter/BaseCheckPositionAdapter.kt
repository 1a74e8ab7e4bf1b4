package com.syderia.rnine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A list with one checked row.
 */
abstract class BaseCheckPositionAdapter<T, VH : BaseViewHolder>(layoutRes: Int) : BaseQuickAdapter<T, VH>(layoutRes) {

    var baseCheckPosition = 0

    /**
     * Checks the row; false when it was checked already. Both the old and the new row are redrawn.
     */
    fun updateCheckPosition(position: Int): Boolean {
        if (position == baseCheckPosition) return false
        val old = baseCheckPosition
        baseCheckPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
        return true
    }

    fun checkData(): T = getItem(baseCheckPosition)
}
