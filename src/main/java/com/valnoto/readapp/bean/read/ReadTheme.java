/*
 * Wraps a single int theme code, which ReadThemes.buildThemeList sets for each list entry.
 */
package com.valnoto.readapp.bean.read;

/**
 * Comment: 阅读里面主题的Bean
 */

public class ReadTheme {
    public int theme;
}
