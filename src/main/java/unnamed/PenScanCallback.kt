package unnamed

import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults

/** Receives the result of a pen scan made while a pen set-up screen waits for one. */
typealias PenScanCallback = (PenScanResults) -> Unit
