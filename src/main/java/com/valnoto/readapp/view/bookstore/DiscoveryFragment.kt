/*
 * Inflates the discovery layout with a presenter whose attachView and detachView do nothing, so
 * this fragment loads no data of its own.
 */
package com.valnoto.readapp.view.bookstore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valnoto.readapp.base.fragment.BaseFragment
import com.valnoto.readapp.base.presenter.IDiscoveryPresenter
import com.valnoto.readapp.viewbiz.IDiscoveryViewBiz
import com.valnoto.readapp.viewbiz.IViewBiz
import com.st.reader.mfydw.R

class DiscoveryFragment : BaseFragment<IDiscoveryPresenter>(), IDiscoveryViewBiz {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_discovery, container, false)
    }

    override fun initInjector(): IDiscoveryPresenter {
        // An anonymous presenter meets BaseFragment's requirement for one while adding no
        // behaviour.
        return object : IDiscoveryPresenter{
            override fun attachView(iView: IViewBiz) {
            }

            override fun detachView() {
            }
        }
    }
}
