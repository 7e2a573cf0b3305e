/*
 * Shared scheme names and the service host for building request URLs.
 */
package com.baidu.netdisk.network

object URLConstant {

    const val HTTP = "http"
    const val HTTPS = "https"
    const val PAN_DOMAIN = "pan.baidu.com"
}
