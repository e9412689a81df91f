// Stand-in for the YYEVA player (not its code): it draws nothing, only what this component calls.
package com.yy.yyeva.util;

public enum ScaleType {
    FIT_CENTER
}
