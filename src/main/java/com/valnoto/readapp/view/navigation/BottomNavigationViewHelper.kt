/*
 * Reaches into private fields of a support-library BottomNavigationView by reflection to change
 * how its items are drawn. One method turns off shifting mode on the menu view and on every item.
 * The other resizes each item's icon and moves the container that holds its large label. For each
 * item the icon is changed first, then its new layout values are read back and used to place the
 * label, so those steps must stay in that order. The two methods share no state and can be called
 * on their own.
 */
package com.valnoto.readapp.view.navigation

import android.annotation.SuppressLint
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valnoto.readapp.util.display.DensityUtil
import com.valnoto.readapp.toast.Logger

/**
 * 这个类的作用：底部导航栏
 */
class BottomNavigationViewHelper{

    /**
     * Holds only stateless functions, so callers use them as static helpers without creating an
     * instance.
     */
    companion object {

        /**
         * 取消动画
         *
         * @param view
         */
        @SuppressLint("RestrictedApi")
        fun disableShiftMode(view: BottomNavigationView) {
            // Precondition: the bar's first child must be a BottomNavigationMenuView, or this cast
            // throws a ClassCastException, which neither catch block below handles.
            val menuView = view.getChildAt(0) as BottomNavigationMenuView
            try {
                // getDeclaredField only searches the menu view's own runtime class, not its
                // superclasses, so a missing field throws before any item is touched.
                val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
                shiftingMode.isAccessible = true
                shiftingMode.setBoolean(menuView, false)
                shiftingMode.isAccessible = false
                // Each item also keeps its own shifting flag, so clearing the menu-level field
                // alone is not enough; every child is assumed to be a BottomNavigationItemView.
                for (i in 0 until menuView.childCount) {
                    val item = menuView.getChildAt(i) as BottomNavigationItemView
                    //noinspection RestrictedApi
                    item.setShiftingMode(false)
                    // set once again checked value, so view will be updated  //noinspection RestrictedApi
                    item.setChecked(item.itemData.isChecked)
                }
            } catch (e: NoSuchFieldException) {
                // The failure is logged and the method returns, leaving the bar as it was.
                Logger.warn("BNVHelper: Unable to get shift mode field", e)
            } catch (e: IllegalAccessException) {
                // The failure is logged and the method returns, leaving the bar as it was.
                Logger.warn("BNVHelper: Unable to change value of shift mode", e)
            }
        }

        /**
         * 修改底部导航栏图标大小方法
         *
         * @param bottomNavigationBar 底部导航栏
         * @param iconMarginTop       icon 距离上面textview的距离dp, -1 即不改变
         * @param iconMarginBottom    icon 距离下面textview的距离dp, -1 即不改变
         * @param iconLenToDp         icon 长宽dp
         * @param largerLabelMarginTop textview距离上面icon的距离dp, -1 即不改变
         */
        @SuppressLint("RestrictedApi")
        fun setBottomNavigationItem(bottomNavigationBar: BottomNavigationView,
                                    iconMarginTop: Int = -1,
                                    iconMarginBottom: Int = -1,
                                    iconLenToDp: Int = 24,
                                    largerLabelMarginTop: Int = -1,
                                    largerLabelMarginBottom: Int = -1) {
            // These hold pixel values read back from the current item's icon and are overwritten
            // for every item; an item without an mIcon field reuses the previous item's values.
            var topMargin = 0
            var bottomMargin = 0
            var iconHeight = 0
            // Only fields declared directly on the bar's runtime class are searched, so if
            // mMenuView lives on a superclass nothing changes apart from the final invalidate.
            val barFields = bottomNavigationBar.javaClass.declaredFields
            for (outField in barFields) {
                // Every field is made accessible, not only the one that matches.
                outField.isAccessible = true
                if (outField.name == "mMenuView") {
                    Logger.info("找到mMenuView:${outField.get(bottomNavigationBar)}")

                    try {
                        val menuFields = outField.get(bottomNavigationBar).javaClass.declaredFields
                        Logger.info("获取mMenuView中声明的字段")
                        for (field in menuFields) {
                            if (field.name == "mButtons") {
                                field.isAccessible = true
                                // field[obj] is Kotlin's operator form of Field.get on the menu
                                // view instance.
                                val buttons = field[outField.get(bottomNavigationBar)] as Array<BottomNavigationItemView>
                                Logger.info("找到mButtons:$buttons")
                                for (item in buttons) {
                                    // 修改iconView
                                    val itemFields = item.javaClass.declaredFields
                                    Logger.info("获取mButtons中声明的字段")
                                    for (itemField in itemFields) {
                                        if (itemField.name == "mIcon") {
                                            itemField.isAccessible = true
                                            Logger.info("找到mIcon:$item")
                                            val icon = itemField[item] as ImageView
                                            val layoutParams = icon.layoutParams as FrameLayout.LayoutParams
                                            // Width and height get the same converted value, so
                                            // the icon is square; with the default of 24 both
                                            // become the pixel size for 24dp.
                                            layoutParams.width = DensityUtil.dp2px(bottomNavigationBar.context, iconLenToDp)
                                            layoutParams.height = DensityUtil.dp2px(bottomNavigationBar.context, iconLenToDp)
                                            // -1 means leave unchanged: any value of 0 or more is
                                            // applied, and any negative value keeps the existing
                                            // margin.
                                            if (iconMarginTop > -1) {
                                                layoutParams.topMargin = DensityUtil.dp2px(bottomNavigationBar.context, iconMarginTop)
                                            }
                                            if (iconMarginBottom > -1) {
                                                layoutParams.bottomMargin = DensityUtil.dp2px(bottomNavigationBar.context, iconMarginBottom)
                                            }

                                            // Top gravity makes the icon's top margin count from
                                            // the top of the item, which the label offset below
                                            // depends on; the icon stays centred across the item.
                                            layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                            (itemField[item] as ImageView).layoutParams = layoutParams
                                        }
                                    }
                                    // 记录icon占用的高度（含上下边距）
                                    for (itemField in itemFields) {
                                        // Reads the icon's margins and height back in pixels after
                                        // the resize above, including any margin that was left
                                        // unchanged.
                                        if (itemField.name == "mIcon") {
                                            itemField.isAccessible = true
                                            val iconParams = (itemField[item] as ImageView).layoutParams as FrameLayout.LayoutParams
                                            topMargin = iconParams.topMargin
                                            bottomMargin = iconParams.bottomMargin
                                            iconHeight = iconParams.height
                                            break
                                        }
                                    }

                                    // 修改mLargeLabel所在的容器
                                    for (itemField in itemFields) {
                                        // The layout params that change belong to the label's
                                        // parent container, not to the TextView itself.
                                        if (itemField.name == "mLargeLabel") {
                                            itemField.isAccessible = true
                                            Logger.info("找到mLargeLabel:$item")
                                            val textView = itemField[item] as TextView
                                            val parent = textView.parent as ViewGroup
                                            val labelParams = parent.layoutParams as FrameLayout.LayoutParams

                                            if (largerLabelMarginTop > -1) {
                                                // Because of TOP gravity this offset counts from the
                                                // item's top. Example at density 2 with iconLenToDp
                                                // 24, iconMarginTop 8, an existing icon bottom
                                                // margin of 0 and largerLabelMarginTop 4: 48 + 16 +
                                                // 0 + 8 = 72px.
                                                labelParams.topMargin = iconHeight + topMargin + bottomMargin + DensityUtil.dp2px(bottomNavigationBar.context, largerLabelMarginTop)
                                            }

                                            if (largerLabelMarginBottom > -1) {
                                                labelParams.bottomMargin = DensityUtil.dp2px(bottomNavigationBar.context, largerLabelMarginBottom)
                                            }
                                            // Uses TOP gravity so the label's top margin above is
                                            // measured from the top of the item, just as it is for
                                            // the icon.
                                            labelParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                                            ((itemField[item] as TextView).parent as ViewGroup).layoutParams = labelParams
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: IllegalAccessException) {
                        // Only IllegalAccessException is caught here; any other exception, such as
                        // a failed cast, propagates to the caller.
                        e.printStackTrace()
                        Logger.error("未找到对应的字段")
                    }
                }
            }
            // Asks for a redraw once all items have been changed; the layout-param assignments
            // above each request a new layout themselves.
            bottomNavigationBar.invalidate()
        }

    }

}
