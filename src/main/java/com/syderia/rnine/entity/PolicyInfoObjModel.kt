package com.syderia.rnine.entity

/**
 * Policy record kept as non-null string and int fields. toString prints only pageUrl and leaves
 * the other fields out.
 */
class PolicyInfoObjModel {
    var id = 0
    var privUid = ""
    var privContent = ""
    var channelId = ""
    var channelName = ""
    var channelType = ""
    var pageUrl = ""
    var createDate = ""
    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }


}
