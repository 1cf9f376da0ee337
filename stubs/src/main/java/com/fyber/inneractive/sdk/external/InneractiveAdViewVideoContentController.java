// Stand-in for the Fyber Inneractive SDK: only what the project uses.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdViewVideoContentController extends InneractiveContentController {
}
