// Stand-in for the YYEVA player (not its code): it draws nothing, only what this component calls.
package com.yy.yyeva.mix;

/** A clickable resource of the animation. */
public class EvaResource {
}
