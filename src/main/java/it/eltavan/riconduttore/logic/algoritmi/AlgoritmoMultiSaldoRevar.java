package it.eltavan.riconduttore.logic.algoritmi;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

class AlgoritmoMultiSaldoRevar extends Algoritmo {

    @Override
    public PTF calcola(PTF ptf, double varMax) {
        return calcola(ptf, varMax, 0);
    }

    private PTF calcola(PTF ptf, double varMax, int ciclo) {
        calcolaRischio(ptf);

        // ciclo starts at 0 and the test is strictly greater, so up to maxCicli + 1 steps can be
        // applied.
        if (ciclo > maxCicli || ptf.getMisure().getVarp() <= varMax) {
            return ptf;
        } else {
            // calcolo il differenziale per ogni contratto come somma di tutti i
            // rischi
            // divisa peso per il rischio stesso con il suo peso in portafoglio
            double[] diffVar = new double[ptf.getSaldi().size()];
            double mediaDiffVar = 0;
            double totDiffVar = 0;
            int i = 0;
            for (Saldo saldo : ptf.getSaldi()) {
                diffVar[i] = calcolaDiffVar(saldo, ptf);
                mediaDiffVar += diffVar[i];
                i++;
            }
            mediaDiffVar = mediaDiffVar / ptf.getSaldi().size();
            double mediaSq = 0;
            double[] diffmsq = new double[ptf.getSaldi().size()];
            for (int j = 0; j < diffVar.length; j++) {
                // mediaSq, the mean of these deviations, is near zero apart from rounding.
                diffmsq[j] = diffVar[j] - mediaDiffVar;
                mediaSq += diffmsq[j];
            }
            mediaSq = mediaSq / (ptf.getSaldi().size());
            for (int j = 0; j < diffVar.length; j++) {
                totDiffVar += Math.abs(mediaSq - diffmsq[j]);
            }
            PTF ptfTmp = clonaPtf(ptf);
            i = 0;
            for (Saldo saldo : ptfTmp.getSaldi()) {
                // Each side moves valoreEsp * step. E.g. deviations {2, -1, -1}, tot 4, valoreEsp
                // 1000, step 0.1 give -100, +50, +50.
                // If every deviation is zero, as with a single saldo, totDiffVar is zero and
                // nothing moves.
                double valore = totDiffVar == 0 ? 0
                        : (mediaSq - diffmsq[i]) / totDiffVar * 2 * ptf.getValoreEsp() * step;
                // Not clamped at zero, so a request can become negative.
                saldo.setValoreRichiesta(saldo.getValoreRichiesta() + valore);
                i++;
            }

            calcolaRischio(ptfTmp);
            // Only a strict drop in VaR is accepted. Otherwise the portfolio from before this step
            // is returned.
            if (ptf.getMisure().getVarp() <= ptfTmp.getMisure().getVarp()) {
                return ptf;
            } else {
                //
                // analizzo se sta migliorando la situazione andando avanti.
                //
                PTF ptfNew = clonaPtf(ptfTmp);
                return calcola(ptfNew, varMax, ciclo + 1);
            }
        }
    }

}
