/*
 * Wraps one required ReportConfig value; unlike its sibling beans, it lacks @Serializable.
 */
package com.example.ad_lib.sdk.bean

data class DataBean(
    val reportConfig: ReportConfig
)
