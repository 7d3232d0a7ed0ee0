// Stand-in for the hosted analytics SDK's component registrar (outside code). The app has no
// analytics connector; the registrar hands back the component registry it was given.
package com.google.firebase.analytics.connector.internal;

public final class AnalyticsConnectorRegistrar {
    private AnalyticsConnectorRegistrar() {
    }

    public static Object _lambda$getComponents$0(Object container) {
        return container;
    }
}
