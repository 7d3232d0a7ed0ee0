package unnamed

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Holds the account state; every state set is also counted as an event. */
class StateHolder : ReadWriteProperty<AccountlessStateManager, EventType> {
    private var state = EventType.UNKNOWN

    override fun getValue(thisRef: AccountlessStateManager, property: KProperty<*>): EventType = state

    override fun setValue(thisRef: AccountlessStateManager, property: KProperty<*>, value: EventType) {
        state = value
        thisRef.recordEvent(value)
    }
}
