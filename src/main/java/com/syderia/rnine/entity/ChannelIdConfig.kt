/*
 * Maps the build's channel string resource to a numeric channel id. A name missing from the table
 * yields null.
 */
package com.syderia.rnine.entity

import com.syderia.rnine.App
import com.syderia.rnine.R

object ChannelIdConfig {

    private val values = hashMapOf(
        "huawei" to 8,//华为渠道
        "vivo" to 9,//Vivo渠道
        "xiaomi" to 11,//小米渠道
        "oppo" to 12,//oppo渠道
        "tecent" to 13,//应用宝渠道
        "wandoujia" to 14,//豌豆荚渠道
        "three" to 15,//360渠道
        "baidu" to 16,//百度渠道
        "meizu" to 17//魅族渠道
    )

    @JvmStatic
    fun getValue(): Int? {
        // The key is read from R.string.channel each call, and a lookup miss returns null.
        return values[App.getContext().getString(R.string.channel)]
    }
}
