// Stand-in for the outside chart library com.github.mikephil.charting: only the members this app calls.
package com.github.mikephil.charting.components;

/**
 * A part of a chart that can be switched off; a chart draws only its enabled parts.
 */
public abstract class ComponentBase {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
