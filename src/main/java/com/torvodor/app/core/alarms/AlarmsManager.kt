package com.torvodor.app.core.alarms

/** The alarm engine under the name the home banner uses. */
typealias AlarmsManager = AlarmSettings
