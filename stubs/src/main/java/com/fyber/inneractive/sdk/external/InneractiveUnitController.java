// Stand-in for the Fyber Inneractive SDK: only what the project uses.
package com.fyber.inneractive.sdk.external;

/** Common base of the unit controllers a spot takes. */
public abstract class InneractiveUnitController {
    InneractiveAdSpot spot;
    InneractiveContentController content;

    public void addContentController(InneractiveContentController content) {
        this.content = content;
    }
}
