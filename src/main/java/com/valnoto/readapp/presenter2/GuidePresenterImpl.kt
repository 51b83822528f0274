package com.valnoto.readapp.presenter2

import com.valnoto.readapp.base.presenter.IGuidePresenter
import com.valnoto.readapp.viewbiz.IGuidViewBiz

/**
 * The guide/splash screen's presenter: the screen works without one, so it adds nothing to
 * attach and detach.
 */
class GuidePresenterImpl : BasePresenterImpl<IGuidViewBiz>(), IGuidePresenter
