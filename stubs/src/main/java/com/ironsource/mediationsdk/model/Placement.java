// Stand-in for the ironSource SDK: only what the project uses.
package com.ironsource.mediationsdk.model;

public class Placement {
}
