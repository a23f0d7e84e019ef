/*
 * A serializable list of ProduceBean items that can be used anywhere an ArrayList can.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
class BMSProduceList : ArrayList<ProduceBean>()
