package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.presenter.IGuidePresenter
import com.valnoto.readapp.viewbiz.IGuideViewBiz

/**
 * The guide/splash screen's presenter: the screen works without one, so it adds nothing to
 * attach and detach.
 */
class GuidePresenterImpl : BasePresenterImpl<IGuideViewBiz>(), IGuidePresenter
