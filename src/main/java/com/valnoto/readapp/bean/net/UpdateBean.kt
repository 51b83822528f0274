package com.valnoto.readapp.bean.net

/**
 * The release v1/version/upgrade offers.
 */
class UpdateBean(
        var version_code: String,
        var version_name: String,
        var upgrade_log: String,
        var download_url: String)
