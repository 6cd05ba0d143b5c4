/*
 * Declares the client telemetry feature at version 1 and an array listing it.
 */
package app.ipc;

import com.google.android.gms.common.Feature;

public final class TelemetryScopes
{

    public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature allScopes[] = {
        clientTelemetry
    };

}
