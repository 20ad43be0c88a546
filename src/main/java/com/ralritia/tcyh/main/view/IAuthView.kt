/*
 * Extends IMineView with getPre, the one callback here every implementer must write.
 */
package com.ralritia.tcyh.main.view

interface IAuthView : IMineView {

    fun getPre(data: String)

}
