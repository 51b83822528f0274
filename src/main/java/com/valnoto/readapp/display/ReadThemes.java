/*
 * Maps six int theme codes, 0 to 5, to reading backgrounds. applyThemeBackground sets a drawable
 * on a View. createThemeBitmap returns a screen-sized bitmap filled with the theme's colour.
 * buildThemeList returns one ReadTheme entry per code. Colours and resources are read through the
 * static ReadApplication.instance, which must be set before these methods run. A code outside 0 to
 * 5 matches no case and gets no background or fill.
 */
package com.valnoto.readapp.display;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.valnoto.readapp.ReadApplication;
import com.valnoto.readapp.bean.read.ReadTheme;
import com.valnoto.readapp.permission.ScreenUtils;
import com.st.reader.mfydw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment:阅读里面主题的方法
 */

public class ReadThemes {
    //白
    public static final int THEME_WHITE = 0;
    //黄
    public static final int THEME_YELLOW = 1;
    //绿
    public static final int THEME_GREEN = 2;
    //皮
    public static final int THEME_LEATHER = 3;
    //灰
    public static final int THEME_GRAY = 4;
    //夜
    public static final int THEME_NIGHT = 5;
    /**
     * 应用阅读背景到容器中
     */
    public static void applyThemeBackground(int theme, View container){
        // A code outside 0 to 5 matches no case and leaves the container's current background
        // unchanged.
        switch (theme){
            case THEME_WHITE://白
                container.setBackgroundResource(R.drawable.bg_acty_book_read_theme_white_bg);
                break;
            case THEME_YELLOW://黄
                container.setBackgroundResource(R.drawable.bg_acty_book_read_theme_yellow_bg);
                break;
            case THEME_GREEN://绿
                container.setBackgroundResource(R.drawable.bg_acty_book_read_theme_green_bg);
                break;
            case THEME_LEATHER://皮
                container.setBackgroundResource(R.drawable.bg_acty_book_read_theme_leather_bg);
                break;
            case THEME_GRAY://灰
                container.setBackgroundResource(R.drawable.bg_acty_read_theme_gray);
                break;
            case THEME_NIGHT://夜
                container.setBackgroundResource(R.drawable.bg_acty_book_read_theme_night_bg);
                break;
        }

    }
    /**
     * 创建主题背景图片
     */
    public static Bitmap createThemeBitmap(int theme) {
        // ARGB_8888 takes 4 bytes per pixel, so a 1080×1920 screen needs 1080×1920×4 = 8,294,400
        // bytes, about 8.3 MB, for each call.
        Bitmap bitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_8888);
        // For a code outside 0 to 5 the bitmap is returned with its initial, unfilled pixels.
        switch (theme) {
            case THEME_WHITE://白
                // ContextCompat.getColor reads the colour through ReadApplication.instance, which
                // must already be set.
                bitmap.eraseColor(ContextCompat.getColor(ReadApplication.instance, R.color.read_theme_white));
                break;
            case THEME_YELLOW://黄
                bitmap.eraseColor(ContextCompat.getColor(ReadApplication.instance, R.color.read_theme_yellow));
                break;
            case THEME_GREEN://绿
                bitmap.eraseColor(ContextCompat.getColor(ReadApplication.instance, R.color.read_theme_green));
                break;
            case THEME_LEATHER://皮
                // The leather theme replaces the screen-sized bitmap with the decoded drawable, so
                // the result has the drawable's size, not the screen's.
                bitmap = BitmapFactory.decodeResource(ReadApplication.instance.getResources(), R.drawable.bg_acty_book_read_theme_leather_bg);
                break;
            case THEME_GRAY://灰
                bitmap.eraseColor(ContextCompat.getColor(ReadApplication.instance, R.color.read_theme_gray));
                break;
            case THEME_NIGHT://夜
                bitmap.eraseColor(ContextCompat.getColor(ReadApplication.instance, R.color.read_theme_night));
                break;
        }
        return bitmap;
    }
    /**
     * 构建阅读主题列表
     *
     * @return 阅读主题列表
     */
    public static List<ReadTheme> buildThemeList(int selectedTheme) {
        // The order of this array sets the order of the returned list: white first, night last.
        int themeValues[] = new int[]{THEME_WHITE,
                THEME_YELLOW,
                THEME_GREEN,
                THEME_LEATHER,
                THEME_GRAY,
                THEME_NIGHT};

        List<ReadTheme> themes = new ArrayList<>();
        ReadTheme theme;
        for (int t : themeValues) {
            // Each code gets its own new ReadTheme, so entries share no state.
            theme = new ReadTheme();
            theme.theme = t;
            themes.add(theme);
        }
        return themes;
    }

}
