/*
 * Modal dialog that shows an update log rendered from HTML and forwards taps on its submit and
 * cancel views to optional listeners. The inflater is created in init, the layout is inflated and
 * wired in onCreate, and the window's size and animation are applied in onStart. The buttons only
 * call the listeners, so closing the dialog is left to them.
 */
package com.valnoto.readapp.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.st.reader.mfydw.R

class UpdateDialog(private val mContext: Context, private val log:String) :
    Dialog(mContext) {
    private var mView: View? = null
    private val mInflater: LayoutInflater
    private var mDialog: UpdateDialog? = null
    private var mListener: OnPositiveButtonListener? = null
    private var negativeListener: OnNegativeListener? = null

    override fun onStart() {
        super.onStart()
        val window = window!!
        //设置窗体样式
        window.setWindowAnimations(R.style.fadeinout)
        val params = window.attributes
        window.setGravity(Gravity.CENTER)
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The dialog is centered with a transparent background and takes 90% of the screen width;
        // a 1080-pixel-wide screen gives 972. Taps outside the dialog do not cancel it.
        params.width = (mContext.resources.displayMetrics.widthPixels * 0.9).toInt()
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.attributes = params
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mView = this.mInflater.inflate(R.layout.dialog_update, null)
        mDialog = this
        setContentView(mView!!)
        initView()
    }

    private fun initView() {
        mView!!.findViewById<TextView>(R.id.tv_updatelog).text = Html.fromHtml(log)
        mView!!.findViewById<TextView>(R.id.tv_updatenoti).visibility =View.GONE
        // Each listener is read at click time, so it can be set before or after the dialog is
        // shown. If none is set, the tap does nothing.
        mView!!.findViewById<TextView>(R.id.tv_submit).setOnClickListener { mListener?.positiveButton() }
        mView!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { negativeListener?.negativeButton() }
    }

    fun setListener(listener: OnPositiveButtonListener) {
        this.mListener = listener
    }

    fun setNegativeListener(listener: OnNegativeListener) {
        this.negativeListener = listener
    }

    interface OnPositiveButtonListener {
        fun positiveButton()
    }

    interface OnNegativeListener {
        fun negativeButton()
    }

    init {
        this.mInflater = LayoutInflater.from(mContext)
    }
}
