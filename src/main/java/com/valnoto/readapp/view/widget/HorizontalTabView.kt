/*
 * Draws a tab strip as a LinearLayout that stacks a row or column of text tabs, a sliding
 * indicator bar and an optional divider line, with sizes and colors read from XML attributes in
 * the constructor. The init block fills the fields and then calls createViews, which builds the
 * three child views once; setTabs later replaces only the tab children. setCurrentTab recolors
 * every tab and moves the indicator by index times its own length, so updateIndicator must first
 * size the indicator to one tab. That sizing happens on size changes and in a post after setTabs.
 * Clicks go through each tab's stored index to setCurrentTab and then to the optional listener.
 */
package com.valnoto.readapp.view.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valnoto.readapp.R

class HorizontalTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Held as Long because 0xFFFF0000 exceeds Int.MAX_VALUE; every use calls toInt(), which keeps
     * the low 32 bits as the ARGB color int.
     */
    private var selectedTextColor: Long = 0xFFFF0000
    /**
     * Halves the alpha and keeps the RGB bits: 0xFFFF0000 ushr 25 gives 0x7F, shl 24 gives
     * 0x7F000000, and or 0xFF0000 gives 0x7FFF0000. The init block overwrites this value from
     * attributes.
     */
    private var unselectedTextColor: Long = selectedTextColor.ushr(25).shl(24) or (selectedTextColor and 0xFFFFFF)

    private var indicatorColor: Long = 0xFF0000FF
    /**
     * -1 marks an unset width; tabHeight uses the same -1 convention in vertical mode.
     */
    private var tabWidth: Int = -1

    private var tabOrientation: Int = 0
    private var tabHeight: Int = 0
    private var indicatorHeight: Int = 0
    private var bottomLineHeight: Int = 0
    private var tabTextSize: Float = 0f
    /**
     * Stays null unless the attribute is present; while null, tab backgrounds are never set.
     */
    private var selectedBackgroundColor: Long? = null
    private var unselectedBackgroundColor: Long? = null
    private var backgroundColor: Int = 0
    private var tabPadding: Int = 0
    private var hideBottomLine: Boolean = false
    private lateinit var tabsContainer: LinearLayout
    private lateinit var indicator:View
    private lateinit var bottomLine:View

    init {
        // Orientation is read first because it decides which pair of size attributes applies and
        // how the outer layout stacks its children.
        val array = context.obtainStyledAttributes(attrs, R.styleable.HorizontalTabView, 0, 0)
        tabOrientation = array.getInt(R.styleable.HorizontalTabView_tabOrientation, defaultTabOrientation)

        if (tabOrientation == TabOrientation.Horizontal.orientation) {
            tabHeight = array.getDimension(R.styleable.HorizontalTabView_tabHeight, defaultTabHeight).toInt()
            tabWidth = array.getDimension(R.styleable.HorizontalTabView_tabWidth, -1f).toInt()
            // Horizontal tabs stack vertically in the outer layout: the tab row, then the
            // indicator, then the bottom line beneath.
            orientation = LinearLayout.VERTICAL
        } else {
            tabHeight = array.getDimension(R.styleable.HorizontalTabView_tabHeightWhenVertical, -1f).toInt()
            tabWidth = array.getDimension(R.styleable.HorizontalTabView_tabWidthWhenVertical, -1f).toInt()
            // Vertical tabs put the line and indicator as strips to the left of the tab column; -1
            // for either size means the tabs fill and share the space.
            orientation = LinearLayout.HORIZONTAL
        }

        indicatorHeight = array.getDimension(R.styleable.HorizontalTabView_indicatorHeight, defaultIndicatorHeight).toInt()
        bottomLineHeight = array.getDimension(R.styleable.HorizontalTabView_bottomLineHeight, defaultBottomLineHeight).toInt()
        tabTextSize = array.getDimension(R.styleable.HorizontalTabView_textSize, defaultTextSize)
        selectedTextColor = array.getColor(R.styleable.HorizontalTabView_selectedTextColor, defaultSelectedTextColor.toInt()).toLong()
        unselectedTextColor = array.getColor(R.styleable.HorizontalTabView_unselectedTextColor, defaultUnselectedTextColor.toInt()).toLong()
        // hasValue keeps the background fields null when unset, so the -1 fallback is never
        // stored.
        if (array.hasValue(R.styleable.HorizontalTabView_selectedBgColor)) {
            selectedBackgroundColor = array.getColor(R.styleable.HorizontalTabView_selectedBgColor, -1).toLong()
        }
        if (array.hasValue(R.styleable.HorizontalTabView_unselectedBgColor)) {
            unselectedBackgroundColor = array.getColor(R.styleable.HorizontalTabView_unselectedBgColor, -1).toLong()
        }
        indicatorColor = array.getColor(R.styleable.HorizontalTabView_indicatorColor, defaultIndicatorColor.toInt()).toLong()
        backgroundColor = array.getColor(R.styleable.HorizontalTabView_backgroundColor, defaultBackgroundColor.toInt())
        tabPadding = array.getDimension(R.styleable.HorizontalTabView_tabPadding, defaultTabPadding).toInt()
        hideBottomLine = array.getBoolean(R.styleable.HorizontalTabView_hideBottomLine, false)
        // Runs last so the child views are built with the final attribute values.
        createViews()
    }

    /**
     * 创建视图
     */
    fun createViews() {
        tabsContainer = LinearLayout(context)
        if (tabOrientation == TabOrientation.Horizontal.orientation) {
            tabsContainer.orientation = LinearLayout.HORIZONTAL
            // A tabWidth of -1 means no width was given, so the row fills the parent and the tabs
            // share it by weight; otherwise the row wraps its tabs of tabWidth each.
            if (tabWidth == -1) {
                tabsContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            } else {
                tabsContainer.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }

        } else {
            tabsContainer.orientation = LinearLayout.VERTICAL
            // A tabHeight of -1 makes the column fill the parent height so weighted tabs divide
            // it; a set height lets the column wrap its tabs.
            if (tabHeight == -1) {
                tabsContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            } else {
                tabsContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
        }

        indicator = View(context)
        indicator.setBackgroundColor(indicatorColor.toInt())
        // updateIndicator replaces this 300px width with one tab's length once the view has a
        // size.
        indicator.layoutParams = LayoutParams(300, indicatorHeight)

        bottomLine = View(context)
        bottomLine.setBackgroundColor(indicatorColor.toInt())

        if (tabOrientation == TabOrientation.Horizontal.orientation) {
            addView(tabsContainer)
            addView(indicator)
            if (!hideBottomLine) {
                bottomLine.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, bottomLineHeight)
                addView(bottomLine)
            }
        } else {
            if (!hideBottomLine) {
                bottomLine.layoutParams = LayoutParams(bottomLineHeight, LayoutParams.MATCH_PARENT)
                addView(bottomLine)
            }
            addView(indicator)
            addView(tabsContainer)
        }

        // Stays hidden until setTabs receives a non-empty list.
        indicator.visibility = View.INVISIBLE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The per-tab share depends on this view's width or height, so the indicator length is
        // recomputed whenever they change.
        updateIndicator()
    }

    /**
     * 更新指示器长度
     */
    private fun updateIndicator() {
        // The indicator length is one tab's share: with a 900px width and 3 tabs it becomes 300,
        // the same step that setCurrentTab multiplies by the index.
        val tabCount = tabsContainer.childCount
        val layoutParams = indicator.layoutParams
        if (tabOrientation == TabOrientation.Horizontal.orientation) {
            if (tabCount <= 0) {
                layoutParams.width = 0
            } else if (tabWidth == -1) {
                layoutParams.width = width / tabCount
            } else {
                layoutParams.width = tabWidth
            }
        } else {
            if (tabCount <= 0) {
                layoutParams.height = 0
            } else if (tabHeight == -1) {
                layoutParams.height = height / tabCount
            } else {
                layoutParams.height = tabHeight
            }
            // In vertical mode indicatorHeight is the strip's thickness, so it becomes the width.
            layoutParams.width = indicatorHeight
        }
        // Setting the params again triggers a new layout pass with the changed size.
        indicator.layoutParams = layoutParams
    }

    /**
     * 添加标签
     * @param titles 标签文本列表
     */
    fun setTabs(titles: List<String>) {
        // Only tab children are cleared; the indicator and line from createViews are kept.
        tabsContainer.removeAllViews()

        if(titles.isNotEmpty()){
            indicator.visibility = View.VISIBLE
            for (i in titles.indices) {
                val tv = TextView(context)
                // Pixel units because tabTextSize came from getDimension, which already returns
                // pixels.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize)
                tv.text = titles[i]
                tv.isClickable = true
                tv.setPadding(0, 10, 0, 10)
                tv.gravity = Gravity.CENTER

                if (tabOrientation == TabOrientation.Horizontal.orientation) {
                    if (tabWidth == -1) {
                        // Weight 1 on each tab splits the row equally, matching the width /
                        // tabCount indicator length.
                        tv.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f)
                    } else {
                        tv.layoutParams = LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT)
                    }

                } else {
                    if (tabHeight == -1) {
                        tv.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f)
                    } else {
                        tv.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, tabHeight)
                    }
                }
                if (unselectedBackgroundColor != null) {
                    tv.setBackgroundColor(unselectedBackgroundColor!!.toInt())
                }
                // The position is stored on the view so the shared click lambda can read which tab
                // was tapped.
                tv.tag = i
                tv.setOnClickListener { v ->
                    val index = v.tag!! as Int
                    // Selection is applied before the listener runs, so the callback sees the new
                    // tab already highlighted.
                    setCurrentTab(index, true)
                    if (listener != null) {
                        listener!!.onTabClick(v, index)
                    }
                }
                tabsContainer.addView(tv)
            }

            // Tab 0 gets an x target of 0 whatever the indicator width, so it is correct even
            // before the posted resize.
            setCurrentTab(0, false)
            // Posted so it runs after the new children are attached and the view has a measured
            // size.
            post { updateIndicator() }
        }else{
            // An empty list shows one red label filling the container and hides the indicator;
            // that label counts as one child for updateIndicator.
            val tv = TextView(context)
            tv.text = "没有tab选项"
            tv.setBackgroundColor(Color.RED)
            tv.gravity = Gravity.CENTER
            tv.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            tabsContainer.addView(tv)
            indicator.visibility = View.INVISIBLE
            post { updateIndicator() }
        }

    }

    /**
     * 设置当前tab
     * @param index tab索引
     * @param anim  true-开启动画
     */
    fun setCurrentTab(index: Int, anim: Boolean) {
        val tabCount = tabsContainer.childCount
        // Out-of-range indices leave the selection unchanged.
        if (index < 0 || index >= tabCount) {
            return
        }

        // 设置字体颜色
        for (i in 0 until tabCount) {
            // The cast holds because every child added by setTabs is a TextView.
            val child = tabsContainer.getChildAt(i) as TextView
            child.animate()
            if (i == index) {
                child.setTextColor(selectedTextColor.toInt())
                if (selectedBackgroundColor != null) {
                    child.setBackgroundColor(selectedBackgroundColor!!.toInt())
                }
            } else {
                child.setTextColor(unselectedTextColor.toInt())
                if (unselectedBackgroundColor != null) {
                    child.setBackgroundColor(unselectedBackgroundColor!!.toInt())
                }
            }
        }

        val animator: ObjectAnimator
        if (tabOrientation == TabOrientation.Horizontal.orientation) {
            // The target is index times the indicator's own width, so it relies on updateIndicator
            // having sized it to exactly one tab; index 2 with a 300px indicator moves x to 600.
            animator = ObjectAnimator.ofFloat(indicator, "x", index * indicator.width.toFloat())
        } else {
            // Vertically the indicator slides along y by index times its height, which
            // updateIndicator set to one tab's length.
            animator = ObjectAnimator.ofFloat(indicator, "y", index * indicator.height.toFloat())
        }
        if (anim) {
            animator.setDuration(200).start()
        } else {
            // A zero-duration animator jumps straight to the target, so both paths set the
            // position the same way.
            animator.setDuration(0).start()
        }
    }

    /**
     * Called after a tapped tab has already been selected.
     */
    interface OnTabsItemClickListener {
        fun onTabClick(clickedView: View, index: Int)
    }

    private var listener: OnTabsItemClickListener? = null

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnTabsItemClickListener(listener: OnTabsItemClickListener) {
        this.listener = listener
    }

    /**
     * Tab方向
     */
    enum class TabOrientation(val orientation:Int) {
        /**
         * These values are compared against tabOrientation, which is read from the tabOrientation
         * attribute.
         */
        Horizontal(0),
        Vertical(1);
    }

    /**
     * Color defaults are Long literals because the 0xFF… values exceed Int range, and the init
     * block converts them with toInt(). Dimension defaults act as raw pixels, since getDimension
     * returns its fallback unconverted. The unselected text default halves the selected alpha in
     * the same way as the field initializer, giving 0x7FFF0000.
     */
    companion object {
        val defaultTabOrientation: Int = TabOrientation.Horizontal.orientation

        /**
         * 默认选中文字颜色
         */
        val defaultSelectedTextColor = 0xFFFF0000
        /**
         * 默认未选中文字颜色
         */
        val defaultUnselectedTextColor = defaultSelectedTextColor.ushr(25).shl(24) or (defaultSelectedTextColor and 0xFFFFFF )
        /**
         * 默认指示器颜色
         */
        val defaultIndicatorColor = 0xFF0000FF
        /**
         * 默认背景颜色
         */
        val defaultBackgroundColor = 0xFF00FF00
        /**
         * 默认tab间隔
         */
        val defaultTabPadding = 0f
        /**
         * tab默认高度
         */
        val defaultTabHeight = 30f
        /**
         * 默认底部线条高度
         */
        val defaultBottomLineHeight = 3f
        /**
         * 默认指示器高度
         */
        val defaultIndicatorHeight = 28f
        /**
         * 默认文本大小
         */
        val defaultTextSize = 24f
    }
}
