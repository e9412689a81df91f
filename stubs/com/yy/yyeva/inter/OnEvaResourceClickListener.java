// Stand-in for the YYEVA player (not its code): it draws nothing, only what this component calls.
package com.yy.yyeva.inter;

import com.yy.yyeva.mix.EvaResource;

public interface OnEvaResourceClickListener {
    void onClick(EvaResource resource);
}
