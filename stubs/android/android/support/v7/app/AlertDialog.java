/* Stand-in for the Android support library's AlertDialog (not served by any registry here): the framework's builder. */
package android.support.v7.app;

import android.content.Context;

public final class AlertDialog {
    private AlertDialog() {
    }

    /**
     * This creates framework dialogs, unlike the support library's builder.
     */
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
