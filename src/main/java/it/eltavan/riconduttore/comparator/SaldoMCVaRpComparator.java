/*
 * Ranks saldi by MCVarp, largest first.
 */
package it.eltavan.riconduttore.comparator;

import java.util.Comparator;

import eltavan.riskEngine.var.dataObject.Saldo;

/**
 * Orders saldi by their MCVaRp, highest first.
 */
public class SaldoMCVaRpComparator implements Comparator<Saldo> {

    @Override
    public int compare(Saldo saldo1, Saldo saldo2) {
        // Swapped arguments give descending order; Double.compare ranks NaN highest, so NaN saldi
        // sort first.
        return Double.compare(saldo2.getMisure().getMCVarp(), saldo1.getMisure().getMCVarp());
    }
}
