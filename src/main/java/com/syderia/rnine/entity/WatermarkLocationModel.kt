package com.syderia.rnine.entity

/**
 * Mutable location text for watermarks, preset to fixed default values.
 */
class WatermarkLocationModel {

    //所在省份
    var province = "北京"
    var city = "海淀区"
    var district = "海信大厦"
    //经度
    var longitude = "116°27"
    //纬度
    var latitude = "43°58"
}
