package it.eltavan.riconduttore.logic.algoritmi;

import org.apache.log4j.Logger;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

class AlgoritmoMultiSaldoRecvar extends Algoritmo {

    private PTF           orig;

    @Override
    public PTF calcola(PTF ptf, double varMax) {
        orig = clonaPtf(ptf);
        return calcola(ptf, varMax, 0);
    }

    private PTF calcola(PTF ptf, double varMax, int ciclo) {
        calcolaRischio(ptf);
        Logger.getLogger(AlgoritmoMultiSaldoRecvar.class.getName()).debug(
            ciclo + "\t" + ptf.getMisure().getVarp() + "\t" + ptf.getMisure().getCVarp()
                + "\t" + CalcolatoreAderenza.instance.calcolaAderenza(ptf, orig));
        // The stop test uses VaR, but the acceptance test below uses CVaR.
        if (ciclo > maxCicli || ptf.getMisure().getVarp() <= varMax) {
            return ptf;
        } else {
            /*
             * calcolo il differenziale per ogni contratto come somma di tutti i
             * rischi divisa peso per il rischio stesso con il suo peso in
             * portafoglio
             */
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
                // This is diffVar minus its mean, so mediaSq is near zero apart from rounding.
                diffmsq[j] = -(mediaDiffVar - diffVar[j]);
                mediaSq += diffmsq[j];
            }
            mediaSq = mediaSq / (ptf.getSaldi().size());
            for (int j = 0; j < diffVar.length; j++) {
                totDiffVar += Math.abs(mediaSq - diffmsq[j]);
            }
            PTF ptfTmp = clonaPtf(ptf);
            i = 0;
            for (Saldo saldo : ptfTmp.getSaldi()) {
                // Dividing by totDiffVar and doubling makes each side move valoreEsp * step. E.g.
                // deviations {2, -1, -1}, tot 4, valoreEsp 1000, step 0.1 give -100, +50, +50. An
                // above-average diffVar loses capital.
                // If every deviation is zero, as with a single saldo, totDiffVar is zero and
                // nothing moves.
                double valore = totDiffVar == 0 ? 0
                        : (mediaSq - diffmsq[i]) / totDiffVar * 2 * ptf.getValoreEsp() * step;
                // Builds on the current request, not on getValore(). Clamping at zero can make the
                // moves no longer sum to zero.
                saldo.setValoreRichiesta(Math.max(0, saldo.getValoreRichiesta() + valore));
                i++;
            }

            calcolaRischio(ptfTmp);
            // Only a strict drop in CVaR is accepted. Otherwise the portfolio from before this
            // step is returned.
            if (ptf.getMisure().getCVarp() <= ptfTmp.getMisure().getCVarp()) {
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
