/*
 * An enum with a single constant, Men, that carries no data.
 */
package com.valnoto.readapp.bean.user

/**
 * 性别
 */
enum class Sex {
    Men
}
