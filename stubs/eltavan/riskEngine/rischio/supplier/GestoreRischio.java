// Stand-in for the maker's risk engine (eltavan.riskEngine), which no registry serves.
package eltavan.riskEngine.rischio.supplier;

import eltavan.riskEngine.var.ParametriCalcolo;

public class GestoreRischio {

    private static final GestoreRischio INSTANCE = new GestoreRischio();

    public static GestoreRischio getInstance() {
        return INSTANCE;
    }

    public ParametriCalcolo getParametriCalcoloDefault() {
        return new ParametriCalcolo();
    }
}
