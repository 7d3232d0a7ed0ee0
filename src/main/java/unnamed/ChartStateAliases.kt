/*
 * Type aliases only: two names for DisplayModel and one for RxJava's Observable.
 */
package unnamed

/** The chart screens name the base chart fragment's model and request stream by these names. */
typealias GraphStateModel = DisplayModel
typealias GraphState = DisplayModel
typealias DataStream<T> = io.reactivex.Observable<T>
