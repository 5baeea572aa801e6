// Stand-in for the maker's native security library: keeps the context; decodes, checks and invents no key.
package com.dc.angry.plugin_libs_ksc;

import android.content.Context;

public class KSecureValidation {
    private static final KSecureValidation INSTANCE = new KSecureValidation();
    public Context context;

    public static KSecureValidation GET() {
        return INSTANCE;
    }

    public void initAppKeys(Context context) {
        this.context = context;
    }
}
