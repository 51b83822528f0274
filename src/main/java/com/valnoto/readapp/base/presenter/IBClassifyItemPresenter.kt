/*
 * Asks for one page of a class's items, sized by pageSize.
 */
package com.valnoto.readapp.base.presenter

interface IBClassifyItemPresenter : IPresenter {

    fun getClassifyItems(classId: Int, pageNum: Int, pageSize: Int)

}
