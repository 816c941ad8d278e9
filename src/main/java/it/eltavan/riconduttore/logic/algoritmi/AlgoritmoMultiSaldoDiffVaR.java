package it.eltavan.riconduttore.logic.algoritmi;

import org.apache.log4j.Logger;

import eltavan.riskEngine.var.dataObject.PTF;
import eltavan.riskEngine.var.dataObject.Saldo;

// implementa il concetto di move da min MRisk verso min CRisk
class AlgoritmoMultiSaldoDiffVaR extends Algoritmo {

    /**
     * Copy of the starting portfolio, used only as the baseline for the adherence value in the
     * debug log.
     */
    private PTF           orig;

    @Override
    public PTF calcola(PTF ptf, double varMax) {
        orig = clonaPtf(ptf);
        return calcola(ptf, varMax, 0);
    }

    private PTF calcola(PTF ptf, double varMax, int ciclo) {
        calcolaRischio(ptf);
        String codiceSaldoMinMCVaR = null;
        Logger.getLogger(AlgoritmoMultiSaldoDiffVaR.class.getName()).debug(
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
                // Zero deviations count as negative, so negativi is never positive.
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
                // sommo i valori negativi di diffmsq e normalizzandolo li sommo
                // al
                // valore corrente, cosi andrà a crescere
                if (diffmsq[i] > 0) {
                    valore = (diffmsq[i] / positivi);
                } else {
                    // diffmsq is at most zero and -negativi is at least zero, so valore is at most
                    // zero here and the saldo grows. If every deviation is zero, as with a single
                    // saldo, negativi is zero and nothing moves.
                    valore = negativi == 0 ? 0 : (diffmsq[i] / -negativi);
                }
                // E.g. deviations {2, -1, -1}, valoreEsp 1000, step 0.1 give 100, -50, -50. The
                // total moved is zero.
                valore *=  ptf.getValoreEsp() * step;
                
                if (saldo.getValore() - valore > 0) {
                    saldo.setValoreRichiesta(saldo.getValore() - valore);
                } else {
                    // Collects only zero or negative amounts.
                    capitaleRimanente += (saldo.getValore() - valore );
                    saldo.setValoreRichiesta(0);
                }
                i++;
            }
            if (capitaleRimanente != 0.0 && codiceSaldoMinMCVaR != null) {
                for (Saldo saldo : ptfTmp.getSaldi()) {
                    if (saldo.getCodice().equalsIgnoreCase(codiceSaldoMinMCVaR)) {
                        // getValore() reads the request set in the loop above, which the leftover
                        // then lowers.
                        saldo.setValoreRichiesta(saldo.getValore() + capitaleRimanente);
                    }
                }
            }

            calcolaRischio(ptfTmp);
            // Only a strict drop in VaR is accepted. Otherwise the portfolio from before this step
            // is returned.
            if (ptf.getMisure().getVarp() <= ptfTmp.getMisure().getVarp()) {
                return ptf;
            } else {
                PTF ptfNew = clonaPtf(ptfTmp);
                return calcola(ptfNew, varMax, ciclo + 1);
            }
        }
    }

}
