package com.torvodor.app.upload.connected.insulin

import kotlinx.serialization.Serializable

/** One pen dose as uploaded to the account server. */
@Serializable
data class InsulinDeviceLog(
    val deviceTimeStampSec: Long,
    val relativeDoseTimestamp: Long,
    val deviceTimeshiftDoseTimestamp: Long,
    val doseTimestamp: String,
    val utcDoseTimestamp: String,
    val doseAmount: Float,
    val insulinType: String,
    val insulinBrand: String?,
    val primeDose: Boolean,
    val primeAlgo: Boolean,
    val isTypeAmylin: Boolean,
    val status: Int,
    val excluded: Boolean
)
