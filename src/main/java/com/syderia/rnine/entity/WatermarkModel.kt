/*
 * A list entry whose itemType selects which watermark layout and binding it gets.
 */
package com.syderia.rnine.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class WatermarkModel(override val itemType: Int) : MultiItemEntity
