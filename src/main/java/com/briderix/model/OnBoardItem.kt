/*
 * A plain mutable holder of two integer ids and two texts. It has no Gson mappings, so it is
 * filled in code.
 */
package com.briderix.model

class OnBoardItem {
    var bgImageId = 0
    var imageID = 0
    var title: String? = null
    var description: String? = null

}
