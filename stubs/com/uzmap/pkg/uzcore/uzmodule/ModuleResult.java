// Plain stand-in of the hybrid shell engine's synchronous call result.
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {
    private final int mValue;

    public ModuleResult(int value) {
        mValue = value;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
