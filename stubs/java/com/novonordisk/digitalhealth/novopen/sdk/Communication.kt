// Stand-in for the pen maker's SDK communication types: only the raw error type the app's dose
// error dialog takes a list of.
package com.novonordisk.digitalhealth.novopen.sdk

class Communication private constructor() {

    /** A raw error reported for a dose read from a pen. */
    interface Error
}
