package it.eltavan.riconduttore.logic.algoritmi;

import org.apache.log4j.Logger;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

// implementa il concetto di move da min MCvar a max CVar
class AlgoritmoMultiSaldoDiffCVaR extends Algoritmo {

    /**
     * Copy of the starting portfolio, used only as the baseline for the adherence value in the
     * debug log.
     */
    private PTF           orig;

    @Override
    public PTF calcola(PTF ptf, double varMax) {
        // Taken before the first cycle, so every cycle's adherence is measured against the input
        // as it was at the start.
        orig = clonaPtf(ptf);
        return calcola(ptf, varMax, 0);
    }

    /**
     * One cycle of the search. It stops when the cycle limit is passed or VaR is at or below
     * varMax. Otherwise each accepted step recurses on a clone.
     */
    private PTF calcola(PTF ptf, double varMax, int ciclo) {
        calcolaRischio(ptf);
        String codiceSaldoMinMCVaR = null;
        Logger.getLogger(AlgoritmoMultiSaldoDiffCVaR.class.getName()).debug(
            ciclo + "\t" + ptf.getMisure().getVarp() + "\t" + ptf.getMisure().getCVarp()
                + "\t" + CalcolatoreAderenza.instance.calcolaAderenza(ptf, orig));
        // ciclo starts at 0 and the test is strictly greater, so up to maxCicli + 1 steps can be
        // applied.
        if (ciclo > maxCicli || ptf.getMisure().getVarp() <= varMax) {
            return ptf;
        } else {
            double[] diffVar = new double[ptf.getSaldi().size()];
            double mediaDiffVar = 0;
            int i = 0;
            double minMCVar = Double.POSITIVE_INFINITY;
            for (Saldo saldo : ptf.getSaldi()) {
                // Strict less-than, so on a tie the first saldo in list order stays the target.
                if (saldo.getMisure().getMarginalVarp() < minMCVar) {
                    minMCVar = saldo.getMisure().getMarginalVarp();
                    codiceSaldoMinMCVaR = saldo.getCodice();
                }
                diffVar[i] = calcolaDiffVar(saldo, ptf);
                mediaDiffVar += diffVar[i];
                i++;
            }
            mediaDiffVar = mediaDiffVar / ptf.getSaldi().size();
            
            double[] diffmsq = new double[ptf.getSaldi().size()];
            double positivi = 0;
            double negativi = 0;
            for (int j = 0; j < diffVar.length; j++) {
                // Deviations at or below the mean, including exactly zero, go into negativi, which
                // is therefore never positive.
                diffmsq[j] = diffVar[j] - mediaDiffVar;
                if (diffmsq[j] > 0) {
                    positivi += diffmsq[j];
                } else {
                    negativi += diffmsq[j];
                }
            }
            PTF ptfTmp = clonaPtf(ptf);
            i = 0;
            double capitaleRimanente = 0d;
            for (Saldo saldo : ptfTmp.getSaldi()) {
                double valore;
                // sommo i valori con diffmsq positivo, li sottraggo a quelli
                // negativi
                // il rapporto tra singolo valore/somma trovata normalizza il
                // risultato
                // porto in attivo e lo moltiplico per (-1) perché devo passare
                // da un valore negativo ad uno positivo
                if (diffmsq[i] > 0) {
                    // A saldo above the mean loses its share of valoreEsp * step, and a saldo at
                    // or below it gains its share, so the moves cancel. E.g. deviations {2, -1,
                    // -1}, valoreEsp 1000, step 0.1 give valore 100, -50, -50.
                    valore = (diffmsq[i] / positivi) * ptf.getValoreEsp() * step;
                } else {
                    // If every deviation is zero, as with a single saldo, negativi is zero and
                    // nothing moves.
                    valore = negativi == 0 ? 0 : (-diffmsq[i] / negativi) * ptf.getValoreEsp() * step;
                }
                // sottraggo i valori ad ogni saldo
                // se è inferiore a 0 allora lo porto a 0, e salvo la somma da
                // distribuire sull' MinMCVaR
                
                if (saldo.getValore() - valore > 0) {
                    saldo.setValoreRichiesta(saldo.getValore() - valore);
                } else {
                    // capitaleRimanente only ever collects zero or negative amounts.
                    capitaleRimanente += (saldo.getValore() - valore);
                    saldo.setValoreRichiesta(0);
                }
                i++;
            }
            if (capitaleRimanente != 0.0 && codiceSaldoMinMCVaR != null) {
                for (Saldo saldo : ptfTmp.getSaldi()) {
                    if(saldo.getCodice().equalsIgnoreCase(codiceSaldoMinMCVaR)){
                        // getValore() reads the request set in the loop above, which the leftover
                        // then lowers.
                        saldo.setValoreRichiesta(saldo.getValore() + capitaleRimanente);
                    }
                }
            }
            
            
            calcolaRischio(ptfTmp);
            // Only a strict drop in VaR is accepted. Otherwise the portfolio from before this step
            // is returned and ptfTmp is dropped.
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
