package com.syderia.rnine.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

/**
 * Inflates getLayoutId() and calls initKotlinWidget() once the view exists, so the synthetic
 * view properties can be used there.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initKotlinWidget()
    }

    open fun initKotlinWidget() {
    }

    fun View.showSuccessTip(msg: String) {
        BaseActivity.showTip(this, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, msg)
    }
}
