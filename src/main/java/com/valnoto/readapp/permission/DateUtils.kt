package com.valnoto.readapp.permission

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates to and from text in a given pattern, e.g. "yyyy-MM-dd HH:mm:ss".
 */
object DateUtils {

    fun parseDate(date: String, pattern: String): Date = SimpleDateFormat(pattern, Locale.getDefault()).parse(date)

    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
