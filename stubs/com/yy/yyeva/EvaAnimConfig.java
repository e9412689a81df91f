// Stand-in for the YYEVA player (not its code): it draws nothing, only what this component calls.
package com.yy.yyeva;

/** The configuration of the animation being played. */
public class EvaAnimConfig {
}
