package com.torvodor.app.upload.connected.insulin

/** A connected insulin pen as uploaded: which pen it is and the dose logs read from it. */
data class InsulinDevice(
    val serialNumber: String,
    val modelName: String?,
    val insulinBrand: String?,
    val insulinDeviceLogs: List<InsulinDeviceLog>,
)
