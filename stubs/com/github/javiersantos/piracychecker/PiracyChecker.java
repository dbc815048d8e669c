// Stand-in for the PiracyChecker licence-check library, which no registry here serves.
// It has only the members ToDictionary calls. It can reach no licence server, so it always
// refuses: start() shows the refusal over the screen without closing it, destroy() removes it.
package com.github.javiersantos.piracychecker;

import android.app.AlertDialog;
import android.content.Context;

public class PiracyChecker {
    private final Context context;
    private AlertDialog dialog;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    public void start() {
        dialog = new AlertDialog.Builder(context)
                .setTitle("Licence check")
                .setMessage("This copy of the app is not licensed.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void destroy() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }
}
