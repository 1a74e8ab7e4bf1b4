/*
 * Response wrapper holding a code, a message and a nested policy object, all non-null.
 */
package com.syderia.rnine.entity

class PolicyInfoModel {
    var code = 0
    var msg = ""
    var obj = PolicyInfoObjModel()
    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }


}
