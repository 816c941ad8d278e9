// Stand-in for the maker's risk engine (eltavan.riskEngine), which no registry serves.
package eltavan.riskEngine.var;

public class ParametriCalcolo {

    private final double livelloConfidenza = 0.95;

    public double getLivelloConfidenza() {
        return livelloConfidenza;
    }
}
